/*
 * Starts SplashScreen under different server and pref states and checks where it routes. A new
 * user goes to GetStarted, maintenance or a changed `server.apps` value goes to Maintenance, and a
 * signed-in launch with key pdf goes to HomeActivity. `server.maintenance` and `server.apps` are
 * fields on the shared test server, so the maintenance test puts both back in a finally block.
 */
package com.galbetix.eleventh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galbetix.eleventh.activity.GetStarted;
import com.galbetix.eleventh.activity.HomeActivity;
import com.galbetix.eleventh.activity.Maintenance;
import com.galbetix.eleventh.activity.MobileNumberLogin;
import com.galbetix.eleventh.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, maintenance and get started. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void newUserGoesToGetStartedThenMobileNumber() {
        // With no login status set, the splash screen routes to GetStarted.
        SplashScreen splash = start(SplashScreen.class, intent(SplashScreen.class));
        Intent next = nextScreen(splash);
        assertEquals(GetStarted.class.getName(), next.getComponent().getClassName());

        GetStarted getStarted = start(GetStarted.class, next);
        getStarted.findViewById(R.id.getStartedButton).performClick();
        assertEquals(MobileNumberLogin.class.getName(), nextScreen(getStarted).getComponent().getClassName());
    }

    @Test
    public void maintenanceShowsItsTextsAndOfflineDownloads() {
        server.maintenance = true;
        // The finally block restores both fields even when an assertion fails, so later tests do
        // not start in maintenance.
        try {
            SplashScreen splash = start(SplashScreen.class, intent(SplashScreen.class));
            Intent next = nextScreen(splash);
            assertEquals(Maintenance.class.getName(), next.getComponent().getClassName());
            // The login status is set after the splash has already routed and before Maintenance
            // starts, so only the offline downloads button sees the user as signed in.
            prefs().setLoginStatus("1");
            Maintenance maintenance = start(Maintenance.class, next);
            assertEquals("The app is under maintenance.", ((TextView) maintenance.findViewById(R.id.desc1)).getText().toString());
            maintenance.findViewById(R.id.offlineDownloadsButton).performClick();
            Intent offline = nextScreen(maintenance);
            assertEquals(HomeActivity.class.getName(), offline.getComponent().getClassName());
            // The from extra tells HomeActivity that it was opened from maintenance, the same
            // extra StudyTest uses to reach the saved chapters.
            assertEquals("maintenance", offline.getStringExtra("from"));

            server.maintenance = false;
            server.apps = "12";
            assertEquals(Maintenance.class.getName(), nextScreen(start(SplashScreen.class, intent(SplashScreen.class))).getComponent().getClassName());
        } finally {
            server.maintenance = false;
            server.apps = "11";
        }
    }

    @Test
    public void notificationKeyOpensTheFilesTab() {
        prefs().setLoginStatus("1");
        // The key extra pdf is the same key that a push message carries, and it yields the pdf
        // extra 1 on the home screen.
        Intent launch = intent(SplashScreen.class).putExtra("key", "pdf");
        SplashScreen splash = start(SplashScreen.class, launch);
        Intent next = nextScreen(splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("pdf"));
    }
}
