// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): pages drawn with Android's PdfRenderer.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF file: every page is rendered to a bitmap of the view's width with
 * android.graphics.pdf.PdfRenderer, and the pages are stacked in a scrolling column (or row).
 * Where PdfRenderer cannot run, the view shows the file's name and page count instead.
 */
public class PDFView extends FrameLayout {

    private static final String TAG = "PDFView";

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private void show(File file, boolean swipe, boolean horizontal, int defaultPage) {
        removeAllViews();
        final LinearLayout pages = new LinearLayout(getContext());
        pages.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // The pages sit in a plain scroll view, so this stub has no pinch or double-tap zoom,
        // which AndroidPdfViewer offers.
        final FrameLayout scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        scroller.addView(pages);
        final boolean swipeEnabled = swipe;
        scroller.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !swipeEnabled;
            }
        });
        addView(scroller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Every page is rendered here with Android's PdfRenderer, on the calling thread, before
        // load() returns. AndroidPdfViewer instead decodes the file with Pdfium on a background
        // task and renders pages as they come into view.
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    int height = Math.max(1, page.getHeight() * width / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(getContext());
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    pages.addView(image, new LinearLayout.LayoutParams(width, height));
                }
            }
        } catch (IOException | RuntimeException e) {
            // Where no renderer is to be had (a JVM host), the document shows as its name and page count.
            Log.e(TAG, "cannot render " + file, e);
            removeAllViews();
            TextView label = new TextView(getContext());
            label.setPadding(24, 24, 24, 24);
            label.setText(file.getName() + "（" + pageCount(file) + "页）");
            addView(label, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        }

        if (defaultPage > 0 && defaultPage < pages.getChildCount()) {
            final View target = pages.getChildAt(defaultPage);
            final boolean toRight = horizontal;
            scroller.post(new Runnable() {
                @Override
                public void run() {
                    scroller.scrollTo(toRight ? target.getLeft() : 0, toRight ? 0 : target.getTop());
                }
            });
        }
    }

    /** The number of page objects in the file ("/Type /Page"), or 0 when it cannot be read. */
    private static int pageCount(File file) {
        try {
            String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(text);
            int pages = 0;
            while (m.find()) pages++;
            return pages;
        } catch (IOException e) {
            return 0;
        }
    }

    /** Collects the display options; load() shows the file. */
    public class Configurator {
        private final File file;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal = false;
        private int defaultPage = 0;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public void load() {
            show(file, enableSwipe, swipeHorizontal, defaultPage);
        }
    }
}
