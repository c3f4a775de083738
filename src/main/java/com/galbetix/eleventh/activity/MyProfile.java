/*
 * Shows the signed-in user's profile and sends edits back to the server. On creation it loads a
 * banner ad, decides whether to show the keys panel, wires up the views and fetches the profile
 * with the stored access token. That response fills the text fields, the gender spinner, the
 * student/teacher radios and a list of subjects, each with a selected flag. The user can pick and
 * crop a new photo, which is kept as a local file path. The update button checks the fields,
 * uploads that photo first when there is one, and then posts the profile; a successful post stores
 * the returned key count and user type and closes the screen.
 */
package com.galbetix.eleventh.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galbetix.eleventh.AWS.UploadCallBack;
import com.galbetix.eleventh.AWS.UploadImage;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.adapter.SubjectListProfileAdapter;
import com.galbetix.eleventh.language.BaseActivity;
import com.galbetix.eleventh.utils.GetRealPath;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.utils.Utils;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.alhazmy13.gota.Gota;
import net.alhazmy13.gota.GotaResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Gota's permission callback so the storage and SMS permission request made after
 * picking an image reports back to this activity.
 */
public class MyProfile extends BaseActivity implements Gota.OnRequestPermissionsBack {
    private static final String TAG = "MyProfile";
    private RelativeLayout backButton, adLayout;
    private EditText nameEdit, schoolEdit, districtEdit, emailEdit;
    private Button updateButton;
    private TextView enterForFreekey1, enterForFreekey2;
    private Spinner selectGender;
    String[] gender;
    ArrayAdapter<String> gender_adapter;
    private TextView keysText;
    InputFilter filter;
    private RelativeLayout imagePickButton;
    /**
     * Local file path of the cropped picture. It is empty until a crop succeeds, and the update
     * button reads it: empty means the profile is posted with the current photoUrl, and non-empty
     * means the file is uploaded first.
     */
    private String realPathUrl = "";

    private RadioButton twelthStandardRadio, tenthStandardRadio,studentRadio,teacherRadio;
    private Spinner groupSpinner;
    private LinearLayout groupLayout,teacherLayout;
    private RadioGroup selectStandardRadioGroup, whoAreYouRadioGroup;
    private JSONArray twelthSubjectJsonArray, tenthSubjectJsonArray;
    String[] twelthGroupArray, tenthGroupArray;
    /**
     * Image URL from the loaded profile. It is sent back unchanged when the user saves without
     * choosing a new picture.
     */
    private String photoUrl = "";
    private CircleImageView profilePicture;
    private FirebaseAnalytics mFirebaseAnalytics;
    private RecyclerView setSubjectRecyclerview;
    private RecyclerView.Adapter setSubjectAdapter;
    /**
     * Holds only the subject_id of each ticked subject. The update button rebuilds it on every
     * teacher save, and postVolleyResponse sends it as the subject parameter.
     */
    private JSONArray selectedSubjects;
    private int check = 0;
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initadd and initViews look up views in it.
        setContentView(R.layout.my_profile);

        initadd();

        LinearLayout keyDetailsLayout = findViewById(R.id.keyDetails);

