/*
 * Runs a multiple-choice test screen. setTestQuestions parses the question list from the launching
 * intent into a JSONArray, and setQuestion shows one entry at a time in five WebViews, one for the
 * question and four for the options. Tapping an option, or the second 50:50 tap, colours the
 * cards, writes the outcome back into the same JSON objects, runs a two-second progress countdown
 * and then calls nextQuestion from a delayed Handler. The checkClick flag locks input during that
 * window: next, previous, go-to, the 50:50 button and the options ignore taps while it is 0. After
 * the last question, nextQuestion hands the marked-up array as a string to TestReport and finishes
 * this activity.
 */
package com.galbetix.eleventh.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdView;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.utils.SharedHelperModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends AppCompatActivity {
    private AdView adView;
    private RelativeLayout backButton;
    private LinearLayout nextCardButton;
    private TextView textNext;
    private LinearLayout previousButton;
    private CardView goToCardButton;
    private CardView fiftyFiftyCardButton;
    private TextView fiftyFiftyText;
    private CardView optionDCardButton;
    private RelativeLayout optionDbutton;
    private WebView optionDWebview;
    private CardView optionCCardButton;
    private RelativeLayout optionCbutton;
    private WebView optionCWebview;
    private CardView optionBCardButton;
    private RelativeLayout optionBbutton;
    private WebView optionBWebview;
    private CardView optionACardButton;
    private RelativeLayout optionAbutton;
    private WebView optionAWebview;
    private WebView questionWebview;
    private ProgressBar countProgress;
    private TextView totalQuestionText;
    private TextView questionCountText;
    private TextView timerText;
    private Chronometer chronometer;
    private ProgressBar nextQuestionProgress;

    /**
     * Set to the parsed array length in setTestQuestions.
     */
    private int totalQuestions = 0;
    /**
     * Zero-based index into items of the question on screen. Only setQuestion writes it, and every
     * option handler, the 50:50 button and next/previous read it, so it must match what the
     * WebViews show.
     */
    private int currentPosition = 0;
    /**
     * Input gate: 1 means taps are accepted, 0 means a reveal is running. The option handlers and
     * the 50:50 "Answer" tap set it to 0, and their delayed runnables set it back to 1 just before
     * moving on.
     */
    private int checkClick = 1;
    /**
     * The question list, changed in place as the test goes on. Each entry is read for "question",
     * "qa_id", "correct_option_id", "options" and "user_option", and gets a "check" key. Each
     * option is read for "id" and "option_new", and gets "check" and possibly "result". The whole
     * array, with these marks, is what goes to the report.
     */
    private JSONArray items;
    private SharedHelperModel sharedHelperModel;
    private Intent intent;
    /**
     * When this equals "1" (ignoring case), setQuestion repaints the option stored in
     * "user_option" instead of plain stored marks.
     */
    private String continueTest = "";
    private String where = "";
    private String title = "";
    private String questionpaper_id = "";
    private String question_paper_section_id = "";
    private RelativeLayout setFontButton;
    private TextView subjectName;
    /**
     * Starts at 12, the same default initViews sets, and the font dialog only ever assigns 10, 12
     * or 14, so one of the dialog's three radio branches always matches.
     */
    private int fontsize = 12;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first because setFonts, setQuestion (reached through getIntents) and
        // setListeners all dereference the view fields it fills. Questions are loaded before
        // listeners are attached, so no tap can reach an unset items array.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        initViews();
        setFonts();
        getIntents();
        setListeners();
    }

    private void setFonts() {
        // Pushes the current fontsize into all five WebViews. The HTML wrappers in setQuestion use
        // font-size: medium, which follows this default, so a change applies without reloading the
        // content.
        questionWebview.getSettings().setDefaultFontSize(fontsize);
        optionAWebview.getSettings().setDefaultFontSize(fontsize);
        optionBWebview.getSettings().setDefaultFontSize(fontsize);
        optionCWebview.getSettings().setDefaultFontSize(fontsize);
        optionDWebview.getSettings().setDefaultFontSize(fontsize);
    }

    private void getIntents() {

        // Keeps the launching intent in a field because setTestQuestions reads its "items" extra
        // from there.
        intent = getIntent();
        setTestQuestions();
    }


    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always goes through the confirmation dialog.
        showExitDialog();
    }

    private void showExitDialog() {
        // Builds a new dialog on each call; nothing is cached, so each back press or back-button
        // tap shows a fresh one.
        final Dialog exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit_test_dialog);
        exitDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The transparent window background removes the default dialog frame so only the inflated
        // layout is visible. Width MATCH_PARENT with WRAP_CONTENT height keeps it full width and
        // only as tall as its content.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.getWindow().setGravity(Gravity.CENTER);
        final CardView yesButton = exitDialog.findViewById(R.id.yesButton);
        final CardView noButton = exitDialog.findViewById(R.id.noButton);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                // Calls the superclass method directly, because calling onBackPressed here would
                // reach the override above and open the dialog again instead of leaving.
                TestActivity.super.onBackPressed();
            }
        });
        exitDialog.show();
    }

    private void setListeners() {

        // The font and back buttons are not gated by checkClick, so they work even during the
        // two-second reveal.
        setFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFontsDialog();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
        nextCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while a reveal is pending, so the user cannot skip past a question whose
                // delayed nextQuestion is already queued, which would advance twice.
                if (checkClick == 1) {
                    where = "next";
                    nextQuestion();
                }
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkClick == 1) {
                    where = "previous";
                    previousQuestion();
                }
            }
        });
        optionAbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                afterClickedOptionA();
            }
        });
        optionBbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                afterClickedOptionB();
            }
        });
        optionCbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                afterClickedOptionC();
            }
        });
        optionDbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                afterClickedOptionD();
            }
        });
        goToCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkClick == 1) {
                    // The go-to dialog opens only when no reveal is pending, for the same
                    // double-advance reason as next and previous.
                    goToDialogShow();
                }
            }
        });
        // First tap hides two options, second tap reveals the answer and moves on
        fiftyFiftyCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkClick == 1) {
                    // The button's own label holds the 50:50 state: "50 : 50" means not used yet
                    // on this question, and "Answer" means two cards are already hidden. The
                    // delayed runnable below puts the label back.
                    if (fiftyFiftyText.getText().toString().equalsIgnoreCase("50 : 50")) {
                        // The loop looks up the correct option by matching
                        // "correct_option_id" against each option's "id". If
                        // nothing matches, correctPosition stays 0 and option A is treated as
                        // correct.
                        int correctPosition = 0;
                        for (int h = 0; h < items.optJSONObject(currentPosition).optJSONArray("options").length(); h++) {
                            if (items.optJSONObject(currentPosition).optString("correct_option_id").equalsIgnoreCase(items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(h).optString("id"))) {
                                correctPosition = h;
                            }
                        }

                        // The kept pair is always the correct card plus the card two places away.
                        // For example, correct index 2 (C) keeps A and C and hides B and D, and
                        // correct index 3 (D) keeps B and D.
                        switch (correctPosition) {
                            case 0:
                                optionACardButton.setVisibility(View.VISIBLE);
                                optionBCardButton.setVisibility(View.GONE);
                                optionCCardButton.setVisibility(View.VISIBLE);
                                optionDCardButton.setVisibility(View.GONE);
                                break;
                            case 1:
                                optionACardButton.setVisibility(View.GONE);
                                optionBCardButton.setVisibility(View.VISIBLE);
                                optionCCardButton.setVisibility(View.GONE);
                                optionDCardButton.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                optionACardButton.setVisibility(View.VISIBLE);
                                optionBCardButton.setVisibility(View.GONE);
                                optionCCardButton.setVisibility(View.VISIBLE);
                                optionDCardButton.setVisibility(View.GONE);
                                break;
                            case 3:
                                optionACardButton.setVisibility(View.GONE);
                                optionBCardButton.setVisibility(View.VISIBLE);
                                optionCCardButton.setVisibility(View.GONE);
                                optionDCardButton.setVisibility(View.VISIBLE);
                                break;
                        }
                        // Switches the label so the next tap takes the reveal branch below.
                        fiftyFiftyText.setText("Answer");
                    } else if (fiftyFiftyText.getText().toString().equalsIgnoreCase("Answer")) {
                        // Locks input and starts the same two-second countdown bar the option
                        // handlers use, so this reveal looks like answering.
                        checkClick = 0;
                        nextQuestionProgress();
                        try {
                            // Marks the question as "skipped" even though its answer is shown, so
                            // the report does not count it as answered.
                            items.optJSONObject(currentPosition).put("check", "skipped");
                        } catch (JSONException e) {

                        }
                        // Same lookup as in the first tap: the last option whose id matches
                        // "correct_option_id" wins, and 0 remains if none matches.
                        int correctPosition = 0;
                        for (int h = 0; h < items.optJSONObject(currentPosition).optJSONArray("options").length(); h++) {
                            if (items.optJSONObject(currentPosition).optString("correct_option_id").equalsIgnoreCase(items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(h).optString("id"))) {
                                correctPosition = h;
                            }
                        }
                        switch (correctPosition) {
                            case 0:
                                optionACardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                                break;
                            case 1:
                                optionBCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                                break;
                            case 2:
                                optionCCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                                break;
                            case 3:
                                optionDCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                                break;
                        }

                        // The 2000 ms delay matches the 2000 ms CountDownTimer in
                        // nextQuestionProgress, so the bar empties as the next question appears.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkClick = 1;
                                nextQuestion();
                                // Runs after nextQuestion has rendered the next question,
                                // restoring the two cards hidden on this one. The label is reset
                                // so the next question starts at the hide step.
                                optionACardButton.setVisibility(View.VISIBLE);
                                optionBCardButton.setVisibility(View.VISIBLE);
                                optionCCardButton.setVisibility(View.VISIBLE);
                                optionDCardButton.setVisibility(View.VISIBLE);
                                fiftyFiftyText.setText("50 : 50");
                            }
                        }, 2000);
                    }
                }
            }
        });
    }

    private void showFontsDialog() {
        // Like the exit dialog, built fresh on each tap and styled with a transparent, centred,
        // full-width window.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.font_dialog);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);


        final LinearLayout smallFontLayout = dialog.findViewById(R.id.smallFont);
        final LinearLayout mediumFontLayout = dialog.findViewById(R.id.mediumFont);
        final LinearLayout largeFontLayout = dialog.findViewById(R.id.largeFont);
        final RadioButton smallRadio = dialog.findViewById(R.id.smallRadio);
        final RadioButton mediumRadio = dialog.findViewById(R.id.mediumRadio);
        final RadioButton largeRadio = dialog.findViewById(R.id.largeRadio);


        smallFontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row sets fontsize, reapplies it to every WebView at once through setFonts,
                // and sets all three radios itself so only the tapped row shows checked.
                fontsize = 10;
                setFonts();
                smallRadio.setChecked(true);
                mediumRadio.setChecked(false);
                largeRadio.setChecked(false);
            }
        });

        mediumFontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontsize = 12;
                setFonts();
                smallRadio.setChecked(false);
                mediumRadio.setChecked(true);
                largeRadio.setChecked(false);
            }
        });

        largeFontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontsize = 14;
                setFonts();
                smallRadio.setChecked(false);
                mediumRadio.setChecked(false);
                largeRadio.setChecked(true);
            }
        });

        // Shows the size currently in effect when the dialog opens; the value survives between
        // openings because it lives in the activity field.
        if (fontsize == 10) {
            smallRadio.setChecked(true);
            mediumRadio.setChecked(false);
            largeRadio.setChecked(false);
        } else if (fontsize == 12) {
            smallRadio.setChecked(false);
            mediumRadio.setChecked(true);
            largeRadio.setChecked(false);
        } else if (fontsize == 14) {
            smallRadio.setChecked(false);
            mediumRadio.setChecked(false);
            largeRadio.setChecked(true);
        }
        dialog.show();
    }

    @SuppressWarnings("deprecation")
    private void setQuestion(final int position) {
        currentPosition = position;
        // The progress bar and counter are one-based; position 0 shows "1", with the bar at 1 out
        // of the question count.
        countProgress.setProgress(position + 1);
        // For a 10-question test only position 9 shows FINISH. nextQuestion uses the same
        // last-index test to open the report.
        if (position == items.length() - 1) {
            textNext.setText("FINISH");
        } else {
            textNext.setText("NEXT");
        }
        questionCountText.setText(String.valueOf(position + 1));
        try {
            // Each time a question is shown its question-level mark becomes "skipped". Only a tap
            // on an option in the handlers below sets it to "answered", so revisiting an answered
            // question and leaving without tapping leaves it "skipped".
            items.optJSONObject(position).put("check", "skipped");
        } catch (JSONException e) {
        }
        // Clears colours left by the previous question. The mark-based branches below only repaint
        // cards whose "check" is "none", "correct" or "wrong"; any other value keeps this white.
        optionACardButton.setBackgroundColor(getResources().getColor(R.color.white));
        optionBCardButton.setBackgroundColor(getResources().getColor(R.color.white));
        optionCCardButton.setBackgroundColor(getResources().getColor(R.color.white));
        optionDCardButton.setBackgroundColor(getResources().getColor(R.color.white));


        try {
            // Entries with an empty or missing "qa_id" get only the resets above; their WebViews
            // keep whatever was loaded before.
            if (!items.optJSONObject(position).optString("qa_id").equalsIgnoreCase("")) {
                // The wrapper loads Regular.ttf from the app's assets as the body font and
                // justifies the text; the question's own HTML goes between the body tags.
                String mime = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Regular.ttf\")}body {font-family: MyFont;font-size: medium;text-align: justify;}</style></head><body>";
                String questionwithcss = mime + items.optJSONObject(position).optString("question") + "</body></html>";
                // A null base URL with "text/html" and UTF-8 loads the string as a page. The font
                // URL is absolute, so it needs no base.
                questionWebview.loadDataWithBaseURL(null, questionwithcss, "text/html", "UTF-8", null);
                // An empty options array hides all four cards in the else branch at the end.
                if (items.optJSONObject(position).optJSONArray("options").length() != 0) {
                    // Missing options up to the fourth are filled with empty ones, so their cards show
                    // "" instead of the previous question's options.
                    for (int k = items.optJSONObject(position).optJSONArray("options").length(); k < 4; k++) {
                        items.optJSONObject(position).optJSONArray("options").put(new JSONObject());
                    }
                    // Replay branch: the first option (A to D, in that order) whose id equals
                    // "user_option" is painted and marked "wrong", then the correct option is
                    // painted and marked "correct". If the user's pick was the correct one, the
                    // second step overwrites the first. For example, with user_option equal to
                    // correct_option_id at index 2, C ends with the correct colour and check
                    // "correct".
                    if (continueTest.equalsIgnoreCase("1")) {
                        String user_given_option = items.optJSONObject(position).optString("user_option");
                        if (items.optJSONObject(position).optJSONArray("options").optJSONObject(0).optString("id").equalsIgnoreCase(user_given_option)) {
                            optionACardButton.setBackgroundColor(getResources().getColor(R.color.wrongAnswer));
                            try {
                                items.optJSONObject(position).optJSONArray("options").optJSONObject(0).put("check", "wrong");
                            } catch (JSONException e) {
                            }
                            // answerPostion records whether any option matched; without a match no
                            // card is painted correct here, unlike the 50:50 and option handlers,
                            // which fall back to index 0.
                            int correctPosition = 0;
                            int answerPostion = 0;
                            for (int h = 0; h < items.optJSONObject(position).optJSONArray("options").length(); h++) {
                                if (items.optJSONObject(position).optJSONArray("options").optJSONObject(h).optString("id").equalsIgnoreCase(items.optJSONObject(position).optString("correct_option_id"))) {
                                    correctPosition = h;
                                    answerPostion = 1;
                                }
                            }
                            if (answerPostion == 1) {
                                try {
                                    items.optJSONObject(position).optJSONArray("options").optJSONObject(correctPosition).put("check", "correct");
                                } catch (JSONException e) {

                                }
                                switch (correctPosition) {
                                    case 0:
                                        optionACardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                                        break;
                                    case 1:
                                        optionBCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                                        break;
                                    case 2:
                                        optionCCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                                        break;
                                    case 3:
                                        optionDCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                                        break;
                                }
                            }
                        } else if (items.optJSONObject(position).optJSONArray("options").optJSONObject(1).optString("id").equalsIgnoreCase(user_given_option)) {
                            optionBCardButton.setBackgroundColor(getResources().getColor(R.color.wrongAnswer));
                            try {
                                items.optJSONObject(position).optJSONArray("options").optJSONObject(1).put("check", "wrong");
                            } catch (JSONException e) {
                            }
                            int correctPosition = 0;
                            int answerPostion = 0;
                            for (int h = 0; h < items.optJSONObject(position).optJSONArray("options").length(); h++) {
                                if (items.optJSONObject(position).optJSONArray("options").optJSONObject(h).optString("id").equalsIgnoreCase(items.optJSONObject(position).optString("correct_option_id"))) {
                                    correctPosition = h;
                                    answerPostion = 1;
                                }
                            }
                            if (answerPostion == 1) {
                                try {
                                    items.optJSONObject(position).optJSONArray("options").optJSONObject(correctPosition).put("check", "correct");
                                } catch (JSONException e) {
                                }
                                switch (correctPosition) {
                                    case 0:
                                        optionACardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                                        break;
                                    case 1:
                                        optionBCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                                        break;
                                    case 2:
                                        optionCCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                                        break;
                                    case 3:
                                        optionDCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                                        break;
                                }
                            }
                        } else if (items.optJSONObject(position).optJSONArray("options").optJSONObject(2).optString("id").equalsIgnoreCase(user_given_option)) {
                            optionCCardButton.setBackgroundColor(getResources().getColor(R.color.wrongAnswer));
                            try {
                                items.optJSONObject(position).optJSONArray("options").optJSONObject(2).put("check", "wrong");
                            } catch (JSONException e) {
                            }
                            int correctPosition = 0;
                            int answerPostion = 0;
                            for (int h = 0; h < items.optJSONObject(position).optJSONArray("options").length(); h++) {
                                if (items.optJSONObject(position).optJSONArray("options").optJSONObject(h).optString("id").equalsIgnoreCase(items.optJSONObject(position).optString("correct_option_id"))) {
                                    correctPosition = h;
                                    answerPostion = 1;
                                }
                            }
                            if (answerPostion == 1) {
                                try {
                                    items.optJSONObject(position).optJSONArray("options").optJSONObject(correctPosition).put("check", "correct");
                                } catch (JSONException e) {
                                }
                                {
                                    switch (correctPosition) {
                                        case 0:
                                            optionACardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                                            break;
                                        case 1:
                                            optionBCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                                            break;
                                        case 2:
                                            optionCCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                                            break;
                                        case 3:
                                            optionDCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                                            break;
                                    }
                                }
                            }
                        } else if (items.optJSONObject(position).optJSONArray("options").optJSONObject(3).optString("id").equalsIgnoreCase(user_given_option)) {
                            optionDCardButton.setBackgroundColor(getResources().getColor(R.color.wrongAnswer));
                            try {
                                items.optJSONObject(position).optJSONArray("options").optJSONObject(3).put("check", "wrong");
                            } catch (JSONException e) {
                            }
                            int correctPosition = 0;
                            int answerPostion = 0;
                            for (int h = 0; h < items.optJSONObject(position).optJSONArray("options").length(); h++) {
                                if (items.optJSONObject(position).optJSONArray("options").optJSONObject(h).optString("id").equalsIgnoreCase(items.optJSONObject(position).optString("correct_option_id"))) {
                                    correctPosition = h;
                                    answerPostion = 1;
                                }
                            }
                            if (answerPostion == 1) {
                                try {
                                    items.optJSONObject(position).optJSONArray("options").optJSONObject(correctPosition).put("check", "correct");
                                } catch (JSONException e) {
                                }
                                switch (correctPosition) {
                                    case 0:
                                        optionACardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                                        break;
                                    case 1:
                                        optionBCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                                        break;
                                    case 2:
                                        optionCCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                                        break;
                                    case 3:
                                        optionDCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                                        break;
                                }
                            }
                        } else {
                            // No option id equals "user_option", so each card's colour comes from
                            // its own stored "check" mark, as it does outside replay.
                            if (items.optJSONObject(position).optJSONArray("options").optJSONObject(0).optString("check").equalsIgnoreCase("none")) {
                                optionACardButton.setBackgroundColor(getResources().getColor(R.color.white));
                            } else if (items.optJSONObject(position).optJSONArray("options").optJSONObject(0).optString("check").equalsIgnoreCase("correct")) {
                                optionACardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                            } else if (items.optJSONObject(position).optJSONArray("options").optJSONObject(0).optString("check").equalsIgnoreCase("wrong")) {
                                optionACardButton.setBackgroundColor(getResources().getColor(R.color.wrongAnswer));
                            }
                            if (items.optJSONObject(position).optJSONArray("options").optJSONObject(1).optString("check").equalsIgnoreCase("none")) {
                                optionBCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                            } else if (items.optJSONObject(position).optJSONArray("options").optJSONObject(1).optString("check").equalsIgnoreCase("correct")) {
                                optionBCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                            } else if (items.optJSONObject(position).optJSONArray("options").optJSONObject(1).optString("check").equalsIgnoreCase("wrong")) {
                                optionBCardButton.setBackgroundColor(getResources().getColor(R.color.wrongAnswer));
                            }
                            if (items.optJSONObject(position).optJSONArray("options").optJSONObject(2).optString("check").equalsIgnoreCase("none")) {
                                optionCCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                            } else if (items.optJSONObject(position).optJSONArray("options").optJSONObject(2).optString("check").equalsIgnoreCase("correct")) {
                                optionCCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                            } else if (items.optJSONObject(position).optJSONArray("options").optJSONObject(2).optString("check").equalsIgnoreCase("wrong")) {
                                optionCCardButton.setBackgroundColor(getResources().getColor(R.color.wrongAnswer));
                            }
                            if (items.optJSONObject(position).optJSONArray("options").optJSONObject(3).optString("check").equalsIgnoreCase("none")) {
                                optionDCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                            } else if (items.optJSONObject(position).optJSONArray("options").optJSONObject(3).optString("check").equalsIgnoreCase("correct")) {
                                optionDCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                            } else if (items.optJSONObject(position).optJSONArray("options").optJSONObject(3).optString("check").equalsIgnoreCase("wrong")) {
                                optionDCardButton.setBackgroundColor(getResources().getColor(R.color.wrongAnswer));
                            }
                        }
                    } else {
                        // Outside replay, colours come from the per-option "check" marks the
                        // option handlers wrote. A question answered earlier therefore shows its
                        // chosen and correct cards again when revisited through previous or go-to.
                        if (items.optJSONObject(position).optJSONArray("options").optJSONObject(0).optString("check").equalsIgnoreCase("none")) {
                            optionACardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        } else if (items.optJSONObject(position).optJSONArray("options").optJSONObject(0).optString("check").equalsIgnoreCase("correct")) {
                            optionACardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                        } else if (items.optJSONObject(position).optJSONArray("options").optJSONObject(0).optString("check").equalsIgnoreCase("wrong")) {
                            optionACardButton.setBackgroundColor(getResources().getColor(R.color.wrongAnswer));
                        }
                        if (items.optJSONObject(position).optJSONArray("options").optJSONObject(1).optString("check").equalsIgnoreCase("none")) {
                            optionBCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        } else if (items.optJSONObject(position).optJSONArray("options").optJSONObject(1).optString("check").equalsIgnoreCase("correct")) {
                            optionBCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                        } else if (items.optJSONObject(position).optJSONArray("options").optJSONObject(1).optString("check").equalsIgnoreCase("wrong")) {
                            optionBCardButton.setBackgroundColor(getResources().getColor(R.color.wrongAnswer));
                        }
                        if (items.optJSONObject(position).optJSONArray("options").optJSONObject(2).optString("check").equalsIgnoreCase("none")) {
                            optionCCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        } else if (items.optJSONObject(position).optJSONArray("options").optJSONObject(2).optString("check").equalsIgnoreCase("correct")) {
                            optionCCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                        } else if (items.optJSONObject(position).optJSONArray("options").optJSONObject(2).optString("check").equalsIgnoreCase("wrong")) {
                            optionCCardButton.setBackgroundColor(getResources().getColor(R.color.wrongAnswer));
                        }
                        if (items.optJSONObject(position).optJSONArray("options").optJSONObject(3).optString("check").equalsIgnoreCase("none")) {
                            optionDCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        } else if (items.optJSONObject(position).optJSONArray("options").optJSONObject(3).optString("check").equalsIgnoreCase("correct")) {
                            optionDCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                        } else if (items.optJSONObject(position).optJSONArray("options").optJSONObject(3).optString("check").equalsIgnoreCase("wrong")) {
                            optionDCardButton.setBackgroundColor(getResources().getColor(R.color.wrongAnswer));
                        }
                    }

                    // Cards are made visible again here because 50:50 may have hidden two of them
                    // on an earlier question. Options 0 to 3 are read unconditionally; a
                    // question with one to three options was filled above, so the missing ones
                    // render "".
                    optionACardButton.setVisibility(View.VISIBLE);
                    optionBCardButton.setVisibility(View.VISIBLE);
                    optionCCardButton.setVisibility(View.VISIBLE);
                    optionDCardButton.setVisibility(View.VISIBLE);
                    // Each option's "option_new" HTML goes into the same wrapper as the question.
                    // The blank objects added above give "" here, leaving those cards empty.
                    String optionA = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Regular.ttf\")}body {font-family: MyFont;font-size: medium;text-align: justify;}</style></head><body>" + items.optJSONObject(position).optJSONArray("options").optJSONObject(0).optString("option_new") + "</body></html>";
                    String optionB = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Regular.ttf\")}body {font-family: MyFont;font-size: medium;text-align: justify;}</style></head><body>" + items.optJSONObject(position).optJSONArray("options").optJSONObject(1).optString("option_new") + "</body></html>";
                    String optionC = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Regular.ttf\")}body {font-family: MyFont;font-size: medium;text-align: justify;}</style></head><body>" + items.optJSONObject(position).optJSONArray("options").optJSONObject(2).optString("option_new") + "</body></html>";
                    String optionD = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Regular.ttf\")}body {font-family: MyFont;font-size: medium;text-align: justify;}</style></head><body>" + items.optJSONObject(position).optJSONArray("options").optJSONObject(3).optString("option_new") + "</body></html>";

                    // All four WebViews are reloaded on each call, so no option text from the
                    // previous question remains.
                    optionAWebview.loadDataWithBaseURL(null, optionA, "text/html", "UTF-8", null);
                    optionBWebview.loadDataWithBaseURL(null, optionB, "text/html", "UTF-8", null);
                    optionCWebview.loadDataWithBaseURL(null, optionC, "text/html", "UTF-8", null);
                    optionDWebview.loadDataWithBaseURL(null, optionD, "text/html", "UTF-8", null);

                } else {
                    // With no options there is nothing to tap, so all four cards are hidden until
                    // a question with options makes them visible again.
                    optionACardButton.setVisibility(View.GONE);
                    optionBCardButton.setVisibility(View.GONE);
                    optionCCardButton.setVisibility(View.GONE);
                    optionDCardButton.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            // Any runtime exception while rendering is printed and swallowed. The counter and
            // backgrounds set before the failure stay, and the WebViews may still show older
            // content.
            e.printStackTrace();
        }
    }

    private void goToDialogShow() {
        // Lets the user jump to a question by its one-based number. Submit closes the dialog only
        // after a valid jump.
        final Dialog goToDialog = new Dialog(this);
        goToDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        goToDialog.setContentView(R.layout.goto_dialog);
        goToDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        goToDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        goToDialog.getWindow().setGravity(Gravity.CENTER);
        final EditText goToEditText = goToDialog.findViewById(R.id.goToEditText);
        CardView goToSubmitButton = goToDialog.findViewById(R.id.goToSubmitButton);
        goToSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or all-space entry does nothing: no toast, and the dialog stays open.
                if (!(goToEditText.getText().toString().trim().length() == 0)) {
                    int questionNumber = Integer.parseInt(goToEditText.getText().toString().trim());
                    // The range is 1 to the question count. With 10 questions, "10" jumps to index
                    // 9 and "11" or "0" shows the toast and keeps the dialog open.
                    if (questionNumber >= 1 && items.length() >= questionNumber) {
                        checkItemsInAdapter(goToEditText.getText().toString().trim());
                        goToDialog.dismiss();
                    } else {
                        Toast.makeText(TestActivity.this, "Give question number between range", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        goToDialog.show();
    }

    private void checkItemsInAdapter(String position) {
        // Turns the one-based number back into an index. For example, "3" becomes 2; an entry with
        // an empty "qa_id" is not shown, and the current question stays.
        int questionNummber = Integer.parseInt(position);

        if (!items.optJSONObject(questionNummber - 1).optString("qa_id").equalsIgnoreCase("")) {
            setQuestion(questionNummber - 1);
        }

    }

    private void afterClickedOptionD() {
        // Handles a tap on option D (index 3): lock input, start the countdown, mark the question
        // "answered", colour and mark the tapped card, and two seconds later unlock and call
        // nextQuestion. The A, B and C handlers differ only in the tapped index and in which cards
        // their switch touches.
        if (checkClick == 1) {
            checkClick = 0;
            where = "next";
            nextQuestionProgress();
            try {
                // Overwrites the "skipped" that setQuestion wrote, so the report sees this
                // question as answered.
                items.optJSONObject(currentPosition).put("check", "answered");
            } catch (JSONException e) {
            }
            // Right or wrong is decided by comparing the tapped option's "id" with the question's
            // "correct_option_id", ignoring case.
            if (items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(3).optString("id").equalsIgnoreCase(items.optJSONObject(currentPosition).optString("correct_option_id"))) {
                optionDCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                try {
                    items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(3).put("check", "correct");
                    // "result" is written only on the tapped option, while "check" may also be
                    // written on the correct option below, so "result" marks the user's pick and
                    // "check" drives colours on revisit.
                    items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(3).put("result", "correct");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                optionDCardButton.setBackgroundColor(getResources().getColor(R.color.wrongAnswer));
                try {
                    items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(3).put("check", "wrong");
                    items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(3).put("result", "wrong");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Marks every option whose id matches as "correct"; correctPosition keeps the last
                // match, and stays 0 if nothing matches.
                int correctPosition = 0;
                for (int h = 0; h < items.optJSONObject(currentPosition).optJSONArray("options").length(); h++) {
                    if (items.optJSONObject(currentPosition).optString("correct_option_id").equalsIgnoreCase(items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(h).optString("id"))) {
                        correctPosition = h;
                        try {
                            items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(h).put("check", "correct");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // D itself is never touched here, so it keeps the wrong-answer colour. For
                // example, if the correct option is B (index 1), B gets the correct colour and A
                // and C are whitened.
                switch (correctPosition) {
                    case 0:
                        optionACardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                        optionBCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionCCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                    case 1:
                        optionACardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionBCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                        optionCCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                    case 2:
                        optionACardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionBCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionCCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                        break;
                    case 3:
                        optionACardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionBCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionCCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                }

            }
            // The two-second delay leaves the coloured cards on screen while the progress bar runs
            // out. Unlocking happens inside the runnable, just before moving on, so taps stay
            // blocked the whole time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkClick = 1;
                    nextQuestion();
                }
            }, 2000);
        }
    }

    private void afterClickedOptionC() {
        // Handles option C (index 2) in the same way as the D handler above.
        if (checkClick == 1) {
            checkClick = 0;
            where = "next";
            nextQuestionProgress();
            try {
                items.optJSONObject(currentPosition).put("check", "answered");
            } catch (JSONException e) {
            }
            if (items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(2).optString("id").equalsIgnoreCase(items.optJSONObject(currentPosition).optString("correct_option_id"))) {
                optionCCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                try {
                    items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(2).put("check", "correct");
                    items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(2).put("result", "correct");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                optionCCardButton.setBackgroundColor(getResources().getColor(R.color.wrongAnswer));
                try {
                    items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(2).put("check", "wrong");
                    items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(2).put("result", "wrong");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                int correctPosition = 0;
                for (int h = 0; h < items.optJSONObject(currentPosition).optJSONArray("options").length(); h++) {
                    if (items.optJSONObject(currentPosition).optString("correct_option_id").equalsIgnoreCase(items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(h).optString("id"))) {
                        correctPosition = h;
                        try {
                            items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(h).put("check", "correct");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // C keeps its wrong colour. For example, correct index 0 paints A correct and
                // whitens B and D, and correct index 3 paints D correct.
                switch (correctPosition) {
                    case 0:
                        optionACardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                        optionBCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionDCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                    case 1:
                        optionACardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionBCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                        optionDCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                    case 2:
                        optionACardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionBCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionDCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                    case 3:
                        optionACardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionBCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionDCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                        break;
                }
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkClick = 1;
                    nextQuestion();
                }
            }, 2000);

        }
    }

    private void afterClickedOptionB() {
        // Handles option B (index 1) in the same way as the D handler above.
        if (checkClick == 1) {
            checkClick = 0;
            where = "next";
            nextQuestionProgress();
            try {
                items.optJSONObject(currentPosition).put("check", "answered");
            } catch (JSONException e) {
            }
            if (items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(1).optString("id").equalsIgnoreCase(items.optJSONObject(currentPosition).optString("correct_option_id"))) {
                optionBCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                try {
                    items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(1).put("check", "correct");
                    items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(1).put("result", "correct");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                optionBCardButton.setBackgroundColor(getResources().getColor(R.color.wrongAnswer));
                try {
                    items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(1).put("check", "wrong");
                    items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(1).put("result", "wrong");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                int correctPosition = 0;
                for (int h = 0; h < items.optJSONObject(currentPosition).optJSONArray("options").length(); h++) {
                    if (items.optJSONObject(currentPosition).optString("correct_option_id").equalsIgnoreCase(items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(h).optString("id"))) {
                        correctPosition = h;
                        try {
                            items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(h).put("check", "correct");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // B keeps its wrong colour. For example, correct index 2 paints C correct and
                // whitens A and D.
                switch (correctPosition) {
                    case 0:
                        optionACardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                        optionCCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionDCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                    case 1:
                        optionACardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionCCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionDCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                    case 2:
                        optionACardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionCCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                        optionDCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                    case 3:
                        optionACardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionCCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionDCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                        break;
                }
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkClick = 1;
                    nextQuestion();
                }
            }, 2000);
        }
    }

    private void afterClickedOptionA() {
        // Handles option A (index 0) in the same way as the D handler above.
        if (checkClick == 1) {
            checkClick = 0;
            where = "next";
            nextQuestionProgress();
            try {
                items.optJSONObject(currentPosition).put("check", "answered");
            } catch (JSONException e) {
            }
            if (items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(0).optString("id").equalsIgnoreCase(items.optJSONObject(currentPosition).optString("correct_option_id"))) {
                optionACardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                try {
                    items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(0).put("check", "correct");
                    items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(0).put("result", "correct");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                optionACardButton.setBackgroundColor(getResources().getColor(R.color.wrongAnswer));
                try {
                    items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(0).put("check", "wrong");
                    items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(0).put("result", "wrong");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                int correctPosition = 0;
                for (int h = 0; h < items.optJSONObject(currentPosition).optJSONArray("options").length(); h++) {
                    if (items.optJSONObject(currentPosition).optString("correct_option_id").equalsIgnoreCase(items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(h).optString("id"))) {
                        correctPosition = h;
                        try {
                            items.optJSONObject(currentPosition).optJSONArray("options").optJSONObject(h).put("check", "correct");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A keeps its wrong colour. Case 0 can still be reached if no option id matched,
                // and then it only whitens B, C and D.
                switch (correctPosition) {
                    case 0:
                        optionBCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionCCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionDCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                    case 1:
                        optionBCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                        optionCCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionDCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                    case 2:
                        optionBCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionCCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                        optionDCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                    case 3:
                        optionBCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionCCardButton.setBackgroundColor(getResources().getColor(R.color.white));
                        optionDCardButton.setBackgroundColor(getResources().getColor(R.color.correctAnswer));
                        break;
                }
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkClick = 1;
                    nextQuestion();
                }
            }, 2000);
        }
    }

    private void previousQuestion() {
        // At the first question, previous only shows a toast and stays put; there is no
        // wrap-around to the end.
        if (currentPosition == 0) {
            Toast.makeText(this, "Finished", Toast.LENGTH_SHORT).show();
        } else {
            setQuestion(currentPosition - 1);
        }
    }

    private void nextQuestion() {
        // A reveal's delayed call may come after the user left the test; it moves nowhere then.
        if (isFinishing()) {
            return;
        }

        // Reaching the end from the last index opens the report instead of rendering; any other
        // index advances by one through setQuestion.
        if ((items.length() - 1) == currentPosition) {
            Toast.makeText(this, "Finished Test", Toast.LENGTH_SHORT).show();
            Intent report = new Intent(this, TestReport.class);
            // The report receives the whole annotated array as a JSON string, including every
            // "check" and "result" mark written during the test, plus the stored paper id and an
            // empty section id.
            report.putExtra("report_array", items.toString());
            report.putExtra("questionPaperId", questionpaper_id);
            report.putExtra("question_section_id", "");
            startActivity(report);
            // Finishing removes this screen from the back stack, so back from the report does not
            // return to a completed test. Delayed runnables still queued stop at the isFinishing
            // check above.
            finish();

        } else {
            setQuestion(currentPosition + 1);
        }
    }

    public void nextQuestionProgress() {
        // With max 40 and a 50 ms tick over 2000 ms, progress is the remaining time divided by 50.
        // For example, 2000 ms left gives 40 (full), 1000 ms gives 20, and the bar shrinks to
        // empty over the same two seconds as the delayed nextQuestion.
        nextQuestionProgress.setMax(40);
        nextQuestionProgress.setProgress(0);
        new CountDownTimer(2000, 50) {
            @Override
            public void onTick(long l) {
                // The long argument is the milliseconds left until the timer finishes, so the bar
                // counts down rather than up.
                nextQuestionProgress.setProgress((int) (l / 50));
            }

            @Override
            public void onFinish() {
                // Resets the bar to empty after the countdown, so it stays idle until the next
                // answer or reveal.
                nextQuestionProgress.setMax(40);
                nextQuestionProgress.setProgress(0);
            }
        }.start().start();
    }

    private void setTestQuestions() {
        // Reads the "items" extra as a JSON array string, stores it as the question list and shows
        // the first question. On a JSONException, items stays the empty array from initViews, no
        // question is shown and the chronometer is not started.
        JSONArray objArray = null;
        try {
            objArray = new JSONArray(intent.getStringExtra("items"));
            int arraySize = objArray.length();
            // The maximum is set and items assigned before setQuestion(0), because setQuestion
            // reads items and sets progress against this maximum.
            countProgress.setMax(arraySize);
            items = objArray;
            setQuestion(0);
            totalQuestions = arraySize;
            totalQuestionText.setText(String.valueOf(arraySize));
            countProgress.setMax(arraySize);
            countProgress.setProgress(1);
            // The chronometer starts only after a successful parse and first render, so elapsed
            // time covers the test itself.
            chronometer.start();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // Binds every view field from activity_test. Any id missing from that layout would leave
        // its field null and fail where the field is first used.
        adView = findViewById(R.id.adView);

        nextCardButton = findViewById(R.id.nextCardButton);
        textNext = findViewById(R.id.textNext);
        previousButton = findViewById(R.id.previousButton);
        goToCardButton = findViewById(R.id.goToCardButton);
        fiftyFiftyCardButton = findViewById(R.id.fiftyFiftyCardButton);
        fiftyFiftyText = findViewById(R.id.fiftyFiftyText);
        optionDCardButton = findViewById(R.id.optionD_CardButton);
        optionDbutton = findViewById(R.id.optionDbutton);
        optionDWebview = findViewById(R.id.optionDWebview);
        optionCCardButton = findViewById(R.id.optionC_CardButton);
        optionCbutton = findViewById(R.id.optionCbutton);
        optionCWebview = findViewById(R.id.optionCWebview);
        optionBCardButton = findViewById(R.id.optionB_CardButton);
        optionBbutton = findViewById(R.id.optionBbutton);
        optionBWebview = findViewById(R.id.optionBWebview);
        optionACardButton = findViewById(R.id.optionA_CardButton);
        optionAbutton = findViewById(R.id.optionAbutton);
        optionAWebview = findViewById(R.id.optionAWebview);
        questionWebview = findViewById(R.id.questionWebview);
        countProgress = findViewById(R.id.countProgress);
        totalQuestionText = findViewById(R.id.totalQuestionText);
        questionCountText = findViewById(R.id.questionCountText);
        timerText = findViewById(R.id.timerText);
        chronometer = findViewById(R.id.chronometer);
        nextQuestionProgress = findViewById(R.id.nextQuestionProgress);
        setFontButton = findViewById(R.id.setFontButton);
        subjectName = findViewById(R.id.subjectName);
        backButton = findViewById(R.id.backButton);

        // Each WebView loads images embedded in question HTML, starts at font size 12 to match
        // fontsize, and bypasses the cache so content loaded with loadDataWithBaseURL is not
        // served stale.
        questionWebview.getSettings().setLoadsImagesAutomatically(true);
        questionWebview.getSettings().setDefaultFontSize(12);
        questionWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        optionAWebview.getSettings().setLoadsImagesAutomatically(true);
        optionAWebview.getSettings().setDefaultFontSize(12);
        optionAWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        optionBWebview.getSettings().setLoadsImagesAutomatically(true);
        optionBWebview.getSettings().setDefaultFontSize(12);
        optionBWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        optionCWebview.getSettings().setLoadsImagesAutomatically(true);
        optionCWebview.getSettings().setDefaultFontSize(12);
        optionCWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        optionDWebview.getSettings().setLoadsImagesAutomatically(true);
        optionDWebview.getSettings().setDefaultFontSize(12);
        optionDWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Starts with an empty list so items is never null, even when setTestQuestions fails to
        // parse the extra.
        items = new JSONArray();
        sharedHelperModel = new SharedHelperModel(this);
    }

}
