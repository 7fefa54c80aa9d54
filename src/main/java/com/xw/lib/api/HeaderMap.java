/*
 * String header map whose addHeader returns this, so headers can be chained.
 */
package com.xw.lib.api;

import java.util.HashMap;

/**
 * @function 请求头集合
 */

public class HeaderMap extends HashMap<String, String> {

    public HeaderMap() {
        super();
    }

    public HeaderMap addHeader(String key, String value) {
        this.put(key, value);
        return this;
    }
}
