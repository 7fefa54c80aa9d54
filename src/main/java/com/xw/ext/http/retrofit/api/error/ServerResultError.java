package com.xw.ext.http.retrofit.api.error;

/**
 * Thrown when the server answers with a code other than success. Carries the server's code,
 * message and payload.
 */
public class ServerResultError extends RuntimeException {

    public int code;

    public String message;

    public Object data;

    public ServerResultError(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
