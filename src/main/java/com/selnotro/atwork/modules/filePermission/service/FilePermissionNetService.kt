/*
 * Holds file permission scope rules in memory and answers whether a user may act on a url for a
 * scope type, caching each answer. syncFilePermissions must run before queries: it clears all
 * state, rebuilds the combined scope list and the per-kind rule lists from DomainSettingsManager,
 * refreshes the FilePermissionManager flags, and clears the image permission caches when the
 * receive settings change. The query methods return true for a type absent from the combined list;
 * otherwise they read the shared cache or call remoteQueryFilePermissionScopeSync and store the
 * result, inverted when isDeny is set. getScopeType picks a scope string from a rule by its index,
 * the sender or recipient role, and allow or deny.
 */
package com.selnotro.atwork.modules.filePermission.service

import android.content.Context
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionType
import com.selnotro.atwork.modules.filePermission.remote.remoteQueryFilePermissionScopeSync
import com.prirator.SendDocsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FilePermissionNetService {

    /**
     * Every scope string from all five permission kinds, flattened; duplicates may occur because
     * only contains is used on it. A type missing here has no rule, so the queries answer true
     * without a network call.
     */
    private val totalScopeList = ArrayList<String>()

    // Query results keyed by url + type + userId
    val cachePermissionHashMap = HashMap<String, Boolean>()

    /**
     * One entry per configured rule, holding that rule's scope list, so the outer index is the
     * rule index getScopeType expects.
     */
    private val uploadPermissionScopeList = ArrayList<List<String>>()
    private val downloadPermissionScopeList = ArrayList<List<String>>()
    private val previewPermissionScopeList = ArrayList<List<String>>()
    private val sendImagePermissionScopeList = ArrayList<List<String>>()
    private val receiveImagePermissionScopeList = ArrayList<List<String>>()

    /**
     * String form of the latest receive image rule list, compared with the persisted copy to
     * detect a change.
     */
    private var receiveImageStr = ""

    /**
     * Returns without touching any state when the user is not logged in or the client ip is empty,
     * so earlier lists and cached answers stay in use.
     */
    fun syncFilePermissions(context: Context) {
        if (!LoginUserInfo.getInstance().isLogin(context)) {
            return
        }

        if (CommonShareInfo.getClientIp(context).isEmpty()) {
            return
        }

        // The lists below are only appended to, so without this clear each sync would duplicate
        // rules and shift the indexes getScopeType relies on.
        resetData()

        val fileUploadPermissionList = DomainSettingsManager.getInstance().fileUploadPermission
        val fileDownloadPermissionList = DomainSettingsManager.getInstance().fileDownloadPermission
        val filePreviewPermissionList = DomainSettingsManager.getInstance().filePreviewPermission
        val sendImagePermissionList = DomainSettingsManager.getInstance().sendImagePermission
        val receiveImagePermissionList = DomainSettingsManager.getInstance().receiveImagePermission


        // A null list from the settings adds nothing, leaving that kind with no rules.
        fileUploadPermissionList?.forEach {
            totalScopeList.addAll(it.scopeList.toMutableList())
            uploadPermissionScopeList.add(it.scopeList)
        }
        fileDownloadPermissionList?.forEach {
            totalScopeList.addAll(it.scopeList.toMutableList())
            downloadPermissionScopeList.add(it.scopeList)
        }
        filePreviewPermissionList?.forEach {
            totalScopeList.addAll(it.scopeList.toMutableList())
            previewPermissionScopeList.add(it.scopeList)
        }
        sendImagePermissionList?.forEach {
            totalScopeList.addAll(it.scopeList.toMutableList())
            sendImagePermissionScopeList.add(it.scopeList)
        }
        receiveImagePermissionList?.forEach {
            totalScopeList.addAll(it.scopeList.toMutableList())
            receiveImagePermissionScopeList.add(it.scopeList)
        }

        // These checks run after the lists are rebuilt; each callback stores its answer in a
        // FilePermissionManager flag, and the upload answer also goes to SendDocsManager.
        FilePermissionManager.checkFileUploadPermission(context, false) { hasUpload ->
            FilePermissionManager.hasFileUploadFunc = hasUpload
            SendDocsManager.getInstance().hasSendFilePermission = hasUpload
        }

        FilePermissionManager.checkSendImagePermission(context, false) { hasSend ->
            FilePermissionManager.hasSendImageFunc = hasSend
        }
        FilePermissionManager.checkReceiveImagePermission(context, false) { hasReceive ->
            FilePermissionManager.hasReceiveImageFunc = hasReceive
        }

        val previousReceiveImageSettings = PersonalShareInfo.getInstance().getReceiveImageSettings(context)
        // If the receive list is null, receiveImageStr becomes empty and is compared
        // against the stored settings as is.
        receiveImageStr = receiveImagePermissionList?.toString() ?: ""

        // Receive image settings changed, drop the cached image permission results
        if (previousReceiveImageSettings != receiveImageStr) {
            // Persisting the new string first means later syncs clear these caches again only if
            // the settings change once more; cachePermissionHashMap was already cleared by
            // resetData.
            PersonalShareInfo.getInstance().setReceiveImageSettings(context, receiveImageStr)
            FilePermissionManager.cacheReceiveImagePermissionMap.clear()
            FilePermissionManager.cacheReceiveScopeSendImagePermissionMap.clear()
            FilePermissionManager.cacheExceptReceiveScopeSendImagePermissionMap.clear()
            FilePermissionManager.cacheExceptSendScopeReceiveImagePermissionMap.clear()
        }

    }

    /**
     * Example: an untracked type returns true; a cached key returns its stored value; otherwise
     * the remote call runs on Dispatchers.IO, and a remote false with isDeny true returns and
     * caches true.
     */
    suspend fun queryFilePermissionScope(context: Context, url: String,
                                         type: String, isDeny: Boolean, userId: String?):Boolean {
        if (!totalScopeList.contains(type)) {
            return true
        }

        if (cachePermissionHashMap.contains(url + type + userId)) {
            // The !! holds because the map stores non-null Booleans and the key was checked just
            // above.
            return cachePermissionHashMap[url + type + userId]!!
        }

        var hasPermission = false
        withContext(Dispatchers.IO) {
            hasPermission = remoteQueryFilePermissionScopeSync(context, url, type, userId)
            cachePermissionHashMap[url + type + userId] = if (isDeny) !hasPermission else hasPermission
        }
        return if (isDeny) !hasPermission else hasPermission
    }

    /**
     * Answers for many users at once: cache hits are taken first, then one IO block queries each
     * remaining user in turn. An empty userIds gives an empty map, and an untracked type maps
     * every id to true without caching.
     */
    suspend fun queryFilePermissionUserIdsScope(context: Context, url: String,
                                                type: String, isDeny: Boolean, userIds: ArrayList<String>): Map<String, Boolean> {
        val userIdMap = HashMap<String, Boolean>()

        if (!totalScopeList.contains(type)) {
            userIds.forEach {
                userIdMap[it] = true
            }

        } else {
            userIds.forEach {
                if (cachePermissionHashMap.contains(url + type + it)) {
                    cachePermissionHashMap[url + type + it]?.let { hasPermission ->
                        userIdMap[it] = hasPermission
                    }
                }
            }

            withContext(Dispatchers.IO) {
                userIds.forEach {
                    // This check also skips a repeated id in userIds, since its first query
                    // already filled userIdMap.
                    if (!userIdMap.containsKey(it)) {
                        val hasPermission = remoteQueryFilePermissionScopeSync(context, url, type, it)
                        val result = if (isDeny) !hasPermission else hasPermission
                        cachePermissionHashMap[url + type + it] = result
                        userIdMap[it] = result
                    }
                }
            }

        }

        return userIdMap
    }

    /**
     * Same steps as queryFilePermissionScope, but the remote call runs on the calling thread
     * instead of Dispatchers.IO.
     */
    fun queryFilePermissionScopeNoSuspend(context: Context, url: String,
                                          type: String, isDeny: Boolean, userId: String?): Boolean {
        if (!totalScopeList.contains(type)) {
            return true
        }

        if (cachePermissionHashMap.contains(url + type + userId)) {
            return cachePermissionHashMap[url + type + userId]!!
        }

        val hasPermission = remoteQueryFilePermissionScopeSync(context, url, type, userId)
        cachePermissionHashMap[url + type + userId] = if (isDeny) !hasPermission else hasPermission
        return if (isDeny) !hasPermission else hasPermission
    }

    /**
     * receiveImageStr is not cleared here; syncFilePermissions overwrites it after the lists are
     * rebuilt.
     */
    private fun resetData() {
        totalScopeList.clear()
        cachePermissionHashMap.clear()

        uploadPermissionScopeList.clear()
        downloadPermissionScopeList.clear()
        previewPermissionScopeList.clear()
        sendImagePermissionScopeList.clear()
        receiveImagePermissionScopeList.clear()

    }


    /**
     * index selects a rule within the chosen kind's list; an index past the rules of that kind
     * throws IndexOutOfBoundsException.
     */
    fun getScopeType(index: Int, filePermissionType: FilePermissionType, isAddresser: Boolean, isDeny: Boolean): String {
        val string = when (filePermissionType) {
            FilePermissionType.UPLOAD -> {
                getScopeType(index, uploadPermissionScopeList, isAddresser, isDeny)
            }
            FilePermissionType.DOWNLOAD -> {
                getScopeType(index, downloadPermissionScopeList, isAddresser, isDeny)
            }
            FilePermissionType.PREVIEW -> {
                getScopeType(index, previewPermissionScopeList, isAddresser, isDeny)
            }
            FilePermissionType.SEND_IMAGE -> {
                getScopeType(index, sendImagePermissionScopeList, isAddresser, isDeny)
            }
            FilePermissionType.RECEIVE_IMAGE -> {
                getScopeType(index, receiveImagePermissionScopeList, isAddresser, isDeny)
            }
        }

        return string
    }

    /**
     * Matches by substring: the first scope in the rule containing the role word and either "deny"
     * or "allow". Example: rule ["recipient_allow", "addresser_deny"] with isAddresser and isDeny
     * gives "addresser_deny", while recipient with deny gives "" as nothing matches.
     */
    private fun getScopeType(index: Int, scopeList: ArrayList<List<String>>, isAddresser: Boolean, isDeny: Boolean): String {
        if (isAddresser && isDeny) {
            return scopeList[index].firstOrNull { it.contains("addresser") && it.contains("deny") }?: ""

        } else if (isAddresser) {
            return scopeList[index].firstOrNull { it.contains("addresser") && it.contains("allow") }?: ""

        } else if (isDeny) {
            return scopeList[index].firstOrNull { it.contains("recipient") && it.contains("deny") }?: ""

        } else {
            return scopeList[index].firstOrNull { it.contains("recipient") && it.contains("allow") }?: ""
        }
    }
}
