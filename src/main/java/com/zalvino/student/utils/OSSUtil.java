/*
 * Uploads a local file to Alibaba Cloud OSS and reports the file's public URL through an RxJava
 * Subscriber. A call first fetches a temporary token from New_ServerApi. It then overwrites the
 * token's endpoint and bucket with the values in HttpHeaderData, builds a client through
 * OSSClientHelper, generates a random object key and starts an asynchronous put. The callback gets
 * either onNext with the URL followed by onCompleted, or a single onError carrying an
 * ApiException. A failed token fetch uses code 12 and the other failures use -1.
 */
package com.zalvino.student.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.xw.ext.ali.oss.OSSClientHelper;
import com.xw.ext.ali.oss.entity.TemporaryTokenData;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.utils.LogUtil;
import com.zalvino.student.api.HttpHeaderData;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.prefs.UserInfoPrefs;

import java.io.File;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

import rx.Subscriber;

public class OSSUtil {

    private static final String TAG = "OSSUtil";

    /**
     * 上传文件到OSS，子目录为当前日期
     *
     * @param context
     * @param localFilePath
     * @param callback
     */
    public static void uploadFileToOSS(Context context, String localFilePath, final Subscriber<String> callback) {
        // The subdirectory is a string that DateUtils builds from the current time, so the folder
        // name depends on when the upload is made.
        String date = DateUtils.formatDateYYYY_MM_(System.currentTimeMillis());
        uploadFileToOSS(context, date, localFilePath, callback);
    }

    /**
     * 上传文件到OSS
     *
     * @param context
     * @param ossSubDir
     * @param localFilePath
     * @param callback
     */
    public static void uploadFileToOSS(final Context context, final String ossSubDir, final String localFilePath, final Subscriber<String> callback) {

        // 获取阿里云接口访问需要的身份认证信息
        New_ServerApi.getOSSUploadToken(new OnResult<TemporaryTokenData>() {

            @Override
            public void onSuccess(TemporaryTokenData data) {

                if (data != null) {
                    // The endpoint and bucket that come with the token are replaced before the
                    // client is created, and the same data object later feeds the URL built in
                    // doUploadFileToOSS.
                    data.preurl = "https://" + HttpHeaderData.endPoint;
                    data.bucket = HttpHeaderData.buckets;
                    OSSClient ossClient = OSSClientHelper.getInstance().createOssClientWithUrl(context, data);

                    if (ossClient != null) {
                        doUploadFileToOSS(ossClient, ossSubDir, data, localFilePath, callback);
                    } else {
                        callback.onError(new ApiException("初始化oss客户端失败", -1));
                    }

                } else {
                    callback.onError(new ApiException("获取临时token信息数据异常", -1));
                }
            }

            @Override
            public void onError(@NotNull ApiException e) {
                callback.onError(new ApiException("获取临时token信息失败：" + e.getMessage(), 12));
            }

        });
    }

    private static void doUploadFileToOSS(OSSClient ossClient, String ossSubDir, TemporaryTokenData data, String localFilePath, final Subscriber<String> callback) {

        // Every object key gets a .jpg suffix whatever the local file's type, giving
        // subDir/uuid-phone.jpg.
        String ossPath = getOSSFileName(ossSubDir) + ".jpg";

        LogUtil.i(TAG, "ossPath：" + ossPath);

        // The public URL is computed before the upload starts and reaches the callback only once
        // the put succeeds.
        String uploadPicPath = getUploadedFileUrl(data.preurl, data.bucket, ossPath);

        LogUtil.i(TAG, "uploadPicPath：" + uploadPicPath);

        OSSClientHelper.getInstance().AsyncHttp(ossClient, localFilePath, data.bucket, ossPath, new OSSClientHelper.ResultProgressCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                // 将success消息转发
                callback.onNext(uploadPicPath);
                callback.onCompleted();
            }

            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {

            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException clientExcepion, ServiceException serviceException) {

                // 请求异常

                StringBuilder stringBuilder = new StringBuilder("上传文件失败：");

                // Either exception may be null, and each one present is appended, so the message
                // can hold a local cause, a service response, or both.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    stringBuilder.append(clientExcepion.getMessage()).append("；");
                }

                if (serviceException != null) {
                    // 服务异常
                    stringBuilder.append(serviceException.toString());
                }

                // 将failure消息转发
                callback.onError(new ApiException(stringBuilder.toString(), -1));
            }
        });
    }

    /**
     * Builds subDir + File.separator + 32 lowercase hex characters from a random UUID + "-" + the
     * stored phone number; the random part keeps keys apart for the same user and folder.
     */
    public static String getOSSFileName(String ossSubDir) {

        // 系统唯一ID
        String uuid = UUID.randomUUID().toString()
                .replace("-", "").toLowerCase();
        // 用户手机号码
        String userPhoneNum = UserInfoPrefs.getInstance().getUserPhoneNum();
        return ossSubDir + File.separator + uuid + "-" + userPhoneNum;
    }

    public static String getUploadedFileUrl(String endPoint, String buckets, String filePath) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("http://");
        stringBuffer.append(buckets);
        stringBuffer.append(".");
        stringBuffer.append(endPoint.replace("https://", "").replace("http://", ""));
        // The slash check looks at the endpoint as passed in, so an endpoint that already ends in
        // / does not get a second one.
        if (!endPoint.endsWith("/")) {
            stringBuffer.append("/");
        }
        stringBuffer.append(filePath);
        return stringBuffer.toString();
    }
}
