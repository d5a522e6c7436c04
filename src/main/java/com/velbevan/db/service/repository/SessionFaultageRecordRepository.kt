package com.velbevan.db.service.repository

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.selnotro.atwork.infrastructure.model.SessionFaultage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.ctxApp

/** The sessions' message gaps (SessionFaultage) of each user of the device, kept in the app's database across starts. */
object SessionFaultageRecordRepository {

    private const val TABLE = "session_faultage"

    private class Helper(context: Context) : SQLiteOpenHelper(context, "im_records.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT NOT NULL, session_id TEXT NOT NULL, begin_time INTEGER NOT NULL, end_time INTEGER NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }

    private val helper by lazy { Helper(ctxApp) }

    @JvmStatic
    fun batchInsertNewFaultages(faultages: List<SessionFaultage>) {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            faultages.forEach {
                db.insert(TABLE, null, ContentValues().apply {
                    put("user_id", user())
                    put("session_id", it.sessionId)
                    put("begin_time", it.sessionLastMessageTime)
                    put("end_time", it.faultageEndTime)
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** The session's gaps, oldest first. */
    @JvmStatic
    fun queryFaultages(sessionId: String): List<SessionFaultage> =
        helper.readableDatabase.query(TABLE, arrayOf("id", "session_id", "begin_time", "end_time"), "user_id = ? AND session_id = ?", arrayOf(user(), sessionId), null, null, "begin_time, id").use { cursor ->
            generateSequence { if (cursor.moveToNext()) SessionFaultage(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3)) else null }.toList()
        }

    /** Drops every gap of the session (all its messages were pulled). */
    @JvmStatic
    fun deleteFaultage(sessionId: String): Boolean =
        helper.writableDatabase.delete(TABLE, "user_id = ? AND session_id = ?", arrayOf(user(), sessionId)) > 0

    /** Drops the session's gaps that the pulled messages from [begin] to [end] fill; whether there was one. */
    @JvmStatic
    fun deleteFaultage(sessionId: String, begin: Long, end: Long): Boolean =
        helper.writableDatabase.delete(TABLE, "user_id = ? AND session_id = ? AND begin_time >= ? AND end_time <= ?",
            arrayOf(user(), sessionId, begin.toString(), end.toString())) > 0

    /** The gaps are the logged-in user's. */
    private fun user(): String = LoginUserInfo.getInstance().getLoginUserId(ctxApp).orEmpty()
}
