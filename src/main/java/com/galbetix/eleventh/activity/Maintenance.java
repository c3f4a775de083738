/*
 * Shows a maintenance notice whose two description texts come from the launching intent's desc1
 * and desc2 extras, and offers an offline-downloads button only to logged-in users. The button
 * opens HomeActivity with from=maintenance, which puts that screen into its favourites-only mode,
 * and finishes this screen.
 */
package com.galbetix.eleventh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.utils.SharedHelperModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class Maintenance extends AppCompatActivity {

    TextView desc1Textview;
    TextView desc2Textview;
    private Button offlineDownloadsButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintenance);
        initViews();
        setListener();
        checkLogin();

        Intent intent = getIntent();
        String desc1 = intent.getStringExtra("desc1");
        String desc2 = intent.getStringExtra("desc2");

        desc1Textview.setText(desc1);
        desc2Textview.setText(desc2);

    }

    private void checkLogin() {
        SharedHelperModel s = new SharedHelperModel(Maintenance.this);
        String status = s.getLoginStatus();
        Log.e("status", "run: " + s.getLoginStatus());
        // A login status of "0" or an empty string counts as logged out and hides the button; any
        // other value shows it.
        if (status.equals("0") || status.equals("")) {
            offlineDownloadsButton.setVisibility(View.GONE);
        } else {
            offlineDownloadsButton.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {

        offlineDownloadsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Maintenance.this, HomeActivity.class);
                intent.putExtra("from", "maintenance");
                startActivity(intent);
                // Finishing removes this notice from the back stack, so backing out of
                // HomeActivity does not return here.
                finish();
            }
        });
    }

    private void initViews() {
        desc1Textview = findViewById(R.id.desc1);
        desc2Textview = findViewById(R.id.desc2);
        offlineDownloadsButton = findViewById(R.id.offlineDownloadsButton);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
