/*
 * An OkHttp interceptor that rebuilds each outgoing request from its own builder with no changes,
 * then passes it down the chain.
 */
package com.zalvino.student.api

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class BaseFileInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        val newBuilder = request.newBuilder()
        request = newBuilder.build()
        return chain.proceed(request)
    }
}
