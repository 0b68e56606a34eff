/*
 * Lets the user read, edit and save the camera's Wi-Fi passphrase over HttpClient. onCreate binds
 * the layout, wires the views, applies the saved show-password choice and then starts an
 * asynchronous load that fills both password fields. Saving runs a chain of requests:
 * submitPassword validates the input and calls changeRecordStatus with "0", saveWifiPassword sends
 * the new passphrase, and resetWifi follows once the device answers with "<Status>0</Status>". A
 * failed step calls startRecord with "1" and hides the wait overlay. Every subscription goes
 * through addDisposable, and one lazily created client is shared by all the requests.
 */
package com.calvavio.calvavio;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.base.BaseActivity;
import app.databinding.SwitchSettingBaseBinding;
import app.dialog.CustomToast;
import app.event.EventDispatcher;
import app.media.AppUtils;
import app.media.MediaStoreUtil;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.http.HttpClient;
import com.calvavio.calvavio.xml.XmlPassWord;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import androidx.core.widget.TextViewCompat;

import androidx.databinding.DataBindingUtil;

public class ChangeWifiPasswordActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ChangeWifiPasswordActivity";

    public LinearLayout btnBack, btnSave;
    public EditText etPassword;
    public EditText etConfirmPassword;
    public SwitchCompat switchShowPassword;
    public LinearLayout layoutWait;
    public AnimationDrawable waitAnimation;
    public TextView tvWaitSetting;
    /**
     * Created by whichever network method runs first and then reused by the rest, so each method
     * checks for null before using it.
     */
    public HttpClient client;

    public SwitchSettingBaseBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPage = "wifi_password_page";
        // The binding must exist before initViews reads its views, and initSettings runs last
        // because it fills those views and starts the passphrase request.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_change_wifi_password);
        initViews();
        bindClickListeners();
        initSettings();
    }

    private void initViews() {
        btnBack = binding.backButton;
        btnSave = binding.saveButton;
        etPassword = binding.passwordInput;
        etConfirmPassword = binding.confirmPasswordInput;
        switchShowPassword = binding.lookPasswordSwitch;
        layoutWait = findViewById(R.id.wait_change_password);
        tvWaitSetting = findViewById(R.id.tx_wait_setting);
        // The background of the wait text must be an AnimationDrawable, or this cast throws a
        // ClassCastException.
        waitAnimation = (AnimationDrawable) tvWaitSetting.getBackground();

        // The TextViewCompat.setAutoSizeTextTypeWithDefaults calls run only when the system language is exactly "en"; other languages leave
        // these views unchanged.
        if ("en".equals(MediaStoreUtil.getSystemLanguage())) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(findViewById(R.id.tv_wifi_password_title), TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(findViewById(R.id.tv_display_tips), TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(etPassword, TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(etConfirmPassword, TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
    }

    private void initSettings() {
        tvWaitSetting.setText(getString(R.string.changing_wifi_password));
        setPasswordVisible(settings.isShowWifiPassword());
        switchShowPassword.setChecked(settings.isShowWifiPassword());
        // The listener is attached only after setChecked, so the initial state does not fire it
        // and write the stored value back; each later toggle saves the choice and updates both
        // fields.
        switchShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setShowWifiPassword(isChecked);
                setPasswordVisible(isChecked);
            }
        });

        loadPassphrase();
    }

    /**
     * Copies the fetched passphrase into both fields, so saving without edits passes the match
     * check. On error a toast appears and the fields keep whatever they held.
     */
    public final void loadPassphrase() {
        if (client == null) {
            client = new HttpClient();
        }
        Log.i(TAG, "getPassphrase: ");
        client.getPassword(new Observer<XmlPassWord>() {
            private void handlePassphrase(XmlPassWord xmlPassWord) {
                String password = xmlPassWord.getPassphrase();
                Log.i(TAG, "onNext: password loaded");
                etPassword.setText(password);
                etConfirmPassword.setText(password);
                Editable passwordText = etPassword.getText();
                // Moves the caret to the end of each filled field instead of leaving it at the
                // start.
                Selection.setSelection(passwordText, passwordText.length());
                Editable confirmText = etConfirmPassword.getText();
                Selection.setSelection(confirmText, confirmText.length());
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(XmlPassWord xmlPassWord) {
                handlePassphrase(xmlPassWord);
            }

            @Override
            public void onError(Throwable e) {
                CustomToast.showToast(context, getString(R.string.get_password_fail), 2000);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Both branches end the same way: after the transformation method is swapped, the caret is
     * placed after the last character of each field. Only the transformation method differs, plain
     * text versus masked.
     */
    public final void setPasswordVisible(boolean checked) {
        if (checked) {
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            etConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            Editable passwordText = etPassword.getText();
            Selection.setSelection(passwordText, passwordText.length());
            Editable confirmText = etConfirmPassword.getText();
            Selection.setSelection(confirmText, confirmText.length());
        } else {
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            Editable passwordText = etPassword.getText();
            Selection.setSelection(passwordText, passwordText.length());
            Editable confirmText = etConfirmPassword.getText();
            Selection.setSelection(confirmText, confirmText.length());
        }
    }

    private void bindClickListeners() {
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both ids are compared in one switch; a click from any other view falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.btn_wifi_password_back:
                finish();
                break;
            case R.id.save_wifi_password:
                submitPassword();
                break;
        }
    }

    /**
     * The checks run in a fixed order, and only the first failing one shows its toast. With
     * "abc123" in both fields the texts match and are not empty, but a length of 6 is under 8, so
     * the length toast appears. With two empty fields the match check passes and the empty check
     * fires.
     */
    private void submitPassword() {
        if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
            CustomToast.showToast(ChangeWifiPasswordActivity.this, getString(R.string.two_password_defferent), 1000);
        } else if (etPassword.getText().toString().equals("")) {
            CustomToast.showToast(ChangeWifiPasswordActivity.this, getString(R.string.password_not_null), 1000);
        } else if (etPassword.getText().toString().length() < 8) {
            CustomToast.showToast(ChangeWifiPasswordActivity.this, getString(R.string.password_8_num), 1000);
        } else {
            // The wait overlay stays up through the whole chain and is hidden only on an error, a
            // refused passphrase or in resetWifi.
            showWaitView();
            if (client == null) {
                client = new HttpClient();
            }
            Log.i(TAG, "stopRecord: ");
            // Any response at all moves the chain on, because onNext does not look at the body,
            // unlike the later steps.
            client.changeRecordStatus(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(String s) {
                    // The passphrase request starts first; the local recording flag is cleared and
                    // the event posted without waiting for its answer.
                    saveWifiPassword();
                    settings.setRecording(false);
                    EventDispatcher.getInstance().post(259, false);
                }

                @Override
                public void onError(Throwable e) {
                    // Calls changeRecordStatus with "1" to undo the "0" sent above, then reports
                    // the failure and hides the overlay.
                    startRecord();
                    CustomToast.showToast(ChangeWifiPasswordActivity.this, getString(R.string.updata_fail), 2000);
                    hideWaitView();
                }

                @Override
                public void onComplete() {

                }
            }, "0");
        }
    }

    /**
     * Sends the field's current text as the new passphrase. A reply containing
     * "<Status>0</Status>" stores it and moves on to resetWifi; any other reply, or an error,
     * takes the same path as a failed record-status request.
     */
    public final void saveWifiPassword() {
        if (client == null) {
            client = new HttpClient();
        }
        String password = etPassword.getText().toString();
        Log.i(TAG, "saveWifiPassword: ");
        client.setWifiPassphrase(new Observer<String>() {
            private void handleResult(String result) {
                Log.i(TAG, "onNext: " + result);
                if (result.contains("<Status>0</Status>")) {
                    // The stored value is read from the field again when the reply arrives, not
                    // taken from the password captured when the request was sent.
                    settings.setWifiPassword(etPassword.getText().toString());
                    AppUtils.saveStringPref(context, "wifi_info", "WifiPW", etPassword.getText().toString());
                    resetWifi();
                } else {
                    startRecord();
                    CustomToast.showToast(ChangeWifiPasswordActivity.this, getString(R.string.updata_fail), 2000);
                    hideWaitView();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                handleResult(s);
            }

            @Override
            public void onError(Throwable e) {
                startRecord();
                CustomToast.showToast(ChangeWifiPasswordActivity.this, getString(R.string.updata_fail), 2000);
                hideWaitView();
            }

            @Override
            public void onComplete() {

            }
        }, password);
    }

    /**
     * Final step of the save chain. The success toast appears only for a "<Status>0</Status>"
     * reply, but the overlay is hidden on every outcome, including an error, which shows no toast.
     */
    public void resetWifi() {
        if (client == null) {
            client = new HttpClient();
        }
        client.resetWifi(new Observer<String>() {
            private void handleResult(String result) {
                Log.i(TAG, "onNext: " + result);
                if (result.contains("<Status>0</Status>")) {
                    CustomToast.showToast(ChangeWifiPasswordActivity.this, getString(R.string.updata_sucess), 2000);
                }
                hideWaitView();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                handleResult(s);
            }

            @Override
            public void onError(Throwable e) {
                hideWaitView();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void showWaitView() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Closes the soft keyboard through the password field's window so it does not cover the
        // overlay.
        imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);

        layoutWait.setVisibility(View.VISIBLE);
        waitAnimation.start();
    }

    /**
     * Fire-and-forget request with "1". The recording flag is set from whether the reply contains
     * "<Status>0</Status>", and an error leaves the flag untouched.
     */
    private void startRecord() {
        if (client == null) {
            client = new HttpClient();
        }
        Log.i(TAG, "startRecord: ");
        client.changeRecordStatus(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                Log.i(TAG, "onNext: " + s);
                settings.setRecording(s.contains("<Status>0</Status>"));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }, "1");
    }

    private void hideWaitView() {
        // Stops the animation before hiding its container, the reverse of showWaitView.
        waitAnimation.stop();
        layoutWait.setVisibility(View.GONE);
    }

    @Override
    public void registerEvents() {
        // Both handlers are moved to the main thread because they call finish. The first closes
        // the screen every time; the second closes it only when settings.shouldFinish() is true.
        addDisposable(EventDispatcher.getInstance().toObservable(2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        finish();
                    }
                }));

        addDisposable(EventDispatcher.getInstance().toObservable(267, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (settings.shouldFinish()) {
                            finish();
                        }
                    }
                }));
    }

}
