package com.xw.ext.http.retrofit.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Process-wide cookie store shared by {@link ReceivedCookiesInterceptor} (which fills it from
 * Set-Cookie) and {@link AddCookiesInterceptor} (which sends it back as Cookie): per host, the
 * latest value of each cookie name.
 */
final class CookieCache {

    private static final Map<String, Map<String, String>> COOKIES = new LinkedHashMap<>();

    private CookieCache() {
    }

    /**
     * Keeps "name=value" of a Set-Cookie header; an expired or empty value removes the cookie.
     */
    static synchronized void put(String host, String setCookie) {
        String[] parts = setCookie.split(";");
        String pair = parts[0].trim();
        int eq = pair.indexOf('=');
        if (eq <= 0) {
            return;
        }
        String name = pair.substring(0, eq).trim();
        String value = pair.substring(eq + 1).trim();
        boolean expired = value.isEmpty();
        for (int i = 1; i < parts.length; i++) {
            String attr = parts[i].trim().toLowerCase();
            if (attr.equals("max-age=0") || attr.startsWith("max-age=-")) {
                expired = true;
            } else if (attr.startsWith("expires=") && isPast(parts[i].trim().substring(8))) {
                expired = true;
            }
        }
        Map<String, String> hostCookies = COOKIES.get(host);
        if (hostCookies == null) {
            hostCookies = new LinkedHashMap<>();
            COOKIES.put(host, hostCookies);
        }
        if (expired) {
            hostCookies.remove(name);
        } else {
            hostCookies.put(name, value);
        }
    }

    private static boolean isPast(String expires) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        try {
            return format.parse(expires.trim().replace('-', ' ')).getTime() < System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * The Cookie header value for the host, or null when none is kept.
     */
    static synchronized String get(String host) {
        Map<String, String> hostCookies = COOKIES.get(host);
        if (hostCookies == null || hostCookies.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : hostCookies.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
