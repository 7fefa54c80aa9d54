/*
 * Holds named server error codes as compile-time int constants.
 */
package com.zalvino.student.api.jp3;

public class JP3ErrorDef {
    public static final int ERROR_CODE_TOKEN_INVALID = 553;
    public static final int ERROR_CODE_INCORRECT_PASSWORD = 110313;
}
