package com.xw.ext.http.retrofit.api.data;

/**
 * Empty reply payload, for calls whose result carries no data.
 */
public class ResponseEmptyValue {
}
