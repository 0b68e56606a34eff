// Stand-in for com.github.barteksc.pdfviewer.PDFView (android-pdf-viewer 3.x, not served here): only
// fromAsset(..) and the Configurator members this app calls. load() renders every page of the asset
// with PDFBox (the host has no native android.graphics.pdf.PdfRenderer) into bitmaps, one ImageView
// per page, in a scrolling strip (vertical, or horizontal with swipeHorizontal(true)).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.util.FitPolicy;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFView extends RelativeLayout {
    private static final String TAG = PDFView.class.getSimpleName();

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    /** Copies the asset to the cache dir, the file that PDFBox reads. */
    private File copyAsset(String assetName) throws IOException {
        File file = new File(getContext().getCacheDir(), assetName);
        try (InputStream in = getContext().getAssets().open(assetName);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private void load(Configurator c) {
        removeAllViews();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final LinearLayout pages = new LinearLayout(getContext());
        pages.setOrientation(c.swipeHorizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // Unlike the library, which decodes the document in a background task and draws pages
        // lazily as they scroll into view, this stub renders every page on the calling thread
        // before load() returns.
        try (PDDocument document = Loader.loadPDF(copyAsset(c.assetName))) {
            PDFRenderer renderer = new PDFRenderer(document);
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                PDRectangle page = document.getPage(i).getCropBox();
                // The scale comes from the display's pixel size, while the library fits pages to
                // the PDFView's own width and height.
                float scaleW = metrics.widthPixels / page.getWidth();
                float scaleH = metrics.heightPixels / page.getHeight();
                float scale = c.pageFitPolicy == FitPolicy.WIDTH ? scaleW
                        : c.pageFitPolicy == FitPolicy.HEIGHT ? scaleH : Math.min(scaleW, scaleH);
                BufferedImage image = renderer.renderImage(i, scale, ImageType.RGB);
                int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
                Bitmap bitmap = Bitmap.createBitmap(pixels, image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                drawable.setFilterBitmap(c.antialiasing);
                drawable.setAntiAlias(c.antialiasing);
                ImageView view = new ImageView(getContext());
                view.setAdjustViewBounds(true);
                view.setImageDrawable(drawable);
                pages.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } catch (IOException | RuntimeException e) {
            // as the library does without an onError listener: the error is logged, the view stays empty
            Log.e(TAG, "load pdf error", e);
        }
        final FrameLayout scroller = c.swipeHorizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        scroller.addView(pages);
        addView(scroller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final int defaultPage = c.defaultPage;
        if (defaultPage > 0 && defaultPage < pages.getChildCount()) {
            scroller.post(new Runnable() {
                @Override
                public void run() {
                    View target = pages.getChildAt(defaultPage);
                    scroller.scrollTo(target.getLeft(), target.getTop());
                }
            });
        }
    }

    public class Configurator {
        private final String assetName;
        private int defaultPage = 0;
        private boolean swipeHorizontal = false;
        private FitPolicy pageFitPolicy = FitPolicy.WIDTH;
        private boolean antialiasing = true;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /** PDFBox draws a page's annotations either way. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            this.pageFitPolicy = pageFitPolicy;
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            this.antialiasing = antialiasing;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
