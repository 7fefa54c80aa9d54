package com.xw.ext.http.retrofit.api.data;

/**
 * Envelope of every API reply: a result code, a message, the payload and a success flag.
 * ApiResponseFunc treats code 200 and 0 as success and unwraps {@link #data}.
 */
public class ApiResponse<T> {

    public int code;

    public String message;

    public T data;

    public boolean success;

    @Override
    public String toString() {
        return "ApiResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", success=" + success +
                '}';
    }
}
