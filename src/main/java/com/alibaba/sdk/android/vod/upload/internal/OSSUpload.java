/*
 * Sends one local file to an OSS bucket as a multipart upload and reports the outcome to an
 * OSSUploadCallback; each instance is a Runnable that its owner starts on a thread. run picks a
 * credential provider, opens or reuses an upload id, then reads the file in fixed-size parts,
 * uploads each one and records its ETag, and finally completes the upload. The progress fields
 * uploadId, currentSize, lastUploadedBlockIndex and uploadedPart persist between runs, so running
 * again after updateToken or a retry carries on from the last finished part. cancel only sets a
 * flag that run checks between steps; when run sees it, it reports UserCancel and aborts the
 * upload.
 */
package com.alibaba.sdk.android.vod.upload.internal;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.AbortMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.PartETag;
import com.alibaba.sdk.android.oss.model.UploadPartRequest;
import com.alibaba.sdk.android.oss.model.UploadPartResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class OSSUpload implements Runnable{

    private String accessKeyId;
    private String accessKeySecret;
    private String secrityToken;
    private String expireTime;
    private String uploadFilePath;
    private String endpoint;
    private String objectKey;
    private String bucketName;

    private OSSUploadCallback listener;
    private OSSCredentialProvider provider;
    private OSS oss;
    /**
     * Set by the first successful initMultipartUpload and reused by every later run; abortUpload
     * needs it as well.
     */
    private String uploadId;

    /**
     * Bytes sent in completed parts; also the number of bytes skipped in the file when run starts
     * again.
     */
    private long currentSize;
    /**
     * Count of completed parts; part numbers start at 1, so the next part is this value plus one.
     */
    private int lastUploadedBlockIndex;

    /**
     * Atomic because cancel is called from the client's thread while run reads the flag on the
     * upload thread.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * Part size for files under 128 MiB, e.g. a 1 MiB file goes as four 256 KiB parts; files of
     * 128 MiB or more use 512 KiB parts.
     */
    private static final int SMALL_BLOCK_SIZE =256 * 1024;
    private static final int LARGE_BLOCK_SIZE = 512 * 1024;

    /**
     * Limit on the retries shared by all IOException and ClientException cases over the task's
     * life; currentRetryCount only grows.
     */
    private static final int MAX_RETRY_COUNT = 2;
    private int currentRetryCount;

    /* Error code definition */
    public static final String CANCEL = "UserCancel";
    public static final String FILE_NOT_EXIST = "FileNotExist";
    public static final String OSS_EXCEPTION = "OSSException";
    public static final String CLIENT_EXCEPTION = "ClientException";
    public static final String IO_EXCEPTION = "IOError";

    /**
     * ETags of finished parts in part order, passed to the complete request.
     */
    List<PartETag> uploadedPart = new ArrayList<PartETag>();

    /**
     * 构造函数
     * @param context 上下文信息，用于初始化OSS
     * @param accessKeyId 访问OSS的AccessKeyId
     * @param accessKeySecret 访问OSS的AccessKeySecret
     * @param secrityToken 安全令牌
     * @param expireTime 过期时间
     * @param uploadFilePath 上传文件的本地路径
     * @param endpoint OSS访问地址
     * @param bucketName OSS上传空间
     * @param objectKey 上传文件在OSS上的名字
     * @param listener 上传回调
     */
    public OSSUpload(Context context, String accessKeyId, String accessKeySecret, String secrityToken, String expireTime,
               String uploadFilePath, String endpoint, String bucketName, String objectKey,
               OSSUploadCallback listener) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.secrityToken = secrityToken;
        this.expireTime = expireTime;
        this.uploadFilePath = uploadFilePath;
        this.endpoint = endpoint;
        this.objectKey = objectKey;
        this.bucketName = bucketName;
        this.listener = listener;

        ClientConfiguration conf = new ClientConfiguration();
        // Failed requests are instead retried through handleException and MAX_RETRY_COUNT.
        conf.setMaxErrorRetry(0); // 错误不重试

        // The provider given here is replaced in run before any request is made, since provider
        // starts out null.
        oss = new OSSClient(context, endpoint, new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                return null;
            }
        }, conf);

        uploadedPart.clear();
    }

    @Override
    public void run() {
        OSSLog.logDebug("[OSSUpload] - run");

        if (cancelled.get()) {
            listener.onUploadFailed(CANCEL, "This task is cancelled!");
            abortUpload();

            return;
        }

        // A null provider means this is the first run or updateToken has just run. A null token
        // selects plain key signing; otherwise a federation token carrying the key pair, token and
        // expiry is used.
        if (provider == null) {
            if (secrityToken == null) {
                provider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
                oss.updateCredentialProvider(provider);
            }
            else {
                provider = new OSSFederationCredentialProvider() {
                    @Override
                    public OSSFederationToken getFederationToken() {
                        return new OSSFederationToken(accessKeyId, accessKeySecret, secrityToken, expireTime);
                    }
                };
                oss.updateCredentialProvider(provider);
            }
        }

        OSSLog.logDebug("[OSSUpload] - init");

        InitiateMultipartUploadRequest init = new InitiateMultipartUploadRequest(bucketName, objectKey);

        final File file = new File(uploadFilePath);
        // Skipped on reruns so that parts already sent stay in the same multipart upload.
        if (uploadId == null) {
            try {
                uploadId = oss.initMultipartUpload(init).getUploadId();
            } catch (Exception e) {
                handleException(e);

                return;
            }
        }

        if (cancelled.get()) {
            listener.onUploadFailed(CANCEL, "This task is cancelled!");
            abortUpload();

            return;
        }

        InputStream inStream = null;
        try {
            final long totalSize = file.length();
            int blockSize = 0;

            if (totalSize < 1024 * 1024 * 128) {
                blockSize = SMALL_BLOCK_SIZE;
            } else {
                blockSize = LARGE_BLOCK_SIZE;
            }

            inStream = new FileInputStream(file);


            // On a rerun this skips the bytes already uploaded so the stream lines up with part
            // lastUploadedBlockIndex + 1; skip may move fewer bytes than asked, hence the loop.
            long skip = currentSize;
            while(skip > 0) {
                long skipped = inStream.skip(skip);
                if (skipped == -1) {
                    listener.onUploadFailed(FILE_NOT_EXIST, file + ": unexpected EOF!");

                    return;
                }
                skip -= skipped;
            }

            while (currentSize < totalSize) {
                UploadPartRequest uploadPartRequest = new UploadPartRequest(bucketName, objectKey, uploadId,
                        lastUploadedBlockIndex + 1);
                // The last part may be shorter: a 600 KiB file with 256 KiB parts goes as 256, 256
                // and then 88 KiB.
                int writeSize = (int)Math.min(blockSize, totalSize - currentSize);
                byte[] partData = null;

                partData = IOUtils.readStreamAsBytesArray(inStream, writeSize);
                uploadPartRequest.setPartContent(partData);
                uploadPartRequest.setProgressCallback(new OSSProgressCallback<UploadPartRequest>() {
                    @Override
                    public void onProgress(UploadPartRequest request, long partUploadedSize, long partTotalSize) {
                        // currentSize is read through the outer instance, so progress adds the
                        // bytes of finished parts to this part's bytes.
                        listener.onUploadProgress(OSSUpload.this.currentSize + partUploadedSize, totalSize);
                    }
                });

                UploadPartResult uploadPartResult = oss.uploadPart(uploadPartRequest);

                // Progress is recorded only after the part succeeds, so a failed part is sent
                // again in full on the next run.
                uploadedPart.add(new PartETag(lastUploadedBlockIndex + 1, uploadPartResult.getETag()));
                currentSize += writeSize;
                lastUploadedBlockIndex++;

                // Cancel is checked after each part, so a part already in flight finishes before
                // the task stops.
                if (cancelled.get()) {
                    listener.onUploadFailed(CANCEL, "This task is cancelled!");
                    abortUpload();

                    return;
                }
            }

            // uploadedPart holds parts from every run of this task, so a resumed upload completes
            // with all of them.
            CompleteMultipartUploadRequest complete = new CompleteMultipartUploadRequest(bucketName, objectKey,
                    uploadId, uploadedPart);
            oss.completeMultipartUpload(complete);
            listener.onUploadSucceed();

        } catch (Exception e) {
            OSSLog.logError("encounter exception: " + e.toString());
            handleException(e);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    OSSLog.logError("close stream failed: " + e.toString());
                }
            }
        }
    }

    /**
     * Abort failures are ignored, and nothing is aborted if no upload id was ever obtained.
     */
    private void abortUpload() {
        if (uploadId != null) {
            try {
                AbortMultipartUploadRequest abort = new AbortMultipartUploadRequest(bucketName, objectKey, uploadId);
                oss.abortMultipartUpload(abort);
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * 取消上传任务
     */
    public void cancel() {
        // Takes effect only at run's next check: at the start, after init or after a part.
        cancelled.set(true);
    }

    /**
     * Retries by calling run again on the same thread, which resumes from the saved offset, and
     * reports the error once MAX_RETRY_COUNT retries are used. A 403 InvalidAccessKeyId reply is
     * reported as an expired token rather than a failure, leaving the task ready for updateToken
     * and a new run. FileNotFoundException is tested before IOException because it is a subclass
     * of it.
     */
    public void handleException(Exception e) {
        if (OSSLog.isEnableLog()) {
            e.printStackTrace();
        }

        if (e instanceof FileNotFoundException) {
            listener.onUploadFailed(FILE_NOT_EXIST, "The upload file doesn't exist!");
        } else if (e instanceof IOException) {
            if (currentRetryCount >= MAX_RETRY_COUNT) {
                listener.onUploadFailed(IO_EXCEPTION, e.toString());
            } else {
                currentRetryCount++;
                run();
            }
        } else if (e instanceof ClientException) {
            if (currentRetryCount >= MAX_RETRY_COUNT) {
                listener.onUploadFailed(CLIENT_EXCEPTION, e.toString());
            } else {
                currentRetryCount++;
                run();
            }
        } else if (e instanceof ServiceException) {
            ServiceException oe = (ServiceException) e;
            if (oe.getErrorCode() != null && oe.getStatusCode() == 403
                    && "InvalidAccessKeyId".equalsIgnoreCase(oe.getErrorCode())) {
                listener.onUploadTokenExpired();
            } else {
                listener.onUploadFailed(oe.getErrorCode(), oe.getMessage());
            }
        }
    }

    /**
     * Clearing provider makes the next run build a new one from these values; the upload progress
     * is kept.
     */
    public void updateToken(String accessKeyId, String accessKeySecret, String secrityToken, String expireTime) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.secrityToken = secrityToken;
        this.expireTime = expireTime;
        provider = null;
    }
}
