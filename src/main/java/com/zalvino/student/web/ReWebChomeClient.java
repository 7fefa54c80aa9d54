/*
 * Shows page load progress in a given ProgressBar and passes file chooser requests from a WebView
 * to an OpenFileChooserCallBack. onShowFileChooser forwards the multi-file callback. All three
 * openFileChooser overloads end in the single-file callback with an accept type. The caller must
 * supply both the bar and the callback, since neither is checked for null.
 */
package com.zalvino.student.web;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class ReWebChomeClient extends WebChromeClient {

    private ProgressBar progressBar;
    private OpenFileChooserCallBack mOpenFileChooserCallBack;
    String mCameraPhotoPath;

    public ReWebChomeClient(ProgressBar progressBar, OpenFileChooserCallBack openFileChooserCallBack) {
        this.progressBar = progressBar;
        this.mOpenFileChooserCallBack = openFileChooserCallBack;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // With no accept type given, an empty string is passed on.
        openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The capture argument is dropped.
        this.openFileChooser(uploadMsg, acceptType);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is hidden without updating its value; below that the value is set, and
        // the bar is shown again if it was hidden.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);//加载完网页进度条消失
        } else {
            progressBar.setProgress(newProgress);//设置进度值
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE); //开始加载网页时显示进度条
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {

        mOpenFileChooserCallBack.openFileChooserCallBack(filePathCallback);
        // Returning true means the app now owns filePathCallback and must call it, with null to
        // cancel, before the page can open another chooser.
        return true;
    }

    /**
     * One method takes the newer multi-file callback, the other the older single-file callback
     * with an accept type.
     */
    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri[]> filePathCallback);

        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);
    }

}
