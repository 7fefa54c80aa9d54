// Stand-in for AndroidVideoCache (com.danikula.videocache): no local proxy, the url is used as is.
package com.danikula.videocache;

import android.content.Context;

/**
 * Video cache proxy. This stand-in runs no proxy: getProxyUrl hands back the original url, which
 * players then stream directly.
 */
public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
