/*
 * Holds a presenter's view only through a WeakReference, so the presenter never keeps the view
 * alive. iView is null before attachIView, after detachIView, or once the view is collected.
 */
package com.zalvino.student.base

import android.content.Context
import android.util.Log

import java.lang.ref.WeakReference

abstract class BasePresenter<T>(protected var mContext: Context) {

    protected var mIViewRef: WeakReference<T>? = null

    val iView: T?
        get() = if (mIViewRef == null) null else mIViewRef!!.get()

    var TAG_E: String = javaClass.simpleName

    fun attachIView(iView: T) {
        mIViewRef = WeakReference(iView)
    }

    fun detachIView() {
        if (mIViewRef != null) {
            mIViewRef!!.clear()
            mIViewRef = null
            Log.e("BasePresenter","已经销毁")
        }
    }
}
