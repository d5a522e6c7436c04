/*
 * Stores users in the preferences file SP_USERS with one entry per user id. Users are read back
 * singly, or all at once by passing every stored key through queryUserById.
 */
package com.velbevan.db.service.repository

import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.w6s.ctxApp

/** The users kept on this device, by user id. */
class UserRepository private constructor() {

    fun insertUser(user: User) {
        // A user without an id is not stored; the elvis return leaves the method before anything
        // is written.
        PreferencesUtils.putObject(ctxApp, SP_USERS, user.mUserId ?: return, user)
    }

    /**
     * A null or empty id gives null without reading the file.
     */
    fun queryUserById(userId: String?): User? =
        if (userId.isNullOrEmpty()) null else PreferencesUtils.getObject(ctxApp, SP_USERS, userId, User::class.java)

    /** Every user kept on this device. */
    fun queryUsers(): List<User> =
        PreferencesUtils.getAll(ctxApp, SP_USERS).keys.mapNotNull { queryUserById(it) }

    companion object {
        private const val SP_USERS = "sp_users"
        private val instance = UserRepository()

        @JvmStatic
        fun getInstance(): UserRepository = instance
    }
}
