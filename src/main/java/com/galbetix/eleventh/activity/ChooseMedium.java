/*
 * Lets the user pick English or Tamil as the study medium, marks the current choice, and sends a
 * tapped choice to the server before switching language. onCreate binds the views, wires the
 * listeners and shows the stored choice. Each tap calls volleyResponse with medium 1 (English) or
 * 2 (Tamil), which shows a loader, posts medium_id with the stored access token and waits for the
 * callback. On success the preference store is updated, ChooseGroup is started and the app locale
 * is changed. Network errors other than a parse error open retryDialog, which can resend the same
 * medium id.
 */
package com.galbetix.eleventh.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.language.BaseActivity;
import com.galbetix.eleventh.language.LocaleUtils;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class ChooseMedium extends BaseActivity {

    private static final String TAG = ChooseMedium.class.getSimpleName();
    /**
     * setHighlight toggles the shade layouts and tick images in pairs, so only the chosen medium
     * is shaded and ticked.
     */
    private RelativeLayout englishButton,tamilButton,backButton,englishShadeLayout,tamilShadeLayout;
    private ImageView englishTick,tamilTick;
    /**
     * Created in initViews, then read by volleyResponse for the access token and written on
     * success, so it must be set before any click handler runs.
     */
    private SharedHelperModel sharedHelperModel;
    private FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_medium);
        // initViews must run before setListener and setHighlight, since both use the views it
        // looks up, and before any tap, because volleyResponse reads sharedHelperModel.
        initViews();
        setListener();
        setHighlight();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ChooseMedium.this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Sets the minimum session length to 20000 ms, that is 20 seconds.
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reflects the stored language code: "en" shows the English shade and tick and hides the Tamil
     * ones, and "ta" does the reverse. Any other code leaves the visibilities as the layout
     * declares them.
     */
    private void setHighlight() {
        SharedHelperModel sharedHelperModel=new SharedHelperModel(this);
        String selectedLang=sharedHelperModel.getLang();
        if (selectedLang.equals("en")){
            tamilTick.setVisibility(View.GONE);
            tamilShadeLayout.setVisibility(View.GONE);
            englishShadeLayout.setVisibility(View.VISIBLE);
            englishTick.setVisibility(View.VISIBLE);
        } else if (selectedLang.equals("ta")){
            tamilTick.setVisibility(View.VISIBLE);
            tamilShadeLayout.setVisibility(View.VISIBLE);
            englishShadeLayout.setVisibility(View.GONE);
            englishTick.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set locale 1;
                volleyResponse(1);
            }
        });
        tamilButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set locale 2;
                volleyResponse(2);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows a centred, full-width dialog with no title and the given message. Its retry button
     * closes the dialog and resends the request for the same mediumId, which opens a fresh loader,
     * so the user can retry any number of times.
     */
    public void retryDialog(String message, final int mediumId) {
        final Dialog openDialog = new Dialog(ChooseMedium.this);
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog.setContentView(R.layout.no_internetconnection_dialog);
        openDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent window background leaves only the layout's own background visible.
        openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        openDialog.getWindow().setGravity(Gravity.CENTER);
        Button retryButton = openDialog.findViewById(R.id.retryButton);
        TextView message_TV = openDialog.findViewById(R.id.retryDialogText);
        message_TV.setText(message);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog.dismiss();
                volleyResponse(mediumId);
            }
        });
        openDialog.show();
    }

    /**
     * Posts medium_id to UrlHelper.setMedium with the stored access token as the authorization
     * header. Each success or error callback dismisses the loader shown here before doing anything
     * else.
     */
    private void volleyResponse(final int mediumId) {
        final Dialog loaderDialog = LoaderDialog.showLoader(ChooseMedium.this);
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e(TAG, "Volley requester " + requestType);
                Log.e(TAG, "Volley JSON post" + response);
                loaderDialog.dismiss();
                // optString gives an empty string when "error" is absent, so a response without
                // the flag is handled as a success.
                String error = response.optString("error");
                if (error.equals("true")) {
                    Toast.makeText(ChooseMedium.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                } else {
                    // Only ids 1 and 2 change anything. For example, id 2 stores login status "1"
                    // and language "ta", opens ChooseGroup and switches the locale to Tamil. Any
                    // other id is ignored after a successful reply.
                    if (mediumId==1){
                        sharedHelperModel.setLoginStatus("1");
                        sharedHelperModel.setLang("en");
                        Intent intent = new Intent(ChooseMedium.this, ChooseGroup.class);
                        startActivity(intent);
                        // The locale goes to LocaleUtils after ChooseGroup is started and is
                        // applied to the application configuration, using this activity's current
                        // resource configuration as the base.
                        LocaleUtils.setLocale(new Locale("en"));
                        LocaleUtils.updateConfig(ChooseMedium.this.getApplication(), getBaseContext().getResources().getConfiguration());
                    } else if (mediumId==2){
                        sharedHelperModel.setLoginStatus("1");
                        sharedHelperModel.setLang("ta");
                        Intent intent = new Intent(ChooseMedium.this, ChooseGroup.class);
                        startActivity(intent);
                        LocaleUtils.setLocale(new Locale("ta"));
                        LocaleUtils.updateConfig(ChooseMedium.this.getApplication(), getBaseContext().getResources().getConfiguration());
                    }
                }

            }

            @Override
            public void notifyError(String requestType, String errorMessage) {
                Log.e(TAG, "Volley requester " + errorMessage);
                Log.e(TAG, "Volley JSON postThat didn't work!");
                loaderDialog.dismiss();
                // A parse error closes the loader and shows no dialog or message; any other error
                // text appears in the retry dialog.
                if (errorMessage.equalsIgnoreCase("Parse Error.. Please Try Again..")) {

                } else {
                    retryDialog(errorMessage, mediumId);
                }

            }

            @Override
            public void notifySuccessString(String requestType, String response) {

            }
        };
        VolleyService mVolleyService = new VolleyService(mResultCallback, ChooseMedium.this);

        HashMap<String, String> params = new HashMap<>();
        // The id is sent as its decimal text, so 1 becomes "1".
        params.put("medium_id",String.valueOf(mediumId));
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("authorization", sharedHelperModel.getAccessToken());

        mVolleyService.postDataVolley("POSTCALL", UrlHelper.setMedium, params, header);
    }

    private void initViews() {
        englishButton=findViewById(R.id.englishButton);
        tamilButton=findViewById(R.id.tamilButton);
        backButton=findViewById(R.id.backButton);
        englishShadeLayout=findViewById(R.id.englishShadeLayout);
        tamilShadeLayout=findViewById(R.id.tamilShadeLayout);
        englishTick=findViewById(R.id.englishTick);
        tamilTick=findViewById(R.id.tamilTick);
        sharedHelperModel=new SharedHelperModel(this);
    }

    /**
     * Wraps the base context with ViewPump so that views inflated by this activity pass through
     * its inflation interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
