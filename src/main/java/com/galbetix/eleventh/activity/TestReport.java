/*
 * Counts a finished test's results from the report_array extra and shows the score and the three
 * tallies. onCreate parses the array, asks resultOf for each question's result and sorts it into
 * correct, wrong or skipped; the Done button finishes the screen.
 */
package com.galbetix.eleventh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.language.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The score of a finished test, worked out from report_array: a question counts as correct or
 * wrong by the "result" TestActivity wrote on the option chosen, and as skipped when none has one.
 */
public class TestReport extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_report);
        int correct = 0, wrong = 0, skipped = 0;
        JSONArray items;
        try {
            // A missing or unreadable extra ends in the catch and gives an empty report.
            items = new JSONArray(getIntent().getStringExtra("report_array"));
        } catch (JSONException | NullPointerException e) {
            items = new JSONArray();
        }
        // Example: 10 questions with 6 correct, 3 wrong and 1 without a result show "6 / 10";
        // skipped questions still count in the total.
        for (int i = 0; i < items.length(); i++) {
            String result = resultOf(items.optJSONObject(i));
            if (result.equals("correct")) {
                correct++;
            } else if (result.equals("wrong")) {
                wrong++;
            } else {
                // Any other result text, not only the empty one, is counted as skipped.
                skipped++;
            }
        }
        ((TextView) findViewById(R.id.scoreText)).setText(correct + " / " + items.length());
        ((TextView) findViewById(R.id.correctText)).setText("Correct : " + correct);
        ((TextView) findViewById(R.id.wrongText)).setText("Wrong : " + wrong);
        ((TextView) findViewById(R.id.skippedText)).setText("Skipped : " + skipped);
        Button doneButton = findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns the first non-empty result among the question's options, or an empty string when the
     * question, its options array or every result is missing.
     */
    private static String resultOf(JSONObject question) {
        JSONArray options = question == null ? null : question.optJSONArray("options");
        if (options != null) {
            for (int i = 0; i < options.length(); i++) {
                String result = options.optJSONObject(i).optString("result");
                if (!result.isEmpty()) {
                    return result;
                }
            }
        }
        return "";
    }
}
