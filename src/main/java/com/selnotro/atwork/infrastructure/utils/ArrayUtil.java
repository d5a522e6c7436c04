/*
 * A check that a byte array is null or holds no bytes.
 */
package com.selnotro.atwork.infrastructure.utils;

public final class ArrayUtil {

    private ArrayUtil() {
    }

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }
}
