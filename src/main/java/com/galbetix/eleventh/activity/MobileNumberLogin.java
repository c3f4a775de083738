/*
 * Collects a mobile number, stores it through SharedHelperModel and posts it, with the app version
 * name and a stored device identifier, to UrlHelper.getOtp through VolleyService. onCreate binds
 * the views and SharedHelperModel first, then wires the button, then reads the version, so the
 * click handler and the request find those fields already set. On a non-error response the
 * "error_message" value picks the next screen: "1" opens PasswordSetup in login mode and "0" opens
 * Register, and each gets the trimmed number as an extra. A loader dialog covers each request and
 * is dismissed in both the success and the error callback.
 */
package com.galbetix.eleventh.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.language.BaseActivity;
import com.galbetix.eleventh.utils.DialogUtils;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import net.alhazmy13.gota.Gota;
import net.alhazmy13.gota.GotaResponse;

import org.json.JSONObject;

public class MobileNumberLogin extends BaseActivity implements Gota.OnRequestPermissionsBack {

    private static final String TAG = "MobileNumberLogin";
    Button sendOtpButton;
    private FirebaseAnalytics mFirebaseAnalytics;
    EditText mobileNumberEdit;
    SharedHelperModel sharedHelperModel;
    /**
     * Holds the installed versionName once getVersionCode runs. It stays empty if the package
     * lookup throws, and it is sent as the "version" request parameter.
     */
    private String version = "";
    /**
     * This text is not a device id itself. It is used as the parameter key under which the device
     * id stored in SharedHelperModel is sent.
     */
    private String deviceID = "deviceID";
    InputFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_number);
        initViews();
        setlisteners();
        setPermission();

        // Runs before the user can tap the button, so every request carries the version.
        getVersionCode();

        //Firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // The value is in milliseconds, so only sessions of at least 20 seconds are counted.
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //versionName
    private void getVersionCode() {
        try {
            // Looks up this app's own package, with flags 0 for no extra data. versionName is then
            // read from it.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
            Log.e(TAG, "getVersionCode: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setFilter() {
        mobileNumberEdit.setFilters(new InputFilter[]{filter});
        // Keeps only letters, digits and '_' from each insertion, plus whitespace once such a
        // character has been typed. For example, typing " a b" key by key drops the leading space
        // and keeps "a", " " and "b". A '-' is always dropped.
        filter = new InputFilter() {
            boolean canEnterSpace = false;

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Resetting when the field is empty means a fresh entry cannot start with
                // whitespace.
                if (mobileNumberEdit.getText().toString().equals("")) {
                    canEnterSpace = false;
                }
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char currentChar = source.charAt(i);
                    if (Character.isLetterOrDigit(currentChar) || currentChar == '_') {
                        stringBuilder.append(currentChar);
                        canEnterSpace = true;

                    }
                    if (Character.isWhitespace(currentChar)) {
                        if (canEnterSpace) {
                            stringBuilder.append(currentChar);
                        }
                    }
                }
                // The returned string replaces the inserted text, so an empty result drops the
                // insertion entirely.
                return stringBuilder.toString();
            }
        };
    }

    private void setPermission() {
        // Asks through Gota for the SMS and storage permissions under request id 1. The result
        // arrives in onRequestBack because this activity is the listener.
        new Gota.Builder(this)
                .withPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .requestId(1)
                .setListener(this)
                .check();
    }

    private void setlisteners() {
        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length must be exactly ten characters. A 9- or 11-character entry gets the
                // inline error and no request is sent.
                if (mobileNumberEdit.getText().toString().length() == 10) {
                    // The number is saved before the request is made, so it is kept even if the
                    // request fails.
                    sharedHelperModel.setMobileNumber(mobileNumberEdit.getText().toString());
                    volleyResponse();
                } else {
                    mobileNumberEdit.setError("Enter valid Mobile Number");
                }
            }
        });
    }

    private void volleyResponse() {
        // The callbacks below capture this dialog, so both notifySuccess and notifyError can
        // dismiss it.
        Dialog loaderDialog = LoaderDialog.showLoader(this);  //Dialog
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e(TAG, "Volley requester " + requestType);
                Log.e(TAG, "Volley JSON post" + response);
                loaderDialog.dismiss();
                // optString turns a JSON boolean true into "true", so both a boolean and a string
                // flag take this branch.
                if (response.optString("error").equals("true")) {
                    if (response.optString("error_messsge").equals("please contact admin")) {
                        DialogUtils.showContactAdminDialog(MobileNumberLogin.this);
                    } else {
                        Toast.makeText(MobileNumberLogin.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On success "error_message" carries a flag rather than a message. It is
                    // stored as the new-user value and also picks the screen below.
                    sharedHelperModel.setNewUser(response.optString("error_message"));
                    Intent intent = null;
                    // setOtp is called only when the response has an "otp" key.
                    if (response.has("otp")) {
                        sharedHelperModel.setOtp(response.optString("otp"));
                    }
                    if (response.optString("error_message").equals("1")) {
                        intent = new Intent(MobileNumberLogin.this, PasswordSetup.class);
                        intent.putExtra("type", "login");
                    } else if (response.optString("error_message").equals("0")) {
                        intent = new Intent(MobileNumberLogin.this, Register.class);
                    }
                    // Any flag other than "1" or "0" leaves intent null, so the user stays on this
                    // screen with no message.
                    if (intent != null) {
                        intent.putExtra("mobileNumber", mobileNumberEdit.getText().toString().trim());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void notifyError(String requestType, String error) {
                Log.e(TAG, "Volley requester " + error);
                Log.e(TAG, "Volley JSON postThat didn't work!");
                loaderDialog.dismiss();
                Toast.makeText(MobileNumberLogin.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void notifySuccessString(String requestType, String response) {
                //no call
            }
        };
        VolleyService mVolleyService = new VolleyService(mResultCallback, this);
        Map<String, String> params = new HashMap<String, String>();
        // The number is read from the field again here, not from SharedHelperModel.
        params.put("mobile_no", mobileNumberEdit.getText().toString());
        params.put("version", version);
        params.put("resend", "0");
        params.put(deviceID, sharedHelperModel.getDeviceID());
        HashMap<String, String> header = new HashMap<>();
        header.put("authorization", "");
        mVolleyService.postDataVolley("POSTCALL", UrlHelper.getOtp, params, header);
    }

    private void initViews() {
        mobileNumberEdit = findViewById(R.id.mobileNumberEdit);
        sendOtpButton = findViewById(R.id.sendOtpButton);
        // Created here because setlisteners and volleyResponse both use it, which is why initViews
        // must run before either.
        sharedHelperModel = new SharedHelperModel(this);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors apply to the views this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onRequestBack(int requestCode, GotaResponse gotaResponse) {
        if (!gotaResponse.isGranted(Manifest.permission.READ_SMS)) {

        }

        if (!gotaResponse.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {

        }

        if (!gotaResponse.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

        }
    }
}
