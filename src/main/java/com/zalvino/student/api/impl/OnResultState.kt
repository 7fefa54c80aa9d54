/*
 * Result callback like OnResult plus onCompleted, with every handler a no-op by default.
 */
package com.zalvino.student.api.impl

import com.xw.ext.http.retrofit.api.error.ApiException

interface OnResultState<in T> {

    fun onSuccess(result: T) {

    }

    fun onError(error: ApiException) {

    }

    fun onCompleted() {

    }

}
