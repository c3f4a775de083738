package com.galbetix.eleventh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.language.BaseActivity;

/**
 * The opening screen of a user who is not logged in; its button goes on to the mobile number.
 */
public class GetStarted extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_started);
        Button getStartedButton = findViewById(R.id.getStartedButton);
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GetStarted.this, MobileNumberLogin.class));
            }
        });
    }
}
