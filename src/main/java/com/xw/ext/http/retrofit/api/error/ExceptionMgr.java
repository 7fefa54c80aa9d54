/*
 * Maps any failure of a request to an ApiException, so subscribers handle a single error type with
 * a code and a message they can display. handleException checks the types in a fixed order, and
 * the first match wins. The order matters because several of the checked types are IOException
 * subclasses, such as MalformedJsonException, ConnectException, UnknownHostException, SSLException
 * and SocketTimeoutException. If the general IOException check came first, those cases would all
 * be reported as NETWORK_ERROR.
 */
package com.xw.ext.http.retrofit.api.error;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import org.json.JSONException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * Maps any Throwable of a request to an {@link ApiException}: server result errors keep the
 * server's code and message; local failures (HTTP status, parsing, network, timeout, SSL) get the
 * codes below and a displayable message.
 */
public class ExceptionMgr {

    /** 未知错误 */
    public static final int UNKNOWN = 1000;
    /** 解析错误 */
    public static final int PARSE_ERROR = 1001;
    /** 网络错误 */
    public static final int NETWORK_ERROR = 1002;
    /** HTTP 状态错误 */
    public static final int HTTP_ERROR = 1003;
    /** 证书错误 */
    public static final int SSL_ERROR = 1005;
    /** 连接超时 */
    public static final int TIMEOUT_ERROR = 1006;

    /**
     * Holds only static members, so there is nothing to instantiate.
     */
    private ExceptionMgr() {
    }

    /**
     * A null argument fails every instanceof check and ends at the final branch, giving UNKNOWN
     * with "未知错误" and no cause.
     */
    public static ApiException handleException(Throwable e) {
        // Returning an ApiException unchanged keeps the conversion idempotent when an error passes
        // through both ApiOnErrorFunc and ErrorSubscriber.
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof ServerResultError) {
            ServerResultError error = (ServerResultError) e;
            return new ApiException(error, error.code, error.message);
        }
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The HTTP status is kept only in the text; for example, a 404 gives code 1003 and
            // "网络错误(404)".
            return new ApiException(e, HTTP_ERROR, "网络错误(" + httpException.code() + ")");
        }
        // MalformedJsonException is an IOException, so this check must stay above the IOException
        // branch for it to count as a parse error.
        if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException
                || e instanceof MalformedJsonException) {
            return new ApiException(e, PARSE_ERROR, "数据解析错误");
        }
        if (e instanceof SocketTimeoutException) {
            return new ApiException(e, TIMEOUT_ERROR, "连接超时，请稍后重试");
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ApiException(e, NETWORK_ERROR, "网络连接失败，请检查网络");
        }
        if (e instanceof SSLException) {
            return new ApiException(e, SSL_ERROR, "证书验证失败");
        }
        // Other interrupted or timed-out I/O, apart from the socket timeout handled above, is also
        // reported as a timeout.
        if (e instanceof InterruptedIOException) {
            return new ApiException(e, TIMEOUT_ERROR, "连接超时，请稍后重试");
        }
        if (e instanceof IOException) {
            return new ApiException(e, NETWORK_ERROR, "网络错误，请稍后重试");
        }
        String message = e == null ? null : e.getMessage();
        return new ApiException(e, UNKNOWN, message == null || message.isEmpty() ? "未知错误" : message);
    }
}
