/*
 * Singleton Retrofit-backed model that sends update-check requests as GET or POST, with or without
 * extra headers, to a subscriber, and starts file downloads as FileProgressAsyncTask instances.
 * Full downloads send no range header, while resumable downloads ask for the bytes after those
 * already in the file.
 */
package com.xw.lib.api;

import com.xw.ext.http.retrofit.api.ApiModel;
import com.xw.lib.update.NewVersionInfo;
import com.xw.lib.update.RequestCheckOption;

import java.io.File;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

import rx.Subscriber;

public class UpdateModel extends ApiModel<ApiUpdate> {

    /**
     * Created eagerly; the private constructor makes model() the only access.
     */
    private static UpdateModel model = new UpdateModel();

    private UpdateModel() {
        super(false, "http://www.update-host.example/", ApiUpdate.class);
    }

    public static UpdateModel model() {
        return model;
    }

    @Override
    protected long getReadTimeout() {
        return 45;
    }

    public void getCheckUpdate(RequestCheckOption option, Subscriber<NewVersionInfo> newVersionSubscriber) {
        // The option builds the query string, which is appended after a '?' to its URL.
        String params = option.toParamsString();
        toSubscribe(api().getCheckUpdate(option.getUrl() + "?" + params), newVersionSubscriber);
    }

    public void getCheckUpdate(RequestCheckOption option, Map<String, String> heads, Subscriber<NewVersionInfo> newVersionSubscriber) {
        // Null headers fall back to the overload without headers; the POST pair does the same.
        if (heads == null) {
            getCheckUpdate(option, newVersionSubscriber);
            return;
        }
        String params = option.toParamsString();
        toSubscribe(api().getCheckUpdate(option.getUrl() + "?" + params, heads), newVersionSubscriber);
    }

    public void postCheckUpdate(RequestCheckOption option, Subscriber<NewVersionInfo> newVersionSubscriber) {
        toSubscribe(api().postCheckUpdate(option.getUrl(), option.getParams()), newVersionSubscriber);
    }

    public void postCheckUpdate(RequestCheckOption option, Map<String, String> heads, Subscriber<NewVersionInfo> newVersionSubscriber) {
        if (heads == null) {
            postCheckUpdate(option, newVersionSubscriber);
            return;
        }
        toSubscribe(api().postCheckUpdate(option.getUrl(), option.getParams(), heads), newVersionSubscriber);
    }

    /**
     * 下载文件
     *
     * @param url      链接地址
     * @param path     本地存放路径
     * @param listener 文件下载回调
     * @function 下载文件
     */
    public FileProgressAsyncTask  downloadFile(String url, String path, FileProgressCallback listener) {
        Call<ResponseBody> call = api().getFile(url);
        FileProgressAsyncTask task = new FileProgressAsyncTask(path, false, listener);
        // Starts the task at once and returns it so the caller can cancel it.
        task.execute(call);
        return task;
    }

    /**
     * 下载文件
     *
     * @param url      链接地址
     * @param path     本地存放路径
     * @param listener 文件下载回调
     * @function 下载文件
     */
    public FileProgressAsyncTask downloadPointFile(String url, String path, FileProgressCallback listener) {
        File temp = new File(path);
        // Resume offset is the current file length, or 0 with no file; e.g. 1000 bytes on disk
        // gives the header value "bytes=1000-".
        long start = 0;
        if (temp.exists()) {
            start = temp.length();
        }
        Call<ResponseBody> call = api().getFile(url,
                new HeaderMap().addHeader("RANGE", ("bytes=" + start + "-")));
        // Break-point mode lets the task append, but the task switches to a full rewrite if the
        // server answers 200.
        FileProgressAsyncTask task = new FileProgressAsyncTask(path, true, listener);
        task.execute(call);
        return task;
    }

}
