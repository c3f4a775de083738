/*
 * Shows a centred, title-less dialog built from the dialog_contact_admin layout, full width and as
 * tall as its content, on a transparent window background so only the layout's own shape shows.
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

import androidx.appcompat.widget.AppCompatButton;

import com.galbetix.eleventh.R;

public class DialogUtils {
    public static void showContactAdminDialog(Context context) {
        Dialog contactAdmin = new Dialog(context);
        contactAdmin.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contactAdmin.setContentView(R.layout.dialog_contact_admin);
        contactAdmin.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
        contactAdmin.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contactAdmin.getWindow().setGravity(Gravity.CENTER);
        // The layout must contain button_okay. Otherwise findViewById returns null and setting the
        // listener throws.
        AppCompatButton btnOk = contactAdmin.findViewById(R.id.button_okay);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactAdmin.dismiss();
            }
        });

        // Taps outside are ignored, so the OK button or the back key closes the dialog.
        contactAdmin.setCanceledOnTouchOutside(false);
        contactAdmin.show();
    }
}
