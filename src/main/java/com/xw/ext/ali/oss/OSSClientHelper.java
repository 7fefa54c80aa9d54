package com.xw.ext.ali.oss;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.xw.ext.ali.oss.entity.TemporaryTokenData;
import com.xw.ext.http.retrofit.api.BackendRedirectInterceptor;

/**
 * Aliyun OSS uploads with a temporary STS token: builds an OSSClient for the token's endpoint
 * (preurl) and puts a local file asynchronously, reporting progress and the result.
 * With the system property xsj.backend set, the client talks to that host instead (path-style
 * bucket/key) and the original OSS host goes in the X-Original-Host header, as for the API
 * clients.
 */
public class OSSClientHelper {

    /**
     * Result of one asynchronous request.
     */
    public interface ResultProgressCallback<Q, R> {
        void onSuccess(Q request, R result);

        void onProgress(Q request, long currentSize, long totalSize);

        void onFailure(Q request, ClientException clientException, ServiceException serviceException);
    }

    private static OSSClientHelper instance;

    /** Endpoint host given by the last client built, for the X-Original-Host header. */
    private String originalEndpointHost;

    private OSSClientHelper() {
    }

    public static synchronized OSSClientHelper getInstance() {
        if (instance == null) {
            instance = new OSSClientHelper();
        }
        return instance;
    }

    /**
     * An OSSClient for data.preurl with the token's credentials, or null when the token lacks
     * the endpoint or a key.
     */
    public OSSClient createOssClientWithUrl(Context context, TemporaryTokenData data) {
        if (data == null || TextUtils.isEmpty(data.getPreurl())
                || TextUtils.isEmpty(data.getAccesskeyid()) || TextUtils.isEmpty(data.getAccesskeysecret())) {
            return null;
        }
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                data.getAccesskeyid(), data.getAccesskeysecret(), data.getSecuritytoken());

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，默认15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，默认15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，默认5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，默认2次

        String endpoint = data.getPreurl();
        originalEndpointHost = endpoint.replace("http://", "").replace("https://", "");
        String backend = System.getProperty(BackendRedirectInterceptor.PROPERTY);
        if (!TextUtils.isEmpty(backend)) {
            endpoint = "http://" + backend.trim();
            // An IP endpoint takes the Host header from here: the bucket's own host.
            conf.setIpWithHeader(data.getBucket() + "." + originalEndpointHost);
        }
        return new OSSClient(context.getApplicationContext(), endpoint, credentialProvider, conf);
    }

    /**
     * Uploads the local file to bucket/key.
     */
    public OSSAsyncTask<PutObjectResult> AsyncHttp(OSSClient ossClient, String localPath, final String bucket, String key,
                                                   final ResultProgressCallback<PutObjectRequest, PutObjectResult> callback) {
        PutObjectRequest put;
        if (!TextUtils.isEmpty(System.getProperty(BackendRedirectInterceptor.PROPERTY)) && originalEndpointHost != null) {
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setHeader(BackendRedirectInterceptor.ORIGINAL_HOST_HEADER, bucket + "." + originalEndpointHost);
            put = new PutObjectRequest(bucket, key, localPath, metadata);
        } else {
            put = new PutObjectRequest(bucket, key, localPath);
        }

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                if (callback != null) {
                    callback.onProgress(request, currentSize, totalSize);
                }
            }
        });

        return ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (callback != null) {
                    callback.onSuccess(request, result);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (callback != null) {
                    callback.onFailure(request, clientException, serviceException);
                }
            }
        });
    }
}
