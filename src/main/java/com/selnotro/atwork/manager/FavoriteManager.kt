/*
 * Keeps the user's favourites in step between the server and an in-memory map keyed by favourite
 * id. addFavorite, queryFavorites and deleteFavorites queue their HTTP calls on one worker thread.
 * A server answer counts only when its status is 0: add and delete unwrap it through answer(), and
 * query checks it itself for a result array. Add and query report back on the main thread, delete
 * through the caller's Handler. updateFavoritesDB and getLocalFavoriteInSync touch only the map,
 * on the calling thread.
 */
package com.selnotro.atwork.manager

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteCallbackModel
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.google.gson.Gson
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.modules.chat.service.ChatService
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.utils.ImageCacheHelper
import com.w6s.FavoriteType
import com.w6s.model.favorite.Favorite
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * The user's favourites: a message kept as one on the server (addFavorite), those listed by the
 * server (queryFavorites), the ones known on the device by id (the local store), deleting them, and a favourite's picture shown.
 */
class FavoriteManager private constructor() {

    /**
     * Favourites by favoriteId, written on the worker thread and read from callers' threads; a
     * later save of the same id replaces the earlier one.
     */
    private val local = ConcurrentHashMap<String, Favorite>()
    /**
     * A single worker thread, so requests run one at a time in the order they were queued.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Used to call the addFavorite and queryFavorites listeners on the main thread.
     */
    private val main = Handler(Looper.getMainLooper())

    /** Keeps the message as a favourite on the server; the listener hears it (null when refused). */
    fun addFavorite(context: Context, message: ChatPostMessage, listener: (Favorite?) -> Unit) {
        // Built on the caller's thread before queuing. data is chatBody parsed as JSON with
        // user_id added, sent as a string, and source_type is the sender type in upper case.
        val body = JSONObject()
            .put("type", favoriteTypeOf(message))
            .put("data", JSONObject(message.chatBody).put("user_id", message.from).toString())
            .put("message_id", message.deliveryId)
            .put("source_id", message.from)
            .put("source_type", message.mFromType.toString().uppercase())
        executor.execute {
            // favoritesUrl is used as a format string filled with the access token.
            val url = String.format(UrlConstantManager.getInstance().favoritesUrl, token(context))
            // A null body, bad JSON or a status other than 0 all give null here.
            val favorite = answer(HttpURLConnectionComponent.getInstance().postHttp(url, body.toString()).result)?.let { toFavorite(it, message) }
            // Only an accepted favourite is stored locally.
            favorite?.let { local[it.favoriteId] = it }
            main.post { listener(favorite) }
        }
    }

    /** The user's favourites on the server, newest first, kept here too; the listener hears them (empty when refused). */
    fun queryFavorites(context: Context, listener: (List<Favorite>) -> Unit) {
        executor.execute {
            val url = String.format(UrlConstantManager.getInstance().favoritesUrl, token(context))
            // With !! a null body throws inside runCatching, so it is handled like unparsable JSON
            // and the list comes out empty.
            val list = runCatching { JSONObject(HttpURLConnectionComponent.getInstance().getHttp(url).result!!) }.getOrNull()
                ?.takeIf { it.optInt("status", -1) == 0 }?.optJSONArray("result")
            // With no array the range is 0 until 0, giving an empty list, so list!! is reached
            // only for a non-null array.
            val favorites = (0 until (list?.length() ?: 0)).map { i ->
                val json = list!!.getJSONObject(i)
                // the kept message rebuilt from its body, as a chat receives it (a row or a detail shows it)
                val wire = mapOf("body_type" to json.optString("type"), "body" to Gson().fromJson(json.optString("data", "{}"), Map::class.java),
                    "from" to json.optString("source_id"), "delivery_id" to json.optString("message_id"))
                // When the body cannot be parsed into a ChatPostMessage, the favourite keeps a
                // null message rather than being dropped.
                toFavorite(json, runCatching { ChatService.parseMessage(wire) as? ChatPostMessage }.getOrNull())
            }
            // Server entries overwrite local ones with the same id; local entries missing from the
            // answer are kept.
            favorites.forEach { local[it.favoriteId] = it }
            main.post { listener(favorites) }
        }
    }

