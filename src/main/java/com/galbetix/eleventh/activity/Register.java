/*
 * Registration screen that collects a user's profile and password, plus a subject selection for
 * teachers, posts them to a signup endpoint and stores the session data that comes back. A
 * register click validates the form. If a cropped picture exists, it is uploaded first and the
 * upload's result string becomes the image URL of the signup request. Choosing a non-student role
 * fetches subject lists into fields that the standard radio group later reads to fill the group
 * spinner and subject list. The cropped picture's file path is kept in a field shared by the
 * picker, the cropper and the upload steps.
 */
package com.galbetix.eleventh.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galbetix.eleventh.AWS.UploadCallBack;
import com.galbetix.eleventh.AWS.UploadImage;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.adapter.SubjectListRegisterAdapter;
import com.galbetix.eleventh.language.BaseActivity;
import com.galbetix.eleventh.utils.GetRealPath;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.HashMap;

import net.alhazmy13.gota.Gota;
import net.alhazmy13.gota.GotaResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the Gota callback so the permission request made in setPermission reports back to
 * this activity through onRequestBack.
 */
public class Register extends BaseActivity implements Gota.OnRequestPermissionsBack {
    private static final String TAG = "Register";

    Button registerButton;
    private Spinner selectGender;
    private EditText nameEdit;
    private EditText schoolEdit;
    private EditText referalCodeEdit;
    private EditText districtEdit;
    private SharedHelperModel sharedHelperModel;
    private RelativeLayout imagePickButton;
    private CircleImageView profilePicture;
    /**
     * An empty string means no picture has been cropped yet. The register handler then skips the
     * upload and sends "none" as the image URL.
     */
    private String realPathUrl = "";
    RadioGroup whoAreYouRadioGroup;
    private LinearLayout teacherLayout;
    RadioGroup selectStandardRadioGroup;
    private LinearLayout groupLayout;
    private Spinner groupSpinner;
    private EditText emailEdit;
    private RecyclerView setSubjectRecyclerview;
    private RecyclerView.Adapter setSubjectAdapter;
    /**
     * The tenth and twelfth arrays start empty so the standard radio group can build its list
     * before the subject fetch returns. The fetch replaces all three arrays, and
     * eleventhSubjectJsonArray stays null until then.
     */
    private JSONArray tenthSubjectJsonArray = new JSONArray();
    private JSONArray twelthSubjectJsonArray = new JSONArray();
    private JSONArray eleventhSubjectJsonArray;
    private EditText password;
    private EditText confirmPassword;

