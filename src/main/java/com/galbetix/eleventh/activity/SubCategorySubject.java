/*
 * Lists the subcategories of one subject in a vertical RecyclerView, with a banner ad and an
 * optional key-count panel; the launching intent passes the subcategories in as a JSON array
 * string. onCreate loads the ad, decides whether the key panel shows and binds the views. It then
 * reads the subject's id, name, cost, payment id and image name from the intent and hands them,
 * with the parsed array, to SubCategorySubjectAdapter. onResume refreshes the key-count label each
 * time the screen becomes active.
 */
package com.galbetix.eleventh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.adapter.SubCategorySubjectAdapter;
import com.galbetix.eleventh.language.BaseActivity;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.Utils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class SubCategorySubject extends BaseActivity {

    private RecyclerView subCatetorySubjectRecyclerview;
    private RecyclerView.Adapter subCategorySubjectAdapter;
    private RelativeLayout backButton;
    private Intent intent;
    private TextView keysText, chapterNameText;
    private String subjectId, subjectName, subjectCost, subjectImageName;
    private String subjectPaymentId;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AdView mAdView;
    private static final String TAG = SubCategorySubject.class.getSimpleName();
    private RelativeLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_category_subject);
        initadd();
        LinearLayout keyDetails=findViewById(R.id.keyDetails);
        // With the referral feature on, the panel is hidden when the offer flag is "true" and
        // shown when it is "false", compared without regard to case; any other value keeps the
        // visibility set in the layout. With the feature off, the panel is always hidden.
        if (Utils.referral_concept_enabled){
            if (new SharedHelperModel(this).getIsOfferApplied().equalsIgnoreCase("true")){
                keyDetails.setVisibility(View.GONE);
            } else if (new SharedHelperModel(this).getIsOfferApplied().equalsIgnoreCase("false")){
                keyDetails.setVisibility(View.VISIBLE);
            }
        } else{
            keyDetails.setVisibility(View.GONE);
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
        // initViews must run before the title text and adapter are set below, since it binds those
        // views.
        initViews();

        //Setting data to adapter
        intent = getIntent();
        String subCategory = intent.getStringExtra("subcategory");
        subjectId = intent.getStringExtra("subjectId");
        subjectName = intent.getStringExtra("subjectName");
        subjectCost = intent.getStringExtra("subjectCost");
        subjectPaymentId = intent.getStringExtra("subjectPaymentId");
        subjectImageName = intent.getStringExtra("subjectImageName");

        chapterNameText.setText(subjectName);
        try {
            // If the extra is not valid JSON, the exception is only printed and no adapter is set,
            // so the list stays empty.
            setSubCategorySubjectAdapter(new JSONArray(subCategory));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubCategorySubject.super.onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedHelperModel sharedHelperModel=new SharedHelperModel(this);
        // Read on every resume, so a key count stored while another screen was on top is shown on
        // return; the label is the stored count followed by " Keys".
        keysText.setText(sharedHelperModel.getKeysCount()+" Keys");
    }

    private void setSubCategorySubjectAdapter(JSONArray subCategoryArray) {
        // The subject fields from the intent are passed unchanged to the adapter, which receives
        // null for any extra the caller did not supply.
        subCategorySubjectAdapter = new SubCategorySubjectAdapter(this, subCategoryArray, subjectId, subjectCost, subjectPaymentId, subjectName, subjectImageName);
        subCatetorySubjectRecyclerview.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        subCatetorySubjectRecyclerview.setAdapter(subCategorySubjectAdapter);
    }

    private void initViews() {
        subCatetorySubjectRecyclerview = findViewById(R.id.subCategorySubjectRecyclerView);
        backButton = findViewById(R.id.backButton);
        keysText = findViewById(R.id.keysText);
        chapterNameText = findViewById(R.id.chapterNameText);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void initadd() {
        // Initialization runs asynchronously and its callback does nothing; the banner request
        // below is made without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // Marks the listed device id as a test device for ad requests; the configuration is set
        // before the banner's request is built and loaded.
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("C6FD9FF9D63B5400182B35C92A16D3C3")).build();
        MobileAds.setRequestConfiguration(configuration);
        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
    }
}
