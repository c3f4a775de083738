/*
 * Requests the user's doubt subjects with a GET that carries the access token, and shows either a
 * list or an empty-state message. onCreate binds the views and the back button, then
 * getVolleyResponse shows a loader and sends the request. The callback closes the loader and picks
 * one of three outcomes: a toast, the empty message or the subject list.
 */
package com.galbetix.eleventh.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.adapter.YourDoubtsAdapter;
import com.galbetix.eleventh.language.BaseActivity;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The subjects the user asked doubts in, with their counts; a subject opens its doubts.
 */
public class YourDoubts extends BaseActivity {
    /**
     * Bound in onCreate before the request starts, because the callback writes into both views.
     */
    private RecyclerView yourDoubtsRecyclerview;
    private TextView noDoubtsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.your_doubts);
        yourDoubtsRecyclerview = findViewById(R.id.yourDoubtsRecyclerview);
        noDoubtsText = findViewById(R.id.noDoubtsText);
        RelativeLayout backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getVolleyResponse();
    }

    private void getVolleyResponse() {
        final Dialog loaderDialog = LoaderDialog.showLoader(this);
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                loaderDialog.dismiss();
                // Any "error" other than the string "false" is a failure, shown as a toast of
                // error_message.
                if (!response.optString("error").equals("false")) {
                    Toast.makeText(YourDoubts.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                } else if (response.optString("error_message").equals("No list.")) {
                    noDoubtsText.setText(response.optString("error_message"));
                    noDoubtsText.setVisibility(View.VISIBLE);
                } else {
                    // Otherwise list_subject goes to YourDoubtsAdapter, and the layout manager is
                    // set here at the same time.
                    yourDoubtsRecyclerview.setLayoutManager(new LinearLayoutManager(YourDoubts.this, RecyclerView.VERTICAL, false));
                    yourDoubtsRecyclerview.setAdapter(new YourDoubtsAdapter(YourDoubts.this, response.optJSONArray("list_subject")));
                }
            }

            @Override
            public void notifySuccessString(String requestType, String response) {
            }

            @Override
            public void notifyError(String requestType, String error) {
                // Closes the loader here too, as the success path does.
                loaderDialog.dismiss();
                Toast.makeText(YourDoubts.this, error, Toast.LENGTH_SHORT).show();
            }
        };
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", new SharedHelperModel(this).getAccessToken());
        new VolleyService(mResultCallback, this).getDataVolley("GETCALL", UrlHelper.getYourDoubts, headers);
    }
}
