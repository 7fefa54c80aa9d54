// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode): no camera here, so nothing is ever scanned.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * The scan frame drawn over the camera preview. Keeps the scan-line bitmap; draws nothing.
 */
public class ScanBoxView extends View {

    private Bitmap scanLineBitmap;

    public ScanBoxView(Context context) {
        super(context);
    }

    public void setScanLineBitmap(Bitmap bitmap) {
        scanLineBitmap = bitmap;
    }
}
