/*
 * Queues local files for upload to OSS and sends them one at a time, each on its own thread
 * through an OSSUpload task. addFile adds entries in state "init"; startUpload takes the first
 * "init" entry, makes it curFileInfo and marks it "uploading". The task reports back through the
 * OSSUploadCallback methods here, which pass each event to the caller's VODUploadCallback and then
 * start the next file or stop. init must run before startUpload, since each task is built from the
 * credentials it stores and every callback goes to the callback it stores. isRunning keeps a
 * second task from starting, and isExpire lets resumeUpload restart the same task with new
 * credentials.
 */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.common.utils.StringUtil;
import com.alibaba.sdk.android.vod.upload.exception.VODClientException;
import com.alibaba.sdk.android.vod.upload.internal.OSSUpload;
import com.alibaba.sdk.android.vod.upload.internal.OSSUploadCallback;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VODUploadClient implements OSSUploadCallback {

    private Context context;
    private OSSUpload upload;
    private VODUploadCallback callback;
    private List<UploadFileInfo> fileList;
    /**
     * The entry whose OSSUpload task is current; every callback reports against it, so it must
     * stay set until that task's last callback.
     */
    private UploadFileInfo curFileInfo;

    private String accessKeyId;
    private String accessKeySecret;
    private String secrityToken;
    private String expireTime;

    /**
     * True from a task's start until it succeeds on the last entry, fails or is stopped;
     * startUpload returns early while it is set, and resumeUpload acts only while it is set.
     */
    private boolean isRunning = false;
    /**
     * Set by onUploadTokenExpired and cleared by resumeUpload once the task has been restarted.
     */
    private boolean isExpire = false;

    public VODUploadClient(Context context) {
        this.context = context;
        // A synchronized list, because listFile hands it out and the callbacks reach entries from
        // the upload thread.
        this.fileList = Collections.synchronizedList(new ArrayList<UploadFileInfo>());
        setIsRunning(false);
        setIsExpire(false);
    }

    /**
     * Throws VODClientException with code MissingArgument on the first key for which
     * StringUtil.isNull holds, or on a null callback, leaving the stored values unchanged; returns
     * true otherwise.
     */
    public boolean init(String accessKeyId, String accessKeySecret, VODUploadCallback callback) {
        if (StringUtil.isNull(accessKeyId)) {
            throw new VODClientException("MissingArgument", "The specified parameter \"accessKeyId\" cannot be null");
        }
        if (StringUtil.isNull(accessKeySecret)) {
            throw new VODClientException("MissingArgument", "The specified parameter \"accessKeySecret\" cannot be null");
        }
        if ((StringUtil.isNull(secrityToken) && !StringUtil.isNull(expireTime))
                || (!StringUtil.isNull(secrityToken) && StringUtil.isNull(expireTime))) {
            throw new VODClientException("MissingArgument", "The specified parameter \"secrityToken\" and \"expireTime\" cannot be null");
        }
        if (callback == null) {
            throw new VODClientException("MissingArgument", "The specified parameter \"callback\" cannot be null");
        }

        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.callback = callback;

        return true;
    }

    /**
     * Same checks as the three-argument form, but with the token and expiry given here: both must
     * be set or both absent, e.g. a token with a null expireTime throws. With a null token,
     * OSSUpload later signs with the plain key pair.
     */
    public boolean init(String accessKeyId, String accessKeySecret, String secrityToken,
        String expireTime, VODUploadCallback callback) {
        if (StringUtil.isNull(accessKeyId)) {
            throw new VODClientException("MissingArgument", "The specified parameter \"accessKeyId\" cannot be null");
        }
        if (StringUtil.isNull(accessKeySecret)) {
            throw new VODClientException("MissingArgument", "The specified parameter \"accessKeySecret\" cannot be null");
        }
        if ((StringUtil.isNull(secrityToken) && !StringUtil.isNull(expireTime))
                || (!StringUtil.isNull(secrityToken) && StringUtil.isNull(expireTime))) {
            throw new VODClientException("MissingArgument", "The specified parameter \"secrityToken\" and \"expireTime\" cannot be null");
        }
        if (callback == null) {
            throw new VODClientException("MissingArgument", "The specified parameter \"callback\" cannot be null");
        }

        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.secrityToken = secrityToken;
        this.expireTime = expireTime;
        this.callback = callback;

        return true;
    }

    /**
     * add a upload file info record to fileList
     * @param localFilePath  upload file path
     * @param endpoint  OSS end point
     * @param bucket  OSS bucket name
     * @param key  OSS object name
     */
    public synchronized boolean addFile(String localFilePath, String endpoint, String bucket, String key) {
        if (StringUtil.isNull(localFilePath)) {
            throw new VODClientException("MissingArgument", "The specified parameter \"localFilePath\" cannot be null");
        }
        if (StringUtil.isNull(endpoint)) {
            throw new VODClientException("MissingArgument", "The specified parameter \"endpoint\" cannot be null");
        }
        if (StringUtil.isNull(bucket)) {
            throw new VODClientException("MissingArgument", "The specified parameter \"bucket\" cannot be null");
        }
        if (StringUtil.isNull(key)) {
            throw new VODClientException("MissingArgument", "The specified parameter \"object\" cannot be null");
        }

        // Paths must be unique across the whole list, including finished, failed and deleted
        // entries; deleteFile only marks entries, so a path once added stays blocked.
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).getFilePath().equals(localFilePath)) {
                throw new VODClientException("FileAlreadyExist", "The file is already exist!");
            }
        }

        UploadFileInfo info = new UploadFileInfo();
        info.setFilePath(localFilePath);
        info.setEndpoint(endpoint);
        info.setBucket(bucket);
        info.setObject(key);
        // Only entries in "init" are picked up by startUpload.
        info.setState("init");

        fileList.add(info);

        return true;
    }

    /**
     * delete the file info record
     * @param localFilePath  upload file path
     */
    public synchronized void deleteFile(String localFilePath) {
        if (StringUtil.isNull(localFilePath)) {
            throw new VODClientException("MissingArgument", "The specified parameter \"localFilePath\" cannot be null");
        }

        // Deleting changes the state rather than removing the entry, so listFile still shows it as
        // "cancel" and startUpload skips it.
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).getFilePath().equals(localFilePath)) {
               if (fileList.get(i).getState().equals("cancel")) {
                   throw new VODClientException("FileAlreadyDelete", "The file \"" + localFilePath + "\" is already delete!");
               }

               // Only the file being sent has a live task; cancel just raises its flag, and the
               // task reports UserCancel later through onUploadFailed.
               if (fileList.get(i).getState().equals("uploading") && upload != null) {
                   upload.cancel();
               }
               fileList.get(i).setState("cancel");

               return;
            }
        }

        // Reached only when no entry has this path.
        throw new VODClientException("FileNotExist", "The file \"" + localFilePath + "\" is not exist!");
    }

    /**
     * get the fileList
     */
    public List<UploadFileInfo> listFile() {
        // Returns the live list rather than a copy; under Collections.synchronizedList, iterating
        // it needs a lock on the list itself.
        return fileList;
    }

    /**
     * start the upload
     */
    public synchronized void startUpload() {
        // At most one task runs at a time; a call while one is running does nothing.
        if (isRunning()) {
            return ;
        }

        UploadFileInfo next = null;
        // Files go in insertion order: with states [success, cancel, init, init] the third entry
        // is chosen.
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).getState().equals("init")) {
                next = fileList.get(i);

                break;
            }
        }
        if (next == null) {
            return ;
        }
        curFileInfo = next;

        // Each file gets a new task built from the credentials held at this moment, so a later
        // init affects only files started after it.
        upload = new OSSUpload(context,
                accessKeyId,
                accessKeySecret,
                secrityToken,
                expireTime,
                curFileInfo.getFilePath(),
                curFileInfo.getEndpoint(),
                curFileInfo.getBucket(),
                curFileInfo.getObject(),
                this);
        curFileInfo.setState("uploading");

        Thread thread = new Thread(upload);
        thread.start();

        setIsRunning(true);
    }

    /**
     * Runs on the upload thread after a file ends and clears isRunning first so startUpload will
     * not return early. It returns false without starting anything when the finished file is the
     * last entry in the list; otherwise startUpload takes the next "init" entry, if one exists.
     */
    private boolean nextUpload() {
        setIsRunning(false);

        if (curFileInfo.getFilePath().equals(fileList.get(fileList.size() - 1).getFilePath())) {
            return false;
        }

        startUpload();

        return true;
    }

    /**
     * stop the upload
     */
    public synchronized void stopUpload() {
        // The flag is cleared before cancelling so that the UserCancel report in onUploadFailed
        // sees isRunning false and returns the file to "init" instead of moving on.
        setIsRunning(false);
        if (upload != null) {
            upload.cancel();

        }
    }

    /**
     * resume the upload after it is expire
     */
    public void resumeUpload(String accessKeyId, String accessKeySecret, String secrityToken,
                             String expireTime) {
        // Does nothing unless a task is in progress; an expired task still counts, because
        // onUploadTokenExpired leaves isRunning set.
        if (!isRunning()) {
            return ;
        }

        if (!isExpire()) {
            throw new VODClientException("UploadNotExpire", "upload is not expire!");
        }

        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.secrityToken = secrityToken;
        this.expireTime = expireTime;

        // updateToken drops the task's provider, so the rerun builds a new one from these values;
        // the same task keeps its upload id, offset and part list, so it carries on from the last
        // finished part.
        upload.updateToken(accessKeyId, accessKeySecret, secrityToken, expireTime);

        Thread thread = new Thread(upload);
        thread.start();
        setIsExpire(false);
    }

    @Override
    public void onUploadSucceed() {
        callback.onUploadSucceed(curFileInfo);
        // The state is set after the caller is told, so the callback still sees "uploading".
        curFileInfo.setState("success");

        nextUpload();
    }

    @Override
    public void onUploadFailed(String errCode, String errMsg) {
        callback.onUploadFailed(curFileInfo, errCode, errMsg);
        // A file cancelled by deleteFile moves the queue on to the next file; one cancelled by
        // stopUpload (and not deleted) goes back to "init" for the next start; any other error marks it failed
        // and stops the queue.
        if (OSSUpload.CANCEL.equals(errCode)) {
            if (isRunning()) {
                nextUpload();
            } else if ("uploading".equals(curFileInfo.getState())) {
                curFileInfo.setState("init");
            }
        }
        else {
            // Any error other than a cancel ends the queue here; the remaining "init" files wait
            // for the next startUpload.
            curFileInfo.setState("failed");
            setIsRunning(false);
        }
    }

    @Override
    public void onUploadProgress(long uploadedSize, long totalSize) {
        // Sizes cover the whole file: bytes in finished parts plus the progress of the current
        // part.
        callback.onUploadProgress(curFileInfo, uploadedSize, totalSize);
    }

    @Override
    public void onUploadTokenExpired() {
        callback.onUploadTokenExpired();
        // isRunning stays true here, which is what allows resumeUpload to restart the task.
        setIsExpire(true);
    }

    public boolean isRunning() {
        return isRunning;
    }

    private void setIsRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    public boolean isExpire() {
        return isExpire;
    }

    private void setIsExpire(boolean expire) {
        this.isExpire = expire;
    }
}
