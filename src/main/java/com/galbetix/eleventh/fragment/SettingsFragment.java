/*
 * Shows the settings screen, where each row either opens another activity, opens a WebViewer page,
 * shows the key details dialog or starts logout, and it also shows the stored keys count.
 * onCreateView binds the rows with initViews, writes the keys text, then wires the clicks, so the
 * binding must come first. Logout runs in three steps: a confirm dialog, then a GET to the logout
 * endpoint with the stored access token as the authorization header. Only a successful reply
 * clears the saved session values and restarts at MobileNumberLogin. A failure shows a retry
 * dialog that sends the same request again.
 */
package com.galbetix.eleventh.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.activity.ChooseGroup;
import com.galbetix.eleventh.activity.ChooseMedium;
import com.galbetix.eleventh.activity.Feedback;
import com.galbetix.eleventh.activity.MobileNumberLogin;
import com.galbetix.eleventh.activity.MyProfile;
import com.galbetix.eleventh.activity.PaymentDetails;
import com.galbetix.eleventh.activity.ReferYourFriend;
import com.galbetix.eleventh.activity.ResetPassword;
import com.galbetix.eleventh.activity.WebViewer;
import com.galbetix.eleventh.activity.YourDoubts;
import com.galbetix.eleventh.utils.KeyDetailsDialog;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import java.util.HashMap;

import org.json.JSONObject;

public class SettingsFragment extends Fragment {
    private static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * Clickable rows bound by id in initViews. setListeners wires all of them except keyDetails,
     * which keyDialogListener handles.
     */
    private LinearLayout yourDoubtsButton,profileButton, changeMediumButton,
    referFriendButton,feedbackButton,paymentDetailsButton, resetPasswordButton,keyDetails,chooseGroupButton,
    disclaimerButton, tAndcButton, privacyPolicyButton,
    refundCancelPolicyButton, aboutUsButton,contactUsButton,logoutButton;
    /**
     * Shows the keys count from SharedHelperModel followed by " Keys", so a count of 5 reads "5
     * Keys". Both onCreateView and onResume write it.
     */
    private TextView keysText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        View view =  inflater.inflate(R.layout.settings_fragment,container,false);

        // This has to run before setText and setListeners, because keysText and every row field
        // stay null until it binds them.
        initViews(view);
        SharedHelperModel model = new SharedHelperModel(getActivity());
        keysText.setText(model.getKeysCount()+" Keys");

        setListeners();

