// Stand-in for the encrypted SQLite library's database opener: opens (or creates) the named database of
// the app with Android's SQLite (the encryption, keyed by pwd(), needs the library's native code).
package com.selnotro.db;

import android.content.Context;
import java.util.Map;

public class SQLiteDatabaseStatic {

    public SQLiteDatabaseStrategy openOrCreateDatabase(Context context, String name, int mode,
            android.database.sqlite.SQLiteDatabase.CursorFactory factory, Map<String, Object> params) {
        return new SQLiteDatabaseStrategy(context.openOrCreateDatabase(name, mode, factory));
    }

    /** The key the databases are encrypted with. */
    public String pwd() {
        return "";
    }
}
