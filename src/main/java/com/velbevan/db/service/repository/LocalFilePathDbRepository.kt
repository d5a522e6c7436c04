package com.velbevan.db.service.repository

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.w6s.ctxApp

/** Where the device keeps a downloaded media file, by its media id (the app's database). */
class LocalFilePathDbRepository {

    private class Helper(context: Context) : SQLiteOpenHelper(context, "local_file_path.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE $TABLE (media_id TEXT PRIMARY KEY, path TEXT NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }

    private val helper by lazy { Helper(ctxApp) }

    /** The local path of the media file, or "" when the device holds none. */
    fun queryLocalFilePathByMediaId(mediaId: String): String =
        helper.readableDatabase.query(TABLE, arrayOf("path"), "media_id = ?", arrayOf(mediaId), null, null, null).use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else ""
        }

    private companion object {
        const val TABLE = "local_file_path"
    }
}
