/*
 * Unwraps an ApiResponse into its data, treating codes 200 and 0 as success. Any other code, such
 * as 500, is logged and thrown as ServerResultError, which ends the stream with an error.
 */
package com.xw.ext.http.retrofit.api;

import android.util.Log;

import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.error.ServerResultError;

import rx.functions.Func1;

public class ApiResponseFunc<T> implements Func1<ApiResponse<T>, T> {

    @Override
    public T call(ApiResponse<T> response) {

        if (response.code != 200) {
            if(response.code != 0){
                Log.e(getClass().getSimpleName()+"==ServerResultError","code:"+response.code+"==message:"+response.message+"==data:"+response.data);
                throw new ServerResultError(response.code, response.message, response.data);
            }
        }
        return response.data;
    }
}
