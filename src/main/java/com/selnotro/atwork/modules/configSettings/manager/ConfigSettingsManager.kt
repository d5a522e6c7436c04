/*
 * Every server request and every database read or write runs on one single-thread executor, so
 * they run one at a time in the order they were given. Each result is then posted to the main
 * handler. A server reply counts as success only when its status is 0 (see answer). On the device,
 * there is one row per source id, source type and business case, and writing the same three again
 * replaces the value.
 */
package com.selnotro.atwork.modules.configSettings.manager

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.ConversionConfigSettingItem
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.ConversionConfigSettingParticipant
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.request.ConversionConfigSettingRequest
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.setting.BusinessCase
import com.selnotro.atwork.infrastructure.model.setting.ConfigSetting
import com.selnotro.atwork.infrastructure.model.setting.SourceType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.manager.listener.BaseQueryListener
import com.w6s.ctxApp
import org.json.JSONObject
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * A chat's settings (pinned, notifications shielded, translation, ...): on the server per user
 * (the conversation settings), and kept on the device per source and case (the app's database).
 * Listeners hear on the main thread.
 */
object ConfigSettingsManager {

    /** Sent when an app's service number is muted or unmuted (extra: muted). */
    const val ACTION_NOTIFY_CHANGE = "ACTION_CONVERSATION_NOTIFY_CHANGE"

    private const val TABLE = "config_setting"

    /**
     * Version 1, and onUpgrade does nothing, so the table keeps the schema that onCreate made.
     */
    private class Helper(context: Context) : SQLiteOpenHelper(context, "config_setting.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // The three-column primary key lets the CONFLICT_REPLACE insert in write overwrite an
            // earlier value.
            db.execSQL("CREATE TABLE $TABLE (source_id TEXT NOT NULL, source_type TEXT NOT NULL, business_case TEXT NOT NULL, value INTEGER NOT NULL, PRIMARY KEY (source_id, source_type, business_case))")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }

    /**
     * The helper is made on first use, which is on the executor thread through read or write.
     */
    private val helper by lazy { Helper(ctxApp) }
    /**
     * A slow server request also delays the local reads and writes queued after it.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    private val gson = Gson()

    /** Changes the chat's settings on the server (the request's set fields). */
    fun setConversationSettingRemote(request: ConversionConfigSettingRequest, listener: BaseCallBackNetWorkListener) {
        // The user id and token are read on the caller's thread, when the request is made.
        val url = String.format(UrlConstantManager.getInstance().conversationSettingsUrl, userId(), token())
        executor.execute {
            val result = HttpURLConnectionComponent.getInstance().postHttp(url, gson.toJson(request))
            val answer = answer(result)
            // A reply with status 0 succeeds even when it has no result object.
            main.post { if (answer != null) listener.onSuccess() else listener.networkFail(failReason(result)) }
        }
    }

    /** The user's settings of the chat on the server. */
    fun getConversationSettingRemote(participant: ConversionConfigSettingParticipant, listener: BaseNetWorkListener<ConversionConfigSettingItem>) {
        // A null domainId is sent as an empty string. The type goes in without encoding.
        val url = String.format(UrlConstantManager.getInstance().conversationSettingUrl, userId(), encode(participant.clientId),
            participant.type, encode(participant.domainId ?: ""), token())
        executor.execute {
            val result = HttpURLConnectionComponent.getInstance().getHttp(url)
            // With status 0 but no "result" object, answer gives an empty JSON object. Gson then
            // still builds an item, with its fields at their defaults.
            val item = answer(result)?.let { gson.fromJson(it.toString(), ConversionConfigSettingItem::class.java) }
            main.post { if (item != null) listener.onSuccess(item) else listener.networkFail(failReason(result)) }
        }
    }

    /** Keeps the setting on the device; the listener hears whether it was kept. */
    fun setSessionSettingLocal(setting: ConfigSetting, listener: (Boolean) -> Unit) {
        executor.execute {
            // If write throws, for example while opening the database, the listener hears false.
            val kept = runCatching { write(setting) }.isSuccess
            main.post { listener(kept) }
        }
    }

    /** The setting kept on the device for the source and case of the one given, null when none. */
    fun querySessionSetting(setting: ConfigSetting, listener: (ConfigSetting?) -> Unit) {
        executor.execute {
            // Because this runs on the same executor, it sees any write that was queued before it.
            val found = read(setting.mSourceId, setting.mSourceType, setting.mBusinessCase)
            main.post { listener(found) }
        }
    }

    fun insertOrUpdateConfigSetting(setting: ConfigSetting) {
        // No listener. The write runs after any task already queued.
        executor.execute { write(setting) }
    }

    fun getConfigSettingFromDb(sourceId: String, sourceType: SourceType, businessCase: BusinessCase, listener: BaseQueryListener<ConfigSetting>) {
        executor.execute {
            val found = read(sourceId, sourceType, businessCase)
            // The listener gets null when no row matches.
            main.post { listener.onSuccess(found) }
        }
    }

    /** Keeps whether the chat's notifications are shielded (muted). */
    fun setSessionShieldSetting(identifier: String, type: SessionType, shield: Boolean) {
        // Shielded is stored as 1 and not shielded as 0, under the SESSION_SHIELD case.
        insertOrUpdateConfigSetting(ConfigSetting(identifier, SourceType.valueOf(type), BusinessCase.SESSION_SHIELD).apply { mValue = if (shield) 1 else 0 })
    }

    fun sendNotifyChangeBroadcast(muted: Boolean) {
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent(ACTION_NOTIFY_CHANGE).putExtra("muted", muted))
    }

    private fun write(setting: ConfigSetting) {
        val values = ContentValues().apply {
            put("source_id", setting.mSourceId)
            put("source_type", setting.mSourceType.name)
            put("business_case", setting.mBusinessCase.name)
            put("value", setting.mValue)
        }
        // A row with the same three keys is replaced. Keeping a setting twice leaves one row with
        // the last value.
        helper.writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    private fun read(sourceId: String, sourceType: SourceType, businessCase: BusinessCase): ConfigSetting? =
        helper.readableDatabase.query(TABLE, arrayOf("value"), "source_id = ? AND source_type = ? AND business_case = ?",
            arrayOf(sourceId, sourceType.name, businessCase.name), null, null, null).use { cursor ->
            if (cursor.moveToFirst()) ConfigSetting(sourceId, sourceType, businessCase).apply { mValue = cursor.getInt(0) } else null
        }

    /**
     * A null body or non-JSON text throws inside runCatching and gives null. A missing status
     * counts as -1. For example, {"status":0,"result":{"a":1}} gives {"a":1}, {"status":0} gives
     * an empty object, and {"status":401} gives null.
     */
    private fun answer(result: HttpResult): JSONObject? = runCatching {
        val answer = JSONObject(result.result!!)
        if (answer.optInt("status", -1) == 0) answer.optJSONObject("result") ?: JSONObject() else null
    }.getOrNull()

    private fun failReason(result: HttpResult): NetWorkFailReason {
        val answer = runCatching { JSONObject(result.result!!) }.getOrNull()
        // The body's status and message are used when the body parses. The status falls back to
        // the HTTP status code; the message becomes an empty string when the field is missing. For
        // example, {"status":10001,"message":"x"} gives 10001 and "x". A body that is not JSON
        // gives the HTTP status code and result.error.
        return NetWorkFailReason(answer?.optInt("status", result.httpStatusCode) ?: result.httpStatusCode, answer?.optString("message") ?: result.error)
    }

    /**
     * Form encoding, so a space becomes "+".
     */
    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")

    /**
     * Read at each call, so every URL uses whoever is logged in at that moment.
     */
    private fun userId() = LoginUserInfo.getInstance().getLoginUserId(ctxApp)

    private fun token() = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
}
