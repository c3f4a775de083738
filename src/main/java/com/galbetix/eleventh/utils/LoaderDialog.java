/*
 * Shows a full-screen blocking loader from loader_dialog and returns the Dialog, so the caller can
 * dismiss it when its work ends.
 */
package com.galbetix.eleventh.utils;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;

import com.galbetix.eleventh.R;

public class LoaderDialog {

    public static Dialog showLoader(Context context) {
        Dialog loaderDialog;

        loaderDialog = new Dialog(context);
        loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loaderDialog.setContentView(R.layout.loader_dialog);
        loaderDialog.getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
        loaderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loaderDialog.getWindow().setGravity(Gravity.CENTER);
        // Neither outside taps nor the back key close the loader, so the caller has to call
        // dismiss() on the returned Dialog every time.
        loaderDialog.setCanceledOnTouchOutside(false);
        loaderDialog.setCancelable(false);
        loaderDialog.show();

        return loaderDialog;

    }
}
