/*
 * Shows a congratulation screen for passing subject one or four, with the user's round avatar and
 * a QR code of DOWNLOAD_URL followed by this app's package name. Long-pressing the code reads its
 * own bitmap back through ZXing and opens the decoded text as a link. The share button snapshots
 * the ll_share layout and builds a WeChat image message with a 90x90 thumbnail. It then shows a
 * chooser listing the two scenes set up in initShare. The activity listens on EventManager between
 * onCreate and onDestroy, and a successful share response closes it.
 */
package com.zalvino.student.init.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.xw.ext.weixin.share.Scene;
import com.xw.ext.weixin.share.Util;
import com.xw.ext.weixin.share.WechatScene;
import com.xw.ext.weixin.share.WechatShareManager;
import com.xw.ext.weixin.ui.SceneItemAdapter;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.widget.CustomWXShareDialog;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.WXMessageRespEvent;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已通过考试
 */
public class ExamPassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Prefix of the link encoded in the QR code; initView appends the package name to it.
     */
    public static final String DOWNLOAD_URL = "https://m.wandoujia.com/apps/";

    /**
     * Size in pixels of the generated QR bitmap; createQRImage lays its pixel array out row by row
     * with QR_WIDTH as the stride.
     */
    private int QR_WIDTH = 200, QR_HEIGHT = 200;
    /**
     * Latest snapshot from viewShot, kept so onDestroy can recycle it; null until the user shares.
     */
    private Bitmap bmp;
    /*************微信分享*****************/
    private List<Scene> items;
    /**
     * Layout captured by viewShot as the image to share.
     */
    private LinearLayout llShare;
    /**
     * Scene chooser currently on screen; showSelectSceneDialog replaces it on every share.
     */
    public CustomWXShareDialog customWXShareDialog;

    /**
     * The screen shows any subject other than 1 as subject four, so only 1 and 4 are meaningful
     * here.
     */
    public static void moveTo(Context context, int subject) {
        Intent intent = new Intent(context, ExamPassActivity.class);
        intent.putExtra("subject", subject);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_exam);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initView();
        initShare();
        // Registering lets onWXMessageRespEvent receive share results; onDestroy unregisters it.
        EventManager.register(this);
    }

    /**
     * 微信分享初始化
     */
    private void initShare() {
        if (items == null)
            items = new ArrayList<>();
        // These set fields on the shared WechatSession and WechatTimeline objects themselves, so
        // the icons and labels apply wherever those scenes are used.
        WechatScene.WechatSession.iconResId = R.drawable.ic_wechat_session;
        WechatScene.WechatSession.text = "微信好友";
        WechatScene.WechatTimeline.iconResId = R.drawable.ic_wechat_time_line;
        WechatScene.WechatTimeline.text = "微信朋友圈";
        items.add(WechatScene.WechatTimeline);  //第一个是朋友圈
        items.add(WechatScene.WechatSession);   //第二个是好友
        // Hands the ordered list to the share manager singleton; the same list is later given to
        // the chooser dialog.
        WechatShareManager.getInstance().configScene(items);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
        // bmp stays null when nothing was shared.
        if (bmp != null) {
            bmp.recycle();
            bmp = null;
        }
    }

    private void initView() {
        ImageView ivAvatar = findViewById(R.id.iv_user_avatar);
        TextView tvSubject = findViewById(R.id.tv_subject);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            GlideHelper.loadCircleImage(this, userInfo.icon, ivAvatar, R.drawable.ic_default_user_avatar);
        }
        // Defaults to 1 when the extra is missing; for example 4 gives "四", but so would 2 or 3.
        int subject = getIntent().getIntExtra("subject", 1);
        tvSubject.setText("我通过科目" + (subject == 1 ? "一" : "四") + "考试了");

        llShare = findViewById(R.id.ll_share);
        ImageView imageView = findViewById(R.id.iv_code);
        // The content here is never empty, so createQRImage returns null only if encoding fails,
        // which leaves the image blank.
        imageView.setImageBitmap(createQRImage(DOWNLOAD_URL + AppUtil.getPackageInfo(this).packageName));
        // Returning false leaves the long press unconsumed.
        imageView.setOnLongClickListener(v -> {
            disCode(imageView);   //识别二维码
            return false;
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_share:
                // Passing true recycles the snapshot once its thumbnail has been made.
                shareImageTo(this, viewShot(llShare), "壹学车APP", true);
                break;
        }
    }

    /**
     * 生成二维码
     *
     * @param contents
     * @return
     */
    public Bitmap createQRImage(String contents) {
        // A null or empty input returns null before any encoding; the empty-string and length
        // checks test the same case.
        try {
            //判断URL合法性
            if (contents == null || "".equals(contents) || contents.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // UTF-8 lets non-ASCII text encode, and a margin of 1 keeps the quiet zone narrow so
            // the code fills more of the 200x200 area.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            //生成二维矩阵，编码时要指定大小，不要生成了图片以后再进行缩放，以防模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

            // One int per pixel: 200 x 200 = 40000 entries; pixel (x=3, y=2) lands at index 2 *
            // 200 + 3 = 403.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            //二维矩阵转为一维像素数组，也就是一直横着排了
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        // Dark modules become opaque black and all others opaque white, so the
                        // bitmap has no transparency.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure is only logged, and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 识别二维码
     */
    private void disCode(ImageView iv) {
        //拿到iv里面的图片
        BitmapDrawable bmDrawable = (BitmapDrawable) iv.getDrawable();
        //将图片转成bitmap
        Bitmap bitmap = bmDrawable.getBitmap();
        // The cast works because initView set this image with setImageBitmap, which wraps it in a
        // BitmapDrawable. The pixels are then copied into an ARGB int array for
        // RGBLuminanceSource.
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        // HybridBinarizer turns luminance into black and white before QRCodeReader searches for
        // the code.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

        //解码bitmap
        Result result = null;
        QRCodeReader qrCodeReader = new QRCodeReader();
        // Any of the three decode failures is logged and leaves result null, so nothing is opened.
        try {
            result = qrCodeReader.decode(binaryBitmap);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        //跳转到链接
        if (result != null) {
            // For the generated image the decoded text is the download link, which opens in
            // whatever app handles ACTION_VIEW for it.
            Uri uri = Uri.parse(result.getText());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * View截屏
     */
    private Bitmap viewShot(View view) {
        // The view must already be laid out, because Bitmap.createBitmap rejects a zero width or
        // height.
        bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Filling white first keeps transparent parts of the layout white in the shared image.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bmp;
    }

    /*************************************************微信分享************************************************/

    /**
     * 选择微信朋友
     */
    public void shareImageTo(Context context, Bitmap bitmap, String description
            , boolean shouldRecycle) {
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage(imgObj);

        // The thumbnail is scaled before the source may be recycled, because a recycled bitmap
        // can't be read.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 90, 90, true);
        if (shouldRecycle) {
            bitmap.recycle();
        }
        msg.thumbData = Util.bmpToByteArray(thumb, true);
        msg.description = description;
        // The message is built now but sent only when the user picks a scene whose scene value is
        // non-negative.
        showSelectSceneDialog(context, (scene, position) -> {
            if (scene != null && scene.getScene() >= 0) {
                WechatShareManager.getInstance().share(context, msg, scene.getScene());
            }
        });
    }

    private void showSelectSceneDialog(Context context, SceneItemAdapter.OnSceneSelectedListener listener) {
        // Dismissing any open chooser first keeps at most one on screen.
        if (customWXShareDialog != null && customWXShareDialog.isShowing()) {
            customWXShareDialog.dismiss();
            customWXShareDialog = null;
        }
        customWXShareDialog = new CustomWXShareDialog(context);
        customWXShareDialog.setSceneItems(items, listener);
        if (!customWXShareDialog.isShowing()) customWXShareDialog.show();
    }

    /**
     * Runs on the main thread because it shows toasts and may finish the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXMessageRespEvent(WXMessageRespEvent event) {
        if (event == null) return;
        // Only success, denied authorization and send failure are handled; any other code does
        // nothing. Success toasts and closes the screen.
        switch (event.wxMessageResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ToastUtil.showToast(this, "分享成功");
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtil.showToast(this, "微信分享失败：拒绝授权");
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                ToastUtil.showToast(this, "微信分享失败");
                break;
        }
    }
}
