// Stand-in for the encrypted SQLite library (its native libraries are not served): loadLibs only records that the database layer may be used.
package com.selnotro.db;

import android.content.Context;

public final class SQLiteDatabase {

    private static boolean libsLoaded;

    private SQLiteDatabase() {
    }

    public static synchronized void loadLibs(Context context) {
        libsLoaded = true;
    }

    public static synchronized boolean isLibsLoaded() {
        return libsLoaded;
    }
}
