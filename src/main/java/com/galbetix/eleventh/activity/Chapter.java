/*
 * Shows a chapter screen with a three-column grid of ChapterMarkAdapter items and a questions
 * button that shows or hides a category card. It also turns on analytics collection.
 */
package com.galbetix.eleventh.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.adapter.ChapterMarkAdapter;
import com.galbetix.eleventh.language.BaseActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class Chapter extends BaseActivity {
    private RecyclerView chapterMarkRecyclerView;
    private RecyclerView.Adapter chapterMarkAdapter;
    private CardView questionsButton;
    private CardView questionCategoryCard;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chapter);
        // The views must be found before the listener and adapter steps below use them.
        initViews();
        setQuestionListener();
        setChapterMarkAdapter();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // The value is in milliseconds, so a session counts only after 20 seconds.
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
    }

    private void setQuestionListener() {
        questionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only GONE switches to VISIBLE. VISIBLE, and also INVISIBLE, switch to GONE.
                if (questionCategoryCard.getVisibility() == View.GONE) {
                    questionCategoryCard.setVisibility(View.VISIBLE);
                } else {
                    questionCategoryCard.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setChapterMarkAdapter() {

        // The adapter is built from the context alone, with no data passed from this screen.
        chapterMarkAdapter = new ChapterMarkAdapter(this);
        // Three columns fill row by row from the top, so seven items give rows of 3, 3 and 1.
        chapterMarkRecyclerView.setLayoutManager(new GridLayoutManager(this,3,
                RecyclerView.VERTICAL,
                false));
        chapterMarkRecyclerView.setAdapter(chapterMarkAdapter);
    }

    private void initViews() {
        chapterMarkRecyclerView = findViewById(R.id.questionsRecyclerView);
        questionsButton = findViewById(R.id.questionsButton);
        questionCategoryCard = findViewById(R.id.questionCategoryCard);
    }


    /**
     * Wraps the base context with ViewPump so view inflation goes through its interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
