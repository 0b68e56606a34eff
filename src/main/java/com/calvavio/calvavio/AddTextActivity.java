/*
 * Lets the user edit a text passed in under the "addText" extra and hand it back to the caller.
 * onCreate sets the layout, then initViews fills the field, then setListeners routes both buttons
 * to onClick. Back finishes with no result set, while save returns the trimmed text with result
 * code 200.
 */
package com.calvavio.calvavio;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calvavio.drive.camera.R;

public class AddTextActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    public LinearLayout backButton;
    public LinearLayout saveButton;
    public EditText contentEdit;

    private void initViews() {
        backButton = findViewById(R.id.btn_add_text_back);
        saveButton = findViewById(R.id.btn_add_text_save);
        contentEdit = findViewById(R.id.et_content);
        // A missing extra gives null here, and setText(null) leaves the field empty.
        String content = getIntent().getStringExtra("addText");
        contentEdit.setText(content);
        //将光标移动到结尾
        Editable info = contentEdit.getText();
        Selection.setSelection(info, info.length());
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        initViews();
        setListeners();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_text_back:
                finish();
                break;
            case R.id.btn_add_text_save:
                // The text is trimmed before it is returned, so text of only spaces comes back as
                // an empty string.
                String content = contentEdit.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("addText", content);
                // The result code is 200 rather than RESULT_OK (-1), so the caller has to test for
                // 200.
                setResult(200, intent);
                finish();
                break;
        }
    }
}
