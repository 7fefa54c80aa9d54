package com.xw.ext.http.retrofit.api.error;

/**
 * The one error type subscribers see: a code and a displayable message. For server replies the
 * cause is the {@link ServerResultError} and the code is the server's code.
 */
public class ApiException extends RuntimeException {

    public int code;

    /**
     * Displayable text; may be rewritten (see ApiModel.ApiErrorSubscriber).
     */
    public String message_;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
        this.message_ = message;
    }

    public ApiException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
        this.message_ = message;
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", message_='" + message_ + "'}";
    }
}
