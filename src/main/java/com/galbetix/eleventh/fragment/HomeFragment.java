/*
 * Builds the home screen: a vertical subject list, a horizontal continue-study row, an
 * auto-scrolling ad pager with page indicator, a keys counter and a notification button. When the
 * home flag stored in SharedHelperModel is "1", the screen is drawn from JSON strings saved there
 * earlier. Otherwise the home content and the ads are both fetched with Volley, and each response
 * is saved for later launches. Pull-to-refresh repeats the network path. The home request body
 * carries the app version, so getVersionCode must run before getVolleyResponse. onResume re-reads
 * the keys count and the continue-study array each time the screen returns.
 */
package com.galbetix.eleventh.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.activity.NotificationActivity;
import com.galbetix.eleventh.adapter.ContinueReadingAdapter;
import com.galbetix.eleventh.adapter.PagerAdapter;
import com.galbetix.eleventh.adapter.SubjectsHomeAdapter;
import com.galbetix.eleventh.utils.AutoScrollViewPager;
import com.galbetix.eleventh.utils.KeyDetailsDialog;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.utils.Utils;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class HomeFragment extends Fragment {

    private RecyclerView.Adapter subjectsAdapter;
    private RecyclerView.Adapter continueStudyAdapter;
    private RecyclerView subjectsRecyclerView;
    private RecyclerView continueStudyRecyclerView;
    /**
     * Filled by getVersionCode and sent as "version" in the home request body; it stays null if
     * the package lookup fails.
     */
    private String version;
    private AutoScrollViewPager viewPager;
    private static final String TAG = "Home";
    private LinearLayout keyDetails;
    Timer timer;
    int currentPage = 0;
    final long DELAY_MS = 500;
    final long PERIOD_MS = 3000;
    /**
     * Replaced by a new adapter on every ads load, so refreshes swap the pages instead of
     * appending to the old ones.
     */
    private PagerAdapter pagerAdapter;
    private TextView keysText;
    private LinearLayout continueStudyLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScrollingPagerIndicator indicator;
    private ImageView notification;
    /**
     * An empty public constructor is required so the framework can recreate the fragment by
     * reflection.
     */
    public HomeFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        // initViews must run first, because swipeRefresh and the branches below use the view
        // fields it assigns.
        initViews(view);
        keyDialogListener(view);
        swipeRefresh();

        // Home data was already fetched once: render it from the cached responses
        if (new SharedHelperModel(getActivity()).getBooleanCheckHome().equalsIgnoreCase("1")) {
            // Cached path: nothing is requested from the network, and an unparseable stored string
            // leaves the subject list empty without reporting anything.
            String homeResponse = new SharedHelperModel(getActivity()).getHomeStudyContent();

            try {
                JSONObject object = new JSONObject(homeResponse);
                setSubjectsAdapter(object);

                // The continue-study row is parsed on its own and hidden when the stored array has
                // no entries, e.g. "[]" gives length 0 and GONE.
                JSONArray jsonArray = new JSONArray(new SharedHelperModel(getActivity()).getContinueStudyArray());
                if (jsonArray.length() == 0) {
                    continueStudyLayout.setVisibility(View.GONE);
                } else {
                    continueStudyLayout.setVisibility(View.VISIBLE);
                    setContinueStudyAdapter(jsonArray);
                }

            } catch (JSONException e) {

            }


            // Rebuilds the pager from the stored ads response, using the same parsing as the
            // success branch of getAdsVolleyResponse.
            String response = new SharedHelperModel(getActivity()).getHomeAds();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getChildFragmentManager throws when the fragment is not attached, so the pager
                // is only built while it is added.
                if (isAdded()) {

                    pagerAdapter = new PagerAdapter(getChildFragmentManager());
                    try {
                        // An offer of "1" puts the announcement page ahead of every ad page; "0"
                        // only records the flag; any other value leaves the flag as it was. A
                        // missing announcement object throws inside this try, and the ads below
                        // still load.
                        if (jsonObject.optJSONObject("announcement").optString("offer").equalsIgnoreCase("1")) {
                            pagerAdapter.addFragment(AnnouncementFragment.newInstance(jsonObject.optJSONObject("announcement").optString("short_description"), jsonObject.optJSONObject("announcement").optString("long_description"), jsonObject.optJSONObject("announcement").optString("url"), jsonObject.optJSONObject("announcement").optString("type")));
                            new SharedHelperModel(getActivity()).setIsOfferApplied("true");
                            // parseBoolean is true only for "true" in any case, so a missing key
                            // (optString gives "") turns the referral flag off.
                            Utils.referral_concept_enabled = Boolean.parseBoolean(jsonObject.optString("is_referral_concept_enabled"));
                        } else if (jsonObject.optJSONObject("announcement").optString("offer").equalsIgnoreCase("0"))
                        {
                            new SharedHelperModel(getActivity()).setIsOfferApplied("false");
                            Utils.referral_concept_enabled = Boolean.parseBoolean(jsonObject.optString("is_referral_concept_enabled"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Each list_ads entry becomes one page, in array order, after the announcement
                    // page if there is one.
                    for (int i = 0; i < jsonObject.optJSONArray("list_ads").length(); i++) {
                        String title = jsonObject.optJSONArray("list_ads").optJSONObject(i).optString("title");
                        String description = jsonObject.optJSONArray("list_ads").optJSONObject(i).optString("text");
                        String imageUrl = jsonObject.optJSONArray("list_ads").optJSONObject(i).optString("image");
                        String link = jsonObject.optJSONArray("list_ads").optJSONObject(i).optString("link");
                        pagerAdapter.addFragment(PagerFragment.newInstance(title, description, imageUrl, link));
                    }
                    // Pages auto-advance every 10000 ms, wrap from the last page to the first, and
                    // pause while touched; the indicator is attached once the adapter is set.
                    viewPager.startAutoScroll();
                    viewPager.setInterval(10000);
                    viewPager.setCycle(true);
                    viewPager.setStopScrollWhenTouch(true);
                    viewPager.setAdapter(pagerAdapter);
                    indicator.attachToPager(viewPager);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            try{
                Log.e(TAG, "HomeFragment: working" );
                // The version is read first because getVolleyResponse puts it in the request body.
                getVersionCode();
                getVolleyResponse();
                getAdsVolleyResponse();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "onCreateView: " + e.getMessage());

            }
        }

        // The bell icon opens NotificationActivity on top of the host activity.
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NotificationActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Each pull re-reads the version and resends both requests; the spinner is cleared as soon as
     * they are sent, and the loader dialogs show progress until the responses arrive.
     */
    private void swipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try{
                    Log.e(TAG, "HomeFragment: working" );
                    getVersionCode();
                    getVolleyResponse();
                    getAdsVolleyResponse();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "onCreateView: " + e.getMessage());

                }

                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Reads versionName from this app's own package info; if the lookup fails, the exception is
     * logged and version keeps its previous value.
     */
    private void getVersionCode() {
        PackageManager pm = null;
        try {
            pm = getActivity().getPackageManager();
            PackageInfo pInfo = null;

            pInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);

            version = pInfo.versionName;
            Log.e(TAG, "getVersionCode: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows a loader and sends a GET to UrlHelper.getAds with the stored access token as the
     * authorization header. On a successful response the raw JSON is stored with setHomeAds and
     * the pager is rebuilt. Network errors only dismiss the loader, and no retry is offered for
     * ads.
     */
    private void getAdsVolleyResponse() {
        final Dialog loaderDialog  = LoaderDialog.showLoader(getActivity());
        SharedHelperModel sharedHelperModel = new SharedHelperModel(getActivity());
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {

                Log.e(TAG, "Volley requester " + requestType);
                Log.e(TAG, "Volley JSON post" + response);
                loaderDialog.dismiss();


                try {

                    // Any value other than exactly "false", including a missing key, counts as a
                    // server error: its error_message is toasted and the stored ads are left
                    // unchanged.
                    if (!response.optString("error").equals("false"))
                    {
                        Toast.makeText(getActivity(), response.optString("error_message"), Toast.LENGTH_SHORT).show();
                    }
                    else {

                        // Stored before the isAdded check, so the cache is updated even if the
                        // user has already left the screen.
                        sharedHelperModel.setHomeAds(response.toString());
                        if (!isAdded()) {
                            return;
                        }
                        pagerAdapter = new PagerAdapter(getChildFragmentManager());
                        try {
                            if (response.optJSONObject("announcement").optString("offer").equalsIgnoreCase("1")) {
                                pagerAdapter.addFragment(AnnouncementFragment.newInstance(response.optJSONObject("announcement").optString("short_description"), response.optJSONObject("announcement").optString("long_description"), response.optJSONObject("announcement").optString("url"), response.optJSONObject("announcement").optString("type")));
                                new SharedHelperModel(getActivity()).setIsOfferApplied("true");
                                Utils.referral_concept_enabled = Boolean.parseBoolean(response.optString("is_referral_concept_enabled"));
                            } else if (response.optJSONObject("announcement").optString("offer").equalsIgnoreCase("0"))
                            {
                                new SharedHelperModel(getActivity()).setIsOfferApplied("false");
                                Utils.referral_concept_enabled = Boolean.parseBoolean(response.optString("is_referral_concept_enabled"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        for (int i = 0; i < response.optJSONArray("list_ads").length(); i++) {
                            String title = response.optJSONArray("list_ads").optJSONObject(i).optString("title");
                            String description = response.optJSONArray("list_ads").optJSONObject(i).optString("text");
                            String imageUrl = response.optJSONArray("list_ads").optJSONObject(i).optString("image");
                            String link = response.optJSONArray("list_ads").optJSONObject(i).optString("link");
                            pagerAdapter.addFragment(PagerFragment.newInstance(title, description, imageUrl, link));
                        }
                        viewPager.startAutoScroll();
                        viewPager.setInterval(10000);
                        viewPager.setCycle(true);
                        viewPager.setStopScrollWhenTouch(true);
                        viewPager.setAdapter(pagerAdapter);
                        indicator.attachToPager(viewPager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "notifySuccess: " + e.getMessage());
                }

            }

            @Override
            public void notifySuccessString(String requestType, String response) {
            }

            @Override
            public void notifyError(String requestType, String error) {
                Log.e(TAG, "Volley requester " + error);
                Log.e(TAG, "Volley JSON post" + "That didn't work!");
                loaderDialog.dismiss();
            }
        };
        VolleyService mVolleyService = new VolleyService(mResultCallback, getActivity());
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("authorization", sharedHelperModel.getAccessToken());
        mVolleyService.getDataVolley("GETCALL", UrlHelper.getAds, headers);
    }

    /**
     * Runs on every return to the screen. The label is the stored count followed by " Keys", e.g.
     * 5 gives "5 Keys", and the continue-study row is rebuilt from the array stored at that
     * moment.
     */
    @Override
    public void onResume() {
        super.onResume();
        keysText.setText(new SharedHelperModel(getActivity()).getKeysCount() + " Keys");


        try {
            JSONArray jsonArray = new JSONArray(new SharedHelperModel(getActivity()).getContinueStudyArray());
            if (jsonArray.length() == 0) {
                continueStudyLayout.setVisibility(View.GONE);
            } else {
                continueStudyLayout.setVisibility(View.VISIBLE);
                setContinueStudyAdapter(jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the no-connection dialog with the given message. Its button dismisses the dialog and
     * resends only the home request, not the ads. Any failure while building the dialog, such as a
     * detached fragment, is caught and only logged.
     */
    public void retryDialog(String error) {
        try {
            Button Retrybutton;
            android.app.Dialog retryDialog = new android.app.Dialog(getActivity());
            retryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            retryDialog.setContentView(R.layout.no_internetconnection_dialog);
            // Full-width window with a transparent background, so the layout's own background is
            // what shows.
            retryDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            retryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            retryDialog.getWindow().setGravity(Gravity.CENTER);
            Retrybutton = retryDialog.findViewById(R.id.retryButton);
            TextView heading = retryDialog.findViewById(R.id.retryDialogText);
            heading.setText(error);
            Retrybutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retryDialog.dismiss();
                    getVolleyResponse();
                }
            });
            retryDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loader and POSTs the app version and device token to UrlHelper.getHomeChapter, with
     * the access token as authorization. The "update" field of a successful response decides
     * between drawing the lists and showing the forced update dialog.
     */
    private void getVolleyResponse() {
        final Dialog loaderDialog  = LoaderDialog.showLoader(getActivity());
        SharedHelperModel sharedHelperModel = new SharedHelperModel(getActivity());
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e(TAG, "Volley requester " + requestType);
                Log.e(TAG, "Volley JSON post" + response);
                loaderDialog.dismiss();
                // Returning here also skips the caching below, so a response that arrives after
                // detach is not stored.
                if (!isAdded()) {
                    return;
                }

                if (response.optString("error").equals("false")) {

                    // The flag and cache are not set when an update is forced, so the next launch
                    // asks the server again and shows the update dialog.
                    if (!response.optString("update").equalsIgnoreCase("1")) {
                        sharedHelperModel.setBooleanCheckHome("1");
                        sharedHelperModel.setHomeStudyContent(response.toString());
                    }

                    // "update" of "1" forces the user to update the app
                    if (response.optString("update").equalsIgnoreCase("0")) {
                        // Draws the subjects from the live response, while the continue-study row
                        // still comes from the stored array, not from this response.
                        setSubjectsAdapter(response);
                        try {
                            JSONArray jsonArray = new JSONArray(new SharedHelperModel(getActivity()).getContinueStudyArray());
                            if(jsonArray.length() == 0 )
                            {
                                continueStudyLayout.setVisibility(View.GONE);
                            }
                            else
                            {
                                continueStudyLayout.setVisibility(View.VISIBLE);
                                setContinueStudyAdapter(jsonArray);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (response.optString("update").equalsIgnoreCase("1")) {
                        // The cache was skipped above, so the app asks the server again on the
                        // next launch.
                        showAppUpdateDialog();
                    } else {
                        // Any other "update" value, including a missing key, is drawn the same way
                        // as "0" and has also been cached above.
                        setSubjectsAdapter(response);
                        try {
                            JSONArray jsonArray = new JSONArray(new SharedHelperModel(getActivity()).getContinueStudyArray());
                            if(jsonArray.length() == 0 )
                            {
                                continueStudyLayout.setVisibility(View.GONE);
                            }
                            else
                            {
                                continueStudyLayout.setVisibility(View.VISIBLE);
                                setContinueStudyAdapter(jsonArray);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    // The home flag stays unset, so the next launch asks the network again instead
                    // of using the cache.
                    Toast.makeText(getActivity(), response.optString("error_message"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void notifySuccessString(String requestType, String response) {
            }

            @Override
            public void notifyError(String requestType, String error) {
                Log.e(TAG, "Volley requester " + error);
                Log.e(TAG, "Volley JSON post" + "That didn't work!");
                loaderDialog.dismiss();
                // Only this exact parse-error text is dropped silently; every other error message
                // opens the retry dialog.
                if(!error.equalsIgnoreCase("Parse Error.. Please Try Again.."))
                {

                    retryDialog(error);
                }

            }
        };
        VolleyService mVolleyService = new VolleyService(mResultCallback, getActivity());
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("authorization", sharedHelperModel.getAccessToken());
        HashMap<String, String> body = new HashMap<>();
        // HashMap accepts a null value, so a failed version lookup still sends the request.
        body.put("version", version);
        body.put("device_id", sharedHelperModel.getDeviceToken());

        Log.e(TAG, "HomeBody: " + body.toString());
        mVolleyService.postDataVolley("POSTCALL", UrlHelper.getHomeChapter, body, headers);
    }

    /**
     * The dialog cannot be cancelled with back or by touching outside, and the button never
     * dismisses it. The home screen therefore stays blocked behind it after the user returns from
     * the store.
     */
    private void showAppUpdateDialog() {
        Button Updatebutton;
        android.app.Dialog chooseDialog = new android.app.Dialog(getActivity());
        chooseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chooseDialog.setContentView(R.layout.update_app_dialog);
        chooseDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        chooseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        chooseDialog.getWindow().setGravity(Gravity.CENTER);
        chooseDialog.setCanceledOnTouchOutside(false);
        chooseDialog.setCancelable(false);
        Updatebutton = chooseDialog.findViewById(R.id.updateButton);

        Updatebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    String appPackageName = getActivity().getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
        chooseDialog.show();
    }
    /**
     * Looks up the keys area in the inflated view itself; a tap opens KeyDetailsDialog for the
     * host activity.
     */
    private void keyDialogListener(View view) {
        LinearLayout keyDetails = view.findViewById(R.id.keyDetails);
        keyDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyDetailsDialog.showDialog(getActivity());
            }
        });
    }

    /**
     * Replaces the adapter on each call. Nested scrolling is turned off, so the list moves with
     * its scrolling parent instead of scrolling on its own.
     */
    private void setSubjectsAdapter(JSONObject jsonObject) {
        subjectsAdapter = new SubjectsHomeAdapter(getActivity(), jsonObject);
        subjectsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        subjectsRecyclerView.setNestedScrollingEnabled(false);
        subjectsRecyclerView.setHasFixedSize(true);
        subjectsRecyclerView.setFocusable(false);
        subjectsRecyclerView.setAdapter(subjectsAdapter);
    }

    /**
     * A horizontal layout manager turns the continue-study row into a sideways scrolling strip,
     * rebuilt on each call.
     */
    private void setContinueStudyAdapter(JSONArray jsonArray) {
        continueStudyAdapter = new ContinueReadingAdapter(getActivity(), jsonArray);
        continueStudyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        continueStudyRecyclerView.setAdapter(continueStudyAdapter);
    }

    /**
     * Must run before any other setup, because every later method reads these fields; the ad pager
     * has the id container.
     */
    private void initViews(View view) {
        continueStudyRecyclerView = view.findViewById(R.id.continueStudyRecyclerView);
        subjectsRecyclerView = view.findViewById(R.id.subjectsRecyclerView);
        viewPager = view.findViewById(R.id.container);
        continueStudyLayout = view.findViewById(R.id.continueStudyLayout);
        keysText = view.findViewById(R.id.keysText);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        indicator = view.findViewById(R.id.indicator);
        keyDetails = view.findViewById(R.id.keyDetails);
        notification = view.findViewById(R.id.notification);
    }
}
