// Stand-in for the GDT (Tencent Youlianghui) ad SDK: serves no ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

/**
 * View of one native express ad. The stand-in never creates one for the app, as no ad is served;
 * the class exists so that the app's lists can hold it.
 */
public class NativeExpressADView extends FrameLayout {

    private final AdData boundData;
    private NativeExpressMediaListener mediaListener;

    public NativeExpressADView(Context context, AdData boundData) {
        super(context);
        this.boundData = boundData;
    }

    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }

    public AdData getBoundData() {
        return boundData;
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
        this.mediaListener = listener;
    }
}
