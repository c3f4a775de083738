/*
 * Lets a signed-in user send free-text feedback and shows their key count along with a banner ad.
 * Submit with non-empty text posts the trimmed feedback and the standard, using the stored access
 * token as the authorization header. A server reply always toasts its message, and a success also
 * leaves the screen. Network errors other than a parse error open a retry dialog, which resubmits
 * whatever the field holds at that moment.
 */
package com.galbetix.eleventh.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.language.BaseActivity;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

import org.json.JSONObject;

public class Feedback extends BaseActivity {
    private static final String TAG = "Feedback";
    InputFilter filter;
    private Button submitButton;
    private EditText feedbackEdit;
    private TextView keysText;
    private RelativeLayout backButton;
    private AdView mAdView;
    private RelativeLayout adLayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        // Loads the ad before the other views are wired; it relies on the ad view that
        // setContentView has already inflated.
        initadd();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
        initViews();
        setListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so a count changed on another screen shows on return; for
        // example a stored "12" reads "12 Keys".
        keysText.setText(new SharedHelperModel(this).getKeysCount() + " " + "Keys");

    }

    /**
     * Builds a new dialog on each call. Retry dismisses it and posts again, re-reading the
     * feedback text at that time rather than the text of the failed attempt.
     */
    public void retryDialog(String error) {
        final Dialog retryDialog = new Dialog(this);
        retryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        retryDialog.setContentView(R.layout.no_internetconnection_dialog);
        retryDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        retryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        retryDialog.getWindow().setGravity(Gravity.CENTER);
        Button retryButton = retryDialog.findViewById(R.id.retryButton);
        TextView retryDialogText = retryDialog.findViewById(R.id.retryDialogText);
        retryDialogText.setText(error);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryDialog.dismiss();
                postVolleyResponse();
            }
        });
        retryDialog.show();

    }

    private void setListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the raw length, so whitespace alone passes here; the text is trimmed when
                // the request is built.
                if (feedbackEdit.getText().toString().length() != 0) {
                    postVolleyResponse();
                } else {
                    feedbackEdit.setError(getResources().getString(R.string.fillThefield));
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void postVolleyResponse() {
        final Dialog loaderDialog = LoaderDialog.showLoader(this);

        IResult mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e(TAG, "Volley requester " + requestType);
                Log.e(TAG, "Volley JSON post" + response);
                loaderDialog.dismiss();

                // A missing "error" key reads as "" and counts as success. Both branches show the
                // server's message, but only success goes back.
                if (!response.optString("error").equals("true")) {
                    Toast.makeText(Feedback.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                } else {
                    Toast.makeText(Feedback.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void notifyError(String requestType, String error) {
                Log.e(TAG, "Volley requester " + error);
                Log.e(TAG, "Volley JSON postThat didn't work!");
                loaderDialog.dismiss();
                // A parse error is matched by exact text, ignoring case, and shows no retry
                // dialog. The loader is still dismissed above.
                if (!error.equalsIgnoreCase("Parse Error.. Please Try Again..")) {
                    retryDialog(error);
                }
            }

            @Override
            public void notifySuccessString(String requestType, String response) {
            }
        };

        VolleyService volleyService = new VolleyService(mResultCallBack, this);
        HashMap<String, String> params = new HashMap<>();
        params.put("feedback", feedbackEdit.getText().toString().trim());
        params.put("standard", getResources().getString(R.string.standard));
        SharedHelperModel sharedHelperModel = new SharedHelperModel(this);

        HashMap<String, String> headers = new HashMap<>();
        // This is the value that Enter_Otp stores after login, already prefixed with "Bearer ".
        headers.put("authorization", sharedHelperModel.getAccessToken());

        volleyService.postDataVolley("POSTCALL", UrlHelper.postFeedback, params, headers);

    }

    private void initViews() {
        feedbackEdit = findViewById(R.id.feedbackEdit);
        submitButton = findViewById(R.id.submitButton);
        keysText = findViewById(R.id.keysText);
        backButton = findViewById(R.id.backButton);

    }

    private void setFilter() {
        // Keeps letters, digits and '_'. Whitespace is kept only after a kept character since the
        // field was last empty, so " hi there" typed into an empty field becomes "hi there".
        filter = new InputFilter() {
            boolean canEnterSpace = false;

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (feedbackEdit.getText().toString().equals("")) {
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

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void initadd() {
        // The completion callback is empty, and the ad request below is built and loaded right
        // away without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
