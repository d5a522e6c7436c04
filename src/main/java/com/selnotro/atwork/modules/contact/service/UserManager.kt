package com.selnotro.atwork.modules.contact.service

import android.util.LruCache

/** The contacts' users held in memory for quick display, emptied at each start. */
object UserManager {

    /** User JSON by user id. */
    val userCache = LruCache<String, String>(500)

    fun initUserManager() {
        userCache.evictAll()
    }
}
