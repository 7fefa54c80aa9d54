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
        if (params == null || params.length != 3) {
            return null;
        }
        PatchUtils.patch(params[0], params[1], params[2]);
        return params[1];
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if (processResultCallback != null) {
            if (s != null) {
                processResultCallback.onCompleted(s);
            } else {
                processResultCallback.onFailed("合并失败");
            }
        }
    }
}
