/*
 * Shared scaffolding for the Robolectric tests. It keeps one AppServer for the whole run and fixes
 * permissions and the device id before each test. Its helpers start screens, tap list rows, feed
 * picker and crop results, register users and post forms straight to the server. Replies are
 * handled on Volley's threads and delivered through the main looper, so waitFor and nextScreen
 * keep idling that looper until the expected effect shows.
 */
package com.galbetix.eleventh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.galbetix.eleventh.server.AppServer;
import com.galbetix.eleventh.utils.SharedHelperModel;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Starts the server replacement and points the app at it; helpers to wait for its replies. */
public abstract class AppTestBase {
    protected static AppServer server;

    /** One server for the whole run: UrlHelper reads its address once. */
    @BeforeClass
    public static void startServer() throws Exception {
        // The field is static in this base class, so the null check keeps a single server across
        // all test classes in the run.
        if (server == null) {
            server = new AppServer(0);
            System.setProperty("eleventh.baseurl", server.baseUrl());
        }
    }

    @org.junit.Before
    public void grantPermissions() {
        // Permission checks for SMS and storage succeed in every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_SMS,
                android.Manifest.permission.RECEIVE_SMS, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Gives ANDROID_ID the same fixed value in every test.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
    }

    /** Runs the main looper until the condition holds (the server's reply has been handled). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each pass advances 100 ms of looper time, running whatever Volley has posted, and
            // then checks the condition.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep gives the network threads time to work, since looper time alone does
            // not move them. After 10 seconds of wall time the wait fails.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and visible; the idle then runs
        // the tasks those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The next screen the given one started, waiting for it. */
    protected static Intent nextScreen(Activity from) {
        // peek waits without consuming; get then removes the intent, so a second call returns the
        // screen started after it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Lays the list out as a screen would and taps the given view of one of its rows. */
    protected static void clickRow(androidx.recyclerview.widget.RecyclerView list, int position, int viewId) {
        // RecyclerView binds rows only during layout, so the list is measured and laid out at 480
        // by 2000 pixels first. A row outside that area has no holder, and the lookup fails.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    /** Picks the given picture through the screen's picker and the crop screen, as the user does. */
    protected static void pickPicture(Activity screen, java.io.File picture) throws Exception {
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        screen.findViewById(R.id.imagePickButton).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        // Only create() runs on the crop screen, and the result code and intent it recorded are
        // handed back as if the crop had finished.
        Activity cropScreen = Robolectric.buildActivity(com.theartofdev.edmodo.cropper.CropImageActivity.class, crop).create().get();
        shadowOf(screen).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
    }

    protected static SharedHelperModel prefs() {
        return new SharedHelperModel(RuntimeEnvironment.getApplication());
    }

    /** Registers a user through the server's own calls and stores its login as the app does. */
    protected static String signedInUser(String mobile, String type) {
        try {
            String otp = new org.json.JSONObject(post("getOtp", "mobile_no=" + mobile, "")).getString("otp");
            // Every test user gets the password secret123, which AccountTest relies on.
            org.json.JSONObject reply = new org.json.JSONObject(post("singup",
                    "mobile_no=" + mobile + "&otp=" + otp + "&name=Test&type=" + type + "&password=secret123", ""));
            SharedHelperModel prefs = prefs();
            prefs.setMobileNumber(mobile);
            // The token is stored with the Bearer prefix, in the form the app sends in the
            // authorization header.
            prefs.setAccessToken("Bearer " + reply.getString("access_token"));
            prefs.setLoginStatus("1");
            prefs.setKeysCount(reply.getString("keys_no"));
            prefs.setUserReferalCode(reply.getString("referral_code"));
            prefs.setLoginStudentOrTeacher(type);
            return reply.getString("referral_code");
        } catch (Exception e) {
            // Any failure becomes an AssertionError, so callers need not declare exceptions.
            throw new AssertionError(e);
        }
    }

    protected static String post(String call, String form, String token) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + call).openConnection();
        // Enabling output makes HttpURLConnection send a POST. The form is written as given, so
        // callers must encode it themselves.
        c.setDoOutput(true);
        c.setRequestProperty("authorization", token);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // A non-success status makes getInputStream throw, which fails the calling test.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }
}
