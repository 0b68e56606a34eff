/*
 * Shows the disclaimer layout and closes the screen when its back button is tapped.
 */
package com.calvavio.calvavio;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calvavio.drive.camera.R;

import base.BaseActivity;

public class DisclaimerActivity extends BaseActivity {

    public LinearLayout backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        pageName = "disclaimer_page";
        backButton = findViewById(R.id.btn_disclaimer_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Left empty, so this page subscribes to no dispatched events.
     */
    @Override
    public void registerEvents() {
    }
}
