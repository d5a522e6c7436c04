/*
 * Decides whether a backend command may run: names outside a fixed list pass at once, while listed
 * names pass only if every interceptor agrees.
 */
package com.melletix.k9.controller

import com.melletix.k9.interceptor.IBackendInterceptor

import kotlinx.coroutines.runBlocking

object MessageBackendChain {

    private val interceptors=ArrayList<IBackendInterceptor>()


    /**
     * 需要检查的命令，其他都直接通过
     */
    private val commandsNeedCheck = listOf(
            "loadMoreMessages",
            "synchronizeMailbox",
            "setFlag",
            "setFlagForThreads",
            "markMessageAsOpened",
            "sendPendingMessages",
            "moveMessages",
            "moveMessagesInThread",
            "copyMessages",
            "copyMessagesInThread",
            "moveToDrafts",
            "expunge",
            "deleteThreads",
            "deleteMessages",
            "emptyTrash",
            "clearFolder",
            "checkMail",
            "sync",
            "refreshFolderList",
            "loadMessageRemotePartial",
            "loadMessageRemote",
            "loadAttachment",
    )

    /**
     * Blocks the calling thread with runBlocking, so callers outside coroutines get the same
     * answer as processSuspend.
     */
    fun processSync(command: String) :Boolean{
        return runBlocking {

            return@runBlocking processSuspend(command)
        }
    }

    suspend fun processSuspend(command: String):Boolean{
        if(!isCommandNeedCheck(command)){
            return true
        }

        // The return inside the inlined forEach exits processSuspend itself, so the first refusing
        // interceptor ends the scan; with no interceptors, a listed command passes.
        interceptors.forEach {
            if(!it.canHandleBackend()){
                return false
            }
        }
        return true
    }



    /**
     * Exact, case-sensitive match: "Sync" or "sync " is not listed and so passes unchecked.
     */
    private fun isCommandNeedCheck(command: String):Boolean{
        return commandsNeedCheck.contains(command)
    }

}
