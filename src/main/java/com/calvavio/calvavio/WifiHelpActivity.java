/*
 * Shows a help PDF from the app assets, picking the English file when the system language is "en"
 * and the default document otherwise, laid out as vertical pages fitted to width.
 */
package com.calvavio.calvavio;

import android.os.Bundle;

import com.github.barteksc.pdfviewer.PDFView;
import com.calvavio.drive.camera.R;

import app.AppActivity;
import app.media.MediaStoreUtil;

// Wifi操作帮助页面
public class WifiHelpActivity extends AppActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_help);

        // 获取PDFView
        PDFView pdfView = findViewById(R.id.pdfview);

        // 检查系统语种
        String fileName;
        String systLang = MediaStoreUtil.getSystemLanguage();
        // Putting the constant first means a null language does not throw and falls through to the
        // default document.
        if("en".equals(systLang)) {
            // 如果系统语种为英文
            fileName = "wifi_english.pdf";
        } else {
            // 否则使用默认文档
            fileName = "2.pdf";
        }

        // 显示PDF
        pdfView.fromAsset(fileName).defaultPage(0)
                .enableAnnotationRendering(true)
                .swipeHorizontal(false)
                .pageFitPolicy(com.github.barteksc.pdfviewer.util.FitPolicy.WIDTH)
                .enableAntialiasing(false).load();
    }
}
