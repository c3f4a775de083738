/*
 * Loads the image named by the link extra into a full-screen view with Glide, with a back button
 * to leave.
 */
package com.galbetix.eleventh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.language.BaseActivity;

/**
 * Shows the image at the "link" extra.
 */
public class ImageViewer extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer);
        ImageView image = findViewById(R.id.image);
        RelativeLayout backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // If loading the link fails, the app logo is shown in its place.
        Glide.with(this).load(getIntent().getStringExtra("link")).error(R.drawable.logo).into(image);
    }
}
