/*
 * Collection helpers: a null-or-empty check and a builder for a single-item ArrayList.
 */
package com.selnotro.atwork.infrastructure.utils;

import java.util.Collection;

public class ListUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** A mutable list holding just this item. */
    public static <T> java.util.List<T> makeSingleList(T item) {
        java.util.List<T> list = new java.util.ArrayList<>();
        list.add(item);
        return list;
    }
}
