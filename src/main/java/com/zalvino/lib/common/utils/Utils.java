package com.zalvino.lib.common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Small general helpers.
 */
public class Utils {

    /**
     * A new mutable list holding just this object; empty for null.
     */
    public static <T> List<T> wrapObjectIntoList(T object) {
        List<T> list = new ArrayList<>();
        if (object != null) {
            list.add(object);
        }
        return list;
    }
}
