/*
 * Lists doubts posted for a subject and lets the user post a new doubt about a subject and
 * chapter. onCreate binds the views and stores the launching Intent, wires the back and post
 * buttons, reads the subject and chapter ids, then fetches the list. Fetch and post both go
 * through VolleyService with the saved access token as the authorization header. Both show a
 * loader dialog that every callback dismisses. A successful post clears the input and reloads the
 * list. Network failures other than the parse error open a retry dialog. That dialog takes a "get"
 * or "post" tag that decides which request to repeat.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.adapter.OtherDoubtsAdapter;
import com.galbetix.eleventh.language.BaseActivity;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskDoubt extends BaseActivity {
    private static final String TAG = "AskDoubt";

    private RelativeLayout backButton,adLayout;
    private Button postButton;
    private EditText questionText;
    private FirebaseAnalytics mFirebaseAnalytics;

    private RecyclerView otherDoubtsRecyclerview;
    private RecyclerView.Adapter otherDoubtsAdapter;
    /**
     * Static fields, so they are reachable without an instance of this activity. They are
     * reassigned each time initViews runs.
     */
    public static TextView keysText, noDoubtsText;

    private Intent intent;

    private AdView mAdView;


    private String subjectId = "",chapterId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_doubt);
        initViews();

        setListeners();
        // intent is assigned inside initViews, which is why initViews must run before these reads.
        // Both ids are later sent as request parameters.
        subjectId = intent.getStringExtra("subjectId");
        chapterId = intent.getStringExtra("chapterId");
        getDoubtsVolleyResponse();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The from argument routes the retry: "get" re-runs the doubt fetch and "post" re-sends the
     * doubt. Any other value only dismisses the dialog.
     */
    public void retryDialog(String from,String error) {
        final Dialog retryDialog = new Dialog(AskDoubt.this);
        retryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        retryDialog.setContentView(R.layout.no_internetconnection_dialog);
        retryDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        retryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//for transparent background
        retryDialog.getWindow().setGravity(Gravity.CENTER);
        Button retryButton = retryDialog.findViewById(R.id.retryButton);
        TextView retryDialogText = retryDialog.findViewById(R.id.retryDialogText);

        retryDialogText.setText(error);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryDialog.dismiss();
                if (from.equals("get")){
                    getDoubtsVolleyResponse();
                }
                else if (from.equals("post")){
                    volleyResponse();
                }

            }
        });
        retryDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the stored key count on every resume, so a change made on another screen shows
        // when the user returns here.
        keysText.setText(new SharedHelperModel(AskDoubt.this).getKeysCount() + " Keys");

    }

    private void getDoubtsVolleyResponse() {
        final Dialog loaderDialog = LoaderDialog.showLoader(AskDoubt.this);

        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e(TAG, "Volley requester " + requestType);
                Log.e(TAG, "Volley JSON post" + response);
                loaderDialog.dismiss();
                // Checked in order: "error" equal to "true" shows the server message. Then the
                // "error_message" value "No list." reveals the empty-state text. Anything else
                // fills the list from "list_doubts".
                if (response.optString("error").equals("true")) {
                    Toast.makeText(AskDoubt.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                } else if (response.optString("error_message").equals("No list.")){
                    noDoubtsText.setVisibility(View.VISIBLE);

                }else{
                    noDoubtsText.setVisibility(View.GONE);
                    setOtherDoubtsAdapter(response.optJSONArray("list_doubts"));
                }
            }

            @Override
            public void notifyError(String requestType, String error) {
                Log.e(TAG, "Volley requester " + error);
                Log.e(TAG, "Volley JSON postThat didn't work!");
                loaderDialog.dismiss();
                // Parse-error failures are ignored. Any other failure offers a retry tagged "get"
                // so only the fetch is repeated.
                if (error.equalsIgnoreCase("Parse Error.. Please Try Again..")) {

                } else {
                    retryDialog("get",error);
                }
            }

            @Override
            public void notifySuccessString(String requestType, String response) {

            }
        };

        VolleyService mVolleyService = new VolleyService(mResultCallback, AskDoubt.this);
        SharedHelperModel sharedHelperModel = new SharedHelperModel(AskDoubt.this);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("authorization", sharedHelperModel.getAccessToken());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("subject_id", subjectId);
        // Only subject_id is sent, so the list covers the whole subject, not just the chapter.
        mVolleyService.postDataVolley("POSTCALL", UrlHelper.getDoubts, params, headers);


    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskDoubt.super.onBackPressed();
            }
        });
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length is counted on the raw text, untrimmed, so spaces count toward the 50
                // characters. For example, 49 letters plus one space passes.
                if (questionText.getText().toString().length()>=50){
                    volleyResponse();
                }
                else{
                    questionText.setError("Please Enter Minimum 50 Characters");
                }

            }
        });
    }

    private void volleyResponse() {
        final Dialog loaderDialog = LoaderDialog.showLoader(AskDoubt.this);
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e(TAG, "Volley requester " + requestType);
                Log.e(TAG, "Volley JSON post" + response);
                loaderDialog.dismiss();
                // Unlike the fetch, success here is keyed on "error" being "false". Any other
                // value, including a missing key, shows the message as a failure and keeps the
                // typed text.
                if (response.optString("error").equals("false")) {
                    Toast.makeText(AskDoubt.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                    questionText.setText("");
                    getDoubtsVolleyResponse();
                } else {
                    Toast.makeText(AskDoubt.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void notifyError(String requestType, String error) {
                Log.e(TAG, "Volley requester " + error);
                Log.e(TAG, "Volley JSON postThat didn't work!");
                loaderDialog.dismiss();
                if (error.equalsIgnoreCase("Parse Error.. Please Try Again..")) {

                } else {
                    retryDialog("post",error);
                }
            }

            @Override
            public void notifySuccessString(String requestType, String response) {

            }
        };

        VolleyService mVolleyService = new VolleyService(mResultCallback, AskDoubt.this);
        SharedHelperModel sharedHelperModel = new SharedHelperModel(AskDoubt.this);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("authorization", sharedHelperModel.getAccessToken());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("subject_id", subjectId);
        params.put("doubt", questionText.getText().toString());
        // The standard comes from a string resource, so each app build sends its own value. The
        // chapter id is sent with the post but not with the fetch.
        params.put("standard",getResources().getString(R.string.standard));
        params.put("chapter_id",chapterId);
        Log.e(TAG, "volleyResponse: "+params );
        mVolleyService.postDataVolley("POSTCALL", UrlHelper.addDoubts, params, headers);
    }

    private void setOtherDoubtsAdapter(JSONArray array) {
        // Built anew for each successful fetch, replacing the earlier adapter and its data.
        otherDoubtsAdapter = new OtherDoubtsAdapter(this, array);
        otherDoubtsRecyclerview.setLayoutManager(new LinearLayoutManager(AskDoubt.this, RecyclerView.VERTICAL, false));
        otherDoubtsRecyclerview.setAdapter(otherDoubtsAdapter);
    }

    private void initViews() {
        backButton = findViewById(R.id.backButton);

        postButton = findViewById(R.id.postButton);
        questionText = findViewById(R.id.questionText);
        keysText = findViewById(R.id.keysText);
        noDoubtsText = findViewById(R.id.noDoubtsText);
        otherDoubtsRecyclerview = findViewById(R.id.otherDoubtsRecyclerview);

        // Keeps the launching Intent so onCreate can read the subject and chapter extras from it
        // after this call.
        intent = getIntent();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its inflation interceptors apply to this
        // screen's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    private void initadd() {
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
