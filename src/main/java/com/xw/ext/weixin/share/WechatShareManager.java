/*
 * Singleton that builds WeChat media messages for text, web pages, music, video and images, and
 * sends them through the IWXAPI created in init, which must run before any send. Each share helper
 * funnels into share. A non-negative scene is sent at once, while a negative one opens a
 * SelectSceneDialog listing the configured scenes, and the chosen scene re-enters share. The scene
 * list starts as session and timeline and can be replaced through configScene.
 */
package com.xw.ext.weixin.share;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xw.ext.weixin.ui.SceneItemAdapter;
import com.xw.ext.weixin.ui.SelectSceneDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分享管理
 * 
 * <br>配置Scene对象,如果不配置，就是默认显示[微信,朋友圈]提示分享
 */
public class WechatShareManager {
	
	/**
	 * Created lazily by getInstance and held in a static field, so the scene list and api persist
	 * across callers.
	 */
	private static WechatShareManager instance;
	
	/** 数据对象 */
	private List<Scene> sceneList = new ArrayList<Scene>();
	/** 微信Api */
	private IWXAPI iwxapi;
	/** 图片显示加载大小 */
	private final int THUMB_SIZE = 90;
	
	/** 选择对话 */
	private SelectSceneDialog selectSceneDialog;
	
	private WechatShareManager(){		
		// 默认提供微信会话和朋友圈
		configScene(WechatScene.WechatSession, WechatScene.WechatTimeline);
	}
	
	public static WechatShareManager getInstance(){
		if (instance == null) {
			instance = new WechatShareManager();
		}
		return instance;
	}
	
	/**
	 * 初始化参数
	 */
	public WechatShareManager init(Context context, String appId,
			boolean isDebug) {
		// The application context is passed so the api does not keep the caller's possibly
		// short-lived context.
		iwxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(),
				appId, isDebug);

		return this;
	}
	
	/**
	 * 配置可以跳转的类型,为null时可以清除所有已配置的跳转。
	 */
	public WechatShareManager configScene(List<Scene> sceneList) {
		// The list is cleared first, so passing null leaves no scenes and the dialog would list
		// nothing.
		this.sceneList.clear();
		
		if (sceneList != null) {
			this.sceneList.addAll(sceneList);
		}
		
		return this;
	}
	
	public WechatShareManager configScene(Scene... scenes) {
		this.sceneList.clear();
		
		// A null or empty varargs call clears the list the same way.
		if (scenes != null && scenes.length > 0) {
			this.sceneList.addAll(Arrays.asList(scenes));
		}
		
		return this;
	}

	/** 分享文本 */
	public void shareTextTo(Context context, String text, String description,
			int scene) {
		WXTextObject textObj = new WXTextObject(text);
		WXMediaMessage msg = new WXMediaMessage(textObj);
		msg.description = description;

		share(context, msg, scene);
	}

	/** 分享网页 */
	public void shareUrlTo(Context context, String url, String title,
			String description, Bitmap bmp, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.description = description;
		msg.title = title;

		if (bmp != null) {
			// Scaled to a fixed 90 by 90 thumbnail regardless of aspect ratio; the scaled copy is
			// recycled once it has been turned into bytes.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			thumbBmp.recycle();
		}

		share(context, msg, scene);
	}
	
	/** 分享音乐 */
	public void shareMusicUrlTo(Context context, String url, String title,
			String description, Bitmap bmp, int scene) {
		WXMusicObject webpage = new WXMusicObject();
		webpage.musicUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.description = description;
		msg.title = title;

		if (bmp != null) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			thumbBmp.recycle();
		}

		share(context, msg, scene);
	}

	/** 分享视频 */
	public void shareVideoUrlTo(Context context, String url, String title,
			String description, Bitmap bmp, int scene) {
		WXVideoObject webpage = new WXVideoObject();
		webpage.videoUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.description = description;
		msg.title = title;

		if (bmp != null) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			thumbBmp.recycle();
		}

		share(context, msg, scene);
	}
	
	/** 分享图片 */
	public void shareImageTo(Context context, Bitmap bmp, String description, boolean isDispose, int scene) {
		WXImageObject imageObj = new WXImageObject(bmp);
		WXMediaMessage msg = new WXMediaMessage(imageObj);
		
		// The thumbnail is scaled before the optional recycle of bmp, because scaling reads the
		// source pixels.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE,
				true);

		if (isDispose) {
			bmp.recycle();
		}

		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		msg.description = description;

		share(context, msg, scene);
	}
	
	/** 分享 */
	public void share(final Context context, final WXMediaMessage msg, int scene) {
		if (checkOrSelectScene(context, scene, new SceneItemAdapter.OnSceneSelectedListener() {
			@Override
			public void onSceneSelected(Scene whoScene, int position) {
				// The picked scene is sent only if it is non-negative, which also keeps the
				// re-entered share from opening another dialog.
				if (whoScene == null || whoScene.getScene() < 0) {
					return;
				}
				WechatShareManager.this.share(context, msg, whoScene.getScene());
			}
		})) {
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = msg;
			req.scene = scene;
			// The transaction tag is the media class name stripped of WX and Object, plus the
			// current time in milliseconds, e.g. WXWebpageObject gives Webpage followed by the
			// timestamp.
			req.transaction = buildTransaction(msg.mediaObject.getClass()
					.getSimpleName().replace("WX", "").replace("Object", ""));
			iwxapi.sendReq(req);
		}
	}

	/** 检查或选择跳转场景 */
	private boolean checkOrSelectScene(Context context, int scene, SceneItemAdapter.OnSceneSelectedListener onSceneSelectedListener) {
		// A negative scene means the user picks one; returning false tells share to stop until the
		// dialog's listener calls back.
		if (scene >= 0) {
			return true;
		} else {
			showSelectSceneDialog(context, onSceneSelectedListener);
			return false;
		}
	}
	
	/** 选择分享场景 */
	private void showSelectSceneDialog(Context context, SceneItemAdapter.OnSceneSelectedListener onSceneSelectedListener) {
		// Only one selection dialog is kept: a visible earlier one is dismissed before the new one
		// is made.
		if (this.selectSceneDialog != null && this.selectSceneDialog.isShowing()) {
			this.selectSceneDialog.dismiss();
			this.selectSceneDialog = null;
		}
		
		// 对话框显示
		final SelectSceneDialog dialog = new SelectSceneDialog(context);
		this.selectSceneDialog = dialog;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// The identity check keeps a late dismiss of an older dialog from clearing the
				// field once it holds a newer one.
				if (selectSceneDialog == dialog) {
					selectSceneDialog = null;
				}
			}
		});
		this.selectSceneDialog.setSceneItems(sceneList,
				onSceneSelectedListener);

		if (!this.selectSceneDialog.isShowing()) {
			this.selectSceneDialog.show();
		}
	}
	
	private String buildTransaction(final String type) {
		// A null type yields just the millisecond time.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
}
