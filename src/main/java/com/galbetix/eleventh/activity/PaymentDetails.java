/*
 * Shows the invoices the server returns for the stored access token as a vertical list, with a
 * banner ad above. onCreate starts the ads, binds the views and the back button, then posts to
 * UrlHelper.postUserInvoice with the token as the authorization header. On success the "details"
 * array goes to PaymentDetailsAdapter. An error whose message is "No Invoice List." (any case)
 * shows the empty-state text instead. A loader dialog covers the request and is dismissed in both
 * callbacks.
 */
package com.galbetix.eleventh.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.galbetix.eleventh.adapter.PaymentDetailsAdapter;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentDetails extends AppCompatActivity {

    private static final String TAG = PaymentDetails.class.getSimpleName();
    private RecyclerView paymentDetailsRecyclerview;
    private RecyclerView.Adapter paymentDetailsAdapter;
    private TextView noPaymentList;
    private RelativeLayout backButton;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_details);
        // Must run after setContentView, because it looks up adView in the inflated layout.
        initadd();
        // The views must be bound before setListeners uses backButton and before the response
        // callback touches noPaymentList.
        initViews();
        setListeners();

        getDoubtsVolleyResponse();
    }

    private void initadd() {

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // The initialization status is ignored, so ad loading does not depend on it.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Registers the listed device id as a test device, so ad requests from that device are
        // served as test ads.
        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList("C68D4245DB25D6330449F6FB7E6F52D9"))
                        .build());

        mAdView =  findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner loads at once, without waiting for the initialize completion callback.
        mAdView.loadAd(adRequest);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the inherited back handling directly, skipping any onBackPressed override
                // in this class.
                PaymentDetails.super.onBackPressed();
            }
        });
    }

    private void initViews() {
        paymentDetailsRecyclerview = findViewById(R.id.recyclerviewPayments);
        noPaymentList = findViewById(R.id.noPaymentList);
        backButton = findViewById(R.id.back_button);
    }

    private void getDoubtsVolleyResponse() {
        // The callbacks capture this dialog, so both notifySuccess and notifyError can dismiss it.
        Dialog loaderDialog = LoaderDialog.showLoader(this);  //Dialog
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e(TAG, "Volley requester " + requestType);
                Log.e(TAG, "Volley JSON post" + response);
                loaderDialog.dismiss();
                if (response.optString("error").equals("true")) {
                    Toast.makeText(PaymentDetails.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                    // Only this message, ignoring case, shows the empty-state text. Other errors
                    // only toast, and leave the list and text as they were.
                    if (response.optString("error_message").equalsIgnoreCase("No Invoice List.")) {
                        noPaymentList.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A successful reply hides the empty-state text before the list is filled.
                    noPaymentList.setVisibility(View.GONE);
                    // optJSONArray returns null when "details" is missing or is not an array. That
                    // null is passed to the adapter as it is.
                    setPaymentDetailsAdapter(response.optJSONArray("details"));
                }
            }

            @Override
            public void notifyError(String requestType, String error) {
                Log.e(TAG, "Volley requester " + error);
                Log.e(TAG, "Volley JSON postThat didn't work!");
                // A network error only dismisses the loader. No adapter is set, so the list stays
                // empty and no message is shown.
                loaderDialog.dismiss();
            }

            @Override
            public void notifySuccessString(String requestType, String response) {
                //called when response is of type string.
            }
        };

        VolleyService mVolleyService = new VolleyService(mResultCallback, this);
        SharedHelperModel sharedHelperModel = new SharedHelperModel(this);
        HashMap<String, String> header = new HashMap<>();
        header.put("authorization", sharedHelperModel.getAccessToken());
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "");
        mVolleyService.postDataVolley("POSTCALL", UrlHelper.postUserInvoice, params, header);
    }


    private void setPaymentDetailsAdapter(JSONArray jsonArray) {
        // Each call builds a new adapter and layout manager, so the list is replaced as a whole
        // rather than updated.
        paymentDetailsAdapter = new PaymentDetailsAdapter(this, jsonArray);
        paymentDetailsRecyclerview.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        paymentDetailsRecyclerview.setAdapter(paymentDetailsAdapter);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
