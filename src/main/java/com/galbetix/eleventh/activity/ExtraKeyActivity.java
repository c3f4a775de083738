/*
 * Shows the extra-keys screen and turns on Firebase Analytics collection. Its continue button only
 * calls onBackPressed, so it just returns to whatever screen opened it.
 */
package com.galbetix.eleventh.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galbetix.eleventh.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ExtraKeyActivity extends AppCompatActivity {
    private Button continueStudyButton;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extra_key);//analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
        continueStudyButton = findViewById(R.id.continueStudyButton);
        continueStudyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the context so that its inflation interceptors reach this screen's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
