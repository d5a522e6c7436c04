/*
 * Treats a null collection as empty, sparing callers a null check.
 */
package com.selnotro.db.util;

import java.util.Collection;

public class ListUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
