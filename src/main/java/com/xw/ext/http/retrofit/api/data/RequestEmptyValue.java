package com.xw.ext.http.retrofit.api.data;

/**
 * Empty request body, sent as "{}" for calls that take no parameters.
 */
public class RequestEmptyValue {
}
