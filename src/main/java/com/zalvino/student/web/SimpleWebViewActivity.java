/*
 * Base screen for web pages shown in a WebView, whose subclasses supply the layout, the URL, the
 * progress bar, the WebView and the object exposed to page scripts. onCreate sets the layout, and
 * initView then configures the view, attaches the chrome and page clients and the script bridge,
 * and loads the URL. When the page asks for a file, a chooser callback stores the pending WebView
 * callback and shows a dialog that starts a picker or capture intent. That callback is answered in
 * onActivityResult, or with null if the dialog is cancelled. A receiver registered in initView and
 * unregistered in onDestroy reacts to the home key.
 */
package com.zalvino.student.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.utils.ImageUtil;

import java.io.File;

public abstract class SimpleWebViewActivity extends BaseActivity
    implements ReWebChomeClient.OpenFileChooserCallBack {

  /**
   * The request codes are passed to startActivityForResult and select the branch in
   * onActivityResult, so they must stay distinct.
   */
  private static final int REQUEST_CODE_PICK_IMAGE = 0;
  private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;

  // 选择文件
  private ValueCallback<Uri> mUploadMsg;// 5.0以下
  private ValueCallback<Uri[]> mFilePathCallback;// 5.0以上
  /**
   * Keeps the intent that was last launched from the dialog, so onActivityResult can resolve a
   * picked path or read the capture path from its extras.
   */
  private Intent mSourceIntent;
  /**
   * Extra key on the capture intent that onActivityResult reads to find the saved image file.
   */
  public static final String FILE_SAVE_PATH_TAG = "file_save_path_tag";

    /**
     * Subclass hooks are called from initView after setContentView, so the views they return can
     * be looked up in the layout they supply.
     */
    protected abstract int getLayoutId();

    public abstract String getWebUrl();

    public abstract ProgressBar getProgressBar();

    public abstract WebView getWebView();

    public abstract Object getWebViewInterfaces();

    private ProgressBar progressBar = null;
    private WebView webView = null;

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView. It runs before super.onDestroy so the receiver
        // is released while the activity is still intact.
        unregisterReceiver(mHomeKeyEventReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    public int state = 0;
    private double lastTime;
    private boolean currentUrl;
    public static boolean out_state = true;
    @SuppressLint("JavascriptInterface") protected void initView() {
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        progressBar = getProgressBar();
        webView = getWebView();
        setWebSettings(webView);


        // The chrome client gets the progress bar and this activity, which implements its
        // file-chooser callback interface.
        final ReWebChomeClient wChromeClient = new ReWebChomeClient(progressBar,this);

        webView.setWebChromeClient(wChromeClient);

    // Returning false from shouldOverrideUrlLoading keeps every navigation inside this WebView
    // instead of handing it to another app.
    webView.setWebViewClient(new WebViewClient() {
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
      }

      @Override public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
      }

      @Override public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
      }

      /**
       * webview https加载
       */
      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书验证失败时不加载
        handler.cancel();
      }
    });

        String weburl = getWebUrl();
        // The bridge object is registered before loadUrl, so the first page already sees it as
        // "xsj".
        webView.addJavascriptInterface(getWebViewInterfaces(), "xsj");
        webView.loadUrl(weburl);
    }

    public boolean ispermitfinish = true;
    /**
     * Back moves through the page history only when getCurrentUrl returns false and the WebView
     * has history. Otherwise the default key handling runs.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(!getCurrentUrl()){
          if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getWebView().canGoBack()) {
              webView.goBack();
              return true;
            }
          }
        }

        return super.onKeyDown(keyCode, event);
    }

    public boolean getCurrentUrl(){
        getWebView().getUrl();
      return true;
    }


    /**
     * WebSettings配置
     */
    public void setWebSettings(WebView webView) {
        WebSettings mWebSettings = webView.getSettings();
        // android 支持js
        mWebSettings.setJavaScriptEnabled(true);
        // These two file-URL restrictions are applied only on API 17 and up, so file pages cannot
        // read other files or reach other origins.
        if (Build.VERSION.SDK_INT > 16) {
            // android 文件域页面不可读取其他文件
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            // android 文件域页面不可跨域访问
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    /**
     * The single-Uri form stores its callback in mUploadMsg. The array form below uses
     * mFilePathCallback. Both forms open the same dialog.
     */
    @Override public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        mUploadMsg = uploadMsg;
        showOptions();
    }

    @Override public void openFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
        mFilePathCallback = filePathCallback;
        showOptions();
    }

    /**
     * Item 0 starts the intent from ImageUtil.choosePicture with the pick code, and any other item
     * starts the one from takeBigPicture with the capture code. The launched intent is kept in
     * mSourceIntent.
     */
    public void showOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SimpleWebViewActivity.this);
        builder.setOnCancelListener(new ReOnCancelListener());
        builder.setTitle("请选择");
        builder.setItems(R.array.options, (dialog, which) -> {
          if (which == 0) {
            mSourceIntent = ImageUtil.choosePicture();
            startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
          } else {
            mSourceIntent = ImageUtil.takeBigPicture();
            startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
          }
        });
        builder.show();
    }

    /**
     * Cancelling the dialog answers the pending callback with null. It chooses mUploadMsg below
     * Lollipop and mFilePathCallback from Lollipop on, then clears the field it used.
     */
    class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override public void onCancel(DialogInterface dialog) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(null);
                    mUploadMsg = null;
                }
            } else {
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
            }
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PICK_IMAGE:
                    try {
                        // The path is resolved from the picker's returned data. Any failure is
                        // logged, and the page is then answered with null below.
                        String sourcePath = ImageUtil.retrievePath(this, mSourceIntent, data);
                        if(!TextUtils.isEmpty(sourcePath)){
                            File file = new File(sourcePath);
                            if(file.exists()){
                                Uri uri = Uri.fromFile(file);
                                if (mUploadMsg != null) {
                                    mUploadMsg.onReceiveValue(uri);
                                } else {
                                    Uri[] uris = new Uri[] { uri };
                                    mFilePathCallback.onReceiveValue(uris);
                                }
                                mUploadMsg = null;
                                mFilePathCallback = null;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_IMAGE_CAPTURE:
                    // The capture path comes from the stored launch intent, not from the returned
                    // data.
                    String filePath = mSourceIntent.getStringExtra(FILE_SAVE_PATH_TAG);
                    if (!TextUtils.isEmpty(filePath)) {
                        File imgFile = new File(filePath);
                        if (imgFile.exists()) {
                            Uri imgUri = Uri.fromFile(imgFile);
                            if (mUploadMsg != null) {
                                mUploadMsg.onReceiveValue(imgUri);
                            } else {
                                Uri[] uris = new Uri[] { imgUri };
                                mFilePathCallback.onReceiveValue(uris);
                            }
                            mUploadMsg = null;
                            mFilePathCallback = null;
                        }
                    }
                    break;
            }
            // A file that could not be handed on answers the page with null.
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        } else {
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
            }
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
        }
    }

    /**
     * Registered for ACTION_CLOSE_SYSTEM_DIALOGS, it checks the "reason" extra. When the reason is
     * "homekey", it starts the launcher in a new task.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(home);
                }
            }
        }
    };

}
