/*
 * Runs a Retrofit download call off the main thread and writes the response body to a local file,
 * either from scratch or appended after bytes already on disk. doInBackground executes the call,
 * streams the body through writeResponseBodyToDisk and publishes byte counts, and the main-thread
 * hooks turn these into FileProgressCallback events. A failure is stored by setError and handed to
 * onFailed from onPostExecute. A cancelled task reports onCanceled instead.
 */
package com.xw.lib.api;

import android.accounts.NetworkErrorException;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.CancellationException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @function app下载进度异步任务
 */

public class FileProgressAsyncTask extends AsyncTask<Call<ResponseBody>, Long, String> {
    /**
     * Target file path, and also the value returned to onCompleted on success.
     */
    private String path;
    /**
     * True when the request asked for a byte range. doInBackground clears it if the server replies
     * 200, so the old file is deleted and rewritten instead of appended to.
     */
    private boolean isBreakPointMode;
    private FileProgressCallback callback;
    /**
     * Read by onPostExecute when the result is null; it stays null if no call was passed, so
     * onFailed may receive null.
     */
    private Throwable error;

    public FileProgressAsyncTask(String path, boolean isBreakPointMode, FileProgressCallback callback) {
        this.path = path;
        this.isBreakPointMode = isBreakPointMode;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        // A task cancelled before it began skips onStart but still reports onCanceled.
        if (isCancelled()) {
            return;
        }

        super.onPreExecute();
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        if (callback != null) {
            // values[0] is the bytes now in the file and values[1] the expected final size, as
            // published by writeResponseBodyToDisk.
            callback.onProgress(values[0], values[1]);
        }
    }

    @Override
    protected String doInBackground(Call<ResponseBody>... params) {
        if (isCancelled()) {
            return null;
        }

        if (params != null && params.length > 0) {
            try {
                // Blocking execute on the worker thread; only the first call in params is used.
                Response<ResponseBody> response = params[0].execute();
                if (response.code() == 200 || response.code() == 206) {// 200 -> 全部下载
                    // 206 -> 断点下载
                    Throwable temp;
                    // A plain 200 means the server sent the whole file, so appending it after
                    // existing bytes would corrupt the file.
                    if (response.code() == 200) {
                        isBreakPointMode = false;
                    }
                    // A null return means the body was fully written; any other value is the
                    // failure.
                    if ((temp = writeResponseBodyToDisk(response.body())) == null) {
                        return path;
                    } else {
                        setError(temp);
                    }
                } else {
                    setError(new NetworkErrorException("网络错误"));
                }
            } catch (SocketException e) {
                setError(new SocketException("网络错误"));
            } catch (SocketTimeoutException e) {
                setError(new SocketTimeoutException("连接超时"));
            } catch (IOException e) {
                setError(e);
            }
        }

        return null;
    }

    @Override
    protected void onCancelled(String result) {
        super.onCancelled(result);
        if (callback != null) {
            callback.onCanceled();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (isCancelled()) {
            return;
        }

        if (callback != null) {
            if (result != null) {
                callback.onCompleted(result);
            } else {
                callback.onFailed(getError());
            }
        }
    }

    /**
     * Returns null on success, otherwise the Throwable that stopped writing, including a
     * CancellationException when the task is cancelled mid-stream.
     */
    private Throwable writeResponseBodyToDisk(ResponseBody body) {
        // 关闭流时抛出的异常也按下载失败处理
        try {
            InputStream in = null;
            RandomAccessFile raf = null;

            try {
                File downloadFile = new File(path);
                // Without break-point mode the old file is removed, so writing starts at offset
                // zero.
                if (!isBreakPointMode && downloadFile.exists()) {
                    downloadFile.delete();
                }
                // Only parent directories are made here; RandomAccessFile in "rw" mode creates the
                // file itself.
                makeFile(downloadFile);

                byte[] fileReader = new byte[4096];

                long fileSize, contentLength, currentTotal;

                // 设置当前总的长度
                currentTotal = 0;
                if (downloadFile.exists()) {
                    currentTotal = downloadFile.length();
                }
                // Expected final size is the bytes on disk plus what the server will send; e.g.
                // 1000 bytes on disk and a 4000-byte 206 body give 5000.
                contentLength = currentTotal + body.contentLength();
                fileSize = currentTotal;

                in = body.byteStream();
                raf = new RandomAccessFile(downloadFile, "rw");
                raf.seek(currentTotal);

                while (true) {
                    // Checked once per 4096-byte chunk, so a cancel takes effect at the next read.
                    if (isCancelled()) {
                        return new CancellationException("取消下载");
                    }

                    int read = in.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    raf.write(fileReader, 0, read);

                    fileSize += read;

                    publishProgress(fileSize, contentLength);
                }

                return null;

            } catch (SocketException e) {
                return new SocketException("网络错误");
            } catch (IOException e) {
                return e;
            } finally {
                if (in != null) {
                    in.close();
                }
                if (raf != null) {
                    raf.close();
                }
            }
        } catch (SocketException e) {
            return new SocketException("网络错误");
        } catch (IOException e) {
            return e;
        }
    }


    private void makeFile(File currentFile) {
        // 创建文件所在的目录
        File parent = currentFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    protected Throwable getError() {
        return error;
    }

    /**
     * Also prints the stack trace; a later call overwrites an earlier error.
     */
    protected void setError(Throwable e) {
        this.error = e;
        if (error != null) {
            error.printStackTrace();
        }
    }
}
