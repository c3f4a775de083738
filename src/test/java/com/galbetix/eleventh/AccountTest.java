/*
 * Drives the account screens end to end against the shared test server. Each test checks both the
 * screen the app moves to and what the server and stored preferences hold afterwards. Every test
 * first registers its own user through signedInUser, so the tests never share a mobile number and
 * each starts with the password secret123.
 */
package com.galbetix.eleventh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.activity.ChooseGroup;
import com.galbetix.eleventh.activity.ChooseMedium;
import com.galbetix.eleventh.activity.Enter_Otp;
import com.galbetix.eleventh.activity.HomeActivity;
import com.galbetix.eleventh.activity.PasswordSetup;
import com.galbetix.eleventh.activity.ResetPassword;
import com.galbetix.eleventh.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Medium, group, OTP sign-in by medium, setting and changing a password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    @Test
    public void tamilMediumThenGroupLeadHome() {
        signedInUser("9400000001", "student");
        // Choosing a medium changes the JVM default locale, so the old one is saved here and
        // restored in finally to keep it from leaking into later tests.
        Locale before = Locale.getDefault();
        try {
            ChooseMedium medium = start(ChooseMedium.class, intent(ChooseMedium.class));
            medium.findViewById(R.id.tamilButton).performClick();
            Intent next = nextScreen(medium);
            assertEquals(ChooseGroup.class.getName(), next.getComponent().getClassName());
            // No dialog may still be showing, which confirms the loader was dismissed once the
            // reply arrived.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
            assertEquals("2", server.users.get("9400000001").medium);
            assertEquals("ta", prefs().getLang());
            // Choosing Tamil must leave both the stored language and the process default at "ta",
            // while the server records medium "2".
            assertEquals("ta", Locale.getDefault().getLanguage());

            ChooseGroup group = start(ChooseGroup.class, next);
            RecyclerView groups = group.findViewById(R.id.setGroupRecyclerview);
            // The group rows come from a server reply, so the adapter is only set once that reply
            // has been handled.
            waitFor(() -> groups.getAdapter() != null);
            // Tapping row 1 is expected to choose group "2", as the assertions below check on both
            // the server and the preferences.
            clickRow(groups, 1, R.id.groupButton);
            assertEquals(HomeActivity.class.getName(), nextScreen(group).getComponent().getClassName());
            assertEquals("2", server.users.get("9400000001").group);
            assertEquals("2", prefs().getSubjectGroup());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void otpSignInGoesHomeOnceTheMediumIsChosenElseToChooseMedium() throws Exception {
        signedInUser("9400000002", "student");
        // Clears the token signedInUser stored, so the OTP screen runs without it.
        prefs().setAccessToken("");
        post("getOtp", "mobile_no=9400000002", "");
        Enter_Otp otp = start(Enter_Otp.class, intent(Enter_Otp.class));
        EditText field = otp.findViewById(R.id.otpEdit);
        otp.findViewById(R.id.confirmButton).performClick();
        assertEquals("Please fill the field", field.getError().toString());
        // A value prefixed with x can never match the issued OTP, so the screen must show the
        // Invalid OTP toast.
        field.setText("x" + server.lastOtp("9400000002"));
        otp.findViewById(R.id.confirmButton).performClick();
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));

        String first = server.lastOtp("9400000002");
        // Advances the main looper's clock by 91 seconds so the screen's delayed tasks run; the
        // resend button must then be visible.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(91));
        TextView resend = otp.findViewById(R.id.resendOtpButton);
        assertEquals(android.view.View.VISIBLE, resend.getVisibility());
        resend.performClick();
        // Waits until the server has issued a new OTP and the app has stored that same value.
        waitFor(() -> !first.equals(server.lastOtp("9400000002")) && server.lastOtp("9400000002").equals(prefs().getOtp()));
        field.setText(server.lastOtp("9400000002"));
        otp.findViewById(R.id.confirmButton).performClick();
        // The user has no medium yet, so a correct OTP leads to ChooseMedium.
        assertEquals(ChooseMedium.class.getName(), nextScreen(otp).getComponent().getClassName());

        // With medium "1" set on the server, a second sign-in skips ChooseMedium and stores the
        // language "en".
        server.users.get("9400000002").medium = "1";
        Enter_Otp again = start(Enter_Otp.class, intent(Enter_Otp.class));
        ((EditText) again.findViewById(R.id.otpEdit)).setText(server.lastOtp("9400000002"));
        again.findViewById(R.id.confirmButton).performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen(again).getComponent().getClassName());
        assertEquals("en", prefs().getLang());
    }

    @Test
    public void setPasswordNeedsMatchingFields() {
        signedInUser("9400000003", "student");
        PasswordSetup setup = start(PasswordSetup.class, intent(PasswordSetup.class).putExtra("type", "setPassword"));
        ((EditText) setup.findViewById(R.id.edit_password)).setText("fresh12345");
        ((EditText) setup.findViewById(R.id.edit_confirm_password)).setText("");
        setup.findViewById(R.id.button_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please fill the field", ((EditText) setup.findViewById(R.id.edit_confirm_password)).getError().toString());

        ((EditText) setup.findViewById(R.id.edit_confirm_password)).setText("fresh12345");
        // The password reaches the server only once both fields match.
        setup.findViewById(R.id.button_confirm).performClick();
        assertEquals(ChooseMedium.class.getName(), nextScreen(setup).getComponent().getClassName());
        assertEquals("fresh12345", server.users.get("9400000003").password);
    }

    @Test
    public void changePasswordChecksTheExistingOne() {
        signedInUser("9400000004", "student");
        AppServer.User user = server.users.get("9400000004");
        ResetPassword reset = start(ResetPassword.class, intent(ResetPassword.class));
        ((EditText) reset.findViewById(R.id.edit_existing_password)).setText("wrongpass1");
        ((EditText) reset.findViewById(R.id.edit_password)).setText("better1234");
        ((EditText) reset.findViewById(R.id.edit_confirm_password)).setText("better1234");
        reset.findViewById(R.id.button_resetpassword).performClick();
        waitFor(() -> "Existing password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("secret123", user.password);

        ((EditText) reset.findViewById(R.id.edit_existing_password)).setText("secret123");
        // Only the existing password is corrected; the new-password fields keep their text from
        // the failed attempt.
        reset.findViewById(R.id.button_resetpassword).performClick();
        // Success shows as the screen finishing, after which the server holds the new password.
        waitFor(reset::isFinishing);
        assertEquals("better1234", user.password);
    }
}
