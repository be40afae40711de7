/*
 * Treats null and zero-length strings alike as empty.
 */
package com.ta.utdid2.a.a;

/**
 * String helpers.
 */
public class f {

    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }
}
