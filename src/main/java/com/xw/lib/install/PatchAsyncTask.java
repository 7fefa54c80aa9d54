/*
 * Background task that merges an old APK with a patch through PatchUtils.patch and passes the
 * output path to a callback on the main thread.
 */
package com.xw.lib.install;

import android.os.AsyncTask;

import com.util.PatchUtils;
import com.xw.lib.ProcessResultCallback;

public class PatchAsyncTask extends AsyncTask<String, Void, String> {

    private ProcessResultCallback processResultCallback;

    public PatchAsyncTask(ProcessResultCallback processResultCallback) {
        this.processResultCallback = processResultCallback;
    }

    @Override
    protected String doInBackground(String... params) {
        // The arguments are the old APK path, output path and patch path, as PatchProcessImpl
        // passes them; any other count returns null, which onPostExecute reports as a failure.
        if (params == null || params.length != 3) {
            return null;
        }
        PatchUtils.patch(params[0], params[1], params[2]);
        return params[1];
    }

    @Override
    protected void onPostExecute(String newApkPath) {
        super.onPostExecute(newApkPath);

        if (processResultCallback != null) {
            if (newApkPath != null) {
                processResultCallback.onCompleted(newApkPath);
            } else {
                processResultCallback.onFailed("合并失败");
            }
        }
    }
}
