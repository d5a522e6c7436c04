package com.selnotro.atwork.manager

import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.utils.ContactShowNameHelper
import com.w6s.model.bing.Bing
import com.w6s.model.bing.BingReply
import java.util.concurrent.ConcurrentHashMap

/** The bings the app has seen, by id, as last sent or fetched. */
class BingManagerV2 private constructor() {

    private val cache = ConcurrentHashMap<String, Bing>()

    private val replies = ConcurrentHashMap<String, List<BingReply>>()

    fun saveOrUpdateBingCache(bing: Bing) {
        cache[bing.bingId] = bing
    }

    fun getBingInCache(bingId: String?): Bing? = bingId?.let { cache[it] }

    /** A bing's replies as last fetched (oldest first). */
    fun saveReplies(bingId: String, list: List<BingReply>) {
        replies[bingId] = list
    }

    fun getReplies(bingId: String?): List<BingReply> = bingId?.let { replies[it] }.orEmpty()

    /** The sender's (or replier's) name in the params' view; the user id while the user is not known here. */
    fun setReadableTitle(params: SetReadableNameParams) {
        if (params.mTitleHolder.isEmpty()) params.setTitleHolder(params.mUserId ?: "")
        ContactShowNameHelper.setReadableNames(params)
    }

    companion object {
        @JvmField
        val INSTANCE = BingManagerV2()
    }
}
