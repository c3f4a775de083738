/*
 * Exercises sign-in from the mobile number screen. An OTP request routes a new number to Register
 * and a known one to PasswordSetup in login mode, password login enforces its length rule, and a
 * forgotten password is reset with an OTP that arrives as a local broadcast. Each screen's next
 * intent is taken with nextScreen and started by hand where needed. post calls server endpoints
 * directly to seed state or to confirm that the new password works.
 */
package com.galbetix.eleventh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galbetix.eleventh.activity.ChooseMedium;
import com.galbetix.eleventh.activity.Enter_Otp;
import com.galbetix.eleventh.activity.MobileNumberLogin;
import com.galbetix.eleventh.activity.PasswordSetup;
import com.galbetix.eleventh.activity.Register;
import com.galbetix.eleventh.utils.LoginSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Asking for an OTP, signing in with it or a password, setting a password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    /**
     * Types the number, presses send, and returns the intent that the screen starts next.
     */
    private Intent askOtp(String mobile) {
        MobileNumberLogin screen = start(MobileNumberLogin.class, intent(MobileNumberLogin.class));
        ((EditText) screen.findViewById(R.id.mobileNumberEdit)).setText(mobile);
        screen.findViewById(R.id.sendOtpButton).performClick();
        return nextScreen(screen);
    }

    @Test
    public void otpRoutesByKnownOrNewUserAndChecksTenDigits() {
        MobileNumberLogin screen = start(MobileNumberLogin.class, intent(MobileNumberLogin.class));
        EditText mobile = screen.findViewById(R.id.mobileNumberEdit);
        mobile.setText("98765");
        // Five digits set a field error at once and start no screen.
        screen.findViewById(R.id.sendOtpButton).performClick();
        assertEquals("Enter valid Mobile Number", mobile.getError().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Ten characters that include letters pass the field check but end in a dialog with an
        // okay button, not in a next screen.
        mobile.setText("98765abcde");
        screen.findViewById(R.id.sendOtpButton).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button_okay) != null);

        assertEquals(Register.class.getName(), askOtp("9000000001").getComponent().getClassName());
        // The OTP that the server last issued for the number is stored in preferences.
        assertEquals(server.lastOtp("9000000001"), prefs().getOtp());

        // Signing this number in first makes it a known user, which routes it to the password
        // screen.
        signedInUser("9000000002", "student");
        Intent known = askOtp("9000000002");
        assertEquals(PasswordSetup.class.getName(), known.getComponent().getClassName());
        assertEquals("login", known.getStringExtra("type"));
    }

    @Test
    public void passwordLoginChecksLengthThenSignsIn() {
        signedInUser("9000000003", "student");
        // The access token is cleared so that the sign-in can only succeed through the password.
        prefs().setAccessToken("");
        PasswordSetup screen = start(PasswordSetup.class, intent(PasswordSetup.class).putExtra("type", "login"));
        EditText password = screen.findViewById(R.id.edit_password);
        password.setText("short");
        screen.findViewById(R.id.button_confirm).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Five characters is below the 8 to 15 range, so the field shows the length error.
        assertEquals("Password must be 8 to 15 characters", password.getError().toString());

        password.setText("secret123");
        screen.findViewById(R.id.button_confirm).performClick();
        // A correct password leads to ChooseMedium and stores login status "1".
        assertEquals(ChooseMedium.class.getName(), nextScreen(screen).getComponent().getClassName());
        assertEquals("1", prefs().getLoginStatus());
    }

    @Test
    public void forgotPasswordSmsOtpLeadsToSettingANewOne() throws Exception {
        signedInUser("9000000004", "student");
        // The forgotpassword post makes the server issue an OTP, and the singleton's flag sends
        // Enter_Otp down the reset path.
        post("forgotpassword", "mobile_no=9000000004", "");
        LoginSingleton.getInstance().forgotPassword = true;
        Enter_Otp otpScreen = start(Enter_Otp.class, intent(Enter_Otp.class));
        // The code is delivered as the "otp" local broadcast with the OTP in "message", the way an
        // incoming SMS would deliver it.
        Intent sms = new Intent("otp").putExtra("message", server.lastOtp("9000000004"));
        LocalBroadcastManager.getInstance(otpScreen).sendBroadcast(sms);
        Intent next = nextScreen(otpScreen);
        // The reset path reaches PasswordSetup with type "forgotPassword" instead of "login".
        assertEquals("forgotPassword", next.getStringExtra("type"));

        PasswordSetup setup = start(PasswordSetup.class, next);
        ((EditText) setup.findViewById(R.id.edit_password)).setText("newpass123");
        ((EditText) setup.findViewById(R.id.edit_confirm_password)).setText("newpass99");
        setup.findViewById(R.id.button_confirm).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Mismatched password and confirmation start no screen.
        assertNull(shadowOf(setup).getNextStartedActivity());

        ((EditText) setup.findViewById(R.id.edit_confirm_password)).setText("newpass123");
        setup.findViewById(R.id.button_confirm).performClick();
        // Matching entries return to MobileNumberLogin. Logging in with the new password at the
        // server then gives error "false".
        assertEquals(MobileNumberLogin.class.getName(), nextScreen(setup).getComponent().getClassName());
        assertEquals("false", new org.json.JSONObject(post("logPassword", "mobile_no=9000000004&password=newpass123", "")).getString("error"));
    }
}
