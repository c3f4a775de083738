/*
 * Lets the signed-in user share their own referral code and enter someone else's six-character
 * code to earn keys. onCreate finds the views, fills them from SharedHelperModel, and wires the
 * listeners. The six one-character boxes hand focus forward as each is filled and back when delete
 * is pressed. Submit joins the boxes into one code and POSTs it through VolleyService with the
 * stored access token. A success stores status "1" and the new key count, then restarts the
 * activity so the entry layout comes back hidden.
 */
package com.galbetix.eleventh.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.language.BaseActivity;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.utils.Utils;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

import org.json.JSONObject;

public class ReferYourFriend extends BaseActivity {

    /**
     * Tag used for every Log call in this activity.
     */
    private static final String TAG = "ReferYourFriend";
    private TextView referalCode, keysText;
    private Button submitButton;
    private LinearLayout referalCodeLayout, shareCode;
    /**
     * The six single-character input boxes, in order; their texts are joined left to right to form
     * the submitted code.
     */
    private EditText referalCodeEdit1, referalCodeEdit2, referalCodeEdit3, referalCodeEdit4, referalCodeEdit5, referalCodeEdit6;
    private RelativeLayout backButton, adLayout;

    /**
     * Set up in onCreate.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refer_your_friend);

        // The banner ad loads once per creation with a default request and no targeting extras.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        LinearLayout keyDetails = findViewById(R.id.keyDetails);
        // Key details show only when the referral feature is on and the stored offer flag is
        // "false". If the flag reads as neither "true" nor "false", neither branch runs and the
        // layout's own visibility stays.
        if (Utils.referral_concept_enabled) {
            if (new SharedHelperModel(ReferYourFriend.this).getIsOfferApplied().equalsIgnoreCase("true")) {
                keyDetails.setVisibility(View.GONE);
            } else if (new SharedHelperModel(ReferYourFriend.this).getIsOfferApplied().equalsIgnoreCase("false")) {
                keyDetails.setVisibility(View.VISIBLE);
            }
        } else {
            keyDetails.setVisibility(View.GONE);
        }


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // The value is in milliseconds, so a session is counted only after 20 seconds of activity.
        mFirebaseAnalytics.setMinimumSessionDuration(20000);

        // initViews must run first, because every later call in this sequence uses the view fields
        // it assigns.
        initViews();
        setReferalText();
        showReferalLayout();
        textWatcher();
        setListeners();
        backPressedEditText();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Installs delete-key handling so backspace in an empty-looking box walks back to the previous
     * one.
     */
    private void backPressedEditText() {

        // The first box has no previous box, so its listener only passes every key on unchanged.
        referalCodeEdit1.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });


        referalCodeEdit2.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The action is not checked, so both the press and the release of DEL request
                // focus on the previous box. Returning false still lets the default handler delete
                // this box's character.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    //this is for backspace
                    referalCodeEdit1.requestFocus();
                }
                return false;
            }
        });


        referalCodeEdit3.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    //this is for backspace
                    referalCodeEdit2.requestFocus();
                }
                return false;
            }
        });


        referalCodeEdit4.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    //this is for backspace
                    referalCodeEdit3.requestFocus();
                }
                return false;
            }
        });


        referalCodeEdit5.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    //this is for backspace
                    referalCodeEdit4.requestFocus();
                }
                return false;
            }
        });


        referalCodeEdit6.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    //this is for backspace
                    referalCodeEdit5.requestFocus();
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so a count saved elsewhere shows when the user returns; a
        // stored value of 5 reads "5 Keys".
        keysText.setText(new SharedHelperModel(ReferYourFriend.this).getKeysCount() + " Keys");
    }

    /**
     * Shows the error text in a borderless, centred dialog. Retry re-sends the request and reads
     * the six boxes again at that moment, so edits made in between are used.
     */
    public void retryDialog(String apierror) {
        final Dialog dialog = new Dialog(ReferYourFriend.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_internetconnection_dialog);
        // The width and height must be set after setContentView, or the dialog keeps its default
        // width.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        Button retryButton = dialog.findViewById(R.id.retryButton);
        TextView retryDialogText = dialog.findViewById(R.id.retryDialogText);
        retryDialogText.setText(apierror);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                postVolleyResponse();
            }
        });
        dialog.show();
    }

    private void setListeners() {

        // Shares the user's own code as plain text through the system chooser, so the user picks
        // the receiving app.
        shareCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "Download Sura 11th App from Play Store, Refer your friend and Earn keys points \n\n" + "Key : " +
                        new SharedHelperModel(ReferYourFriend.this).getUserReferalCode() + "\n\nDownload Link:\n" +
                        "https://play.google.com/store/apps/details?id=com.sura.eleventh");
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "Share to.."));
            }
        });



        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass's back handling directly, the same result as a hardware
                // back press.
                ReferYourFriend.super.onBackPressed();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when all six boxes hold a character.
                if (referalCodeEdit1.getText().toString().length() == 0 ||
                        referalCodeEdit2.getText().toString().length() == 0 ||
                        referalCodeEdit3.getText().toString().length() == 0 ||
                        referalCodeEdit4.getText().toString().length() == 0 ||
                        referalCodeEdit5.getText().toString().length() == 0 ||
                        referalCodeEdit6.getText().toString().length() == 0) {

                    Toast.makeText(ReferYourFriend.this, "Please Fill the Field", Toast.LENGTH_SHORT).show();

                } else {
                    postVolleyResponse();
                }
            }
        });
    }

    /**
     * Shows a loader and then sends the joined code. The callback below dismisses the loader on
     * both the success and the error path.
     */
    private void postVolleyResponse() {
        final Dialog loaderDialog = LoaderDialog.showLoader(ReferYourFriend.this);

        IResult mResultCallback = new IResult() {

            @Override
            public void notifySuccess(String requester, JSONObject response) {

                Log.e(TAG, "Volley requester " + requester);
                Log.e(TAG, "Volley JSON post" + response);


                loaderDialog.dismiss();

                // The server's "error" field is compared as the string "false". If the field is
                // missing, optString gives an empty string and the else branch shows the message.
                if (response.optString("error").equals("false")) {

                    Toast.makeText(ReferYourFriend.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();

                    // Status "1" is what showReferalLayout checks to hide the entry form on later
                    // visits.
                    new SharedHelperModel(ReferYourFriend.this).setReferalCodeStatus("1");
                    new SharedHelperModel(ReferYourFriend.this).setKeysCount(response.optString("keys_no"));

                    // Finishing and restarting with the same intent re-runs onCreate, which reads
                    // the new status and hides the entry layout.
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);

                    // Runs on the instance that is already finishing, so the visible effect comes
                    // from the restart.
                    referalCodeLayout.setVisibility(View.GONE);

                } else {
                    Toast.makeText(ReferYourFriend.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void notifyError(String requester, String error) {
                Log.e(TAG, "Volley requester " + error);
                Log.e(TAG, "Volley JSON post" + "That didn't work!");

                loaderDialog.dismiss();
                // A parse-error message only dismisses the loader. Every other error opens the
                // retry dialog, whose button calls this method again.
                if (!error.equalsIgnoreCase("Parse Error.. Please Try Again..")) {
                    retryDialog(error);
                }
            }

            // Left empty because this request is handled through the JSON callbacks.
            @Override
            public void notifySuccessString(String requester, String response) {
            }
        };

        VolleyService mVolleyService = new VolleyService(mResultCallback, ReferYourFriend.this);

        SharedHelperModel sharedHelperModel = new SharedHelperModel(ReferYourFriend.this);

        HashMap<String, String> headers = new HashMap<>();
        // The stored access token is sent as the authorization header.
        headers.put("authorization", sharedHelperModel.getAccessToken());

        HashMap<String, String> params = new HashMap<>();
        // The six boxes are joined in order, so "A","B","1","2","C","3" becomes "AB12C3".
        params.put("referral_code", referalCodeEdit1.getText().toString() +
                referalCodeEdit2.getText().toString() +
                referalCodeEdit3.getText().toString() +
                referalCodeEdit4.getText().toString() +
                referalCodeEdit5.getText().toString() +
                referalCodeEdit6.getText().toString());


        // "POSTCALL" is the requester tag passed back to the callbacks above.
        mVolleyService.postDataVolley("POSTCALL", UrlHelper.postReferalCode, params, headers);
    }

    /**
     * Moves focus forward as each box reaches exactly one character, so the user can type the code
     * without tapping each box.
     */
    private void textWatcher() {

        referalCodeEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any change that leaves exactly one character moves focus on. Typing into an
                // empty box does this, and so does an edit that cuts the text down to one
                // character.
                if (referalCodeEdit1.getText().toString().length() == 1) {
                    referalCodeEdit2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        referalCodeEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (referalCodeEdit2.getText().toString().length() == 1) {
                    referalCodeEdit3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        referalCodeEdit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (referalCodeEdit3.getText().toString().length() == 1) {
                    referalCodeEdit4.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        referalCodeEdit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (referalCodeEdit4.getText().toString().length() == 1) {
                    referalCodeEdit5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        referalCodeEdit5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (referalCodeEdit5.getText().toString().length() == 1) {
                    referalCodeEdit6.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        referalCodeEdit6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The last box has no next box, so it drops focus and hides the keyboard instead.
                if (referalCodeEdit6.getText().toString().length() == 1) {
                    referalCodeEdit6.clearFocus();
                    hideSoftKeyboard();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Hiding the keyboard needs the window token of a focused view. When nothing has focus, the
     * method does nothing.
     */
    public void hideSoftKeyboard() {

        if (getCurrentFocus() != null) {

            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(
                            Activity.INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void showReferalLayout() {

        // Any status other than "1", including the empty string, shows the entry form.
        if (new SharedHelperModel(ReferYourFriend.this).getReferalCodeStatus().equals("1")) {
            referalCodeLayout.setVisibility(View.GONE);
        } else {
            referalCodeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setReferalText() {

        // Shows the user's own code, the same value the share action sends.
        referalCode.setText(new SharedHelperModel(ReferYourFriend.this).getUserReferalCode());
    }

    private void initViews() {

        referalCode = findViewById(R.id.referalCode);
        referalCodeLayout = findViewById(R.id.referalCodeLayout);
        referalCodeEdit1 = findViewById(R.id.referalCodeEdit1);
        referalCodeEdit2 = findViewById(R.id.referalCodeEdit2);
        referalCodeEdit3 = findViewById(R.id.referalCodeEdit3);
        referalCodeEdit4 = findViewById(R.id.referalCodeEdit4);
        referalCodeEdit5 = findViewById(R.id.referalCodeEdit5);
        referalCodeEdit6 = findViewById(R.id.referalCodeEdit6);
        submitButton = findViewById(R.id.submitButton);
        keysText = findViewById(R.id.keysText);
        backButton = findViewById(R.id.backButton);
        shareCode = findViewById(R.id.shareCode);

    }


    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so the views this activity inflates pass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }
}
