/*
 * Base subscriber whose error handling toasts the ApiException message only when a Context was
 * given and the code is not 9. With the no-argument constructor the Context is null, so errors are
 * dropped without any toast. Subclasses supply the data callbacks.
 */
package com.zalvino.student.api;

import android.content.Context;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;

/**
 * 简单处理错误的Subsriber
 */
abstract public class SimpleErrorSubscriber<T> extends ApiExceptionSubscriber<T> {

    protected Context mContext;
    public SimpleErrorSubscriber() {
        this(null);
    }

    public SimpleErrorSubscriber(Context context) {
        mContext = context;
    }

    @Override
    protected void onError(ApiException e) {
        if (mContext != null && e.code != 9) {
            //暂时初步未考虑 类似 code == 5 的时候登陆过期需要重新登陆的样式处理 暂时以 toast展示
            ToastUtil.showToast(mContext, e.message_);
        }
    }
}
