/*
 * Result callback whose success and error handlers both default to doing nothing.
 */
package com.zalvino.student.api.impl

import com.xw.ext.http.retrofit.api.error.ApiException

interface OnResult<in T> {

    fun onSuccess(result: T){}

    fun onError(error: ApiException) {}

}
