/*
 * Lets the user finish signing in with a one-time code sent to the mobile number stored in
 * SharedHelperModel. Confirm posts that number, the typed code, the device token and the standard
 * to the login endpoint. The reply stores session values and opens password setup, registration,
 * home or a medium or group picker. A local "otp" broadcast can fill the field and press confirm,
 * but only between onResume and onPause. After a 90-second countdown the resend link appears; it
 * requests a new code, and the new-user flag that reply stores is read later by login routing.
 */
package com.galbetix.eleventh.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.language.BaseActivity;
import com.galbetix.eleventh.language.LocaleUtils;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.LoginSingleton;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class Enter_Otp extends BaseActivity {

    private static final String TAG = "Enter_Otp";
    public static String otp = "";
    private FirebaseAuth mAuth;
    private FirebaseAnalytics mFirebaseAnalytics;
    EditText otpEdit;
    Button confirmButton;
    InputFilter filter;
    SharedHelperModel sharedHelperModel;
    String mobileNumber = "";
    /**
     * Starts empty, and verifyPhoneNumberWithCode does nothing while it is still empty.
     */
    String mVerificationId = "";
    private String version = "";
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private TextView resendOtpButton;
    private TextView countDownTimer;
    private CountDownTimer otpTimer;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Starts at 1 and goes up by one on each resend tap.
     */
    int resendCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter__otp);
        // Must run before setListener and setTimer, because both of them use the views and
        // sharedHelperModel that it assigns.
        initViews();
        getIntent();
        // Fills version, which otpVolleyResponse sends. If the package lookup fails, version stays
        // "" and that empty value is what gets posted.
        getVersionCode();
        setListener();
        // The timer starts as soon as the screen opens. In this code, onFinish is the only place
        // that makes the resend link visible.
        setTimer();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);//analytics
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // The value is in milliseconds, so 20000 is a 20-second minimum session.
        mFirebaseAnalytics.setMinimumSessionDuration(20000);


    }

    private void getVersionCode() {
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            Log.e(TAG, "getVersionCode: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts to local broadcasts whose action matches "otp", ignoring case. It copies the
     * "message" extra into the field and calls performClick, so an autofilled code goes through
     * the same empty check and login request as a manual tap.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("otp")) {
                final String message = intent.getStringExtra("message");//Extract the data which is coming from Intent
                otpEdit.setText(message);
                confirmButton.performClick();
            }
        }
    };

    /**
     * On success it still calls volleyResponse, so the app's own server login and routing run
     * after Firebase sign-in. On failure, only an invalid-credentials exception marks the field;
     * any other failure is just logged.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            task.getResult().getUser();
                            volleyResponse();

                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                otpEdit.setError("Invalid code.");
                            }
                        }

                    }
                });
    }

    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        // With no verification id there is nothing to build a credential from, so the call is
        // skipped silently.
        if (!verificationId.equals("")) {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            signInWithPhoneAuthCredential(credential);
        }
    }

    private void setTimer() {
        // Counts down 90 s in 1 s ticks. Integer division truncates the label, so 89500 ms
        // remaining shows "seconds remaining: 89".
        otpTimer = new CountDownTimer(90000, 1000) {
            public void onTick(long millisUntilFinished) {
                countDownTimer.setText("seconds remaining: " + millisUntilFinished / 1000);
            }

            // Swaps the countdown label for the resend link once the 90 s are over.
            public void onFinish() {
                resendOtpButton.setVisibility(View.VISIBLE);
                countDownTimer.setVisibility(View.GONE);
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is paired with the unregister in onPause, so codes are taken from
        // broadcasts only while this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("otp"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no tick or finish callback touches the views of a destroyed
        // activity.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
    }

    private void setListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the raw length, so whitespace alone passes here. volleyResponse trims the
                // text before sending it.
                if (otpEdit.getText().toString().length() > 0) {
                    volleyResponse();
                } else {
                    otpEdit.setError("Please fill the field");
                }
            }
        });

        resendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link only becomes visible after a timer finishes, so the timer that setTimer
                // replaces here has already ended. The new timer restarts the 90 s wait, and
                // otpVolleyResponse then asks for a new code.
                resendOtpButton.setVisibility(View.GONE);
                countDownTimer.setVisibility(View.VISIBLE);
                setTimer();
                otpVolleyResponse();
                resendCount++;

            }
        });

    }

    /**
     * Starts Firebase phone verification for the number stored in SharedHelperModel, with a
     * 60-second timeout. Results go to mCallbacks, bound to this activity.
     */
    public void startPhoneNumberVerification(String phoneNumber) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                sharedHelperModel.getMobileNumber(), // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                mCallbacks);        // OnVerificationStateChangedCallbacks


    }

    /**
     * Requests a new code. The loader is shown first and is dismissed in both the success and the
     * error callback.
     */
    private void otpVolleyResponse() {
        final Dialog loaderDialog = LoaderDialog.showLoader(Enter_Otp.this);
        try {
            /*---------------------------------------Otp Volley response------------------------*/
            IResult mResultCallBack = new IResult() {
                @Override
                public void notifySuccess(String requestType, JSONObject response) {
                    Log.e(TAG, "Volley requester " + requestType);
                    Log.e(TAG, "Volley JSON post" + response.names());
                    try {
                        loaderDialog.dismiss();
                        // optString returns "" for a missing key, so any reply whose "error" is
                        // not exactly "true" counts as success. In that case the returned otp is
                        // stored, and "error_message" is stored as the new-user flag that
                        // volleyResponse compares with "0".
                        if (!response.optString("error").equals("true")) {
                            sharedHelperModel.setOtp(response.optString("otp"));
                            sharedHelperModel.setNewUser(response.optString("error_message"));

                        } else {
                            Toast.makeText(Enter_Otp.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void notifyError(String requestType, String error) {
                    try {
                        Log.e(TAG, "Volley requester " + error);
                        Log.e(TAG, "Volley JSON postThat didn't work!");
                        loaderDialog.dismiss();
                        Toast.makeText(Enter_Otp.this, error, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void notifySuccessString(String requestType, String response) {
                }

            };

            VolleyService volleyService = new VolleyService(mResultCallBack, Enter_Otp.this);
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile_no", sharedHelperModel.getMobileNumber());
            params.put("version", version);
            // Always "1" here, because in this code this request is only sent from the resend tap.
            params.put("resend", "1");


            HashMap<String, String> headers = new HashMap<>();
            // Sent empty; an access token is only stored after a successful login in
            // volleyResponse.
            headers.put("authorization", "");
            volleyService.postDataVolley("POSTCALL", UrlHelper.getOtp, params, headers);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void volleyResponse() {
        // Posts the typed code to the login endpoint and routes the user according to the reply.
        final Dialog loaderDialog = LoaderDialog.showLoader(Enter_Otp.this);
        IResult mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e(TAG, "OtpVerification " + requestType);
                Log.e(TAG, "Volley JSON post" + response.names());
                loaderDialog.dismiss();
                JSONArray object = new JSONArray();

                // On every reply this resets the continue-study data to "[]" (the text of an empty
                // JSONArray), before the error flag is even checked.
                sharedHelperModel.setContinueStudyArray(object.toString());
                if (!response.optString("error").equals("true")) {
                    // The order of checks matters. A pending set-password flow wins, then
                    // forgot-password, then the new-user check. The singleton is cleared after
                    // either password route, so its flags do not carry over to the next login.
                    if (LoginSingleton.getInstance().setPassword) {
                        Intent i = new Intent(Enter_Otp.this, PasswordSetup.class);
                        i.putExtra("type", "setPassword");
                        startActivity(i);
                        LoginSingleton.getInstance().clearInstance();
                    } else if (LoginSingleton.getInstance().forgotPassword) {
                        Intent i = new Intent(Enter_Otp.this, PasswordSetup.class);
                        i.putExtra("type", "forgotPassword");
                        startActivity(i);
                        LoginSingleton.getInstance().clearInstance();
                    } else {
                        // A flag of "0" sends the user to Register; no session values are stored
                        // on that route.
                        if (sharedHelperModel.getNewUser().equals("0")) {
                            Intent i = new Intent(Enter_Otp.this, Register.class);
                            startActivity(i);
                        } else {
                            // The token is stored with a "Bearer " prefix; for example "abc" is
                            // saved as "Bearer abc". Feedback later sends the stored value as its
                            // authorization header.
                            sharedHelperModel.setAccessToken("Bearer " + response.optString("access_token"));
                            sharedHelperModel.setKeysCount(response.optString("keys_no"));
                            sharedHelperModel.setUserReferalCode(response.optString("referral_code"));
                            sharedHelperModel.setReferalCodeStatus(response.optString("referral_code_status"));
                            sharedHelperModel.setLoginStatus("1");
                            sharedHelperModel.setSubjectGroup(response.optString("group_id"));
                            sharedHelperModel.setLoginStudentOrTeacher(response.optString("type"));
                            Log.e(TAG, "setLoginStudentOrTeacher: " + response.optString("type"));
                            // medium_id picks the language: "1" gives "en" and "2" gives "ta".
                            // "none" opens ChooseMedium, and group_id is only checked when
                            // medium_id is none of these. For example, medium "3" with group
                            // "none" opens ChooseGroup, while medium "1" with group "none" still
                            // goes to HomeActivity.
                            if (response.optString("medium_id").equals("1")) {
                                new SharedHelperModel(Enter_Otp.this).setLang("en");
                                Intent intent = new Intent(Enter_Otp.this, HomeActivity.class);
                                intent.putExtra("pdf", "0");
                                intent.putExtra("from", "otp");
                                // Clears the back stack so that Back from the home screen cannot
                                // return to this code screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                LocaleUtils.setLocale(new Locale("en"));
                                // Applies the chosen locale to the application's configuration
                                // after the home screen has been started.
                                LocaleUtils.updateConfig(Enter_Otp.this.getApplication(), getBaseContext().getResources().getConfiguration());
                            } else if (response.optString("medium_id").equals("2")) {
                                new SharedHelperModel(Enter_Otp.this).setLang("ta");
                                Intent intent = new Intent(Enter_Otp.this, HomeActivity.class);
                                intent.putExtra("pdf", "0");
                                intent.putExtra("from", "otp");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                LocaleUtils.setLocale(new Locale("ta"));
                                LocaleUtils.updateConfig(Enter_Otp.this.getApplication(), getBaseContext().getResources().getConfiguration());

                            } else if (response.optString("medium_id").toLowerCase().equals("none")) {
                                Intent intent = new Intent(Enter_Otp.this, ChooseMedium.class);
                                startActivity(intent);

                            } else if (response.optString("group_id").toLowerCase().equals("none")) {
                                Intent intent = new Intent(Enter_Otp.this, ChooseGroup.class);
                                startActivity(intent);

                            } else {
                                Intent intent = new Intent(Enter_Otp.this, ChooseMedium.class);
                                startActivity(intent);

                            }
                        }
                    }

                } else {
                    // Only this exact message text leads to Register; any other server error is
                    // shown as a toast.
                    if (response.optString("error_message").equals("your are not signup yet")) {
                        Intent i = new Intent(Enter_Otp.this, Register.class);
                        startActivity(i);
                    } else {
                        Toast.makeText(Enter_Otp.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void notifyError(String requestType, String error) {
                Log.e(TAG, "Otp Verification " + error);
                Log.e(TAG, "Volley JSON postThat didn't work!");
                Toast.makeText(Enter_Otp.this, error, Toast.LENGTH_LONG).show();
                // The loader is dismissed on network errors too, so the screen does not stay
                // blocked.
                loaderDialog.dismiss();
            }

            @Override
            public void notifySuccessString(String requestType, String response) {
            }

        };

        VolleyService volleyService = new VolleyService(mResultCallBack, Enter_Otp.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile_no", sharedHelperModel.getMobileNumber());
        // The code is sent trimmed, so surrounding spaces from input or a broadcast are removed.
        params.put("otp", otpEdit.getText().toString().trim());
        params.put("device_id", sharedHelperModel.getDeviceToken());
        params.put("standard", getResources().getString(R.string.standard));
        // Logs only the parameter names, not their values.
        Log.e(TAG, "Params: " + params.keySet());

        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", "");
        volleyService.postDataVolley("POSTCALL", UrlHelper.login, params, headers);

    }

    private void initViews() {
        otpEdit = findViewById(R.id.otpEdit);
        confirmButton = findViewById(R.id.confirmButton);

        resendOtpButton = findViewById(R.id.resendOtpButton);
        countDownTimer = findViewById(R.id.countDownTimer);


        // Must exist before any request is made, since both requests and the routing read the
        // mobile number and flags from it.
        sharedHelperModel = new SharedHelperModel(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that its interceptors apply to the views this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void setFilter() {
        otpEdit.setFilters(new InputFilter[]{filter});
        // Keeps letters, digits and '_'. Whitespace is kept only after such a character has been
        // kept since the field was last empty. For example, typing " a b" into an empty field
        // yields "a b", and "-" is always dropped.
        filter = new InputFilter() {
            boolean canEnterSpace = false;

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty field resets the flag, so leading spaces are dropped again after the
                // text is cleared.
                if (otpEdit.getText().toString().equals("")) {
                    canEnterSpace = false;
                }

                StringBuilder builder = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char currentChar = source.charAt(i);
                    if (Character.isLetterOrDigit(currentChar) || currentChar == '_') {
                        builder.append(currentChar);
                        canEnterSpace = true;
                    }
                    if (Character.isWhitespace(currentChar) && canEnterSpace) {
                        builder.append(currentChar);
                    }
                }
                return builder.toString();
            }
        };
    }
}
