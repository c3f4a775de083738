/*
 * Shows one chapter's content. It reads the chapter details from the launching intent and then
 * takes one of two paths: it parses an offline JSON payload carried in the intent, or it posts the
 * chapter id to the chapter-content endpoint. Both paths end in setAdapter, which copies the
 * content array and chapter details into BreadCrumsFragment's static fields before it creates that
 * fragment and swaps it into the content container. The static setFragmentAdapter stacks a
 * "content" fragment on top with a back-stack entry, and onBackPressed pops that stack before
 * leaving the screen.
 */
package com.galbetix.eleventh.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.fragment.BreadCrumsFragment;
import com.galbetix.eleventh.language.BaseActivity;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.utils.Utils;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BreadCrumbs extends BaseActivity {

    /**
     * Public static chapter state is shared by every instance, not kept per instance. Each
     * onCreate overwrites it, first from the intent extras and, on the offline path, again from
     * the JSON payload.
     */
    public static String chapterName = "";
    public static String chapterNumber = "";
    public static String chapterId = "";
    public static String subId = "";
    /**
     * Set only when an online reply has error "false", and it then holds that whole reply object.
     */
    public static JSONObject offlineJsonObject = null;
    public static String subjectId = "";
    /**
     * Static view reference, assigned in initViews and filled with the key count in onCreate.
     */
    public static TextView keysText;
    private static final String TAG = "BreadCrumsActivity";
    private RelativeLayout backButton;
    private TextView chapterNumberText;
    private TextView chapterNameText;
    private Button askDoubtButton;
    /**
     * Compared case-insensitively with "true". Any other value takes the online request path.
     */
    private String isOffline;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String subjectName = "";
    private String subjectImageName = "";
    private String subjectDivisionImageName = "";
    private String subjectDivisionName = "";
    private Intent intent;
    /**
     * Parsed with new JSONObject, so it must hold JSON object text with chapter_name,
     * chapter_number, chapter_id, subject_id, list_chapter_content and favourites.
     */
    private String offlineArray;
    private RelativeLayout adLayout;
    private RecyclerView breadCrumbsRecyclerView;
    private RecyclerView.Adapter BreadCrumbsAdapter;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bread_crumbs);
        // Must run after setContentView, because initadd looks up the banner view in this layout.
        initadd();
        LinearLayout keyDetails = findViewById(R.id.keyDetails);
        // With the referral concept on, the key panel is hidden when the stored offer flag is
        // "true" and shown when it is "false". Any other value leaves the layout's own visibility.
        // With the concept off, the panel is always hidden.
        if (Utils.referral_concept_enabled) {
            if (new SharedHelperModel(BreadCrumbs.this).getIsOfferApplied().equalsIgnoreCase("true")) {
                keyDetails.setVisibility(View.GONE);
            } else if (new SharedHelperModel(BreadCrumbs.this).getIsOfferApplied().equalsIgnoreCase("false")) {
                keyDetails.setVisibility(View.VISIBLE);
            }
        } else {
            keyDetails.setVisibility(View.GONE);
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // The value is in milliseconds, so a session counts only after 20 seconds.
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
        // initViews must come before setListener and before the texts are set, since both use the
        // views it finds.
        initViews();
        setListener();
        intent = getIntent();
        chapterId = intent.getStringExtra("chapterId");
        chapterName = intent.getStringExtra("chapterName");
        chapterNumber = intent.getStringExtra("chapterNumber");
        subId = intent.getStringExtra("subjectId");
        isOffline = intent.getStringExtra("isOffline");
        offlineArray = intent.getStringExtra("offlineArray");
        // API 24 and above take the mode flag. Older devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            chapterNameText.setText(Html.fromHtml(chapterName, Html.FROM_HTML_MODE_LEGACY));
        } else {
            chapterNameText.setText(Html.fromHtml(chapterName));
        }
        chapterNumberText.setText(chapterNumber);
        // For example, a stored key count of 5 shows "5 Keys".
        keysText.setText(new SharedHelperModel(BreadCrumbs.this).getKeysCount() + " Keys");
        if (isOffline.equalsIgnoreCase("true")) {
            try {
                // The JSON values replace the intent values on screen and in the static fields. If
                // the text is not a valid JSON object, the catch leaves the intent values showing
                // and commits no content fragment.
                JSONObject offlineObject = new JSONObject(offlineArray);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    chapterNameText.setText(Html.fromHtml(offlineObject.optString("chapter_name"),
                            Html.FROM_HTML_MODE_LEGACY));
                } else {
                    chapterNameText.setText(Html.fromHtml(offlineObject.optString("chapter_name")));
                }
                chapterNumberText.setText(offlineObject.optString("chapter_number"));
                chapterName = offlineObject.optString("chapter_name");
                chapterNumber = offlineObject.optString("chapter_number");

                chapterId = offlineObject.optString("chapter_id");
                subId = offlineObject.optString("subject_id");
                // Passes "true" so the fragment receives the offline flag.
                setAdapter(offlineObject.optJSONArray("list_chapter_content"),
                        offlineObject.optString("favourites"), chapterId, "true");
            } catch (JSONException e) {

            }
        } else {
            // The subject name and image fields are filled only on this path. Offline launches
            // keep them at "".
            getVolleyResponse();
            subjectName = intent.getStringExtra("subjectName");
            subjectImageName = intent.getStringExtra("subjectImageName");
            subjectDivisionImageName = intent.getStringExtra("subjectDivisionImageName");
            subjectDivisionName = intent.getStringExtra("subjectDivisionName");
            Log.e(TAG, "testing: " + subjectImageName + " " + subjectDivisionName +
                    " " + subjectDivisionImageName);
        }
    }

    /**
     * Starts SDK initialization with an empty completion listener and registers a test device id.
     * It then loads a banner right away, without waiting for initialization to finish.
     */
    private void initadd() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(BreadCrumbs.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Register the test device so it receives test ads.
        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList("C6FD9FF9D63B5400182B35C92A16D3C3"))
                        .build());
        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        // Load an ad into the AdMob banner view.
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows a loader and posts chapter_id with the stored access token as the authorization
     * header. The callback dismisses the loader on every outcome before acting on the result.
     */
    private void getVolleyResponse() {
        final Dialog loaderDialog = LoaderDialog.showLoader(this);
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e(TAG, "Volley requester " + requestType);
                Log.e(TAG, "Volley JSON post" + response);
                loaderDialog.dismiss();
                // Compares the text of "error" with "false". A missing field gives "", so the
                // reply takes the else branch: a toast of error_message, then the screen is left.
                if (response.optString("error").equals("false")) {
                    offlineJsonObject = response;
                    setAdapter(response.optJSONArray("list_chapter_content"),
                            response.optString("favourites"), chapterId, "false");
                } else {
                    Toast.makeText(BreadCrumbs.this,response.optString("error_message"),Toast.LENGTH_SHORT).show();
                    // Calls the inherited back handling directly, skipping this class's back-stack
                    // check.
                    BreadCrumbs.super.onBackPressed();
                }
            }
            @Override
            public void notifyError(String requestType, String error) {
                Log.e(TAG, "Volley requester " + error);
                Log.e(TAG, "Volley JSON post" + "That didn't work!");
                loaderDialog.dismiss();
                // An error equal to that parse message, ignoring case, only dismisses the loader.
                // Any other error opens a retry dialog showing the message.
                if (!error.equalsIgnoreCase("Parse Error.. Please Try Again..")) {
                    retryDialog(error);
                }
            }

            // Left empty; this screen acts only on JSON replies.
            @Override
            public void notifySuccessString(String requestType, String response) {

            }
        };

        VolleyService mVolleyService = new VolleyService(mResultCallback, this);
        SharedHelperModel sharedHelperModel = new SharedHelperModel(this);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("authorization", sharedHelperModel.getAccessToken());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("chapter_id", chapterId);
        mVolleyService.postDataVolley("POSTCALL", UrlHelper.getChapterContent
                , params, headers);
    }

    /**
     * Builds a titleless, full-width, centred dialog with a transparent background. Retry
     * dismisses it and reissues the request, which shows a fresh loader, so each later failure
     * opens a new dialog. Any exception while building it is printed, and no dialog appears.
     */
    public void retryDialog(String errorMessage) {
        try {
            Dialog retryDialog = new Dialog(BreadCrumbs.this);
            retryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            retryDialog.setContentView(R.layout.no_internetconnection_dialog);
            retryDialog.getWindow()
                    .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            retryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            retryDialog.getWindow().setGravity(Gravity.CENTER);
            Button retryButton = retryDialog.findViewById(R.id.retryButton);
            TextView retryDialogText = retryDialog.findViewById(R.id.retryDialogText);
            retryDialogText.setText(errorMessage);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryDialog.dismiss();
                    getVolleyResponse();
                }
            });
            retryDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BreadCrumbs.super.onBackPressed();
            }
        });
        askDoubtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // subId and chapterId are read at click time, so on the offline path AskDoubt gets
                // the values from the JSON.
                Intent askDoubtIntent = new Intent(BreadCrumbs.this, AskDoubt.class);
                askDoubtIntent.putExtra("subjectId", subId);
                askDoubtIntent.putExtra("chapterId", chapterId);
                startActivity(askDoubtIntent);
            }
        });
    }


    private void initViews() {
        keysText = findViewById(R.id.keysText);
        backButton = findViewById(R.id.backButton);
        chapterNumberText = findViewById(R.id.chapterNumberText);
        chapterNameText = findViewById(R.id.chapterNameText);
        askDoubtButton = findViewById(R.id.askDoubtButton);

    }

    /**
     * The chapterId and isOffline parameters shadow the fields of the same name. The chapter name
     * and number come from the static fields set in onCreate.
     */
    public void setAdapter(JSONArray jsonArray, String fav, String chapterId, String isOffline) {
        new BreadCrumsFragment();
        BreadCrumsFragment.jsonArray = jsonArray;
        // "title" marks this as the top-level content, while setFragmentAdapter uses "content".
        BreadCrumsFragment.check = "title";
        BreadCrumsFragment.fav = fav;
        BreadCrumsFragment.chapterName = chapterName;
        BreadCrumsFragment.chapterNumber = chapterNumber;
        BreadCrumsFragment.chapterId = chapterId;
        BreadCrumsFragment.isOffline = isOffline;
        BreadCrumsFragment.subjectName = subjectName;
        BreadCrumsFragment.subjectImageName = subjectImageName;
        BreadCrumsFragment.subjectDivisionImageName = subjectDivisionImageName;
        BreadCrumsFragment.subjectDivisionName = subjectDivisionName;
        // A new fragment is built on every call, after all the static fields above have been set.
        BreadCrumsFragment breadCrumsFragment = new BreadCrumsFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // This replace is not put on the back stack, so Back with an empty stack finishes the
        // activity instead of removing this fragment. Replacing drops a fragment restored after a
        // rotation, and the reply may come while the screen is stopped.
        transaction.replace(R.id.content, breadCrumsFragment);
        transaction.commitAllowingStateLoss();

    }

    /**
     * Needs a non-null array, since its length is logged first. Only the array and the "content"
     * marker change, and the other static fragment fields keep their values from the last
     * setAdapter. The fragment is added over the current one with back-stack entry "1", and the
     * plain commit throws IllegalStateException if the manager has already saved its state.
     */
    public static void setFragmentAdapter(FragmentManager manager, JSONArray jsonArray) {
        Log.e(TAG, "setAdapter: " + jsonArray.length());
        new BreadCrumsFragment();
        BreadCrumsFragment.jsonArray = jsonArray;
        BreadCrumsFragment.check = "content";
        BreadCrumsFragment breadCrumsFragment = new BreadCrumsFragment();
        FragmentManager fragmentManager = manager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fade animations run when the fragment is added and again when it is popped.
        transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout);
        transaction.add(R.id.content, breadCrumsFragment);
        transaction.addToBackStack("1");
        transaction.commit();

    }


    /**
     * Pops one back-stack entry while the count is above zero. At zero, the default back behaviour
     * runs.
     */
    @Override
    public void onBackPressed() {
        int backStackCount = getFragmentManager().getBackStackEntryCount();
        Log.e(TAG, "backStackCount: " + backStackCount);
        if (backStackCount == 0) {
            super.onBackPressed();
        } else {
            getFragmentManager().popBackStack();
        }
    }


    /**
     * Wraps the base context with ViewPump so view inflation goes through its interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
