package com.selnotro.atwork.manager

import android.content.Context

/**
 * Who of a list is online, for the member grids of the chat info screens. This build has no
 * presence source (the stand-in server reports none), so the answer is that none of them is.
 */
class OnlineManager private constructor() {

    fun interface OnlineListListener {
        /** The ids of the list that are online. */
        fun onResult(onlineList: List<String>)
    }

    fun checkOnlineList(context: Context, ids: List<String>, listener: OnlineListListener) {
        listener.onResult(emptyList())
    }

    companion object {
        private val instance = OnlineManager()

        @JvmStatic
        fun getInstance(): OnlineManager = instance
    }
}
