/*
 * Watches device rotation and switches the activity between portrait and landscape. A switch
 * happens only while switchFlag is on and isLandscape matches the target. Once the screen already
 * matches, isLandscape flips. For example, after toggle(true, true) on a portrait screen, tilting
 * to 90° calls setLandscape; the next landscape reading clears isLandscape, and then tilting back
 * to 0° calls setPortrait.
 */
package com.zalvino.lib.polyvsdk.util;

import android.app.Activity;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;

/**
 * 根据手机横竖屏切换视频横竖屏
 */
public class PolyvSensorHelper {
	private OrientationEventListener eventListener;
	private boolean switchFlag; // 开关标识
	private boolean isLandscape;

	public PolyvSensorHelper(Activity activity) {
		// The weak reference keeps the sensor listener from holding the activity alive.
		final WeakReference<Activity> wr_activity = new WeakReference<Activity>(activity);
		eventListener = new OrientationEventListener(activity.getApplicationContext()) {
			@Override
			public void onOrientationChanged(int orientation) {
				Activity activity = wr_activity.get();
				if (activity == null) // 为null，直接return，防止后面空指针
					return;
				boolean currentPortrait = PolyvScreenUtils.isPortrait(activity);
				// Portrait means within 10° of 0/360 or 180. Landscape means within 10° of 90 or
				// 270. Angles in between, and -1 (flat device), change nothing.
				if ((orientation > -1 && orientation <= 10) || orientation >= 350 || (orientation <= 190 && orientation >= 170)) { // 竖
					if (!currentPortrait && switchFlag && !isLandscape) {
						PolyvScreenUtils.setPortrait(activity);
					}
					if (currentPortrait && !isLandscape)
						isLandscape = !isLandscape;
				} else if ((orientation <= 100 && orientation >= 80) || (orientation <= 280 && orientation >= 260)) { // 横
					if (currentPortrait && switchFlag && isLandscape) {
						PolyvScreenUtils.setLandscape(activity);
					}
					if (!currentPortrait && isLandscape)
						isLandscape = !isLandscape;
				}
			}
		};
	}

	/**
	 * Callbacks arrive only between enable and disable.
	 */
	public void enable() {
		eventListener.enable();
	}

	public void disable() {
		eventListener.disable();
	}

	public void toggle(boolean switchFlag, boolean isLandscape) {
		this.switchFlag = switchFlag;
		this.isLandscape = isLandscape;
	}
}
