package com.selnotro.atwork.manager

import com.w6s.model.bing.Bing
import java.util.concurrent.ConcurrentHashMap

/** The bings the app has seen, by id, as last sent or fetched. */
class BingManagerV2 private constructor() {

    private val cache = ConcurrentHashMap<String, Bing>()

    fun saveOrUpdateBingCache(bing: Bing) {
        cache[bing.bingId] = bing
    }

    fun getBingInCache(bingId: String?): Bing? = bingId?.let { cache[it] }

    companion object {
        @JvmField
        val INSTANCE = BingManagerV2()
    }
}
