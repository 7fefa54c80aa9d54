// Stand-in for the GDT (Tencent Youlianghui) ad SDK: serves no ad.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Callbacks of a splash ad.
 */
public interface SplashADListener {

    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}
