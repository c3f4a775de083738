/*
 * Hosts the main screen: a bottom bar of six tab buttons that swaps fragments into the content
 * container. It also shows a banner ad, sets up analytics and runs a one-time four-step tutorial
 * dialog. onCreate loads the layout, binds views and the launching intent in initViews, and
 * attaches the tab listeners. It then picks the first fragment from the intent extras "from" and
 * "pdf". Each tab click replaces the current fragment with a new instance, recolours the icons so
 * one is highlighted, and sets selectedtab, which onBackPressed reads to either return to home or
 * run a press-twice-to-exit check.
 */
package com.galbetix.eleventh.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.fragment.FavouriteFragment;
import com.galbetix.eleventh.fragment.FilesFragment;
import com.galbetix.eleventh.fragment.HomeFragment;
import com.galbetix.eleventh.fragment.SettingsFragment;
import com.galbetix.eleventh.fragment.StoreLocatorFragment;
import com.galbetix.eleventh.fragment.TestFragment;
import com.galbetix.eleventh.language.BaseActivity;
import com.galbetix.eleventh.utils.SharedHelperModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Arrays;

public class HomeActivity extends BaseActivity {
    private static final String TAG = HomeActivity.class.getSimpleName();
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Launching intent, assigned at the end of initViews; onCreate reads its extras only after
     * initViews has run.
     */
    private Intent i;
    private ImageView homeIcon, filesIcon, favIcon, settingsIcon, testIcon, storeIcon;
    private RelativeLayout homeButton, filesButton, favButton, settingsButton, testButton, storesButton;
    private LinearLayout bottomLayout;
    /**
     * Created once in onCreate; homeTutorialDialog only configures, fills and shows it.
     */
    private Dialog tutorial;
    /**
     * 0 while the home tab is shown (and in the maintenance branch of onCreate), 1 for every other
     * tab; onBackPressed treats any non-zero value as "go back to home" rather than exit.
     */
    private int selectedtab = 0;
    private AdView mAdView;
    private RelativeLayout adLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Registers a device id for which the ad SDK serves test ads; it is set before the banner
        // request below so that request picks it up.
        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList("C6FD9FF9D63B5400182B35C92A16D3C3"))
                        .build();
        MobileAds.setRequestConfiguration(configuration);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Banner request with default targeting; loadAd fetches asynchronously and the AdView
        // draws the ad once it arrives.
        mAdView.loadAd(adRequest);

        //Firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // A visit must last 20000 ms, that is 20 seconds, before analytics counts it as a session.
        mFirebaseAnalytics.setMinimumSessionDuration(20000);

        //for show case
        tutorial = new Dialog(this);
        // The no-title feature has to be requested before setContentView on the dialog, or the
        // window rejects the request.
        tutorial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tutorial.setContentView(R.layout.show_case_dialog);


        // Order matters: initViews binds the icons the colour call paints, the buttons the
        // listeners attach to, and the field i read just below, so calling either following method
        // first would hit null fields.
        initViews();
        // Default highlight; the pdf branch below repaints the files icon instead.
        setHomeIconColor();
        bottomClickListeners();

        // Maintenance starts this activity with from=maintenance. The bottom bar is hidden so only
        // favourites is reachable, and selectedtab stays 0 so back goes straight to the exit check
        // instead of swapping in HomeFragment. The pdf extra is not read in this case.
        if (i.getStringExtra("from").equalsIgnoreCase("maintenance")) {
            bottomLayout.setVisibility(View.GONE);
            selectedtab = 0;
            FavouriteFragment fragment = new FavouriteFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content, fragment);
            transaction.commit();
        } else if (i.getStringExtra("pdf").equals("1")) {
            selectedtab = 1;
            FilesFragment fragment = new FilesFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content, fragment);
            transaction.commit();
            setFilesIconColor();
        } else {
            // Any other launch opens the home tab.
            selectedtab = 0;
            setHomeIconColor();
            HomeFragment fragment = new HomeFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content, fragment);
            transaction.commit();

        }
        // The tutorial keeps appearing until the show-case status is saved as "1", which happens
        // only on its last step, so leaving mid-tutorial means it shows again on the next
        // onCreate.
        if (!new SharedHelperModel(this).getShowCaseStatus().equals("1")) {
            homeTutorialDialog();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: destroyed");
        // Both check values go back to "0" whenever this activity is destroyed.
        new SharedHelperModel(this).setBooleanCheckHome("0");
        new SharedHelperModel(this).setBooleanCheckFiles("0");
    }

    /**
     * Set by the first back press on the home tab and cleared by a delayed task 2000 ms later; a
     * second press while it is true exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // On the home tab back must be pressed twice within 2 seconds: a press at 0 ms sets the
        // flag and shows a toast, a press at 1500 ms finds it true and calls super.onBackPressed,
        // while a press at 2500 ms finds it cleared and starts over.
        if (selectedtab == 0) {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click back again to exit", Toast.LENGTH_SHORT).show();
            // The no-argument Handler uses the main thread's looper, so the reset runs on the same
            // thread as onBackPressed and needs no synchronisation.
            new Handler().postDelayed(new Runnable() {


                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;

                }
            }, 2000);

        } else {
            // Any other tab returns to home instead of exiting; tab swaps use replace without a
            // back stack, so this branch supplies the back navigation between tabs.
            selectedtab = 0;
            setHomeIconColor();
            HomeFragment fragment = new HomeFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content, fragment);
            transaction.commit();
        }
    }

    private void showExitDialog(Context context) {
        final Dialog exitDialog = new Dialog(context);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit_app_dialog);

        exitDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.getWindow().setGravity(Gravity.CENTER);
        final Button exitButton = exitDialog.findViewById(R.id.exitButton);
        final Button cancelButton = exitDialog.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                HomeActivity.super.onBackPressed();
            }
        });
        exitDialog.show();
    }


    /**
     * Makes the tutorial a non-cancelable, full-width, centred window and shows step one: the home
     * icon and path with the findAllYourStudies text. Steps advance only through taps on
     * DialogLayout. The current step is read back from which show-case icon is visible, so exactly
     * one icon must be visible at a time for the chain to progress.
     */
    private void homeTutorialDialog() {
        tutorial.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        tutorial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tutorial.getWindow().setGravity(Gravity.CENTER);
        // Back and outside taps cannot close it; the only way out is finishing the last step.
        tutorial.setCancelable(false);
        final ImageView showCaseHomeIcon = tutorial.findViewById(R.id.showCaseHomeIcon);
        final ImageView showCaseFileIcon = tutorial.findViewById(R.id.showCaseFileIcon);
        final ImageView showCaseFavIcon = tutorial.findViewById(R.id.showCaseFavIcon);
        final ImageView showCaseKeyIcon = tutorial.findViewById(R.id.showCaseKeyIcon);
        final RelativeLayout DialogLayout = tutorial.findViewById(R.id.DialogLayout);
        final RelativeLayout keyPathLayout = tutorial.findViewById(R.id.keyPathLayout);
        final RelativeLayout homePathLayout = tutorial.findViewById(R.id.homePathLayout);
        final RelativeLayout filesPathLayout = tutorial.findViewById(R.id.filesPathLayout);
        final RelativeLayout favPathLayout = tutorial.findViewById(R.id.favPathLayout);
        final TextView descriTutorialOne = tutorial.findViewById(R.id.descriTutorialOne);
        final TextView keyDescriTutorial = tutorial.findViewById(R.id.keyDescriTutorial);
        descriTutorialOne.setVisibility(View.VISIBLE);
        descriTutorialOne.setText(getResources().getString(R.string.findAllYourStudies));
        keyDescriTutorial.setVisibility(View.GONE);
        showCaseHomeIcon.setVisibility(View.VISIBLE);
        showCaseFileIcon.setVisibility(View.GONE);
        showCaseFavIcon.setVisibility(View.GONE);
        showCaseKeyIcon.setVisibility(View.GONE);
        homePathLayout.setVisibility(View.VISIBLE);
        filesPathLayout.setVisibility(View.GONE);
        favPathLayout.setVisibility(View.GONE);
        keyPathLayout.setVisibility(View.GONE);
        tutorial.show();


        // Each tap moves one step: home, files, favourites, key, then closed. The branches are
        // tested in that order and each hides the current icon and path before showing the next,
        // so a tap advances exactly one step.
        DialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showCaseHomeIcon.getVisibility() == View.VISIBLE) {
                    showCaseHomeIcon.setVisibility(View.GONE);
                    showCaseFileIcon.setVisibility(View.VISIBLE);
                    showCaseFavIcon.setVisibility(View.GONE);
                    showCaseKeyIcon.setVisibility(View.GONE);
                    homePathLayout.setVisibility(View.GONE);
                    filesPathLayout.setVisibility(View.VISIBLE);
                    favPathLayout.setVisibility(View.GONE);
                    keyPathLayout.setVisibility(View.GONE);
                    descriTutorialOne.setVisibility(View.VISIBLE);
                    descriTutorialOne.setText(getResources().getString(R.string.tutorial2));

                } else if (showCaseFileIcon.getVisibility() == View.VISIBLE) {
                    showCaseHomeIcon.setVisibility(View.GONE);
                    showCaseFileIcon.setVisibility(View.GONE);
                    showCaseFavIcon.setVisibility(View.VISIBLE);
                    showCaseKeyIcon.setVisibility(View.GONE);
                    homePathLayout.setVisibility(View.GONE);
                    filesPathLayout.setVisibility(View.GONE);
                    favPathLayout.setVisibility(View.VISIBLE);
                    keyPathLayout.setVisibility(View.GONE);
                    descriTutorialOne.setVisibility(View.VISIBLE);
                    descriTutorialOne.setText(getResources().getString(R.string.tutorial3));


                } else if (showCaseFavIcon.getVisibility() == View.VISIBLE) {
                    showCaseHomeIcon.setVisibility(View.GONE);
                    showCaseFileIcon.setVisibility(View.GONE);
                    showCaseFavIcon.setVisibility(View.GONE);
                    showCaseKeyIcon.setVisibility(View.VISIBLE);
                    homePathLayout.setVisibility(View.GONE);
                    filesPathLayout.setVisibility(View.GONE);
                    favPathLayout.setVisibility(View.GONE);
                    keyPathLayout.setVisibility(View.VISIBLE);
                    // The key step uses the second text view, so descriTutorialOne is hidden here
                    // and keyDescriTutorial shown instead.
                    descriTutorialOne.setVisibility(View.GONE);
                    keyDescriTutorial.setVisibility(View.VISIBLE);
                    keyDescriTutorial.setText(getResources().getString(R.string.tutorial4));

                } else if (showCaseKeyIcon.getVisibility() == View.VISIBLE) {
                    showCaseHomeIcon.setVisibility(View.GONE);
                    showCaseFileIcon.setVisibility(View.GONE);
                    showCaseFavIcon.setVisibility(View.GONE);
                    showCaseKeyIcon.setVisibility(View.GONE);
                    homePathLayout.setVisibility(View.GONE);
                    filesPathLayout.setVisibility(View.GONE);
                    favPathLayout.setVisibility(View.GONE);
                    keyPathLayout.setVisibility(View.GONE);
                    keyDescriTutorial.setVisibility(View.GONE);
                    // Saving "1" is what stops onCreate from showing the tutorial again; it
                    // happens only after all four steps.
                    new SharedHelperModel(HomeActivity.this).setShowCaseStatus("1");
                    tutorial.dismiss();

                }
            }
        });
    }

    /**
     * Wires the six tab buttons. Each click sets selectedtab (0 only for home), highlights its
     * icon, and replaces R.id.content with a fresh fragment instance, even when that tab is
     * already shown, so tapping the current tab reloads it. Without addToBackStack the replaced
     * fragment is dropped, and back is handled by onBackPressed.
     */
    private void bottomClickListeners() {

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedtab = 0;
                setHomeIconColor();
                HomeFragment fragment = new HomeFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content, fragment);
                transaction.commit();
            }
        });

        filesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedtab = 1;
                setFilesIconColor();
                FilesFragment fragment = new FilesFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content, fragment);
                transaction.commit();
            }
        });

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedtab = 1;
                setFavIconColor();
                FavouriteFragment fragment = new FavouriteFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content, fragment);
                transaction.commit();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedtab = 1;
                setSettingsIconColor();
                SettingsFragment fragment = new SettingsFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content, fragment);
                transaction.commit();
            }
        });
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedtab = 1;
                setTestIconColor();
                TestFragment fragment = new TestFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content, fragment);
                transaction.commit();
            }
        });
        storesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedtab = 1;
                setStoreLocatorIconColor();
                StoreLocatorFragment fragment = new StoreLocatorFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content, fragment);
                transaction.commit();
            }
        });
    }

    /**
     * Each of the six colour methods tints exactly one icon with themeColour and the other five
     * with bottomUnselectColor. A new tab needs a line in all of them, or its icon keeps whatever
     * tint it last had.
     */
    private void setStoreLocatorIconColor() {
        homeIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        filesIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        favIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        settingsIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        storeIcon.setColorFilter(getResources().getColor(R.color.themeColour));
        testIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
    }

    private void setTestIconColor() {
        homeIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        filesIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        favIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        settingsIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        testIcon.setColorFilter(getResources().getColor(R.color.themeColour));
        storeIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
    }

    private void setSettingsIconColor() {
        homeIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        filesIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        favIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        testIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        storeIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        settingsIcon.setColorFilter(getResources().getColor(R.color.themeColour));
    }

    private void setFavIconColor() {
        homeIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        filesIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        favIcon.setColorFilter(getResources().getColor(R.color.themeColour));
        settingsIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        testIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        storeIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
    }

    private void setFilesIconColor() {
        homeIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        filesIcon.setColorFilter(getResources().getColor(R.color.themeColour));
        favIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        settingsIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        testIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        storeIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
    }

    private void setHomeIconColor() {
        homeIcon.setColorFilter(getResources().getColor(R.color.themeColour));
        filesIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        favIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        settingsIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        testIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
        storeIcon.setColorFilter(getResources().getColor(R.color.bottomUnselectColor));
    }

    /**
     * Binds the bar buttons, icons and bottom layout from home_page and stores the launching
     * intent; it must run after setContentView, since before that findViewById finds nothing.
     */
    private void initViews() {
        homeButton = findViewById(R.id.homeButton);
        filesButton = findViewById(R.id.filesButton);
        favButton = findViewById(R.id.favButton);
        settingsButton = findViewById(R.id.settingsButton);
        storesButton = findViewById(R.id.storesButton);
        testButton = findViewById(R.id.testButton);
        bottomLayout = findViewById(R.id.bottomLayout);
        homeIcon = findViewById(R.id.homeIcon);
        filesIcon = findViewById(R.id.filesIcon);
        favIcon = findViewById(R.id.favIcon);
        settingsIcon = findViewById(R.id.settingsIcon);
        testIcon = findViewById(R.id.testIcon);
        storeIcon = findViewById(R.id.storeIcon);
        i = getIntent();
    }


    /**
     * Wraps the base context with ViewPump before the activity attaches it, so views this activity
     * inflates pass through ViewPump's interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