    /**
     * getValue throws NoSuchElementException when no add, query or updateFavoritesDB has stored
     * this id.
     */
    fun getLocalFavoriteInSync(favoriteId: String): Favorite = local.getValue(favoriteId)

    /**
     * Merges the given favourites into the map on the calling thread, then calls the listener at
     * once.
     */
    fun updateFavoritesDB(model: FavoriteCallbackModel, listener: (() -> Unit)?) {
        model.mFavoriteList.forEach { local[it.favoriteId] = it }
        listener?.invoke()
    }

    /** Deletes them on the server and here; the handler hears 6 once done. */
    fun deleteFavorites(context: Context?, ids: List<String>, handler: Handler) {
        // Without a context nothing is deleted and the handler is never told; the token is read
        // before queuing.
        val token = token(context ?: return)
        executor.execute {
            for (id in ids) {
                // favoriteDeleteUrl is filled with the favourite id, then the token.
                val url = String.format(UrlConstantManager.getInstance().favoriteDeleteUrl, id, token)
                // An id leaves the map only when the server accepts its deletion.
                if (answer(HttpURLConnectionComponent.getInstance().postHttp(url, "{}").result) != null) local.remove(id)
            }
            // Message 6 is sent even when some or all of the deletions were refused.
            handler.obtainMessage(6).sendToTarget()
        }
    }

    /** A picture favourite: from the given bytes (a video's cover), else its media from the media centre. */
    fun initFavoriteImageContent(context: Context?, favoriteId: String?, mediaId: String, path: String, bytes: ByteArray?, isGif: Boolean, imageView: ImageView?) {
        imageView ?: return
        // Non-empty bytes are decoded and shown directly; null or empty bytes fall through to
        // loading by mediaId.
        if (bytes != null && bytes.isNotEmpty()) {
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
            return
        }
        ImageCacheHelper.displayImageByMediaId(mediaId, imageView, ImageCacheHelper.getDefaultImageOptions(isGif, true, true))
    }

    /**
     * The subclass checks come first: a sticker files as IMAGE and a link or location share as
     * LINK, whatever mBodyType says; unmatched body types fall to TEXT.
     */
    private fun favoriteTypeOf(message: ChatPostMessage): String = if (message is MultipartChatMessage) FavoriteType.CHAT_RECODE.StringValueOf()
    else if (message is ShareChatMessage.LinkMessage || message is ShareChatMessage.LocationMessage) FavoriteType.LINK.StringValueOf()
    else if (message is StickerChatMessage) FavoriteType.IMAGE.StringValueOf()
    else when (message.mBodyType) {
        BodyType.RichText -> FavoriteType.RICH_TEXT
        BodyType.File -> FavoriteType.FILE
        BodyType.FolderFile -> FavoriteType.FOLDER_FILE
        BodyType.Image -> FavoriteType.IMAGE
        BodyType.Voice -> FavoriteType.VOICE
        BodyType.Video -> FavoriteType.VIDEO
        else -> FavoriteType.TEXT
    }.StringValueOf()

    /**
     * Gives the result object when status is 0, and null for a null string, unparsable JSON, a
     * missing status (read as -1), any other status or a missing result.
     */
    private fun answer(json: String?): JSONObject? = runCatching {
        val answer = JSONObject(json!!)
        if (answer.optInt("status", -1) == 0) answer.optJSONObject("result") else null
    }.getOrNull()

    /**
     * Only id is required (getString throws without it). Other fields default: data "{}",
     * source_type "USER", date 0, and tags are appended only when present.
     */
    private fun toFavorite(json: JSONObject, message: ChatPostMessage?): Favorite =
        Favorite(message, json.optString("source_id")).apply {
            favoriteId = json.getString("id")
            type = json.optString("type")
            data = json.optString("data", "{}")
            messageId = json.optString("message_id")
            sourceType = json.optString("source_type", "USER")
            date = json.optLong("date")
            json.optJSONArray("tags")?.let { tags -> for (i in 0 until tags.length()) this.tags.add(tags.getString(i)) }
        }

    /**
     * Runs on whichever thread calls it: the caller's for deleteFavorites, the worker's for add
     * and query.
     */
    private fun token(context: Context): String = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

    companion object {
        private val INSTANCE = FavoriteManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
