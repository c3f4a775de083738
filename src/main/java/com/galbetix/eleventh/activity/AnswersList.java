/*
 * Shows one question and its answers, fetched by question id, and lets a teacher post a new
 * answer. onCreate attaches an InMobi banner, binds the views, reads "question_id" from the
 * Intent, shows the answer button only for teachers, then loads the answers and wires the clicks.
 * Both network calls go through VolleyService with the saved access token as the authorization
 * header. Each call shows a loader dialog that every callback path dismisses. A successful post
 * hides the input, clears it and reloads the list. Network failures other than the parse error
 * open a retry dialog that reloads the answers.
 */
package com.galbetix.eleventh.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.adapter.AnswerPerSubjectAdapter;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswersList extends AppCompatActivity {
    private static final String TAG = AnswersList.class.getSimpleName();

    private RecyclerView.Adapter answerPerSubjectAdapter;
    private RecyclerView answerPerSubjectRecyclerview;

    private TextView noDoubtsText, questionText;
    private Button answerButton, postButton;
    private LinearLayout answerLayout;
    private EditText answer;

    private RelativeLayout backButton;

    /**
     * Set once in onCreate from the "question_id" extra. Both the fetch and the post send it as
     * their "question_id" parameter.
     */
    String questionId = "";

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answers_list);


        // The SDK is initialised before the banner is created, so the banner builds on an
        // initialised SDK.
        InMobiSdk.init(AnswersList.this, "YOUR_INMOBI_ACCOUNT_ID");
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);

        long placeId = 1532705947001L;

        // Add a Banner Ad
        InMobiBanner banner = new InMobiBanner(AnswersList.this, placeId);

        RelativeLayout rlLayout = findViewById(R.id.ad_container);
        float density = getResources().getDisplayMetrics().density;
        // The banner size is 320x50 dp turned into pixels. For example, a density of 2.0 gives
        // 640x100 px. The int cast truncates fractional results.
        int widthInPixels = (int) (320 * density);
        int heightInPixels = (int) (50 * density);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthInPixels, heightInPixels);

        // RelativeLayout rules use -1 (RelativeLayout.TRUE) to switch a verb rule such as
        // CENTER_IN_PARENT on.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1 /* true */);
        rlLayout.addView(banner, layoutParams);

        banner.load();

        banner.setListener(new InMobiBanner.BannerAdListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                Log.d(TAG, "onAdLoadSucceeded");
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner,
                                       InMobiAdRequestStatus inMobiAdRequestStatus) {
                Log.d(TAG, "Banner ad failed to load with error: " +
                        inMobiAdRequestStatus.getMessage());
            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                Log.d(TAG, "onAdDisplayed");
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                Log.d(TAG, "onAdDismissed");
            }

            @Override
            public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                Log.d(TAG, "onAdInteraction");
            }

            @Override
            public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                Log.d(TAG, "onUserLeftApplication");
            }

            @Override
            public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                Log.d(TAG, "onAdRewardActionCompleted");
            }
        });
        // Views must be bound before setAnswerLayout and setListener touch answerButton and the
        // other fields, or those calls would hit null references.
        initViews();

        questionId = getIntent().getStringExtra("question_id");
        setAnswerLayout();
        getDoubtsVolleyResponse();
        setListener();
    }

    private void setAnswerLayout() {
        // Only the exact stored value "teacher" reveals the answer button. Any other role hides
        // it, so only teachers can reach the post form.
        if (new SharedHelperModel(AnswersList.this).getLoginStudentOrTeacher().equals("teacher")) {
            answerButton.setVisibility(View.VISIBLE);
        } else {
            answerButton.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerLayout.setVisibility(View.VISIBLE);
            }
        });
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is refused with an inline error. The trimmed text
                // is what postAnswer sends.
                if (answer.getText().toString().trim().length() != 0) {
                    postAnswer();
                } else {
                    answer.setError(getResources().getString(R.string.fillThefield));

                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass back handling directly, so the back button here behaves
                // like the system back key.
                AnswersList.super.onBackPressed();
            }
        });

    }

    /**
     * Posts the typed answer for questionId to UrlHelper.postAnswer. The loader dialog is shown
     * before the request and closed in both the success and error callbacks.
     */
    private void postAnswer() {
        final Dialog loaderDialog = LoaderDialog.showLoader(AnswersList.this);
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e(TAG, "Volley requester " + requestType);
                Log.e(TAG, "Volley JSON post" + response);
                loaderDialog.dismiss();
                // The server signals failure with the string "true" in "error". optString returns
                // an empty string when the key is missing, so a missing key counts as success.
                if (response.optString("error").equals("true")) {
                    Toast.makeText(AnswersList.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                } else {
                    answerLayout.setVisibility(View.GONE);
                    answer.setText("");
                    // After a successful post the input is hidden and cleared, and the whole
                    // answer list is fetched again so the new answer appears.
                    getDoubtsVolleyResponse();

                }
            }

            @Override
            public void notifyError(String requestType, String error) {
                Log.e(TAG, "Volley requester " + error);
                Log.e(TAG, "Volley JSON postThat didn't work!");
                loaderDialog.dismiss();
                // A failure whose message equals the parse-error text is dropped silently. Every
                // other error opens the retry dialog, whose button re-runs the answer fetch, not
                // this post.
                if (!error.equalsIgnoreCase("Parse Error.. Please Try Again..")) {
                    retryDialog(error);
                }
            }

            @Override
            public void notifySuccessString(String requestType, String response) {

            }
        };

        VolleyService mVolleyService = new VolleyService(mResultCallback, AnswersList.this);
        SharedHelperModel sharedHelperModel = new SharedHelperModel(AnswersList.this);
        HashMap<String, String> headers = new HashMap<String, String>();
        // The stored access token travels as the "authorization" header. The same header is built
        // for the fetch below.
        headers.put("authorization", sharedHelperModel.getAccessToken());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("question_id", questionId);
        params.put("answer", answer.getText().toString().trim());
        mVolleyService.postDataVolley("POSTCALL", UrlHelper.postAnswer, params, headers);
    }

    private void initViews() {
        answerPerSubjectRecyclerview = findViewById(R.id.answerPerSubjectRecyclerview);
        noDoubtsText = findViewById(R.id.noDoubtsText);
        questionText = findViewById(R.id.questionText);
        answerButton = findViewById(R.id.answerButton);
        answerLayout = findViewById(R.id.answerLayout);
        postButton = findViewById(R.id.postButton);
        answer = findViewById(R.id.answer);
        backButton = findViewById(R.id.backButton);
    }

    /**
     * Fetches the question and its answers for questionId from UrlHelper.getAnswersSubject. It
     * runs on create, after a successful post and from the retry button.
     */
    private void getDoubtsVolleyResponse() {
        final Dialog loaderDialog = LoaderDialog.showLoader(AnswersList.this);

        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e(TAG, "Volley requester " + requestType);
                Log.e(TAG, "Volley JSON post" + response);
                loaderDialog.dismiss();
                // Responses are checked in order: "error" equal to "true" shows the server
                // message. Otherwise the "error_message" value "No list." means there are no
                // answers, and anything else is treated as a filled list.
                if (response.optString("error").equals("true")) {
                    Toast.makeText(AnswersList.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                } else {
                    if (response.optString("error_message").equals("No list.")) {
                        noDoubtsText.setVisibility(View.VISIBLE);
                    } else {
                        noDoubtsText.setVisibility(View.GONE);
                        // Reads "question_list" as an object holding the question text under
                        // "question" and the answers array under "answers".
                        questionText.setText(response.optJSONObject("question_list").optString("question"));
                        setYourDoubtsAdapter(response.optJSONObject("question_list").optJSONArray("answers"));

                    }
                }
            }

            @Override
            public void notifyError(String requestType, String error) {
                Log.e(TAG, "Volley requester " + error);
                Log.e(TAG, "Volley JSON postThat didn't work!");
                loaderDialog.dismiss();
                if (error.equalsIgnoreCase("Parse Error.. Please Try Again..")) {

                } else {
                    retryDialog(error);
                }
            }

            @Override
            public void notifySuccessString(String requestType, String response) {

            }
        };

        VolleyService mVolleyService = new VolleyService(mResultCallback, AnswersList.this);
        SharedHelperModel sharedHelperModel = new SharedHelperModel(AnswersList.this);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("authorization", sharedHelperModel.getAccessToken());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("question_id", questionId);
        mVolleyService.postDataVolley("POSTCALL", UrlHelper.getAnswersSubject, params, headers);


    }

    /**
     * A new adapter is built on every fetch, replacing the previous list. Nested scrolling is off
     * so the list scrolls with its enclosing layout rather than on its own.
     */
    private void setYourDoubtsAdapter(JSONArray array) {
        answerPerSubjectAdapter = new AnswerPerSubjectAdapter(this, array);
        answerPerSubjectRecyclerview.setLayoutManager(new LinearLayoutManager(AnswersList.this, RecyclerView.VERTICAL, false));
        answerPerSubjectRecyclerview.setNestedScrollingEnabled(false);
        answerPerSubjectRecyclerview.setHasFixedSize(true);
        answerPerSubjectRecyclerview.setFocusable(false);
        answerPerSubjectRecyclerview.setAdapter(answerPerSubjectAdapter);
    }

    /**
     * Builds a borderless, untitled dialog that is full width and centred, and shows the error
     * text in it. Its button dismisses the dialog and re-runs the answer fetch.
     */
    public void retryDialog(String error) {
        final Dialog retryDialog = new Dialog(AnswersList.this);
        retryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        retryDialog.setContentView(R.layout.no_internetconnection_dialog);
        retryDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        retryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//for transparent background
        retryDialog.getWindow().setGravity(Gravity.CENTER);
        Button retryButton = retryDialog.findViewById(R.id.retryButton);
        TextView retryDialogText = retryDialog.findViewById(R.id.retryDialogText);

        retryDialogText.setText(error);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryDialog.dismiss();
                // The retry always reloads the answer list, whichever request failed.
                getDoubtsVolleyResponse();

            }
        });
        retryDialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its inflation interceptors apply to every
        // view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