        keyDialogListener(view);
        return view;
    }

    /**
     * Every row starts its target activity from the host activity. The six information rows all
     * open WebViewer and differ only in the UrlHelper address passed under the "url" extra key.
     */
    private void setListeners(){
        yourDoubtsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), YourDoubts.class);
                startActivity(i);
            }
        });
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Feedback.class);
                startActivity(i);
            }
        });

        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MyProfile.class);
                startActivity(i);
            }
        });

        changeMediumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ChooseMedium.class);
                startActivity(i);
            }
        });

        referFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ReferYourFriend.class);
                startActivity(i);
            }
        });


        disclaimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), WebViewer.class);
                i.putExtra("url", UrlHelper.getDisclaimer);
                startActivity(i);
            }
        });
        tAndcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), WebViewer.class);
                i.putExtra("url", UrlHelper.getTermsConditions);
                startActivity(i);
            }
        });
        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), WebViewer.class);
                i.putExtra("url", UrlHelper.getPrivacyPolicy);
                startActivity(i);
            }
        });
        refundCancelPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), WebViewer.class);
                i.putExtra("url", UrlHelper.getRefundPolicy);
                startActivity(i);
            }
        });
        aboutUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), WebViewer.class);
                i.putExtra("url", UrlHelper.getAboutUs);
                startActivity(i);
            }
        });
        contactUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), WebViewer.class);
                i.putExtra("url", UrlHelper.getContactUs);
                startActivity(i);
            }
        });

        // The settings row does not log out directly. It first asks for confirmation in
        // showLogoutDialog.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        chooseGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ChooseGroup.class);
                startActivity(i);
            }
        });

        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ResetPassword.class);
                startActivity(i);
            }
        });
        paymentDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),PaymentDetails.class);
                startActivity(i);
            }
        });
    }

    /**
     * Each id must exist in settings_fragment. A missing one leaves its field null, and
     * setListeners would then throw a NullPointerException when it sets that row's listener.
     */
    private void initViews(View view){
        profileButton = view.findViewById(R.id.profileButton);
        changeMediumButton = view.findViewById(R.id.changeMediumButton);
        referFriendButton = view.findViewById(R.id.referFriendButton);
        feedbackButton = view.findViewById(R.id.feedbackButton);
        yourDoubtsButton = view.findViewById(R.id.yourDoubtsButton);
        keysText = view.findViewById(R.id.keysText);
        keyDetails = view.findViewById(R.id.keyDetails);

        disclaimerButton = view.findViewById(R.id.disclaimerButton);
        tAndcButton = view.findViewById(R.id.tAndcButton);
        privacyPolicyButton = view.findViewById(R.id.privacyPolicyButton);
        refundCancelPolicyButton = view.findViewById(R.id.refundCancelPolicyButton);
        aboutUsButton = view.findViewById(R.id.aboutUsButton);
        contactUsButton = view.findViewById(R.id.contactUsButton);
        logoutButton = view.findViewById(R.id.logoutButton);

        chooseGroupButton = view.findViewById(R.id.chooseGroupButton);
        paymentDetailsButton = view.findViewById(R.id.paymentDetailsButton);
        resetPasswordButton = view.findViewById(R.id.resetPasswordButton);

    }


    /**
     * Builds a confirm dialog with no title bar, full width, content height, centered and with a
     * transparent window background, so only the layout's own drawing shows.
     */
    private void showLogoutDialog(){
        final Dialog logoutDialog = new Dialog(getActivity());
        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logoutDialog.setContentView(R.layout.logout_dialog);
        // Window sizing follows setContentView, so the layout is already attached when width and
        // height are applied.
        logoutDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        logoutDialog.getWindow().setGravity(Gravity.CENTER);

        // This is the dialog's own button from logout_dialog. It is a local variable that shadows
        // the settings row field of the same name.
        final Button logoutButton = logoutDialog.findViewById(R.id.logoutButton);
        Button cancelButton = logoutDialog.findViewById(R.id.cancelButton);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutDialog.dismiss();
            }
        });



        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm dialog closes before the request starts, so only the loader from
                // volleyResponse stays on screen.
                logoutDialog.dismiss();
                volleyResponse();
            }
        });

        logoutDialog.show();


    }


    /**
     * Sends the logout request and handles its reply. The loader shown here is dismissed in both
     * the success and error callbacks. Retrying from retryDialog calls this method again, which
     * shows a fresh loader and sends a new request.
     */
    private void volleyResponse(){
        final Dialog loaderDialog = LoaderDialog.showLoader(getActivity());
        IResult mResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e(TAG, "Volley requester " + requestType);
                Log.e(TAG, "Volley JSON post" + response);
                loaderDialog.dismiss();
                SharedHelperModel mSharedHelperModel = new SharedHelperModel(getActivity());
                // Resets the stored session. The login status becomes "0", the language, subject
                // group and continue-study values become empty strings, and both home and files
                // check flags become "0".
                mSharedHelperModel.setLoginStatus("0");
                mSharedHelperModel.setLang("");
                mSharedHelperModel.setSubjectGroup("");
                mSharedHelperModel.setContinueStudyArray("");
                mSharedHelperModel.setBooleanCheckHome("0");
                mSharedHelperModel.setBooleanCheckFiles("0");
                Intent i = new Intent(getActivity(), MobileNumberLogin.class);
                // NEW_TASK with CLEAR_TASK removes the whole existing back stack, so pressing back
                // from MobileNumberLogin cannot return to this screen.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }

            @Override
            public void notifySuccessString(String requestType, String response) {
            }

            @Override
            public void notifyError(String requestType, String error) {
                Log.e(TAG, "Volley requester " + error);
                Log.e(TAG, "Volley JSON postThat didn't work!");
                loaderDialog.dismiss();

                // A reply matching the parse-error text, compared case-insensitively, only
                // dismisses the loader. Any other error text is shown in the retry dialog.
                if(!error.equalsIgnoreCase("Parse Error.. Please Try Again..")){
                    retryDialog(error);
                }
            }
        };

        VolleyService mVolleyService = new VolleyService(mResult,getActivity());
        SharedHelperModel model = new SharedHelperModel(getActivity());
        HashMap<String,String> headers = new HashMap<String,String>();
        // The logout call is authenticated only by the stored access token, sent under the
        // "authorization" header key.
        headers.put("authorization",model.getAccessToken());
        mVolleyService.getDataVolley("GETCALL", UrlHelper.logout,headers);
    }



    /**
     * Reuses the no_internetconnection_dialog layout and shows msg as its text. Pressing retry
     * closes the dialog and repeats the logout request. Any exception while building the dialog is
     * printed and swallowed, so in that case no dialog appears.
     */
    public void retryDialog(String msg) {
        try {
            final Dialog retryDialog = new Dialog(getActivity());
            retryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            retryDialog.setContentView(R.layout.no_internetconnection_dialog);
            retryDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            retryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            retryDialog.getWindow().setGravity(Gravity.CENTER);
            Button retry = retryDialog.findViewById(R.id.retryButton);

            TextView retryDialogText = retryDialog.findViewById(R.id.retryDialogText);
            retryDialogText.setText(msg);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retryDialog.dismiss();
                    volleyResponse();
                }
            });
            retryDialog.show();
        } catch (Exception je) {
            je.printStackTrace();
        }
    }


    /**
     * Tapping the key details row opens KeyDetailsDialog on the host activity.
     */
    private void keyDialogListener(View view){
        keyDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyDetailsDialog.showDialog(getActivity());
            }
        });
    }

    /**
     * Reads the keys count again each time the fragment resumes, so a count changed while another
     * screen was in front is shown on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedHelperModel model = new SharedHelperModel(getActivity());
        keysText.setText(model.getKeysCount()+" Keys");
    }
}
