/*
 * Shows the SD card's total, used and free space in gigabytes. onCreate binds the views and the
 * back listener, then checkSdcard reads deviceStatus. It either requests the card space over
 * HttpClient, shows "error" texts or shows a toast. Events 2751 and 267 can close the page, as on
 * the other device pages.
 */
package com.calvavio.calvavio;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.http.HttpClient;
import com.calvavio.calvavio.xml.XmlSDCardInfo;

import app.databinding.LocalSdcardInfoBaseBinding;

import app.dialog.CustomToast;

import event.EventDispatcher;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import androidx.databinding.DataBindingUtil;

import base.BaseActivity;

public class DvrSdcardInfoActivity extends BaseActivity implements View.OnClickListener {

    public LocalSdcardInfoBaseBinding binding;
    public TextView totalText;
    public TextView usedText;
    public TextView freeText;
    public HttpClient httpClient;
    public LinearLayout backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "dvr_sdcard_info_page";
        // The binding must be set before bindViews, which reads the three text views and the back
        // layout from it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dvr_sdcard_info);
        bindViews();
        setupListeners();
        checkSdcard();
    }

    @Override
    public void registerEvents() {
        addDisposable(EventDispatcher.getInstance().toObservable(
                2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> finish())
        );

        addDisposable(EventDispatcher.getInstance().toObservable(
                267, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // This close depends on deviceStatus.shouldFinishPage(). Event 2751 above
                    // closes the page unconditionally.
                    if(deviceStatus.shouldFinishPage()){
                        finish();
                    }
                })
        );
    }

    private void bindViews() {
        backButton = binding.backLayout;
        totalText = binding.totalSpaceText;
        usedText = binding.usedSpaceText;
        freeText = binding.freeSpaceText;
    }

    private void setupListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only a click on the view with id btn_local_sdcard_info_back finishes the page.
        if (view.getId() == R.id.btn_local_sdcard_info_back) {
            finish();
        }
    }

    /**
     * Uses the cached deviceStatus flags, not the network, to choose the path. A card that is
     * missing gives only a toast and leaves the texts as laid out. A card that is present but in
     * error shows "error" texts. Only a card that is present and not in error sends the space
     * request.
     */
    private void checkSdcard() {
        if (deviceStatus.isSdCardInserted()) {
            if (!deviceStatus.isSdcardError()) {
                fetchSdcardInfo();
            } else {
                showSdcardError();
            }
        } else {
            CustomToast.showToast(context, getString(R.string.check_sdcard), 2000);
        }
    }

    /**
     * Writes "error" into all three fields before the toast, so the page never shows partial
     * numbers in this state.
     */
    public final void showSdcardError() {
        totalText.setText("error");
        usedText.setText("error");
        freeText.setText("error");
        CustomToast.showToast(context, getString(R.string.sdcard_error), 2000);
    }

    public final void fetchSdcardInfo() {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        // The response arrives through onNext, and the sizes come back as strings in bytes.
        httpClient.getSDCardSpace(new Observer<XmlSDCardInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(XmlSDCardInfo xmlSDCardInfo) {
                handleInfo(xmlSDCardInfo);
            }

            private void handleInfo(XmlSDCardInfo xmlSDCardInfo) {
                Log.i("DvrSdcardInfoActivity", "onNext: " + xmlSDCardInfo);
                try {
                    // "0.00" always prints two decimals, for example 29.7 becomes "29.70".
                    NumberFormat decimalFormat = new DecimalFormat("0.00");
                    // A null or non-numeric size makes parseLong throw. The catch below then
                    // leaves all three texts unchanged.
                    long totalBytes = Long.parseLong(xmlSDCardInfo.getTotalSpace());
                    long freeBytes = Long.parseLong(xmlSDCardInfo.getFreeSpace());

                    // Bytes are divided by 1024 three times. For example, 32212254720 bytes gives
                    // 30.00GB.
                    String totalGB =
                            decimalFormat.format(
                                    (float) (totalBytes / 1024.0 / 1024.0 / 1024.0)) + "GB";
                    String freeGB =
                            decimalFormat.format(
                                    (float) (freeBytes / 1024.0 / 1024.0 / 1024.0)) + "GB";
                    // Used space is total minus free. With a total of 32212254720 and free space
                    // of 10737418240, it shows 20.00GB, and free shows 10.00GB.
                    String usedGB =
                            decimalFormat.format(
                                    (float) ((totalBytes - freeBytes) / 1024.0 / 1024.0 / 1024.0))+ "GB";

                    totalText.setText(totalGB);
                    usedText.setText(usedGB);
                    freeText.setText(freeGB);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any request error shows the network error toast for 2000 ms, and the texts stay
                // as they were.
                CustomToast.showToast(DvrSdcardInfoActivity.this, getString(R.string.network_error), 2000);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
