package com.zalvino.student.utils;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide cache signature made from a string (e.g. the current date): images loaded with a different
 * string are cached apart, so changing it refreshes them.
 */
public class StringSignature implements Key {

    private final String signature;

    public StringSignature(String signature) {
        this.signature = signature == null ? "" : signature;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(signature.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringSignature && signature.equals(((StringSignature) o).signature);
    }

    @Override
    public int hashCode() {
        return signature.hashCode();
    }

    @Override
    public String toString() {
        return "StringSignature{" + signature + "}";
    }
}
