/*
 * Streams a course library download from any given URL; the caller reads and closes the raw body.
 */
package com.zalvino.student.api

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface New_FileAPIService {
    @Streaming
    @GET
    fun downloadCourseLibrary(@Url fileUrl: String): Call<ResponseBody>

}
