/*
 * Checks the settings tab of HomeActivity. `settings()` opens the home screen, switches to that
 * tab and clears the activities recorded so far, so each test sees only what its own clicks start.
 * One test pairs each information button with the UrlHelper address passed to WebViewer, and each
 * entry button with the screen it opens. The other test logs out and checks both the local login
 * status and that the server now rejects the old token.
 */
package com.galbetix.eleventh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.galbetix.eleventh.activity.ChooseGroup;
import com.galbetix.eleventh.activity.ChooseMedium;
import com.galbetix.eleventh.activity.Feedback;
import com.galbetix.eleventh.activity.HomeActivity;
import com.galbetix.eleventh.activity.MobileNumberLogin;
import com.galbetix.eleventh.activity.MyProfile;
import com.galbetix.eleventh.activity.PaymentDetails;
import com.galbetix.eleventh.activity.ReferYourFriend;
import com.galbetix.eleventh.activity.ResetPassword;
import com.galbetix.eleventh.activity.WebViewer;
import com.galbetix.eleventh.activity.YourDoubts;
import com.galbetix.eleventh.utils.UrlHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings tab, its pages and entries, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    private HomeActivity settings() {
        // Stored before HomeActivity starts, as every test that opens the home screen with these
        // extras also does.
        prefs().setShowCaseStatus("1");
        HomeActivity home = start(HomeActivity.class, intent(HomeActivity.class).putExtra("pdf", "0").putExtra("from", "otp"));
        home.findViewById(R.id.settingsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without this, a screen started while the home screen was opening could be taken for the
        // result of the first click below.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    @Test
    public void pagesAndEntriesOpenTheirScreens() {
        signedInUser("9800000001", "student");
        HomeActivity home = settings();
        // The 2 comes from the keys count that belongs to the signed-in user.
        assertEquals("2 Keys", ((TextView) home.findViewById(R.id.keysText)).getText().toString());
        int[] pages = {R.id.disclaimerButton, R.id.tAndcButton, R.id.privacyPolicyButton, R.id.refundCancelPolicyButton, R.id.aboutUsButton, R.id.contactUsButton};
        // This array is paired with the one above by index, so both must list their entries in the
        // same order.
        String[] urls = {UrlHelper.getDisclaimer, UrlHelper.getTermsConditions, UrlHelper.getPrivacyPolicy, UrlHelper.getRefundPolicy, UrlHelper.getAboutUs, UrlHelper.getContactUs};
        for (int i = 0; i < pages.length; i++) {
            home.findViewById(pages[i]).performClick();
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(WebViewer.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("url"));
        }
        WebViewer viewer = start(WebViewer.class, intent(WebViewer.class).putExtra("url", UrlHelper.getAboutUs));
        // WebViewer loads its url extra into the WebView, which the shadow records as the last
        // loaded URL.
        assertEquals(UrlHelper.getAboutUs, shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl());

        int[] entries = {R.id.profileButton, R.id.changeMediumButton, R.id.chooseGroupButton, R.id.referFriendButton, R.id.feedbackButton,
                R.id.yourDoubtsButton, R.id.paymentDetailsButton, R.id.resetPasswordButton};
        // This array is paired by index with the button ids above, so both must stay in the same
        // order.
        Class<?>[] screens = {MyProfile.class, ChooseMedium.class, ChooseGroup.class, ReferYourFriend.class, Feedback.class,
                YourDoubts.class, PaymentDetails.class, ResetPassword.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        signedInUser("9800000002", "student");
        String token = prefs().getAccessToken();
        HomeActivity home = settings();
        home.findViewById(R.id.logoutButton).performClick();
        // The confirmation dialog has its own button with the same id as the settings button, so
        // the lookup is made on the dialog's views.
        ShadowDialog.getLatestDialog().findViewById(R.id.logoutButton).performClick();
        assertEquals(MobileNumberLogin.class.getName(), nextScreen(home).getComponent().getClassName());
        assertEquals("0", prefs().getLoginStatus());
        // An error of true for the old token shows that the session ended on the server as well as
        // in prefs.
        assertEquals("true", new JSONObject(post("getAds", "", token)).getString("error"));
    }
}