    /**
     * Holds the subject names taken from the tenth and twelfth subject lists and shown in the
     * group spinner. Both stay empty until getResponse succeeds.
     */
    String[] tenthGroupArray = new String[0];
    String[] twelthGroupArray = new String[0];

    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initViews must run before setListener because the listeners are attached to the views it
        // assigns; calling them in the other order would dereference null fields.
        initViews();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // The value is in milliseconds, so a session counts only after 20 seconds of activity.
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
        setListener();
        // The selected text of this spinner is sent unchanged as the "gender" parameter of the
        // signup request.
        String[] genderItems = new String[]{"Male", "Female"};
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, genderItems);
        selectGender.setAdapter(genderAdapter);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    InputFilter filter;

    private void setFilter() {
        nameEdit.setFilters(new InputFilter[]{filter});
        schoolEdit.setFilters(new InputFilter[]{filter});
        referalCodeEdit.setFilters(new InputFilter[]{filter});
        districtEdit.setFilters(new InputFilter[]{filter});
        // Keeps letters, digits and underscores; whitespace only after one of those was entered
        filter = new InputFilter() {
            boolean canEnterSpace = false;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (nameEdit.getText().toString().equals("")) {
                    canEnterSpace = false;
                }
                if (schoolEdit.getText().toString().equals("")) {
                    canEnterSpace = false;
                }
                if (referalCodeEdit.getText().toString().equals("")) {
                    canEnterSpace = false;
                }
                if (districtEdit.getText().toString().equals("")) {
                    canEnterSpace = false;
                }

                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (Character.isLetterOrDigit(c) || c == '_') {
                        sb.append(c);
                        canEnterSpace = true;
                    }
                    if (Character.isWhitespace(c) && canEnterSpace) {
                        sb.append(c);
                    }
                }
                return sb.toString();

            }
        };


    }

    /**
     * Wires the register button, the picture picker and both radio groups. The radio group
     * listeners show or hide the teacher sections and rebuild the subject list from the fetched
     * arrays.
     */
    private void setListener() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resolves the checked role button to its label. The lower-cased label picks the
                // student or teacher path and is sent again as the account type in volleyResponse.
                int whoAreYouSelectedId = whoAreYouRadioGroup.getCheckedRadioButtonId();
                View whoAreYouradioButton = whoAreYouRadioGroup.findViewById(whoAreYouSelectedId);
                int idx = whoAreYouRadioGroup.indexOfChild(whoAreYouradioButton);
                RadioButton radioButton = (RadioButton) whoAreYouRadioGroup.getChildAt(idx);
                String strText = radioButton.getText().toString();
                if (strText.toLowerCase().equals("student")) {
                    // Checks run in a fixed order: name, then passwords, then subjects for
                    // teachers. Only the first failing check reports an error on a given click,
                    // and a failing check stops the request.
                    if (nameEdit.getText().toString().length() != 0) {
                        if (checkPasswordMatches()) {
                            // With no cropped picture the signup goes out directly with "none".
                            // Otherwise uploadDp runs first and calls volleyResponse itself only
                            // after a successful upload.
                            if (realPathUrl.equalsIgnoreCase("")) {
                                volleyResponse("none", strText.toLowerCase());
                            } else {
                                uploadDp(strText.toLowerCase());
                            }
                        }
                    } else {
                        nameEdit.setError("Please fill the field");
                    }
                } else if (strText.toLowerCase().equals("teacher")) {
                    if (nameEdit.getText().toString().length() != 0) {
                        if (checkPasswordMatches()) {
                            // The teacher's selected subjects are read from a static array on the
                            // adapter class. An empty array blocks the signup with a toast before
                            // any upload starts.
                            if (SubjectListRegisterAdapter.selectedJsonArray.length() == 0) {
                                Toast.makeText(Register.this, "Please Select Subjects", Toast.LENGTH_SHORT).show();
                            } else {
                                if (realPathUrl.equalsIgnoreCase("")) {
                                    volleyResponse("none","teacher");
                                } else {
                                    uploadDp("teacher");
                                }
                            }
                        }
                    } else {
                        nameEdit.setError("Please fill the field");
                    }
                }
            }
        });
        imagePickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectImageClick(v);
            }
        });
        whoAreYouRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // This will get the radiobutton that has changed in its check state
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                // This puts the value (true/false) into the variable
                boolean isChecked = checkedRadioButton.isChecked();
                // If the radiobutton that has changed in check state is now checked...
                if (isChecked) {
                    Log.e(TAG, "onCheckedChanged: " + checkedRadioButton.getText());
                } else {
                    Log.e(TAG, "onCheckedChanged: " + checkedRadioButton.getText());
                }

                // Every switch to a role other than student refetches the subject lists and
                // reveals the teacher section. Switching back to student hides both the teacher
                // and group sections.
                if (checkedRadioButton.getText().toString().toLowerCase().equals("student")) {
                    teacherLayout.setVisibility(View.GONE);
                    groupLayout.setVisibility(View.GONE);
                } else {
                    getResponse();
                    teacherLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        selectStandardRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radiobutton that has changed in its check state
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                // This puts the value (true/false) into the variable
                boolean isChecked = checkedRadioButton.isChecked();
                // If the radiobutton that has changed in check state is now checked...
                if (isChecked) {
                    Log.e(TAG, "onCheckedChanged: " + checkedRadioButton.getText());
                } else {
                    Log.e(TAG, "onCheckedChanged: " + checkedRadioButton.getText());
                }

                // The label is lower-cased first, so "10th Standard" also matches. Any other
                // checked option falls through to the twelfth-standard names and subjects.
                if (checkedRadioButton.getText().toString().toLowerCase().equals("10th standard")) {
                    groupLayout.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Register.this, R.layout.support_simple_spinner_dropdown_item, tenthGroupArray);
                    groupSpinner.setAdapter(adapter);
                    setSubjectsAdaper(tenthSubjectJsonArray);
                } else {
                    groupLayout.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Register.this, R.layout.support_simple_spinner_dropdown_item, twelthGroupArray);
                    groupSpinner.setAdapter(adapter);
                    setSubjectsAdaper(twelthSubjectJsonArray);
                }
            }
        });

    }

    private boolean checkPasswordMatches() {
        // Because of the short-circuit, an invalid first field stops here and confirmPassword is
        // not validated or marked. When both pass, the trimmed texts must be equal: "secret123"
        // and "secret123 " match, but "secret123" and "Secret123" show the mismatch toast.
        if (validatePassword(password) && validatePassword(confirmPassword)) {
            if (password.getText().toString().trim().equals(confirmPassword.getText().toString().trim())) {
                return true;
            } else {
                Toast.makeText(Register.this, "Password doesn't match", Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * The emptiness test trims the text, but the length test uses the untrimmed length, so spaces
     * count toward the 8 to 15 range. For example, seven letters plus a trailing space give length
     * 8 and pass, and 16 characters fail with the range error.
     */
    private boolean validatePassword(EditText passWord) {
        if (passWord.getText() == null || passWord.getText().toString().trim().isEmpty()) {
            passWord.setError("Please fill the field");
        } else if ((passWord.length() >= 8) && (passWord.length() <= 15)) {
            return true;
        } else {
            passWord.setError("Password must be 8 to 15 characters");
        }
        return false;
    }

    /**
     * Fetches every subject list with a blank authorization header. A loader dialog stays up until
     * either callback dismisses it.
     */
    private void getResponse() {
        Dialog loaderDialog = LoaderDialog.showLoader(this);
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e(TAG, "Volley requester " + requestType);
                Log.e(TAG, "Volley JSON post" + response);
                loaderDialog.dismiss();
                // The server reports failure through an "error" field equal to the string "true"
                // and puts the text for the toast in "error_message".
                if (response.optString("error").equals("true")) {
                    Toast.makeText(Register.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                } else {
                    tenthSubjectJsonArray = response.optJSONArray("tenth_subject");
                    twelthSubjectJsonArray = response.optJSONArray("twelth_subject");
                    eleventhSubjectJsonArray = response.optJSONArray("eleventh_subject");
                    groupLayout.setVisibility(View.VISIBLE);
                    // The eleventh-standard subjects are shown at once, before any standard button
                    // is chosen. A later choice in the standard group replaces them.
                    setSubjectsAdaper(eleventhSubjectJsonArray);

                    // Entry i of each group array is the "subject_name" of object i in the
                    // matching list. Spinner position i therefore lines up with subject i of that
                    // standard.
                    twelthGroupArray = new String[twelthSubjectJsonArray.length()];
                    for (int i = 0; i < twelthSubjectJsonArray.length(); i++) {
                        twelthGroupArray[i] = twelthSubjectJsonArray.optJSONObject(i).optString("subject_name");
                    }

                    tenthGroupArray = new String[tenthSubjectJsonArray.length()];
                    for (int i = 0; i < tenthSubjectJsonArray.length(); i++) {
                        tenthGroupArray[i] = tenthSubjectJsonArray.optJSONObject(i).optString("subject_name");
                    }
                    Log.e(TAG, "onCheckedChanged: " + tenthGroupArray.length);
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
                Toast.makeText(Register.this, error.toString(), Toast.LENGTH_SHORT).show();

            }
        };
        VolleyService mVolleyService = new VolleyService(mResultCallback, this);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", "");
        mVolleyService.getDataVolley("POSTCALL", UrlHelper.getAllSubjects, headers);
    }

    /**
     * Opens the cropper library's image chooser. The picked image returns to onActivityResult
     * under the chooser request code.
     */
    public void onSelectImageClick(View view) {
        CropImage.startPickImageActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two stages arrive here. The chooser result either starts cropping or first asks for
        // storage permission. The crop result yields the path that uploadDp later reads.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                setPermission();
            } else {
                startCropImageActivity(imageUri);
            }
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // The cropped image URI is converted to a file path because uploadDp builds a File
                // from realPathUrl. Glide previews the picture from that same path.
                realPathUrl = GetRealPath.getRealPathFromUri(this, result.getUri());
                Glide.with(this).load(realPathUrl).into(profilePicture);
                Log.d(TAG, "onActivityResult: " + realPathUrl);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void startCropImageActivity(Uri imageUri) {
        // A 10 by 10 aspect ratio forces a square crop, with guidelines hidden and pinch gestures
        // enabled.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.OFF)
                .setMultiTouchEnabled(true)
                .setAspectRatio(10, 10)
                .start(this);
    }

    /**
     * Runs when the chosen image needs read permission. It requests SMS and storage permissions
     * through Gota with request id 1, and the answer is delivered to onRequestBack.
     */
    private void setPermission() {
        new Gota.Builder(this)
                .withPermissions(Manifest.permission.READ_SMS,
                        Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .requestId(1)
                .setListener(this)
                .check();
    }

    @Override
    public void onRequestBack(int i, GotaResponse gotaResponse) {
        boolean permissionGranted = gotaResponse.isGranted(Manifest.permission.READ_SMS);

    }

    /**
     * Shows a loader while the file at realPathUrl uploads. On success, the callback's result
     * string becomes the profile_image parameter and type passes through unchanged. On failure, a
     * toast is shown and no signup request is sent.
     */
    public void uploadDp(String type) {
        Dialog loaderDialog = LoaderDialog.showLoader(this);
        UploadImage.uploadFile(this, new File(realPathUrl), new UploadCallBack() {
            @Override
            public void result(boolean isSuccess, String result) {
                if (isSuccess) {
                    Log.e(TAG, "result: " + result);
                    loaderDialog.dismiss();
                    volleyResponse(result,type);
                } else {
                    loaderDialog.dismiss();
                    Toast.makeText(Register.this, "Failed to Upload Profile Picture", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds and posts the signup form. The type argument only decides whether teacher fields are
     * added, while the "type" parameter is read again from the checked role label.
     */
    private void volleyResponse(String profile_image_url,String type) {
        int whoAreYouSelectedId = whoAreYouRadioGroup.getCheckedRadioButtonId();
        View whoAreYouradioButton = whoAreYouRadioGroup.findViewById(whoAreYouSelectedId);
        int idx = whoAreYouRadioGroup.indexOfChild(whoAreYouradioButton);
        RadioButton radioButton = (RadioButton) whoAreYouRadioGroup.getChildAt(idx);
        String strText = radioButton.getText().toString();
        Dialog loaderDialog = LoaderDialog.showLoader(this);
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e(TAG, "Volley requester " + requestType);
                Log.e(TAG, "Volley JSON post error=" + response.optString("error"));
                loaderDialog.dismiss();
                // Same error convention as the subject fetch: an "error" value of "true" shows
                // "error_message", and nothing is stored.
                if (response.optString("error").equals("true")) {
                    Toast.makeText(Register.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                } else {
                    // On success the token is stored with a "Bearer " prefix, and the key count,
                    // referral code and status, role and a login status of "1" are saved before
                    // ChooseMedium opens.
                    sharedHelperModel.setAccessToken("Bearer " + response.optString("access_token"));
                    sharedHelperModel.setKeysCount(response.optString("keys_no"));
                    sharedHelperModel.setUserReferalCode(response.optString("referral_code"));
                    sharedHelperModel.setReferalCodeStatus(response.optString("referral_code_status"));
                    sharedHelperModel.setLoginStatus("1");
                    sharedHelperModel.setLoginStudentOrTeacher(response.optString("type"));
                    Intent intent = new Intent(Register.this, ChooseMedium.class);
                    startActivity(intent);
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
                Toast.makeText(Register.this, error, Toast.LENGTH_SHORT).show();

            }
        };
        VolleyService mVolleyService = new VolleyService(mResultCallback, this);
        HashMap<String, String> params = new HashMap<String, String>();
        // The mobile number and OTP are read from SharedHelperModel rather than from this form, so
        // they must already be stored when signup runs.
        params.put("mobile_no", sharedHelperModel.getMobileNumber());
        params.put("otp", sharedHelperModel.getOtp());
        params.put("name", nameEdit.getText().toString().trim());
        params.put("gender", selectGender.getSelectedItem().toString().trim());
        params.put("type", strText.toLowerCase());
        // Teachers always send standard_teacher "11", with the adapter's selected subjects
        // serialized as JSON text.
        if (type.equals("teacher")) {
            params.put("standard_teacher", "11");
            params.put("subject", SubjectListRegisterAdapter.selectedJsonArray.toString());
        }
        params.put("school", schoolEdit.getText().toString().trim());
        params.put("district", districtEdit.getText().toString().trim());
        params.put("referral_code", referalCodeEdit.getText().toString().trim());
        params.put("device_id", sharedHelperModel.getDeviceToken());
        params.put("email", emailEdit.getText().toString().trim());
        // The standard is taken from a string resource, not from the standard radio group, which
        // only changes the subject list shown.
        params.put("standard", getResources().getString(R.string.standard));
        params.put("password", password.getText().toString().trim());
        params.put("profile_image", profile_image_url);

        Log.e(TAG, "volleyResponse: " + params.keySet().toString());

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("authorization", "");

        Log.e(TAG, "volleyResponse: " + params.keySet());
        mVolleyService.postDataVolley("POSTCALL", UrlHelper.singup, params, headers);
    }

    /**
     * Creates a new SubjectListRegisterAdapter over the given array on each call and lays it out
     * as a vertical list. Nested scrolling is disabled and the list does not take focus.
     */
    private void setSubjectsAdaper(JSONArray jsonArray) {
        setSubjectAdapter = new SubjectListRegisterAdapter(this, jsonArray);
        setSubjectRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        setSubjectRecyclerview.setNestedScrollingEnabled(false);
        setSubjectRecyclerview.setHasFixedSize(true);
        setSubjectRecyclerview.setFocusable(false);
        setSubjectRecyclerview.setAdapter(setSubjectAdapter);
    }


    /**
     * Looks up every view and creates SharedHelperModel. This must run after setContentView, or
     * each lookup returns null.
     */
    private void initViews() {
        registerButton = findViewById(R.id.registerButton);
        selectGender = findViewById(R.id.genderSpinner);
        nameEdit = findViewById(R.id.nameEdit);
        schoolEdit = findViewById(R.id.schoolEdit);
        referalCodeEdit = findViewById(R.id.referalCodeEdit);
        districtEdit = findViewById(R.id.districtEdit);
        sharedHelperModel = new SharedHelperModel(this);
        imagePickButton = findViewById(R.id.imagePickButton);
        profilePicture = findViewById(R.id.profilePicture);
        whoAreYouRadioGroup = findViewById(R.id.whoAreYouRadioGroup);
        teacherLayout = findViewById(R.id.teacherLayout);
        selectStandardRadioGroup = findViewById(R.id.selectStandardRadioGroup);
        groupLayout = findViewById(R.id.groupLayout);
        groupSpinner = findViewById(R.id.groupSpinner);
        emailEdit = findViewById(R.id.emailEdit);
        setSubjectRecyclerview = findViewById(R.id.subjectsRecyclerView);
        password = findViewById(R.id.password);
        confirmPassword = findViewById(R.id.confirmPassword);
    }

    /**
     * Wraps the base context with ViewPump so views inflated by this activity pass through its
     * interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
