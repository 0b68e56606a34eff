/*
 * Shows the user agreement layout and closes the screen when its back button is tapped.
 */
package com.calvavio.calvavio;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calvavio.drive.camera.R;
import base.BaseActivity;

public class UserAgreementActivity extends BaseActivity {
    public LinearLayout backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        pageName = "user_agreement_page";

        backButton = findViewById(R.id.btn_user_agreement_back);
        // Finishing the activity returns to whichever screen opened it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAgreementActivity.this.finish();
            }
        });
    }

    public void initData() {

    }
}
