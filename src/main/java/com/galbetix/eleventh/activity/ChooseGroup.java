/*
 * Fetches the list of subject groups with an authorized GET on the subject-group endpoint and
 * shows them in a vertical list through SetGroupAdapter. A loader dialog covers the request and is
 * dismissed on both success and error. The activity extends AppCompatActivity directly, not
 * BaseActivity, but it still wraps its context with ViewPump.
 */
package com.galbetix.eleventh.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.adapter.SetGroupAdapter;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseGroup extends AppCompatActivity {

    private static final String TAG = ChooseGroup.class.getSimpleName();
    private RecyclerView setGroupRecyclerview;
    private RecyclerView.Adapter setGroupAdapter;
    private RelativeLayout backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_group);
        // initViews must run first, because setListener and the adapter step use the views it
        // finds.
        initViews();
        setListener();
        getGroupResponse();
    }


    private void setListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseGroup.super.onBackPressed();
            }
        });
    }


    private void initViews() {
        setGroupRecyclerview = findViewById(R.id.setGroupRecyclerview);
        backButton = findViewById(R.id.backButton);
    }


    /**
     * Sends no body or parameters, only the stored access token as the authorization header.
     */
    private void getGroupResponse() {

        final Dialog loaderDialog = LoaderDialog.showLoader(this);
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e(TAG, "Volley requester " + requestType);
                Log.e(TAG, "Volley JSON post" + response);
                loaderDialog.dismiss();
                try {
                    // Only an error text of exactly "false" fills the list. A missing field gives
                    // "" and shows the error_message toast. The try block logs any exception
                    // thrown while the adapter is built.
                    if (response.optString("error").equals("false")) {
                        // optJSONArray returns null when list_group is missing or not an array,
                        // and that null is passed on to the adapter.
                        setGroupAdapters(response.optJSONArray("list_group"));
                    } else {
                        Toast.makeText(ChooseGroup.this,response.optString("error_message"),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "notifySuccess: "+e.getMessage() );
                }
            }

            // On failure only the loader is dismissed, with no retry, so the list stays empty
            // until the screen is reopened.
            @Override
            public void notifyError(String requestType, String error) {
                Log.e(TAG, "Volley requester " + error);
                Log.e(TAG, "Volley JSON post" + "That didn't work!");
                loaderDialog.dismiss();
            }

            @Override
            public void notifySuccessString(String requestType, String response) {

            }
        };

        VolleyService mVolleyService = new VolleyService(mResultCallback, this);
        SharedHelperModel sharedHelperModel = new SharedHelperModel(this);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("authorization", sharedHelperModel.getAccessToken());
        mVolleyService.getDataVolley("GETCALL", UrlHelper.getSubjectGroup, headers);

    }


    /**
     * Each call builds a new adapter and layout manager, replacing any earlier ones.
     */
    private void setGroupAdapters(JSONArray jsonArray) {
        setGroupAdapter = new SetGroupAdapter(this, jsonArray);
        setGroupRecyclerview.setLayoutManager(
                new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        setGroupRecyclerview.setAdapter(setGroupAdapter);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