        // The keys panel shows only when the referral concept is on and the stored offer flag is
        // "false". A flag of "true" hides it, and any other value leaves the layout's default
        // visibility.
        if (Utils.referral_concept_enabled) {
            if (new SharedHelperModel(MyProfile.this).getIsOfferApplied().equalsIgnoreCase("true")) {
                keyDetailsLayout.setVisibility(View.GONE);
            } else if (new SharedHelperModel(MyProfile.this).getIsOfferApplied().equalsIgnoreCase("false")) {
                keyDetailsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            keyDetailsLayout.setVisibility(View.GONE);
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // 20 * 1000 = 20000 milliseconds, so a session is counted only after 20 seconds.
        mFirebaseAnalytics.setMinimumSessionDuration(20 * 1000);
        // The views are bound before the fetch and the listeners are set, because all three use
        // these fields.
        initViews();
        // Starts the profile fetch. Its success callback reads gender_adapter, which is only
        // assigned at the end of this method, so the adapter has to exist before any response is
        // handled.
        volleyResponse();
        setListeners();
        radioListener();
        Log.e("MyProfile", "getLoginStudentOrTeacher: " + new SharedHelperModel(MyProfile.this).getLoginStudentOrTeacher());

        gender = new String[]{
                "Male",
                "Female"

        };
        // getPosition on this adapter matches the server's gender string exactly against "Male"
        // and "Female". Any other value gives -1.
        gender_adapter = new ArrayAdapter<String>(MyProfile.this, R.layout.support_simple_spinner_dropdown_item, gender);
        selectGender.setAdapter(gender_adapter);

    }

    /**
     * Initialises the Mobile Ads SDK with a listener that does nothing, registers a test device
     * through a request configuration, and then requests a banner for the adView in the layout.
     */
    private void initadd() {
        MobileAds.initialize(MyProfile.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList("C6FD9FF9D63B5400182B35C92A16D3C3"))
                        .build();

        MobileAds.setRequestConfiguration(configuration);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so a key count saved while this or another screen was active
        // shows up; a stored "5" displays as "5 Keys".
        keysText.setText(new SharedHelperModel(MyProfile.this).getKeysCount() + " Keys");
    }

    private void getResponse() {
        final Dialog loaderDialog = LoaderDialog.showLoader(MyProfile.this);
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e("MyProfile", "Volley requester " + requestType);
                Log.e("MyProfile", "Volley JSON post" + response);
                loaderDialog.dismiss();
                if (response.optString("error").equals("true")) {
                    Toast.makeText(MyProfile.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                } else {
                    tenthSubjectJsonArray = response.optJSONArray("tenth_subject");
                    twelthSubjectJsonArray = response.optJSONArray("twelth_subject");
                    twelthGroupArray = new String[twelthSubjectJsonArray.length()];
                    for (int i = 0; i < twelthSubjectJsonArray.length(); i++) {
                        JSONObject jsonObject = twelthSubjectJsonArray.optJSONObject(i);
                        twelthGroupArray[i] = jsonObject.optString("subject_name");
                    }

                    tenthGroupArray = new String[tenthSubjectJsonArray.length()];
                    for (int i = 0; i < tenthSubjectJsonArray.length(); i++) {
                        JSONObject jsonObject = tenthSubjectJsonArray.optJSONObject(i);
                        tenthGroupArray[i] = jsonObject.optString("subject_name");
                    }
                    Log.e("MyProfile", "onCheckedChanged: " + tenthGroupArray.length);
                }
            }

            @Override
            public void notifyError(String requestType, String error) {
                Log.e("MyProfile", "Volley requester " + error);
                Log.e("MyProfile", "Volley JSON postThat didn't work!");
                loaderDialog.dismiss();
                Toast.makeText(MyProfile.this, error.toString(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void notifySuccessString(String requestType, String response) {
            }
        };


        VolleyService mVolleyService = new VolleyService(mResultCallback, MyProfile.this);
        //the second parameter is the url you want to call
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", "");
        mVolleyService.getDataVolley("POSTCALL", UrlHelper.getAllSubjects, headers);
    }

    private void setFilter() {
        nameEdit.setFilters(new InputFilter[]{filter});
        schoolEdit.setFilters(new InputFilter[]{filter});
        districtEdit.setFilters(new InputFilter[]{filter});

        filter = new InputFilter() {
            boolean canEnterSpaceName = false;
            boolean canEnterSpaceSchool = false;
            boolean canEnterSpaceDistrict = false;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {


                if (nameEdit.getText().toString().equals("")) {
                    canEnterSpaceName = false;
                }

                if (schoolEdit.getText().toString().equals("")) {
                    canEnterSpaceSchool = false;
                }

                if (districtEdit.getText().toString().equals("")) {
                    canEnterSpaceDistrict = false;
                }

                StringBuilder builder = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char currentChar = source.charAt(i);
                    if (Character.isLetterOrDigit(currentChar) || currentChar == '_') {
                        builder.append(currentChar);
                        canEnterSpaceName = true;
                        canEnterSpaceSchool = true;
                        canEnterSpaceDistrict = true;
                    }
                    if (Character.isWhitespace(currentChar) && canEnterSpaceName) {
                        builder.append(currentChar);
                    }

                    if (Character.isWhitespace(currentChar) && canEnterSpaceSchool) {
                        builder.append(currentChar);
                    }

                    if (Character.isWhitespace(currentChar) && canEnterSpaceDistrict) {
                        builder.append(currentChar);
                    }
                }
                return builder.toString();
            }
        };

    }

    /**
     * Shows a full-width dialog with a transparent background and no title, holding the error text
     * and a retry button. Retry closes the dialog and calls volleyResponse again, which puts up a
     * new loader and a new profile request.
     */
    public void retryDialog(String errorMessage) {
        //custom dialog
        final Dialog retryDialog = new Dialog(MyProfile.this);
        retryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        retryDialog.setContentView(R.layout.no_internetconnection_dialog);
        retryDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        retryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        retryDialog.getWindow().setGravity(Gravity.CENTER);

        final Button retryButton;
        TextView retryDialogText;

        retryButton = retryDialog.findViewById(R.id.retryButton);
        retryDialogText = retryDialog.findViewById(R.id.retryDialogText);

        retryDialogText.setText(errorMessage);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryDialog.dismiss();
                volleyResponse();

            }
        });

