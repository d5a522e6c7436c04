package com.velbevan.db.service.daoService

import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.w6s.getCtxApp

/** The files the user saved to the phone lately, with the media id each came from (newest first, 50 at most). */
class FileDaoService private constructor() {

    fun insertRecentFile(path: String, mediaId: String) {
        val kept = queryRecentFiles().filter { it.first != path }
        val all = listOf(path to mediaId) + kept
        PreferencesUtils.putString(getCtxApp(), SP, KEY, all.take(50).joinToString("\n") { "${it.first}\t${it.second}" })
    }

    /** Path and media id of each recent file, newest first. */
    fun queryRecentFiles(): List<Pair<String, String>> =
        PreferencesUtils.getString(getCtxApp(), SP, KEY, "").lines().filter { it.contains('\t') }
            .map { it.substringBefore('\t') to it.substringAfter('\t') }

    companion object {
        private const val SP = "sp_recent_files"
        private const val KEY = "recent_files"
        private val INSTANCE = FileDaoService()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
