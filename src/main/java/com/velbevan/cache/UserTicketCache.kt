package com.velbevan.cache

import java.util.concurrent.ConcurrentHashMap

/** The user tickets already fetched, by user id, kept while the app runs. */
class UserTicketCache private constructor() {

    private val tickets = ConcurrentHashMap<String, String>()

    fun getTicketCache(userId: String): String? = tickets[userId]

    fun setTicketCache(userId: String, ticket: String) {
        tickets[userId] = ticket
    }

    companion object {
        private val instance = UserTicketCache()

        @JvmStatic
        fun getInstance(): UserTicketCache = instance
    }
}