        retryDialog.show();
    }

    /**
     * Loads the profile with a GET that carries the stored access token. On success it fills every
     * field from the view_user object and builds the subject list; on a network error it offers a
     * retry.
     */
    private void volleyResponse() {
        final Dialog loaderDialog = LoaderDialog.showLoader(MyProfile.this);
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e("MyProfile", "Volley requester " + requestType);
                Log.e("MyProfile", "Volley JSON post" + response);
                // The loader is dismissed before the error flag is checked, so it closes whether
                // the server reports an error or not.
                loaderDialog.dismiss();
                // The error flag arrives as the string "true" and is compared as text, so any
                // other value, or a missing flag, counts as success.
                if (response.optString("error").equals("true")) {
                    Toast.makeText(MyProfile.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                } else {

                    Log.e("MyProfile", "notifySuccess: " + response.optJSONObject("view_user").optString("profile_status"));
                     photoUrl = response.optJSONObject("view_user").optString("profile_image");
                    // If the URL fails to load, Glide shows the placeholder drawable instead.
                    Glide.with(MyProfile.this).load(photoUrl).error(R.drawable.placeholder).into(profilePicture);

                    // The only difference between the two branches is the button and the hints.
                    // When profile_status is "0", the button offers update-and-get-key and both
                    // hint texts are set. Otherwise the button reads submit and both hints are
                    // hidden.
                    if (response.optJSONObject("view_user").optString("profile_status").equals("0")) {
                        nameEdit.setText(response.optJSONObject("view_user").optString("name"));
                        schoolEdit.setText(response.optJSONObject("view_user").optString("school"));
                        districtEdit.setText(response.optJSONObject("view_user").optString("district"));
                        int  spinnerPositionGender = gender_adapter.getPosition(response.optJSONObject("view_user").optString("gender"));
                        selectGender.setSelection(spinnerPositionGender);
                        updateButton.setText(getResources().getString(R.string.update_and_getkey));
                        enterForFreekey1.setText(getResources().getString(R.string.enterForFreeKey));
                        enterForFreekey2.setText(getResources().getString(R.string.enterForFreeKey));
                    } else {
                        nameEdit.setText(response.optJSONObject("view_user").optString("name"));
                        schoolEdit.setText(response.optJSONObject("view_user").optString("school"));
                        districtEdit.setText(response.optJSONObject("view_user").optString("district"));
                        int  spinnerPositionGender = gender_adapter.getPosition(response.optJSONObject("view_user").optString("gender"));
                        selectGender.setSelection(spinnerPositionGender);
                        updateButton.setText(getResources().getString(R.string.submit));
                        enterForFreekey1.setVisibility(View.GONE);
                        enterForFreekey2.setVisibility(View.GONE);
                    }
                    // Teachers also get their email filled in, the teacher layout shown and the
                    // teacher radio checked. Checking a radio also fires the listener from
                    // radioListener, which sets the same layout visibility again.
                    if (response.optJSONObject("view_user").optString("type").equals("teacher")) {
                        emailEdit.setText(response.optJSONObject("view_user").optString("email"));
                        JSONArray previouslySelectedSubjects = new JSONArray();
                        // Each entry of view_user.eleventh becomes one list row with subject_id,
                        // subject_name and an isSelected string. For example,
                        // {"subject_id":"4","subject_name":"Physics","select_subject":"1"} becomes
                        // {"subject_id":"4","subject_name":"Physics","isSelected":"true"}, and any
                        // other select_subject value gives "false".
                        for (int i = 0; i < response.optJSONObject("view_user").optJSONArray("eleventh").length(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            if (response.optJSONObject("view_user").optJSONArray("eleventh").optJSONObject(i).optString("select_subject").equals("1")) {
                                try {
                                    jsonObject.put("subject_id", response.optJSONObject("view_user").optJSONArray("eleventh").optJSONObject(i).optString("subject_id"));
                                    jsonObject.put("subject_name", response.optJSONObject("view_user").optJSONArray("eleventh").optJSONObject(i).optString("subject_name"));
                                    jsonObject.put("isSelected", "true");
                                } catch (JSONException e) {
                                }
                            } else {
                                try {
                                    jsonObject.put("subject_id", response.optJSONObject("view_user").optJSONArray("eleventh").optJSONObject(i).optString("subject_id"));
                                    jsonObject.put("subject_name", response.optJSONObject("view_user").optJSONArray("eleventh").optJSONObject(i).optString("subject_name"));
                                    jsonObject.put("isSelected", "false");
                                } catch (JSONException e) {
                                }
                            }
                            // A row is added even if a put failed, so the list always has the same
                            // length as eleventh.
                            previouslySelectedSubjects.put(jsonObject);
                        }
                        Log.e("MyProfile", "selectedSubjects: " + previouslySelectedSubjects);
                        setSubjectsAdaper(previouslySelectedSubjects);
                        teacherLayout.setVisibility(View.VISIBLE);
                        studentRadio.setChecked(false);
                        teacherRadio.setChecked(true);
                    } else {
                        // Student profiles build the same subject list as the teacher branch, so
                        // the adapter is set either way; only the radios, the layout and the email
                        // differ.
                        studentRadio.setChecked(true);
                        teacherRadio.setChecked(false);
                        teacherLayout.setVisibility(View.GONE);
                        JSONArray previouslySelectedSubjects = new JSONArray();
                        for (int i = 0; i < response.optJSONObject("view_user").optJSONArray("eleventh").length(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            if (response.optJSONObject("view_user").optJSONArray("eleventh").optJSONObject(i).optString("select_subject").equals("1")) {
                                try {
                                    jsonObject.put("subject_id", response.optJSONObject("view_user").optJSONArray("eleventh").optJSONObject(i).optString("subject_id"));
                                    jsonObject.put("subject_name", response.optJSONObject("view_user").optJSONArray("eleventh").optJSONObject(i).optString("subject_name"));
                                    jsonObject.put("isSelected", "true");
                                } catch (JSONException e) {
                                }
                            } else {
                                try {
                                    jsonObject.put("subject_id", response.optJSONObject("view_user").optJSONArray("eleventh").optJSONObject(i).optString("subject_id"));
                                    jsonObject.put("subject_name", response.optJSONObject("view_user").optJSONArray("eleventh").optJSONObject(i).optString("subject_name"));
                                    jsonObject.put("isSelected", "false");
                                } catch (JSONException e) {
                                }
                            }
                            previouslySelectedSubjects.put(jsonObject);
                        }
                        Log.e("MyProfile", "selectedSubjects: " + previouslySelectedSubjects);
                        setSubjectsAdaper(previouslySelectedSubjects);
                    }
                }
            }

            @Override
            public void notifyError(String requestType, String error) {
                Log.e("MyProfile", "Volley requester " + error);
                Log.e("MyProfile", "Volley JSON postThat didn't work!");
                loaderDialog.dismiss();
                // An error whose text matches this parse-error message, ignoring case, closes the
                // loader without a retry dialog; every other error shows its text with a retry
                // button.
                if (!error.equalsIgnoreCase("Parse Error.. Please Try Again..")) {
                    retryDialog(error);
                }


            }

            @Override
            public void notifySuccessString(String requestType, String response) {
            }
        };


        VolleyService mVolleyService = new VolleyService(mResultCallback, MyProfile.this);
        SharedHelperModel sharedHelperModel = new SharedHelperModel(MyProfile.this);
        //the second parameter is the url you want to call
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", sharedHelperModel.getAccessToken());
        new HashMap<String, String>().put("authorization", sharedHelperModel.getAccessToken());

        // The request type "GETCALL" is passed back as requestType in the callbacks, where it is
        // only logged.
        mVolleyService.getDataVolley("GETCALL", UrlHelper.getProfile, headers);
    }

    /**
     * A new adapter is built for each response. Nested scrolling is off so the list scrolls with
     * the page, and it is not focusable so it does not take focus from the fields. The update
     * button later reads selections from the adapter's static jsonArray, not from this argument.
     */
    private void setSubjectsAdaper(JSONArray subjects) {
        setSubjectAdapter = new SubjectListProfileAdapter(MyProfile.this,subjects);
        setSubjectRecyclerview.setLayoutManager(new LinearLayoutManager(MyProfile.this, RecyclerView.VERTICAL, false));
        setSubjectRecyclerview.setNestedScrollingEnabled(false);
        setSubjectRecyclerview.setHasFixedSize(true);
        setSubjectRecyclerview.setFocusable(false);

        setSubjectRecyclerview.setAdapter(setSubjectAdapter);
    }

    private void radioListener() {
        // Shows the teacher section when the checked button's text, lowercased, is "teacher", and
        // hides it for any other choice. The result therefore depends on the radio label text, not
        // on its id.
        whoAreYouRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both log branches print the same thing; only the visibility check below affects
                // behaviour.
                RadioButton rb = group.findViewById(checkedId);
                if (rb.isChecked()) {
                    Log.e("MyProfile", "onCheckedChanged: " + rb.getText());
                } else {
                    Log.e("MyProfile", "onCheckedChanged: " + rb.getText());
                }
                if (rb.getText().toString().toLowerCase().equals("teacher")) {
                    teacherLayout.setVisibility(View.VISIBLE);

                } else {
                    teacherLayout.setVisibility(View.GONE);
                }

            }
        });


    }

    private void setListeners() {
        imagePickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the image chooser. The chosen image comes back through onActivityResult,
                // is cropped, and ends up in realPathUrl.
                onSelectImageClick(view);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the superclass back handling directly, closing this screen without a save.
                MyProfile.super.onBackPressed();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns the checked radio id into a child index and back into a RadioButton. The
                // teacher check below then compares the button's label text, the same way
                // radioListener does.
                int selectedTeacherId = whoAreYouRadioGroup.getCheckedRadioButtonId();
                View teacherRadioButton = whoAreYouRadioGroup.findViewById(selectedTeacherId);
                int idx = whoAreYouRadioGroup.indexOfChild(teacherRadioButton);
                RadioButton r = (RadioButton) whoAreYouRadioGroup.getChildAt(idx);
                if (r.getText().toString().toLowerCase().equals("teacher")) {

                    // Fields are checked in order: name, then school, then district. Only the
                    // first blank one, after trimming, gets an error, and nothing is sent; the
                    // student branch follows the same chain.
                    if (nameEdit.getText().toString().trim().length() == 0) {
                        nameEdit.setError(getResources().getString(R.string.fillThefield));
                    } else {
                        if (schoolEdit.getText().toString().trim().length() == 0) {
                            schoolEdit.setError(getResources().getString(R.string.fillThefield));
                        } else {
                            if (districtEdit.getText().toString().trim().length() == 0) {
                                districtEdit.setError(getResources().getString(R.string.fillThefield));
                            } else {
                                // count and selectedSubjects are rebuilt from the adapter's static
                                // jsonArray on every click. If rows flagged true, false and true
                                // have ids "2", "5" and "7", count is 2 and selectedSubjects is
                                // [{"subject_id":"2"},{"subject_id":"7"}].
                                int count = 0;
                                selectedSubjects = new JSONArray();
                                for (int i = 0; i < SubjectListProfileAdapter.jsonArray.length(); i++) {
                                    JSONObject selectedSubjectsJsonObject = new JSONObject();
                                    if (SubjectListProfileAdapter.jsonArray.optJSONObject(i).optString("isSelected").equals("true")) {
                                        count = count + 1;
                                        try {
                                            selectedSubjectsJsonObject.put("subject_id", SubjectListProfileAdapter.jsonArray.optJSONObject(i).optString("subject_id"));
                                            selectedSubjects.put(selectedSubjectsJsonObject);
                                        } catch (JSONException e) {
                                        }
                                    }
                                }
                                Log.e("MyProfile", "selectedSubjects: " + selectedSubjects);

                                // A teacher with no subject ticked only gets a toast; nothing is
                                // uploaded or posted.
                                if (count == 0) {
                                    Toast.makeText(MyProfile.this, "Please Select Subjects", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Without a new crop the existing photoUrl is posted directly;
                                    // with one, uploadDp posts the URL the upload returns.
                                    if (realPathUrl.equalsIgnoreCase("")) {
                                        postVolleyResponse(photoUrl,"teacher");
                                    } else {
                                        uploadDp("teacher");
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (nameEdit.getText().toString().trim().length() == 0) {
                        nameEdit.setError(getResources().getString(R.string.fillThefield));
                    } else {
                        if (schoolEdit.getText().toString().trim().length() == 0) {
                            schoolEdit.setError(getResources().getString(R.string.fillThefield));
                        } else {
                            if (districtEdit.getText().toString().trim().length() == 0) {
                                districtEdit.setError(getResources().getString(R.string.fillThefield));
                            } else {
                                if (realPathUrl.equalsIgnoreCase("")) {
                                    postVolleyResponse(photoUrl, "student");
                                } else {
                                    uploadDp("student");
                                }
                            }
                        }
                    }
                }


            }
        });
    }

    /**
     * Uploads the cropped file first. The profile is posted with the returned URL only when the
     * upload reports success; a failed upload is told and nothing is posted.
     */
    public void uploadDp(String who_you_are) {
        final Dialog loaderDialog = LoaderDialog.showLoader(MyProfile.this);
        // realPathUrl comes from the last successful crop in onActivityResult, so this is called
        // only when that path is non-empty.
        UploadImage.uploadFile(MyProfile.this, new File(realPathUrl), new UploadCallBack() {
            @Override
            public void result(boolean wasSuccessful, String result) {
                if (wasSuccessful) {
                    Log.e(TAG, "result: " + result);
                    loaderDialog.dismiss();
                    // The string the upload returns becomes the profile_image sent with the
                    // profile.
                    postVolleyResponse(result,who_you_are);

                } else {
                    loaderDialog.dismiss();
                    Toast.makeText(MyProfile.this, "Failed to Upload Profile Picture", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The chooser reports back with CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE, which
     * onActivityResult handles.
     */
    public void onSelectImageClick(View view) {
        CropImage.startPickImageActivity(this);
    }


    /**
     * Requests the SMS and external storage permissions under request id 1, with this activity as
     * the listener, so the outcome comes back to onRequestBack.
     */
    private void setPermission() {
        new Gota.Builder(this)
                .withPermissions(Manifest.permission.READ_SMS,Manifest.permission.RECEIVE_SMS,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .requestId(1)
                .setListener(this)
                .check();
    }

    @Override
    public void onRequestBack(int requestCode, GotaResponse response) {
        response.isGranted(Manifest.permission.READ_SMS);

    }

    /**
     * Handles two steps in turn. A picker result either starts cropping or first asks for storage
     * permission. A crop result then stores the file path and previews it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handle result of pick image chooser
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            // For API >= 23 we need to check specifically that we have permissions to read external storage.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions through Gota
                setPermission();
            } else {
                // no permissions required or already granted, can start crop image activity
                startCropImageActivity(imageUri);
            }
        }

        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The cropped image's content URI is turned into a file path. From now on the
                // update button uploads that file instead of reusing photoUrl.
                realPathUrl = GetRealPath.getRealPathFromUri(this, result.getUri());
                // The avatar shows the local crop right away, before anything is uploaded.
                Glide.with(this).load(realPathUrl).into(profilePicture);
                Log.d(TAG, "onActivityResult: " + realPathUrl);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Only the crop error code shows a message; a cancelled crop leaves the previous
                // picture and path as they were.
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void startCropImageActivity(Uri imageUri) {
        // An aspect ratio of 10:10 is 1:1, so the crop is always square. Guidelines are hidden and
        // pinch gestures are allowed.
        CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.OFF).setMultiTouchEnabled(true).setAspectRatio(10,10).start(this);
    }

    /**
     * The photoUrl parameter hides the field of the same name. It is the profile's existing URL
     * when no new picture was chosen, or the upload result otherwise.
     */
    private void postVolleyResponse(String photoUrl,String who_you_are) {
        final Dialog loaderDialog = LoaderDialog.showLoader(MyProfile.this);
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e("MyProfile", "Volley requester " + requestType);
                Log.e("MyProfile", "Volley JSON post" + response);
                loaderDialog.dismiss();
                if (response.optString("error").equals("true")) {
                    Toast.makeText(MyProfile.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                } else {
                    // The success toast also shows the error_message field, which the server uses
                    // here as the message text.
                    Toast.makeText(MyProfile.this,response.optString("error_message"), Toast.LENGTH_SHORT).show();
                    // The stored key count and user type are updated before the screen closes, so
                    // the next screen shown sees the new values.
                    new SharedHelperModel(MyProfile.this).setKeysCount(response.optString("keys"));
                    new SharedHelperModel(MyProfile.this).setLoginStudentOrTeacher(response.optString("type"));
                    MyProfile.super.onBackPressed();
                }
            }

            @Override
            public void notifyError(String requestType, String error) {
                Log.e("MyProfile", "Volley requester " + error);
                Log.e("MyProfile", "Volley JSON postThat didn't work!");
                // A failed post only closes the loader; the form stays as it was and can be sent
                // again.
                loaderDialog.dismiss();

            }

            @Override
            public void notifySuccessString(String requestType, String response) {
            }
        };


        VolleyService mVolleyService = new VolleyService(mResultCallback, MyProfile.this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", nameEdit.getText().toString().trim());
        // The gender sent is the spinner's visible text, "Male" or "Female".
        params.put("gender", selectGender.getSelectedItem().toString().trim());
        params.put("school", schoolEdit.getText().toString().trim());
        params.put("district", districtEdit.getText().toString().trim());
        // The email field is sent for students too, possibly empty.
        params.put("email", emailEdit.getText().toString().trim());
        params.put("profile_image", photoUrl);
        params.put("type", who_you_are);
        // Only teachers send standard_teacher, fixed at "11", and the subject JSON text.
        // selectedSubjects was built by the update click just before this call.
        if(who_you_are.equals("teacher")){
            params.put("standard_teacher", "11");
            params.put("subject", selectedSubjects.toString());
        }
        Log.e("MyProfile", "postVolleyResponse: " + params.toString());

        SharedHelperModel sharedHelperModel = new SharedHelperModel(MyProfile.this);
        //the second parameter is the url you want to call
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", sharedHelperModel.getAccessToken());
        // Both the form fields and the access token header go to the profile endpoint in one POST.
        mVolleyService.postDataVolley("POSTCALL", UrlHelper.postProfile, params, headers);
    }

    /**
     * Binds every view field from the my_profile layout. It must run before any method that uses
     * those fields.
     */
    private void initViews() {
        backButton = findViewById(R.id.backBtn);
        nameEdit = findViewById(R.id.nameEdit);
        schoolEdit = findViewById(R.id.schoolEdit);
        districtEdit = findViewById(R.id.districtEdit);
        updateButton = findViewById(R.id.updateButton);
        enterForFreekey1 = findViewById(R.id.enterForFreekey1);
        enterForFreekey2 = findViewById(R.id.enterForFreekey2);
        selectGender = findViewById(R.id.selectGender);
        keysText = findViewById(R.id.keysText);

        imagePickButton = findViewById(R.id.imagePickButton);
        profilePicture = findViewById(R.id.profilePicture);
        teacherLayout = findViewById(R.id.teacherLayout);

        whoAreYouRadioGroup = findViewById(R.id.whoAreYouRadioGroup);
        selectStandardRadioGroup = findViewById(R.id.selectStandardRadioGroup);

        groupLayout = findViewById(R.id.groupLayout);

        groupSpinner = findViewById(R.id.groupSpinner);
        twelthStandardRadio = findViewById(R.id.twelthStandardRadio);
        tenthStandardRadio = findViewById(R.id.tenthStandardRadio);

        emailEdit = findViewById(R.id.emailEdit);

        setSubjectRecyclerview = findViewById(R.id.subjectsRecyclerView);
        studentRadio = findViewById(R.id.studentRadio);
        teacherRadio = findViewById(R.id.teacherRadio);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump, so its interceptors apply to every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
