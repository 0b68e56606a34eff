/*
 * Shows the bundled help.pdf in a vertically scrolling viewer, with a back button that closes the
 * screen.
 */
package com.calvavio.calvavio;

import android.os.Bundle;
import android.widget.LinearLayout;

import app.base.BaseActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.calvavio.drive.camera.R;

import com.github.barteksc.pdfviewer.util.FitPolicy;

public class HelpActivity extends BaseActivity {

    public LinearLayout helpBackButton;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, which looks up views in this layout.
        this.setContentView(R.layout.activity_help);
        this.pageName = "help_page";
        this.helpBackButton = this.findViewById(R.id.btn_help_back);
        this.helpBackButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                HelpActivity.this.finish();
            }
        });

        // Opens on page 0, scaled to the view's width, with annotations drawn and antialiasing
        // turned off.
        PDFView pdfView = this.findViewById(R.id.pdf_help);
        // The whole option chain is applied before the final load() call.
        pdfView.fromAsset("help.pdf")
                .defaultPage(0)
                .enableAnnotationRendering(true)
                .swipeHorizontal(false)
                .pageFitPolicy(FitPolicy.WIDTH)
                .enableAntialiasing(false)
                .load();
    }

    /**
     * Subscribes to no events.
     */
    @Override
    public void registerEvents() {
    }
}
