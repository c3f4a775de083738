/*
 * Runs on launch: sets up crash reporting, goes full screen, asks the server whether the app may
 * be used, and then decides which screen comes next. The check's callback either opens the
 * maintenance screen with two description texts or calls afterServerCheck. That method routes by a
 * "key" extra on the launch intent to the home, answers or extra-key screen. Without usable extras
 * it falls back to SplashScreenActivity, which waits one second and picks a screen from the stored
 * login status and language. Every forward route except maintenance starts the next activity with
 * flags that clear the task, so the splash does not stay behind it.
 */
package com.galbetix.eleventh.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.applinks.AppLinkData;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.language.BaseActivity;
import com.galbetix.eleventh.language.LocaleUtils;
import com.galbetix.eleventh.utils.Constants;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import io.fabric.sdk.android.Fabric;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends BaseActivity {

    private static final String TAG = SplashScreen.class.getSimpleName();
    private Intent intent;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so the rest of startup runs with crash reporting active.
        Fabric.with(this, new Crashlytics());
        // The title feature must be requested before setContentView, which is why it comes before
        // the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen);
        // The deferred app link fetched from Facebook is only logged; it plays no part in routing.
        AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                Log.e(TAG, "onDeferredAppLink: " + appLinkData);
            }
        });
        try {
            // Logs the Base64 form of a SHA digest of each signing certificate of the named
            // package; if that package is not installed, the exception is swallowed and nothing is
            // logged.
            PackageInfo info = getPackageManager().getPackageInfo("com.sura.eleventh", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(20000);


        volleyResponse();


    }

    /**
     * Sets the Crashlytics user id and user name to the mobile number stored by SharedHelperModel.
     */
    private void logUser() {
        Crashlytics.setUserIdentifier(new SharedHelperModel(this).getMobileNumber());
        Crashlytics.setUserName(new SharedHelperModel(this).getMobileNumber());
    }

    //Calling Api for Maintanence
    private void volleyResponse() {
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e(TAG, "Volley requester " + requestType);
                Log.e(TAG, "Volley JSON post" + response);
                // Only a response whose "error" field is the string "false" is acted on; any other
                // value leaves the user on the splash with no next screen.
                if (response.optString("error").equalsIgnoreCase("false")) {
                    // Reads the entry at index 1 of "list". The app continues only when that
                    // entry's "apps" value is "11" and its "maintanace" value is "0". If either
                    // differs, for example apps "12" or maintanace "1", the maintenance screen
                    // opens with that entry's desc1 and desc2 and the splash finishes.
                    if (!response.optJSONArray("list").optJSONObject(1).optString("apps").equalsIgnoreCase("11")
                            || !response.optJSONArray("list").optJSONObject(1).optString("maintanace").equalsIgnoreCase("0")) {
                        Intent intent = new Intent(SplashScreen.this, Maintenance.class);
                        intent.putExtra("desc1",response.optJSONArray("list").optJSONObject(1).optString("desc1"));
                        intent.putExtra("desc2",response.optJSONArray("list").optJSONObject(1).optString("desc2"));
                        startActivity(intent);
                        finish();
                    } else {
                        afterServerCheck();
                    }
                }
            }

            @Override
            public void notifySuccessString(String requestType, String response) {

            }

            @Override
            public void notifyError(String requestType, String error_message) {
                Log.e(TAG, "Volley requester " + error_message);
                Log.e(TAG, "Volley JSON post" + "That didn't work!");
                // On a failed check only a toast is shown, and no next screen is started.
                Toast.makeText(SplashScreen.this, error_message, Toast.LENGTH_SHORT).show();

            }
        };

        VolleyService mVolleyService = new VolleyService(mResultCallback, SplashScreen.this);
        new SharedHelperModel(this);
        HashMap<String, String> mapHeader = new HashMap<>();
        // The server check runs before any login lookup and is sent with an empty authorization
        // header.
        mapHeader.put("authorization", "");
        Log.e(TAG, "volleyResponse: " + UrlHelper.checkServer);
        Log.e(TAG, "volleyResponse: " + Constants.DATA_URL_CHECKSUMGEN);
        Log.e(TAG, "volleyResponse: " + UrlHelper.addDoubts);

        mVolleyService.getDataVolley("GETCALL", UrlHelper.checkServer, mapHeader);
    }

    private void afterServerCheck() {
        // Each launch-intent extra is copied into a JSON object under its own key. getString
        // returns null for extras that are not strings, and putting a null value into a JSONObject
        // removes the key, so such extras are dropped. If none survive, the default one-second
        // route is used.
        JSONObject jsonObject = new JSONObject();
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                String value = getIntent().getExtras().getString(key);
                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (jsonObject.length() != 0) {
                Log.e(TAG, "onCreate: " + jsonObject.toString());
                // Routes on the "key" value: "pdf" opens home with pdf "1", "doubts" opens the
                // answers list for the given question_id, "referral" stores keys_no as the key
                // count and then opens the extra-key screen, and any other value, including a
                // missing key, opens home with pdf "0".
                if (jsonObject.optString("key").equals("pdf")) {
                    intent = new Intent(this,HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("pdf", "1");
                    intent.putExtra("from", "splash");
                    startActivity(intent);
                } else if (jsonObject.optString("key").equals("doubts")) {
                    intent = new Intent(this,AnswersList.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("question_id",jsonObject.optString("question_id"));
                    startActivity(intent);
                } else if (jsonObject.optString("key").equals("referral")) {
                    SharedHelperModel sharedHelperModel = new SharedHelperModel(this);
                    sharedHelperModel.setKeysCount(jsonObject.optString("keys_no"));
                    intent=new Intent(this,ExtraKeyActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("from","splash");
                    startActivity(intent);
                } else {
                    intent = new Intent(this,HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("pdf", "0");
                    intent.putExtra("from", "splash");
                    startActivity(intent);
                }
            } else {
                SplashScreenActivity();
            }
        } else {
            SplashScreenActivity();
        }
    }

    private void SplashScreenActivity() {
        Log.e(TAG, "SplashScreenActivity: working");
        // The one-second delay keeps the splash visible before the stored state decides the next
        // screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedHelperModel sharedHelperModel = new SharedHelperModel(SplashScreen.this);
                String recievedStatus = sharedHelperModel.getLoginStatus();
                Log.e("status", "run: " + sharedHelperModel.getLoginStatus());
                // A status of "0" or empty sends the user to GetStarted; any other status goes on
                // to the language check.
                if (recievedStatus.equals("0") || recievedStatus.equals("")) {
                    Intent i = new Intent(SplashScreen.this, GetStarted.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                } else {
                    String lang = new SharedHelperModel(SplashScreen.this).getLang();
                    Log.e("Language", "Lang: " + lang);

                    // The known languages "en" and "ta" are saved again, home is opened with pdf
                    // "0", and the locale is updated. An empty language opens ChooseMedium, and
                    // any other value falls back to GetStarted.
                    if (lang.equals("en")) {
                        sharedHelperModel.setLang("en");

                        Intent i = new Intent(SplashScreen.this, HomeActivity.class);
                        i.putExtra("pdf", "0");
                        i.putExtra("from", "splash");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        // The locale is applied after startActivity has been called, and
                        // LocaleUtils updates the application from this activity's current
                        // resource configuration.
                        LocaleUtils.setLocale(new Locale("en"));
                        LocaleUtils.updateConfig(SplashScreen.this.getApplication(), SplashScreen.this.getBaseContext().getResources().getConfiguration());

                    } else if (lang.equals("ta")) {
                        sharedHelperModel.setLang("ta");

                        Intent i = new Intent(SplashScreen.this, HomeActivity.class);
                        i.putExtra("pdf", "0");
                        i.putExtra("from", "splash");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        LocaleUtils.setLocale(new Locale("ta"));
                        LocaleUtils.updateConfig(SplashScreen.this.getApplication(), SplashScreen.this.getBaseContext().getResources().getConfiguration());

                    } else if (lang.equals("")) {
                        Intent i = new Intent(SplashScreen.this, ChooseMedium.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(SplashScreen.this, GetStarted.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }

                }
            }
        }, 1000);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context with ViewPump lets its interceptors take part in view inflation for
        // this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
