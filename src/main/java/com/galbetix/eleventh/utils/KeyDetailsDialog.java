/*
 * Opens a title-less, full-width dialog built from key_hints_dialog, centred on a transparent
 * background, whose closeButton view dismisses it.
 */
package com.galbetix.eleventh.utils;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.galbetix.eleventh.R;

public class KeyDetailsDialog {
    public static void showDialog(Context context){

        // A new Dialog is made on each call and no reference is kept or returned, so only its own
        // close button or normal cancelling can close it.
        Dialog unlockChapterDialog;
        unlockChapterDialog = new Dialog(context);

        unlockChapterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        unlockChapterDialog.setContentView(R.layout.key_hints_dialog);
        unlockChapterDialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
        unlockChapterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        unlockChapterDialog.getWindow().setGravity(Gravity.CENTER);
        // closeButton is a RelativeLayout used as the tap target; the layout must contain it, or
        // setting the listener throws.
        RelativeLayout closeButton = unlockChapterDialog.findViewById(R.id.closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockChapterDialog.dismiss();
            }
        });

        // Cancel settings are left unchanged here, so the dialog theme's defaults decide whether
        // the back key or outside taps close it.
        unlockChapterDialog.show();
    }
}
