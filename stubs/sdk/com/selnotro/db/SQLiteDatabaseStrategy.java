// Stand-in for the encrypted SQLite library: an open database, as SQLiteDatabaseStatic hands it out.
package com.selnotro.db;

public class SQLiteDatabaseStrategy {

    public final android.database.sqlite.SQLiteDatabase database;

    public SQLiteDatabaseStrategy(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }
}
