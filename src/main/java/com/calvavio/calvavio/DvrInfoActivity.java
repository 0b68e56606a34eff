/*
 * Shows the device's product, model, firmware, serial, hardware and MCU version texts. onCreate
 * inflates the data-bound layout, copies its views into fields and sets the click listener. It
 * then sends one HttpClient request whose observer fills the texts on the main Android thread.
 * Subscriptions go into addDisposable, and events 2751 and 267 can close the page.
 */
package com.calvavio.calvavio;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.http.HttpClient;
import com.calvavio.calvavio.xml.XmlDvrInfo;

import app.databinding.DvrInfoBaseBinding;

import event.EventDispatcher;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import androidx.databinding.DataBindingUtil;

import base.BaseActivity;

public class DvrInfoActivity extends BaseActivity implements View.OnClickListener {

    public DvrInfoBaseBinding binding;
    public TextView productText ;
    public TextView firmwareText;
    public TextView snText ;
    public TextView hwText;
    public TextView modelText ;
    public TextView mcuText;
    public LinearLayout backButton;
    public HttpClient httpClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "dvr_info_page";
        // The binding must exist before bindViews, because every view field is read from it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dvr_info);

        bindViews();
        setupListeners();
        loadDvrInfo();
    }

    @Override
    public void registerEvents() {
        // Any event with id 2751 closes the page. observeOn moves the callback to the main thread,
        // where finish is called.
        addDisposable(EventDispatcher.getInstance().toObservable(
                2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> finish())
        );
        addDisposable(EventDispatcher.getInstance().toObservable(
                267, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // For event 267 the page closes only when deviceStatus.shouldFinishPage()
                    // returns true.
                    if(deviceStatus.shouldFinishPage()){
                        finish();
                    }
                })
        );
    }

    private void bindViews() {
        backButton = binding.backLayout;
        productText = binding.nameText ;
        modelText = binding.modelText;
        firmwareText = binding.fwVersionText;
        snText = binding.updaterVersionText;
        hwText = binding.hwVersionText;
        mcuText = binding.mcuVersionText ;
    }

    private void setupListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only a click whose view id equals btn_dvr_info_back finishes the page. Other ids are
        // ignored.
        if (view.getId() == R.id.btn_dvr_info_back) {
            finish();
        }
    }

    private void loadDvrInfo() {
        fetchDvrInfo();
    }

    private void fetchDvrInfo() {
        // The client is created lazily and then reused on later requests from this activity.
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i("DvrInfoActivity", "getDvrInfo: ");
        httpClient.getDvrInfo(new Observer<XmlDvrInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the disposable ties the request's lifetime to the activity's
                // disposable set.
                addDisposable(d);
            }

            @Override
            public void onNext(XmlDvrInfo xmlDvrInfo) {
                handleInfo(xmlDvrInfo);
            }

            private void handleInfo(XmlDvrInfo xmlDvrInfo) {
                // The product name is a fixed string and does not depend on the response.
                productText.setText("E-Mirror+");
                // Null values show as empty text. The model keeps at most its first five characters.
                modelText.setText(xmlDvrInfo.getDvrModel() == null ? "" : xmlDvrInfo.getDvrModel().substring(0, Math.min(5, xmlDvrInfo.getDvrModel().length())));
                // Every "H01J1_" in the firmware string becomes "_". For example, "H01J1_V1.2"
                // shows as "_V1.2".
                firmwareText.setText(xmlDvrInfo.getFwVersion() == null? "": xmlDvrInfo.getFwVersion().replace("H01J1_","_"));
                snText.setText(xmlDvrInfo.getSnVersion() == null ? "" : xmlDvrInfo.getSnVersion());
                mcuText.setText(xmlDvrInfo.getMcuVersion() == null ? "" : xmlDvrInfo.getMcuVersion());
                hwText.setText(xmlDvrInfo.getHwVersion() == null ? "" : xmlDvrInfo.getHwVersion());
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and the text views keep whatever text the layout gave
                // them.
                Log.i("DvrInfoActivity", "onError: " + e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
