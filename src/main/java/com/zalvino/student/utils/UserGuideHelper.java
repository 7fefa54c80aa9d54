/*
 * Shows warning dialogs for a missing storage-write or camera permission. The listener passed to
 * each opens this app's system settings page so the user can grant the permission.
 */
package com.zalvino.student.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalvino.lib.common.view.WarnDialog;

public class UserGuideHelper {

	public static void onNoWritePermission(Context context) {
		WarnDialog.showSimpleMessage(context,
				"APP暂时无法获取到写入手机储存权限，请点击“确定”跳转到应用设置页面给与APP权限，并尝试关闭和重新打开APP。", "确定", "取消",
				(dialog, which) -> gotoApplicationDetailsSettingsPage(context));
	}

	public static void onNoCameraPermission(Context context) {
		WarnDialog.showSimpleMessage(context,
				"APP暂时无法打开摄像头，请点击“确定”跳转到应用设置页面给与APP权限，并尝试关闭和重新打开APP。", "确定", "取消",
				(dialog, which) -> gotoApplicationDetailsSettingsPage(context));
	}

	public static void gotoApplicationDetailsSettingsPage(Context context) {
		Intent intent = new Intent();
		// NEW_TASK lets a non-Activity context start the settings screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		// The package: URI picks this app's own details page.
		intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		context.startActivity(intent);
	}
}
