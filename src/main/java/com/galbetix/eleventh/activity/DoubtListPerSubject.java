/*
 * Fetches a list of entries from the server and shows it, either for the current user or for one
 * subject, together with a banner ad. onCreate loads the ad, binds the views, reads the subject_id
 * and from extras and starts the request. The callback either shows the empty-list text or hands
 * question_list to DoubtsListPerSubjectAdapter in a vertical RecyclerView. Network errors other
 * than a parse error open retryDialog, whose button repeats the whole request. The from and
 * subjectId fields are read each time a request is built, including retries.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.adapter.DoubtsListPerSubjectAdapter;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoubtListPerSubject extends AppCompatActivity {
    private static final String TAG = DoubtListPerSubject.class.getSimpleName();
    private RecyclerView.Adapter doubtPerSubjectAdapter;
    private RecyclerView doubtPerSubjectRecyclerview;
    private RelativeLayout backButton;
    private TextView noDoubtsText;
    /**
     * Filled from the launching Intent in onCreate; subjectId is sent only when from is not
     * "yourDoubts".
     */
    String subjectId="";
    String from="";
    private com.google.android.gms.ads.AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doubt_list_per_subject);
        // setContentView must come first, because initadd and initViews both look up views from
        // this layout.
        initadd();
        initViews();
        Intent intent=getIntent();
        subjectId=intent.getStringExtra("subject_id");
        from=intent.getStringExtra("from");
        Log.e(TAG, "subjectId: "+subjectId);
        // Runs after the extras are read, because the request parameters depend on from and
        // subjectId.
        getDoubtsVolleyResponse();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }



    private void initViews() {
        doubtPerSubjectRecyclerview=findViewById(R.id.doubtPerSubjectRecyclerview);
        noDoubtsText=findViewById(R.id.noDoubtsText);
        backButton=findViewById(R.id.backButton);
    }


    /**
     * Shows a loader, then posts to UrlHelper.getDoubtSubject with the stored access token. Each
     * success or error callback dismisses the loader first.
     */
    private void getDoubtsVolleyResponse() {
        //loader content
        final Dialog openDialog = LoaderDialog.showLoader(DoubtListPerSubject.this);
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e(TAG, "Volley requester " + requestType);
                Log.e(TAG, "Volley JSON post" + response);
                openDialog.dismiss();
                // A missing "error" key yields an empty string from optString, which counts as
                // success.
                String error = response.optString("error");
                if (error.equals("true")) {
                    Toast.makeText(DoubtListPerSubject.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                } else {
                    String message = response.optString("error_message");

                    // The server reports an empty result through the error_message "No list."
                    // rather than through the error flag. In that case the empty text is shown and
                    // the adapter is not touched.
                    if (message.equals("No list.")){
                        noDoubtsText.setVisibility(View.VISIBLE);
                    } else {
                        noDoubtsText.setVisibility(View.GONE);
                        // Hides the empty text and replaces the adapter with one built from
                        // question_list.
                        setYourDoubtsAdapter(response.optJSONArray("question_list"));

                    }
                }
            }

            @Override
            public void notifyError(String requestType, String errorMessage) {
                Log.e(TAG, "Volley requester " + errorMessage);
                Log.e(TAG, "Volley JSON postThat didn't work!");
                openDialog.dismiss();
                if (errorMessage.equalsIgnoreCase("Parse Error.. Please Try Again..")) {
                } else {
                    retryDialog(errorMessage);
                }

            }

            @Override
            public void notifySuccessString(String requestType, String response) {

            }
        };
        VolleyService mVolleyService = new VolleyService(mResultCallback, DoubtListPerSubject.this);
        SharedHelperModel sharedHelperModel=new SharedHelperModel(DoubtListPerSubject.this);
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("authorization", sharedHelperModel.getAccessToken());

        HashMap<String, String> params = new HashMap<>();
        // For example, from "yourDoubts" sends type=user and no subject_id, while any other from
        // value sends subject_id=subjectId.
        if (from.equals("yourDoubts")){
            params.put("type","user");
        } else {
            params.put("subject_id", subjectId);
        }
        mVolleyService.postDataVolley("POSTCALL", UrlHelper.getDoubtSubject, params, header);
    }

    /**
     * Creates a new adapter and layout manager on every call, so each successful load replaces the
     * whole list.
     */
    private void setYourDoubtsAdapter(JSONArray questionList) {
        doubtPerSubjectAdapter = new DoubtsListPerSubjectAdapter(this,questionList);
        doubtPerSubjectRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        doubtPerSubjectRecyclerview.setAdapter(doubtPerSubjectAdapter);
    }


    /**
     * Uses the no-connection dialog layout. Pressing retry closes the dialog and calls
     * getDoubtsVolleyResponse again, which builds the request from the current from and subjectId.
     */
    public void retryDialog(String message) {
        final Dialog openDialog = new Dialog(DoubtListPerSubject.this);
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog.setContentView(R.layout.no_internetconnection_dialog);
        openDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        openDialog.getWindow().setGravity(Gravity.CENTER);
        Button retryButton = openDialog.findViewById(R.id.retryButton);

        TextView message_TV = openDialog.findViewById(R.id.retryDialogText);
        message_TV.setText(message);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog.dismiss();
                getDoubtsVolleyResponse();
            }
        });
        openDialog.show();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that views inflated here go through its
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Starts the Mobile Ads SDK, applies a request configuration with the listed test device id,
     * then requests an ad for the adView banner. The completion callback is empty, so loadAd is
     * called without waiting for initialization to finish.
     */
    private void initadd() {
        //admob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        List<String> testDeviceIds = Arrays.asList("C6FD9FF9D63B5400182B35C92A16D3C3");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequestsix = new AdRequest.Builder().build();
        mAdView.loadAd(adRequestsix);
    }
}
