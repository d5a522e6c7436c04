/*
 * Decides whether the login user may upload, download or preview chat files and send or receive
 * images, from a whitelist, domain switches, three feature flags and domain rule lists checked by
 * platform, IP range and user scope. Callback entry points run suspend checks as one-value flows
 * in the context's coroutine scope, while the synchronous flag checks make no scope queries.
 * hasPermission stores each image rule's result by list index in shared maps that the group,
 * single-chat and batch checks read, so an image check should run first. List, pin and favorite
 * loaders write answers into each message's canReceiveImage on worker threads.
 */
package com.selnotro.atwork.modules.filePermission.manager

import android.content.Context
import com.velbevan.ktx.coroutine.coroutineScope
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.FilePermissionSetting
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.selnotro.atwork.modules.filePermission.service.FilePermissionNetService
import com.selnotro.atwork.modules.richtext.helper.RichFuncHelper
import com.w6s.getUiHandler
import com.w6s.isOnMainThread
import com.w6s.model.favorite.Favorite
import com.w6s.runOnMainThread
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * @desc 文件权限管理类
 *
 **/
object FilePermissionManager {
    /**
     * @desc 是否有文件上传功能权限
     */
    var hasFileUploadFunc = true

    /**
     * @desc 是否有发图片功能权限
     */
    var hasSendImageFunc = true

    /**
     * @desc 是否有图片接收功能权限
     */
    var hasReceiveImageFunc = true

    /**
     * @desc 收图权限缓存
     * @key 发送者 id
     * @value canReceive
     */
    val cacheReceiveImagePermissionMap: MutableMap<String, Boolean?> = Collections.synchronizedMap(mutableMapOf<String, Boolean?>())

    /**
     * @desc 发图权限缓存
     * @key identifier
     * @value canSend
     */
    val cacheReceiveScopeSendImagePermissionMap = mutableMapOf<String, Boolean?>()

    /**
     * @desc 发图权限规则的校验结果
     * @key 规则下标
     * @value 是否通过
     */
    val cacheExceptReceiveScopeSendImagePermissionMap = mutableMapOf<Int, Boolean?>()

    /**
     * @desc 收图权限规则的校验结果
     * @key 规则下标
     * @value 是否通过
     */
    val cacheExceptSendScopeReceiveImagePermissionMap = mutableMapOf<Int, Boolean?>()

    //单线程执行, 保证列表消息的权限检查按提交顺序进行
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Synchronous check with no rule evaluation. The whitelist allows outright; otherwise the
     * global flag decides, with a toast when it is false and showToast is set. hasSendPermission
     * uses it for every selected file that is not a picture or video.
     */
    fun hasFileUploadPermission(showToast: Boolean): Boolean {
        if (PersonalShareInfo.getInstance().isChatFileInWhitelist(ctxApp)) {
            return true
        }

        if (!hasFileUploadFunc) {
            toast(showToast)
        }

        return hasFileUploadFunc
    }

    /**
     * 会话中检查发图权限
     * @param userType Boolean false 时按群聊判断
     * @param identifier String 会话的 identifier
     * @param block Function1<Boolean, Unit>
     */
    fun checkChatDetailSendImageScopePermission(userType: Boolean, identifier: String, block: (hasPermission: Boolean) -> Unit) {
        // Resolves the send-image answer for a conversation and reports it through block. Group
        // chats (userType false) use the synchronous furtherCanSendImageInGroup and overwrite the
        // cached value on every call. Single chats reuse a cached value; otherwise they ask
        // isWhiteByUserId and, when that says no, run the receive-scope query with identifier used
        // as a user id. Group answers depend on cacheExceptReceiveScopeSendImagePermissionMap, so
        // checkSendImagePermission should already have run.
        if (PersonalShareInfo.getInstance().isChatFileInWhitelist(ctxApp)) {
            block(true)
            return
        }

        if (DomainSettingsManager.getInstance().sendImageEnabled) {
            block(true)
            return
        }

        if (!hasSendImageFunc) {
            block(false)
            return
        }

        // The group path runs on the caller's thread and makes no scope query, so block is called
        // before this method returns.
        if (!userType) {
            if (furtherCanSendImageInGroup(identifier)) {
                cacheReceiveScopeSendImagePermissionMap[identifier] = true
                block(true)
            } else {
                cacheReceiveScopeSendImagePermissionMap[identifier] = false
                block(false)
            }
            return
        }

        // Single chat: from here on, identifier is treated as the other user's id. A value cached
        // by an earlier call, true or false, short-circuits the check.
        val cacheCanSendImage = cacheReceiveScopeSendImagePermissionMap[identifier]
        if (cacheCanSendImage != null) {
            block(cacheCanSendImage)
            return
        }

        // isWhiteByUserId looks at the same cache again, then scans the passed send rules for
        // identifier. Only when it reports false is the per-rule receive-scope query made.
        isWhiteByUserId(ctxApp, identifier) { isWhite ->
            if (isWhite) {
                cacheReceiveScopeSendImagePermissionMap[identifier] = true
                block(true)
                return@isWhiteByUserId
            }

            // The answer is stored here even when false, unlike in isWhiteByUserId, so later calls
            // for this user stop at the cache lookup above.
            checkSendImageReceiveScopePermission(ctxApp, identifier) { hasPermission ->
                cacheReceiveScopeSendImagePermissionMap[identifier] = hasPermission
                block(hasPermission)
            }
        }
    }

    /**
     * 全局的对会话中文件消息点击响应
     *
     * 传入参数中的showToast 参数指示如果本地权限失败是否需要toast提醒用户
     */
    fun checkFileUploadPermission(context: Context, showToast: Boolean, block: (hasPermission: Boolean) -> Unit) {
        // Asynchronous upload check. After the whitelist shortcut, hasPermission evaluates the
        // upload rules in DomainSettingsManager.filePermission and toasts on refusal when
        // showToast is set. block runs once with the single emitted value, or with false if the
        // flow throws. Unlike hasFileUploadPermission, this path does not read hasFileUploadFunc.
        if (PersonalShareInfo.getInstance().isChatFileInWhitelist(ctxApp)) {
            block(true)
            return
        }
        // launchIn starts collection and returns at once, so outside the whitelist shortcut this
        // method returns before block runs.
        checkFileUploadPermissionFlow(showToast)
            .onEach {
                block(it)
            }.catch {
                //应该要有个失败的toast
                block(false)
            }.launchIn(context.coroutineScope)
    }

    fun checkFileDownloadPermission(
        context: Context,
        showToast: Boolean,
        chatPostMessage: ChatPostMessage?,
        block: (hasPermission: Boolean) -> Unit
    ) {
        // Download check for one message. For each rule with a scope, both the message's sender
        // (via getAddresserUserId) and the login user must pass two scope queries each. A null
        // message leaves the sender id null for the sender queries.
        if (PersonalShareInfo.getInstance().isChatFileInWhitelist(ctxApp)) {
            block(true)
            return
        }
        checkFileDownloadPermissionFlow(showToast, chatPostMessage)
            .onEach {
                block(it)
            }.catch {
                //应该要有个失败的toast
                block(false)
            }.launchIn(context.coroutineScope)
    }

    fun checkFilePreviewPermission(
        context: Context,
        showToast: Boolean,
        chatPostMessage: ChatPostMessage?,
        block: (hasPermission: Boolean) -> Unit
    ) {
        // Same sequence as download, but with FilePermissionType.PREVIEW, so getScopeType produces
        // a rule's preview scope types instead of its download ones.
        if (PersonalShareInfo.getInstance().isChatFileInWhitelist(ctxApp)) {
            block(true)
            return
        }
        checkFilePreviewPermissionFlow(showToast, chatPostMessage)
            .onEach {
                block(it)
            }.catch {
                //应该要有个失败的toast
                block(false)
            }.launchIn(context.coroutineScope)
    }

    /**
     * Evaluates every send-image rule for the login user and, as a side effect, overwrites each
     * rule index's entry in cacheExceptReceiveScopeSendImagePermissionMap, which the group,
     * single-chat and batch send checks depend on. When the whitelist or sendImageEnabled applies,
     * no rule is evaluated and the map keeps its previous contents. This path does not read
     * hasSendImageFunc.
     */
    fun checkSendImagePermission(context: Context, showToast: Boolean, block: (hasPermission: Boolean) -> Unit){
        if (hasSendImagePermissionSystemEnabled()) {
            block(true)
            return
        }
        checkSendImagePermissionFlow(showToast)
            .onEach {
                block(it)
            }.catch {
                //应该要有个失败的toast
                block(false)
            }.launchIn(context.coroutineScope)
    }

    /**
     * Message-less receive check. No rule or scope is evaluated, so the answer comes only from the
     * whitelist, receiveImageEnabled or hasReceiveImageFunc, and the receive rule cache is not
     * touched.
     */
    fun checkReceiveImagePermission(context: Context, showToast: Boolean, block: (hasPermission: Boolean) -> Unit){
        if (hasReceiveImagePermissionSystemEnabled()) {
            block(true)
            return
        }
        checkReceiveImagePermissionFlow(showToast)
            .onEach {
                block(it)
            }.catch {
                //应该要有个失败的toast
                block(false)
            }.launchIn(context.coroutineScope)
    }

    /**
     * 针对某条消息检查收图权限, 有缓存时先回调缓存结果
     */
    fun checkReceiveImagePermission(context: Context, showToast: Boolean, chatPostMessage: ChatPostMessage?, block: (hasPermission: Boolean) -> Unit) {
        // Can call block twice: at once with a cached answer for the sender, then again when the
        // fresh rule evaluation finishes, and the two answers can differ. The fresh answer
        // replaces the cache entry for chatPostMessage.from and also refreshes
        // cacheExceptSendScopeReceiveImagePermissionMap through hasPermission.
        if (PersonalShareInfo.getInstance().isChatFileInWhitelist(ctxApp)) {
            block(true)
            return
        }

        if (DomainSettingsManager.getInstance().receiveImageEnabled) {
            block(true)
            return
        }

        // The cached value is delivered without returning, so the fresh check below still runs.
        if (chatPostMessage != null && cacheReceiveImagePermissionMap[chatPostMessage.from] != null) {
            block(cacheReceiveImagePermissionMap[chatPostMessage.from]!!)
        }

        // A null message skips each rule's sender queries and the cache write; only the login
        // user's receive scopes are checked.
        checkReceiveImagePermissionFlow(showToast, chatPostMessage)
            .onEach {
                if (chatPostMessage != null) {
                    cacheReceiveImagePermissionMap[chatPostMessage.from] = it
                }
                block(it)
            }.catch {
                block(false)
            }.launchIn(context.coroutineScope)
    }

    /**
     * 查询用户是否在发图白名单中
     * @param context Context
     * @param userId String
     * @param block Function1<Boolean, Unit>
     */
    fun isWhiteByUserId(context: Context, userId: String, block: (result: Boolean) -> Unit) {
        // Shares cacheReceiveScopeSendImagePermissionMap with the conversation checks, so a false
        // stored there by checkChatDetailSendImageScopePermission ends this check with false. On a
        // miss, isWhiteUserByUserSuspend runs on Dispatchers.IO. Only a true result is cached, so
        // a false answer is queried again on the next call.
        val cacheCanSendImageByWhite = cacheReceiveScopeSendImagePermissionMap[userId]
        if (cacheCanSendImageByWhite != null) {
            block(cacheCanSendImageByWhite)
            return
        }
        isWhiteUserByUserIdFlow(userId).onEach {
            if (it) {
                cacheReceiveScopeSendImagePermissionMap[userId] = true
            }
            block(it)
        }.catch {
            block(false)
        }.launchIn(context.coroutineScope)
    }

    /**
     * @param userId String
     * @return Flow<Boolean>
     */
    private fun isWhiteUserByUserIdFlow(userId: String): Flow<Boolean> {
        // Cold flow: nothing is queried until launchIn collects it, and each collection repeats
        // the scan.
        return flow {
            emit(isWhiteUserByUserSuspend(userId))
        }
    }

    /**
     * @param userId String
     * @return Boolean
     */
    private suspend fun isWhiteUserByUserSuspend(userId: String): Boolean {
        // Returns true if any send rule that already passed for the login user also admits userId,
        // judged by two scope queries with getScopeType's third argument false. A null or empty
        // rule list, or an empty userId, counts as unrestricted. Rules without a cached true are
        // skipped, which covers all of them before checkSendImagePermission has run, so the result
        // is then false.
        var result = false
        withContext(Dispatchers.IO) {
            val permissions = DomainSettingsManager.getInstance().sendImagePermission

            if (permissions == null) {
                result = true
                return@withContext
            }
            if (permissions.isEmpty()) {
                result = true
                return@withContext
            }

            if (userId.isEmpty()) {
                result = true
                return@withContext
            }

            // Example: cache {0=false, 1=true}, and rule 1 has a non-empty scope list. Rule 0 is
            // skipped. Rule 1 is queried first with the query flag true and, if that passes, again
            // with it false. Both passing gives true; otherwise the loop ends with false.
            problem@ for (index in permissions.indices) {
                val containNoIpLimit = cacheExceptReceiveScopeSendImagePermissionMap[index]
                if (containNoIpLimit != null && containNoIpLimit == true){
                    //规则已通过校验, 继续判断范围
                }else{
                    continue@problem
                }
                // A passed rule with no scope limits admits every user, so the scan stops with
                // true.
                val scopeListSizeEmpty = permissions[index].scopeList.isEmpty()
                if (scopeListSizeEmpty) {
                    result = true
                    break@problem
                }

                //有无发送范围,
                val sendScopePass = FilePermissionNetService.queryFilePermissionScope(ctxApp, UrlConstantManager.getInstance().filePermissionScope, FilePermissionNetService.getScopeType(index, FilePermissionType.SEND_IMAGE, false, true), true, userId)


                // Each query goes through FilePermissionNetService on Dispatchers.IO. A failed
                // first query skips the second query for that rule.
                if (!sendScopePass) {
                    continue
                }

                val receiveScopePass = FilePermissionNetService.queryFilePermissionScope(ctxApp, UrlConstantManager.getInstance().filePermissionScope, FilePermissionNetService.getScopeType(index, FilePermissionType.SEND_IMAGE, false, false), false, userId)


                if (receiveScopePass) {
                    result = true
                    break@problem
                } else {
                    continue
                }
            }
        }
        return result
    }

    /**
     * 检查对方是否在发图的接收范围内
     * @param context Context
     * @param userId String
     * @param block Function1<Boolean, Unit>
     */
    private fun checkSendImageReceiveScopePermission(
        context: Context,
        userId: String,
        block: (hasPermission: Boolean) -> Unit
    ) {
        // Callback wrapper around hasSendImageReceiveScopePermission; any exception in the flow
        // reports false.
        val flow = checkSendImageReceivePermissionFlow(userId)
        flow.onEach {
            block(it)
        }.catch {
            block(false)
        }.launchIn(context.coroutineScope)
    }

    /**
     * @param userId String
     * @return Flow<Boolean>
     */
    private fun checkSendImageReceivePermissionFlow(userId: String): Flow<Boolean> {
        // The result is assigned inside withContext and emitted afterwards, so the queries run on
        // Dispatchers.IO while emit stays in the collector's context. Emitting inside withContext
        // would break flow context preservation.
        return flow {
            var result = false
            withContext(Dispatchers.IO) {
                result = hasSendImageReceiveScopePermission(userId)
            }

            emit(result)
        }
    }

    /**
     * 发图针对单聊
     * @param userId String
     * @return Boolean
     */
    private suspend fun hasSendImageReceiveScopePermission(userId: String): Boolean {
        // Walks the cached send rules in map order rather than the rule list. An empty map, or one
        // holding only false, leaves the initial true, unlike isWhiteUserByUserSuspend, which
        // starts from false. A passed rule with no scope ends with true. Otherwise a failed send
        // query sets false, and a passed one sets result to the second query's answer, stopping
        // only on true. When no rule admits userId, the last rule examined decides. Example:
        // {0=true, 1=true}; rule 0's send query passes and receive fails, then rule 1's send query
        // fails: the result is false.
        val permissions = DomainSettingsManager.getInstance().sendImagePermission ?: return true

        if (permissions.isEmpty()) {
            return true
        }

        var result = true

        for ((index, _) in cacheExceptReceiveScopeSendImagePermissionMap) {
            val cacheCanSendInWhiteUser = cacheExceptReceiveScopeSendImagePermissionMap[index]
            if (cacheCanSendInWhiteUser == null || cacheCanSendInWhiteUser == false) {//没有权限跳过判断
                continue
            }
            val scopeListSizeEmpty = permissions[index].scopeList.isEmpty()
            if (scopeListSizeEmpty) {
                result = true
                break
            }

            //有无发送范围,
            val sendScopePass = FilePermissionNetService.queryFilePermissionScope(ctxApp, UrlConstantManager.getInstance().filePermissionScope, FilePermissionNetService.getScopeType(index, FilePermissionType.SEND_IMAGE, false, true), true, userId)
            if (sendScopePass) {
                val pass = FilePermissionNetService.queryFilePermissionScope(ctxApp, UrlConstantManager.getInstance().filePermissionScope, FilePermissionNetService.getScopeType(index, FilePermissionType.SEND_IMAGE, false, false), false, userId)
                result = pass
                if (pass) {
                    break
                }
            } else {
                result = false
            }
        }

        return result
    }

    //比较快读不用写整个flow
    fun hasReceiveImagePermission(): Boolean {
        // Flag-only receive check with no rule, cache or scope query. isLegalScopeListNoSuspend
        // and serviceCanReceiveImage use it as a gate.
        if (hasReceiveImagePermissionSystemEnabled()) {
            return true
        }

        if (!hasReceiveImageFunc) {
            return false
        }

        return true
    }

    /**
     * 是否有接收图片权限
     * @return Boolean
     */
    private fun hasReceiveImagePermissionSystemEnabled(): Boolean {
        // The two shortcuts that allow receiving before any flag or rule is looked at: the user's
        // chat-file whitelist and the domain-wide receiveImageEnabled switch.
        if (PersonalShareInfo.getInstance().isChatFileInWhitelist(ctxApp)) {
            return true
        }

        if (DomainSettingsManager.getInstance().receiveImageEnabled) {
            return true
        }

        return false
    }

    //比较快读不用写整个flow
    fun hasSendImagePermission(showToast: Boolean, identifier: String): Boolean {
        // Synchronous send-image answer from flags and the conversation cache only. An empty
        // identifier, or one with no cached value yet, is allowed. Only a cached false refuses,
        // with a toast if asked. Example: after a group check cached {"g1"=false},
        // hasSendImagePermission(true, "g1") toasts and returns false.
        if (hasSendImagePermissionSystemEnabled()) {
            return true
        }

        if (!hasSendImageFunc) {
            toast(showToast)
            return false
        }

        if (identifier.isEmpty()){
            return true
        }

        val result = cacheReceiveScopeSendImagePermissionMap[identifier]
        if (result != null  && !result){//有发送范围并且没有权限
            toast(showToast)
            return result
        }

        return true
    }

    /**
     * 是否有发送图片权限
     * 是否在白名单
     * @return Boolean
     */
    fun hasSendImagePermissionSystemEnabled(): Boolean {
        // Public send-side shortcut test. checkSendImagePermission, checkSendImagePermissionFlow
        // and hasSetSendImageReceiveRules use it to skip rule evaluation entirely.
        if (PersonalShareInfo.getInstance().isChatFileInWhitelist(ctxApp)) {
            return true
        }

        if (DomainSettingsManager.getInstance().sendImageEnabled) {
            return true
        }

        return false
    }

    /**
     * @param index Int
     * @param filePermissionSetting FilePermissionSetting
     * @param userIds ArrayList<String>
     * @return Pair<Map<String, Boolean> , Map<String, Boolean> > first 无ip范围结果 second 有ip范围结果
     */
    private suspend fun receiveImageDenyAndAllowPermission(index:Int, filePermissionSetting: FilePermissionSetting, userIds:ArrayList<String>): Pair<Map<String, Boolean> , Map<String, Boolean> > {

        // For one receive rule, maps each listed user, treated as a sender since getScopeType's
        // third argument is true, to whether the rule's scope admits them. The first map comes
        // from the query with the flag true, the second from the query with it false. Users the
        // service result leaves out are absent from a map. A rule with no scope limits admits
        // everyone in both maps without any query.
        val resultScopeType = HashMap<String, Boolean>()

        val resultScopeTypeIp = HashMap<String, Boolean>()

        val scopeListSizeEmpty = filePermissionSetting.scopeList.isEmpty()
        if (scopeListSizeEmpty) {
            for (userId in userIds) {
                resultScopeType[userId] = true
                resultScopeTypeIp[userId] = true
            }

            return Pair(resultScopeType, resultScopeTypeIp)
        }

        //不受ip限制的范围
        val scopeType = FilePermissionNetService.getScopeType(index, FilePermissionType.RECEIVE_IMAGE, true, true)
        val scopeUrl = UrlConstantManager.getInstance().filePermissionScope
        val result = FilePermissionNetService.queryFilePermissionUserIdsScope(ctxApp, scopeUrl, scopeType, true, userIds)

        for ((userId, can) in result) {
            resultScopeType[userId] = can
        }

        //受ip限制的范围
        val scopeTypeIp = FilePermissionNetService.getScopeType(index, FilePermissionType.RECEIVE_IMAGE, true, false)


        val resultIp = FilePermissionNetService.queryFilePermissionUserIdsScope(ctxApp, scopeUrl, scopeTypeIp, false, userIds)

        for ((userId, can) in resultIp) {
            resultScopeTypeIp[userId] = can
        }


        return Pair(resultScopeType, resultScopeTypeIp)
    }

    /**
     * @param index Int
     * @param filePermissionSetting FilePermissionSetting
     * @param userIds ArrayList<String>
     * @return Pair<Map<String, Boolean> , Map<String, Boolean> > first 无ip范围结果 second 有ip范围结果
     */
    private suspend fun sendImageDenyAndAllowPermission(index:Int, filePermissionSetting: FilePermissionSetting, userIds:ArrayList<String>): Pair<Map<String, Boolean> , Map<String, Boolean> > {

        // Send counterpart of the method above, with the same two batch queries but getScopeType's
        // third argument false. That is the side isWhiteUserByUserSuspend also uses for the target
        // users of a send.
        val resultScopeType = HashMap<String, Boolean>()

        val resultScopeTypeIp = HashMap<String, Boolean>()

        val scopeListSizeEmpty = filePermissionSetting.scopeList.isEmpty()
        if (scopeListSizeEmpty) {
            for (userId in userIds) {
                resultScopeType[userId] = true
                resultScopeTypeIp[userId] = true
            }

            return Pair(resultScopeType, resultScopeTypeIp)
        }

        //不受ip限制的范围
        val scopeType = FilePermissionNetService.getScopeType(index, FilePermissionType.SEND_IMAGE, false, true)

        val scopeUrl = UrlConstantManager.getInstance().filePermissionScope
        val result = FilePermissionNetService.queryFilePermissionUserIdsScope(ctxApp, scopeUrl, scopeType, true, userIds)

        for ((userId, can) in result) {
            resultScopeType[userId] = can
        }

        //受ip限制的范围
        val scopeTypeIp = FilePermissionNetService.getScopeType(index, FilePermissionType.SEND_IMAGE, false, false)


        val resultIp = FilePermissionNetService.queryFilePermissionUserIdsScope(ctxApp, scopeUrl, scopeTypeIp, false, userIds)

        for ((userId, can) in resultIp) {
            resultScopeTypeIp[userId] = can
        }

        return Pair(resultScopeType, resultScopeTypeIp)
    }

    /**
     * @param identifier 会话的 identifier
     */
    fun furtherCanSendImageInGroup(identifier: String):Boolean{
        // Decides a group send without scope queries, from the scope strings of the passed send
        // rules. A passed rule with an entry containing both "recipient" and "allow", but no entry
        // containing both "addresser" and "allow", refuses at once. Any other passed rule marks
        // identifier as allowed in the conversation cache. With an empty cache or no passed rule,
        // the answer is true.
        if (PersonalShareInfo.getInstance().isChatFileInWhitelist(ctxApp)) {
            return true
        }

        if (DomainSettingsManager.getInstance().sendImageEnabled) {
            return true
        }

        if (!hasSendImageFunc) {
            return false
        }

        // Matching uses substrings, so separators and word order inside an entry do not matter.
        // Example: rule 0 passed and has an entry containing "recipient" and "allow" but none with
        // "addresser"; false is returned even if another passed rule has no such entry.
        for ((key, value) in cacheExceptReceiveScopeSendImagePermissionMap.entries){
            if (value != null){
                if (value){
                    val permission = DomainSettingsManager.getInstance().sendImagePermission
                    val delayScope = permission[key].scopeList.firstOrNull {
                        it.contains( "recipient" ) && it.contains( "allow" )
                    }
                    val declarerScope = permission[key].scopeList.firstOrNull {
                        it.contains( "addresser" ) && it.contains( "allow" )
                    }
                    if (delayScope != null && null == declarerScope){//有 recipient:allow 但没有 addresser:allow 时不可发送
                        return false
                    }else{
                        cacheReceiveScopeSendImagePermissionMap[identifier] = true
                    }
                }
            }
        }

        return true
    }

    /**
     * 是否设置了发图的接收范围
     * @param showToast Boolean
     * @param toastContent String
     * @return Boolean
     */
    fun hasSetSendImageReceiveRules(showToast: Boolean, toastContent: String): Boolean {
        // Returns true when send rules exist and none of the rules that passed for the login user
        // is free of scope limits; one passed rule without limits makes it false. The whitelist,
        // sendImageEnabled, or no rules give false without a toast. With rules but an empty or
        // all-false cache, nothing clears check, so the result is true. toastContent is shown
        // directly on the calling thread, not through toast().
        if (hasSendImagePermissionSystemEnabled()) {
            return false
        }

		val permission = DomainSettingsManager.getInstance().sendImagePermission
			?: return false

		if (permission.isEmpty()) {
			return false
		}

        var check = true

        for (index in cacheExceptReceiveScopeSendImagePermissionMap.keys){
            val cacheCanSendInWhiteUser = cacheExceptReceiveScopeSendImagePermissionMap[index]
            if (cacheCanSendInWhiteUser == null || cacheCanSendInWhiteUser == false) {//没有权限跳过判断
                continue
            }
            val noReceiveScope = permission[index].scopeList.isEmpty()

            if (noReceiveScope){ //存在已通过且没有范围的规则
                check = false
            }
        }

        if (check && showToast){
            AtworkToast.showToast(toastContent)
        }

        return check
    }

    //比较快读不用写整个flow
    fun serviceCanReceiveImage(showToast: Boolean): Boolean {
        // Synchronous receive gate without message context. After the flag check, any passed
        // receive rule whose scope has an entry containing both "addresser" and "allow" refuses,
        // with a toast if asked. Example: cache {0=true} and rule 0 has such an entry: false.
        // {0=false} or an empty cache: true.
        if (!hasReceiveImagePermission()) {
            toast(showToast)
            return false
        }

        // Precondition: every cached key is a valid index into the current receiveImagePermission
        // list, as hasPermission produced them.
        val permission = DomainSettingsManager.getInstance().receiveImagePermission

        for (index in cacheExceptSendScopeReceiveImagePermissionMap.keys) {
            val cacheCanSendInWhiteUser = cacheExceptSendScopeReceiveImagePermissionMap[index]
            if (cacheCanSendInWhiteUser == null || cacheCanSendInWhiteUser == false) {//没有权限跳过判断
                continue
            }
            val needDeclarer = permission[index].scopeList.firstOrNull {
                it.contains( "addresser" ) && it.contains( "allow" )
            }
            if (needDeclarer != null){ //范围包含 addresser:allow 时需要按发送者判断
                toast(showToast)
                return false
            }


        }
        return true
    }

    fun checkReceiveImageDenyAndAllowDataPermission(context: Context, userIds: List<String>,block: (Pair<Map<String, Boolean> , Map<String, Boolean> >) -> Unit) {
        // Batch receive check for the senders in userIds. It delivers two maps from user id to
        // allowed, the first from the scope query with the flag true and the second from the query
        // with it false. Empty input gets two empty maps. The whitelist or receiveImageEnabled
        // fills both maps with true, and a false hasReceiveImageFunc fills both with false. On a
        // flow error block gets the still-empty maps, so no user has an answer then.
        val resultScopeType = HashMap<String, Boolean>()

        val resultScopeTypeIp = HashMap<String, Boolean>()
        if (userIds.isEmpty()) {//校验通过
            block(Pair(resultScopeType, resultScopeTypeIp))
            return

        }

        if (PersonalShareInfo.getInstance().isChatFileInWhitelist(ctxApp)) {
            for (userId in userIds) {
                resultScopeType[userId] = true
                resultScopeTypeIp[userId] = true
            }
            block(Pair(resultScopeType, resultScopeTypeIp))
            return
        }

        if (DomainSettingsManager.getInstance().receiveImageEnabled) {
            for (userId in userIds) {
                resultScopeType[userId] = true
                resultScopeTypeIp[userId] = true
            }
            block(Pair(resultScopeType, resultScopeTypeIp))
            return
        }

        if (!hasReceiveImageFunc) {//没权限
            for (userId in userIds) {
                resultScopeType[userId] = false
                resultScopeTypeIp[userId] = false
            }
            block(Pair(resultScopeType, resultScopeTypeIp))
            return
        }


        // The list is copied because the flow takes an ArrayList; later changes to userIds do not
        // reach the query.
        receiveImageDenyAndAllowPermissionFlow(ArrayList(userIds)).onEach {
            block(it)
        }.catch {
            block(Pair(resultScopeType, resultScopeTypeIp))
        }.launchIn(context.coroutineScope)
    }

    private fun sendImageDenyAndAllowPermissionFlow(userIds:ArrayList<String>): Flow<Pair<Map<String, Boolean> , Map<String, Boolean> > >{
        // Uses the cached per-rule send results to choose a rule. Any false entry makes every user
        // false in both maps, and so does a cache with no true entry. Otherwise only the first
        // true entry's rule is queried, first by insertion order, which is the lowest index after
        // hasPermission's ascending loop. Example: {0=true, 1=true} queries rule 0 only; {0=true,
        // 1=false} returns all false.
        return flow {
            val resultScopeType = HashMap<String, Boolean>()
            val resultScopeTypeIp = HashMap<String, Boolean>()

            val disableIndex = cacheExceptReceiveScopeSendImagePermissionMap.toList().firstOrNull {
                    it.second == false
                }?.first

            if (disableIndex != null) {//存在未通过的规则时都不可发送
                for (userId in userIds) {
                    resultScopeType[userId] = false
                    resultScopeTypeIp[userId] = false
                }
                emit(Pair(resultScopeType, resultScopeTypeIp))
                return@flow
            }

            val cacheTrueIndex = cacheExceptReceiveScopeSendImagePermissionMap.toList().firstOrNull {
                it.second == true
            }?.first
            if (cacheTrueIndex == null ) {//没有已通过的规则
                for (userId in userIds) {
                    resultScopeType[userId] = false
                    resultScopeTypeIp[userId] = false
                }
                emit(Pair(resultScopeType, resultScopeTypeIp))
                return@flow
            }

            // Precondition: sendImagePermission is indexed directly by the cached key, so the rule
            // list must be the one hasPermission evaluated.
            val result = sendImageDenyAndAllowPermission(cacheTrueIndex, DomainSettingsManager.getInstance().sendImagePermission[cacheTrueIndex], userIds)

            emit(result)
        }
    }

    /**
	 * 检查能否向这些用户发图
	 *
     * @param context Context
     * @param showToast Boolean
     * @param userIds ArrayList<String>
     * @param block Function1<[@kotlin.ParameterName] Boolean, Unit>
     */
    fun checkSendImageDenyAndAllowDataPermission(context: Context, showToast: Boolean, userIds: ArrayList<String>, block: (hasPermission: Boolean) -> Unit) {
        // Collapses the batch send result to one boolean: true when every listed user passes the
        // first map, otherwise the second map's answer for the first user alone. An empty list
        // counts 0 passes against size 0 and is allowed. Any refusal toasts when showToast is set;
        // the flow itself never toasts.
        if (PersonalShareInfo.getInstance().isChatFileInWhitelist(ctxApp)) {
            block(true)
            return
        }

        if (DomainSettingsManager.getInstance().sendImageEnabled) {
            block(true)
            return
        }

        if (!hasSendImageFunc) {//没权限
            block(false)

            if (showToast) {
                toast(true)
            }

            return
        }


        sendImageDenyAndAllowPermissionFlow(userIds).onEach {
            var cacheCanNoIp = 0
            it.first.forEach{
                if (it.value){
                    cacheCanNoIp ++
                }
            }

            // Example: userIds [a, b] with first map {a=true, b=false}: 1 of 2 users pass, so the
            // result is the second map's value for a. If the second map lacks a, the result is
            // null and false is delivered.
            val result:Boolean?
            if (cacheCanNoIp == userIds.size){//全部通过无ip范围 可以发送
                result = true
            }else{//否则按有ip范围的结果
                result = it.second.get(userIds.get(0))
            }

            if (result != true) {
                toast(showToast)
            }

            block(result?:false)
        }.catch {
            block(false)
        }.launchIn(context.coroutineScope)
    }

    /**
     * 判断点击中的 file 是否有下载权限
     * @return Flow<Boolean>
     */
    private fun checkFileDownloadPermissionFlow(
        showErrorToast: Boolean,
        chatPostMessage: ChatPostMessage?
    ): Flow<Boolean> {
        // Only the rule list decides here: no feature flag is read, and a missing or empty
        // filePermission list allows.
        return flow {
            val filePermissions = DomainSettingsManager.getInstance().filePermission
            if (!hasPermission(filePermissions, FilePermissionType.DOWNLOAD, showErrorToast, chatPostMessage)) {
                emit(false)
            } else {
                emit(true)
            }
        }
    }

    /**
     * 判断点击中的 file 是否有预览权限
     * @return Flow<Boolean>
     */
    private fun checkFilePreviewPermissionFlow(
        showErrorToast: Boolean,
        chatPostMessage: ChatPostMessage?
    ): Flow<Boolean> {
        // Identical to the download flow except for PREVIEW, so each rule's preview scope types
        // are queried.
        return flow {
            val filePermissions = DomainSettingsManager.getInstance().filePermission
            if (!hasPermission(filePermissions, FilePermissionType.PREVIEW, showErrorToast, chatPostMessage)) {
                emit(false)
            } else {
                emit(true)
            }
        }
    }

    /**
     * 判断是否有发图片权限
     * @return Flow<Boolean>
     */
    private fun checkSendImagePermissionFlow(showErrorToast: Boolean): Flow<Boolean> {
        return flow {
            if (hasSendImagePermissionSystemEnabled()) {
                emit(true)
                return@flow
            }
            // Every send rule is evaluated; each rule's outcome is kept for the chats' receiver checks.
            val filePermissions = DomainSettingsManager.getInstance().sendImagePermission
            emit(hasPermission(filePermissions, FilePermissionType.SEND_IMAGE, showErrorToast, null))
        }
    }

    /**
     * 判断是否有收图的权限
     * @return Flow<Boolean>
     */
    private fun checkReceiveImagePermissionFlow(showErrorToast: Boolean): Flow<Boolean> {
        // No rules are evaluated, so a configured receiveImagePermission list does not affect this
        // overload.
        return flow {
            if (hasReceiveImagePermissionSystemEnabled()) {
                emit(true)
                return@flow
            }

            if (!hasReceiveImageFunc) {
                if (showErrorToast) {
                    toast(showErrorToast)
                }
                emit(false)
                return@flow
            }

            emit(true)
        }
    }

    /**
     * 判断某条消息是否有收图的权限
     * @return Flow<Boolean>
     */
    private fun checkReceiveImagePermissionFlow(showErrorToast: Boolean, chatPostMessage: ChatPostMessage?): Flow<Boolean> {
        // Unlike the one-argument overload, this runs hasPermission over receiveImagePermission.
        // It checks the message's sender and the login user against every rule and records each
        // rule's result in the receive cache.
        return flow {
            if (hasReceiveImagePermissionSystemEnabled()) {
                emit(true)
                return@flow
            }

            if (!hasReceiveImageFunc) {
                toast(showErrorToast)
                emit(false)
                return@flow
            }

            val filePermissions = DomainSettingsManager.getInstance().receiveImagePermission
            emit(hasPermission(filePermissions, FilePermissionType.RECEIVE_IMAGE, showErrorToast, chatPostMessage))
        }
    }

    /**
     * 非挂起版本的收图权限判断, 只要有一个规则通过即可
     */
    private fun hasReceiveImagePermission(chatFilePermissions: List<FilePermissionSetting>?,
                                          filePermissionType: FilePermissionType,
                                          showToast: Boolean,
                                          chatPostMessage: ChatPostMessage?
    ): Boolean {
        // Non-suspend rule check used by the list, pin and favorite loaders on worker threads. A
        // rule passes when platforms, IPs and the non-suspend scope check all pass, and any
        // passing rule allows. Unlike hasPermission it does not write the per-rule cache; it reads
        // that cache instead through isLegalScopeListNoSuspend. An absent or empty rule list
        // allows.
        if (chatFilePermissions == null) {
            return true
        }

        if (chatFilePermissions.isEmpty()) {
            return true
        }

        var canPass = false

        for ((index, filePermission) in chatFilePermissions.withIndex()) {
            // && short-circuits, so the IP and scope checks, which call NetworkStatusUtil and
            // FilePermissionNetService, run only for rules that pass the earlier checks.
            if (isLegalPlatforms(filePermission)
                && isLegalIpsNoSuspend(filePermission)
                && isLegalScopeListNoSuspend(index, filePermission, filePermissionType, chatPostMessage)) {
                canPass = true
            }
        }

        if (!canPass) {
            toast(showToast)
        }

        return canPass
    }

    /**
     * @param chatFilePermissions List<FilePermissionSetting>?
     * @param filePermissionType FilePermissionType
     * @param showToast Boolean
     * @param chatPostMessage ChatPostMessage?
     * @return Boolean
     */
    private suspend fun hasPermission(chatFilePermissions: List<FilePermissionSetting>?,
                                      filePermissionType: FilePermissionType,
                                      showToast: Boolean,
                                      chatPostMessage: ChatPostMessage?
    ): Boolean {

        // Evaluates every rule rather than stopping at the first pass, because each index's
        // outcome is stored by sendImagePermissionExceptReceiveScope and later read by index.
        // Checks run in the order platform list, IP ranges, scope queries, and the first failing
        // check skips the rest of that rule. Example: rules [android in denyPlatforms, no limits]
        // store {0=false, 1=true} and return true. A toast appears only when no rule passes.
        if (chatFilePermissions == null) {
            return true
        }

        if (chatFilePermissions.isEmpty()) {
            return true
        }

        //只要有一个规则校验通过即可
        var canPass = false

        problem@ for ((index, filePermission) in chatFilePermissions.withIndex()) {
            if (!isLegalPlatforms(filePermission)) {
                sendImagePermissionExceptReceiveScope(index, filePermissionType, false)
                continue@problem
            }

            if (!isLegalIps(filePermission)) {
                sendImagePermissionExceptReceiveScope(index, filePermissionType, false)
                continue@problem
            }

            if (!isLegalScopeList(index, filePermission, filePermissionType, chatPostMessage)) {
                sendImagePermissionExceptReceiveScope(index, filePermissionType, false)
                continue@problem
            }
            sendImagePermissionExceptReceiveScope(index, filePermissionType, true)
            canPass = true
        }

        if (!canPass) {//任何一个规则都不能过
            toast(showToast)
        }

        return canPass
    }

    /**
     * Only the two image types are recorded; results for other types are not kept, so file checks
     * are re-evaluated on every call.
     */
    private  fun sendImagePermissionExceptReceiveScope(index: Int, filePermissionType: FilePermissionType, can: Boolean) {
        if (filePermissionType == FilePermissionType.SEND_IMAGE || filePermissionType == FilePermissionType.RECEIVE_IMAGE) {
            if (filePermissionType == FilePermissionType.SEND_IMAGE) {
                cacheExceptReceiveScopeSendImagePermissionMap[index] = can
            } else if (filePermissionType == FilePermissionType.RECEIVE_IMAGE) {
                cacheExceptSendScopeReceiveImagePermissionMap[index] = can
            }

        }
    }

    /**
     * @param filePermissionSetting FilePermissionSetting
     * @return Boolean
     */
    private fun isLegalPlatforms(filePermissionSetting: FilePermissionSetting): Boolean {

        //禁用平台不为空
        if (!filePermissionSetting.denyPlatforms.isNullOrEmpty()) {
            //禁用平台列表包含"android"
            if (filePermissionSetting.denyPlatforms!!.any { it.equals("android", true) }) {
                // A deny match wins: "android" in denyPlatforms fails the rule even if
                // allowPlatforms also lists it. Matching is case-insensitive on whole entries, so
                // "Android" matches but "android-tv" does not.
                return false
            }
        }

        //允许平台不为空
        if (!filePermissionSetting.allowPlatforms.isNullOrEmpty()) {
            //允许平台列表包含"android"
            if (filePermissionSetting.allowPlatforms!!.any { it.equals("android", true) }) {
                return true
            }

            // A non-empty allow list without "android" fails the rule. No lists at all, or only a
            // deny list without it, pass.
            return false
        }

        return true
    }


    /**
     * @param filePermissionSetting FilePermissionSetting
     * @return Boolean
     */
    private suspend fun isLegalIps(filePermissionSetting: FilePermissionSetting): Boolean {
        // Without a local IP address the rule passes at once, skipping both the deny and allow
        // lists. A deny list blocks only when it covers both the local IP and the client IP from
        // CommonShareInfo; an allow list passes when it covers either. Example: the local IP is
        // inside a deny range but the client IP is outside every deny range, so the rule is not
        // blocked, and with no allow list it passes.
        val localIp = NetworkStatusUtil.getLocalIpAddress(true) ?: return true

        val clientIp = CommonShareInfo.getClientIp(ctxApp)
        var localIp1 = true
        var clientIp2 = true
        //禁用ip不为空
        if (!filePermissionSetting.denyIps.isNullOrEmpty()) {
            withContext(Dispatchers.IO) {
                // Each loop leaves its flag true only when some range matched: a match breaks with
                // true, and every non-matching range sets false, so after the loop the flag means
                // any range matched.
                for (ip in filePermissionSetting.denyIps!!) {
                    if (NetworkStatusUtil.isIpInRange(localIp, ip)) {
                        localIp1 = true
                        break
                    }
                    localIp1 = false
                }
                for (ip in filePermissionSetting.denyIps!!) {
                    if (NetworkStatusUtil.isIpInRange(clientIp, ip)) {
                        clientIp2 = true
                        break
                    }
                    clientIp2 = false
                }
            }
            //本机ip和出口ip都在禁用范围内
            if (localIp1 && clientIp2) {
                return false
            }
        }

        //允许ip为空
        if (filePermissionSetting.allowIps.isNullOrEmpty()) {
            return true
        }

        // localIp1 is reused for the allow result. It is set on every iteration, and a non-empty
        // allowIps guarantees at least one, so the value from the deny step does not carry into
        // the answer.
        withContext(Dispatchers.IO) {
            //允许ip列表包含出口ip或本机ip
            for (ip in filePermissionSetting.allowIps!!) {
                if (NetworkStatusUtil.isIpInRange(clientIp, ip)) {
                    localIp1 = true
                    break
                } else if (NetworkStatusUtil.isIpInRange(localIp, ip)) {
                    localIp1 = true
                    break
                }
                localIp1 = false
            }
        }
        return localIp1
    }

    /**
     * Same decision as isLegalIps, written with any() instead of flag loops and without switching
     * to Dispatchers.IO, so the range checks run on the caller's thread.
     */
    private fun isLegalIpsNoSuspend(filePermissionSetting: FilePermissionSetting): Boolean {
        val localIp = NetworkStatusUtil.getLocalIpAddress(true) ?: return true

        val clientIp = CommonShareInfo.getClientIp(ctxApp)

        //禁用ip不为空
        if (!filePermissionSetting.denyIps.isNullOrEmpty()) {
            val localIpDenied = filePermissionSetting.denyIps!!.any { NetworkStatusUtil.isIpInRange(localIp, it) }
            val clientIpDenied = filePermissionSetting.denyIps!!.any { NetworkStatusUtil.isIpInRange(clientIp, it) }

            //本机ip和出口ip都在禁用范围内
            if (localIpDenied && clientIpDenied) {
                return false
            }
        }

        //允许ip不为空
        if (!filePermissionSetting.allowIps.isNullOrEmpty()) {
            //允许ip列表包含出口ip或本机ip
            return filePermissionSetting.allowIps!!.any {
                NetworkStatusUtil.isIpInRange(clientIp, it) || NetworkStatusUtil.isIpInRange(localIp, it)
            }
        }
        return true
    }

    /**
     * @param index Int
     * @param filePermissionSetting FilePermissionSetting
     * @param filePermissionType FilePermissionType
     * @param chatPostMessage ChatPostMessage?
     * @return Boolean
     */
    private suspend fun isLegalScopeList(index:Int,filePermissionSetting: FilePermissionSetting, filePermissionType: FilePermissionType, chatPostMessage: ChatPostMessage?): Boolean {
        // An empty scope list means the rule limits nobody. Otherwise every query for the type
        // must pass, in order, stopping at the first failure. Each party is checked twice: first
        // with getScopeType's fourth argument and the query flag true, then with both false.
        if (filePermissionSetting.scopeList.isEmpty()) {
            return true
        }

        //查看的人
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(ctxApp)

        // Built with third argument true and reused for the first query of every type.
        val scopeType = FilePermissionNetService.getScopeType(index, filePermissionType, true, true)

        val scopeUrl = UrlConstantManager.getInstance().filePermissionScope

        when (filePermissionType) {
            FilePermissionType.UPLOAD -> {
                //登录用户的无ip范围
                val allow = FilePermissionNetService.queryFilePermissionScope(ctxApp, scopeUrl, scopeType, true, loginUserId)
                if (!allow) {//没权限
                    return false
                }

                val scopeTypeIp = FilePermissionNetService.getScopeType(index, filePermissionType, true, false)

                //登录用户的有ip范围
                val allowIp = FilePermissionNetService.queryFilePermissionScope(ctxApp, scopeUrl, scopeTypeIp, false, loginUserId)
                if (!allowIp) {//没权限
                    return false
                }

            }
            // DOWNLOAD needs four passes: the sender twice with third argument true, then the
            // login user twice with third argument false. With a null message the sender id passed
            // to the queries is null.
            FilePermissionType.DOWNLOAD -> {
                val addresserUserId = getAddresserUserId(chatPostMessage)

                //发送者的无ip范围
                val allow = FilePermissionNetService.queryFilePermissionScope(ctxApp, scopeUrl, scopeType, true, addresserUserId)
                if (!allow) {//没权限
                    return false
                }

                val scopeTypeIp = FilePermissionNetService.getScopeType(index, filePermissionType, true, false)

                //发送者的有ip范围
                val allowIp = FilePermissionNetService.queryFilePermissionScope(ctxApp, scopeUrl, scopeTypeIp, false, addresserUserId)
                if (!allowIp) {//没权限
                    return false
                }

                //登录用户的无ip范围
                val allow2 = FilePermissionNetService.queryFilePermissionScope(ctxApp, scopeUrl, FilePermissionNetService.getScopeType(index, filePermissionType, false, true), true, loginUserId)
                if (!allow2) {//没权限
                    return false
                }

                val scopeTypeIp2 = FilePermissionNetService.getScopeType(index, filePermissionType, false, false)

                //登录用户的有ip范围
                val allowIp2 = FilePermissionNetService.queryFilePermissionScope(ctxApp, scopeUrl, scopeTypeIp2, false, loginUserId)
                if (!allowIp2) {//没权限
                    return false
                }
            }
            // Same four queries as DOWNLOAD, with PREVIEW scope types.
            FilePermissionType.PREVIEW ->{
                val addresserUserId = getAddresserUserId(chatPostMessage)

                //发送者的无ip范围
                val allow = FilePermissionNetService.queryFilePermissionScope(ctxApp, scopeUrl, scopeType, true, addresserUserId)

                if (!allow) {//没权限
                    return false
                }
                val scopeTypeIp = FilePermissionNetService.getScopeType(index, filePermissionType, true, false)

                //发送者的有ip范围
                val allowIp = FilePermissionNetService.queryFilePermissionScope(ctxApp, scopeUrl, scopeTypeIp, false, addresserUserId)
                if (!allowIp) {//没权限
                    return false
                }

                //登录用户的无ip范围
                val allow2 = FilePermissionNetService.queryFilePermissionScope(ctxApp, scopeUrl, FilePermissionNetService.getScopeType(index, filePermissionType, false, true), true, loginUserId)
                if (!allow2) {//没权限
                    return false
                }


                val scopeTypeIp2 = FilePermissionNetService.getScopeType(index, filePermissionType, false, false)

                //登录用户的有ip范围
                val allowIp2 = FilePermissionNetService.queryFilePermissionScope(ctxApp, scopeUrl, scopeTypeIp2, false, loginUserId)
                if (!allowIp2) {//没权限
                    return false
                }

            }
            // Only the login user, as sender, is checked here. Recipients are judged later by the
            // chat, group and batch send checks, which read the cached rule result.
            FilePermissionType.SEND_IMAGE -> {
                //登录用户作为发送者的无ip范围
                val allow = FilePermissionNetService.queryFilePermissionScope(ctxApp, scopeUrl, scopeType, true, loginUserId)
                if (!allow) {//没权限
                    return false
                }


                val scopeTypeIp = FilePermissionNetService.getScopeType(index, filePermissionType, true, false)

                //登录用户作为发送者的有ip范围
                val allowIp = FilePermissionNetService.queryFilePermissionScope(ctxApp, scopeUrl, scopeTypeIp, false, loginUserId)
                if (!allowIp) {//没权限
                    return false
                }
            }


            FilePermissionType.RECEIVE_IMAGE -> {
                // Without a message the sender step is skipped, and only the login user's two
                // receive scopes decide.
                if (chatPostMessage != null) {
                    val receiveImageAddresserWhiteList = getAddresserUserId(chatPostMessage)

                    //发送者的无ip范围
                    val allow = FilePermissionNetService.queryFilePermissionScope(ctxApp, scopeUrl, scopeType, true, receiveImageAddresserWhiteList)

                    if (!allow) {//没权限
                        return false
                    }

                    val scopeTypeIp = FilePermissionNetService.getScopeType(index, filePermissionType, true, false)

                    //发送者的有ip范围
                    val allowIp = FilePermissionNetService.queryFilePermissionScope(ctxApp, scopeUrl, scopeTypeIp, false, receiveImageAddresserWhiteList)
                    if (!allowIp) {//没权限
                        return false
                    }
                }

                //登录用户的无ip范围
                val allow2 = FilePermissionNetService.queryFilePermissionScope(ctxApp, scopeUrl, FilePermissionNetService.getScopeType(index, filePermissionType, false, true), true, loginUserId)
                if (!allow2) {//没权限
                    return false
                }


                val scopeTypeIp2 = FilePermissionNetService.getScopeType(index, filePermissionType, false, false)

                //登录用户的有ip范围
                val allowIp2 = FilePermissionNetService.queryFilePermissionScope(ctxApp, scopeUrl, scopeTypeIp2, false, loginUserId)
                if (!allowIp2) {//没权限
                    return false
                }
            }
        }

        return true
    }

    /**
     * @param index Int
     * @param filePermissionSetting FilePermissionSetting
     * @param filePermissionType FilePermissionType
     * @param chatPostMessage ChatPostMessage?
     * @return Boolean
     */
    private fun isLegalScopeListNoSuspend(index:Int, filePermissionSetting: FilePermissionSetting, filePermissionType: FilePermissionType, chatPostMessage: ChatPostMessage?): Boolean {
        // Non-suspend scope check, reached only with RECEIVE_IMAGE from the list, pin and favorite
        // loaders; any other type passes after the empty-scope test. For receiving it checks the
        // sender's two scopes. Instead of querying the login user, it reuses the cached result of
        // the same rule index from hasPermission: a stored false fails, and a missing entry
        // passes.
        if (filePermissionSetting.scopeList.isEmpty()) {
            return true
        }

        LoginUserInfo.getInstance().getLoginUserId(ctxApp)

        if (filePermissionType == FilePermissionType.RECEIVE_IMAGE){
            // Refuses when hasReceiveImageFunc is false, because the loaders test only the
            // whitelist and receiveImageEnabled before reaching here.
            if (!hasReceiveImagePermission()) {//没权限
                return false
            }

            val scopeUrl = UrlConstantManager.getInstance().filePermissionScope

            //发送者的无ip范围
            val allow = FilePermissionNetService.queryFilePermissionScopeNoSuspend(ctxApp, scopeUrl, FilePermissionNetService.getScopeType(index, filePermissionType, true, true), true, getAddresserUserId(chatPostMessage))
            if (!allow) {//没权限
                return false
            }

            //发送者的有ip范围
            val allowIp = FilePermissionNetService.queryFilePermissionScopeNoSuspend(ctxApp, scopeUrl, FilePermissionNetService.getScopeType(index, filePermissionType, true, false), false, getAddresserUserId(chatPostMessage))
            if (!allowIp) {//没权限
                return false
            }

            //此前该规则校验未通过
            if (cacheExceptSendScopeReceiveImagePermissionMap[index] == false) {
                return false
            }
        }

        return true
    }

    /**
     * 收图
     * @param userIds ArrayList<String>
     * @return Flow<Pair<Map<String, Boolean>, Map<String, Boolean>>>
     */
    fun receiveImageDenyAndAllowPermissionFlow(userIds:ArrayList<String>): Flow<Pair<Map<String, Boolean> , Map<String, Boolean> >> {
        // Receive counterpart of sendImageDenyAndAllowPermissionFlow, reading
        // cacheExceptSendScopeReceiveImagePermissionMap. One failed receive rule denies every
        // user, no passed rule denies every user, and otherwise only the first passed rule in
        // insertion order is queried. It is public and does not check the whitelist or flags
        // itself; checkReceiveImageDenyAndAllowDataPermission does that first.
        return flow {
            val resultScopeType = HashMap<String, Boolean>()

            val resultScopeTypeIp = HashMap<String, Boolean>()

            val disableIndex = cacheExceptSendScopeReceiveImagePermissionMap.toList().firstOrNull {
                    it.second == false
                }?.first

            if (disableIndex != null) {//存在未通过的规则时都不可接收
                for (userId in userIds) {
                    resultScopeType[userId] = false
                    resultScopeTypeIp[userId] = false
                }
                emit(Pair(resultScopeType, resultScopeTypeIp))
                return@flow
            }

            val cacheTrueIndex = cacheExceptSendScopeReceiveImagePermissionMap.toList().firstOrNull {
                it.second == true
            }?.first

            if (cacheTrueIndex == null ) {//没有已通过的规则
                for (userId in userIds) {
                    resultScopeType[userId] = false
                    resultScopeTypeIp[userId] = false
                }
                emit(Pair(resultScopeType, resultScopeTypeIp))
                return@flow
            }

            val result = receiveImageDenyAndAllowPermission(cacheTrueIndex, DomainSettingsManager.getInstance().receiveImagePermission[cacheTrueIndex], userIds)

            emit(result)
        }
    }

    /**
     * 获取消息发送者的 id, from 为空时取 mySourceId
     *
     * @return 发送者 id, 消息为空时返回 null
     */
    private fun getAddresserUserId(chatPostMessage: ChatPostMessage?): String? {
        // Prefers from, with mySourceId as the fallback. An image with an empty from inside an
        // annotated image takes the parent's from, or else the parent's mySourceId. Example: an
        // ImageChatMessage with from "" and a parent whose from is "u1" gives "u1"; with no parent
        // it falls through to its own mySourceId.
        if (null == chatPostMessage) {
            return null
        }

        if (chatPostMessage.from.isEmpty()) {
            when (chatPostMessage) {
                is ImageChatMessage -> {
                    val parentMessage = chatPostMessage.parentAnnoImageChatMessage
                    if (parentMessage != null) {
                        return parentMessage.from.ifEmpty {
                            parentMessage.mySourceId
                        }
                    }
                }
                is AnnoImageChatMessage -> {
                    return chatPostMessage.mySourceId
                }
            }
        }

        return chatPostMessage.from.ifEmpty {
            // The return inside ifEmpty is a non-local return from getAddresserUserId and gives
            // the same result as yielding the value.
            return chatPostMessage.mySourceId
        }
    }

    /**
     * Posts the generic no-permission message through runOnMainThread, so worker threads and
     * coroutines can call it. Nothing happens when showToast is false.
     */
    private fun toast(showToast: Boolean) {
        if (showToast) {
            runOnMainThread {
                AtworkToast.showToast(ctxApp.getString(R.string.file_no_permission))
            }
        }
    }

    /**
     * Upload rules check only the login user, with two scope queries per scoped rule; no message
     * is involved, so null is passed.
     */
    private fun checkFileUploadPermissionFlow(showErrorToast: Boolean): Flow<Boolean> {
        return flow {
            val filePermissions = DomainSettingsManager.getInstance().filePermission
            if (!hasPermission(filePermissions, FilePermissionType.UPLOAD, showErrorToast, null)) {
                emit(false)
            } else {
                emit(true)
            }
        }
    }

    /** The file name is a picture's or a video's. */
    @JvmName("isImageOrVideoFileName")
    fun isImageOrVideoFile(fileName: String?): Boolean = fileName?.isImageOrVideoFile() == true

    fun String.isImageOrVideoFile(): Boolean {
        val imageExtensions = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "svg") // 存储常见的图片文件扩展名
        val videoExtensions = setOf("mp4", "avi", "mov", "mkv", "flv", "wmv", "webm", "mpeg", "mpg", "3gp") // 存储常见的视频文件扩展名

        // Only the last path segment is examined, so a dot in a directory name does not count:
        // "a.b/file" has no extension and is rejected.
        val name = this.substringAfterLast('/')

        // A name with no dot gets the empty default, which matches neither set. Only the last dot
        // counts, and case is folded with Locale.ROOT, so "Photo.JPG" passes and "clip.mp4.tmp"
        // does not.
        val extension = name.substringAfterLast('.', "").lowercase(Locale.ROOT)
        // 检查扩展名是否属于图片或视频扩展名集合
        return extension in imageExtensions || extension in videoExtensions
    }


    /**
     * Checks each selected file with the synchronous checks. Pictures and videos, judged by
     * filePath or else title, need send-image permission for identifier; every other file needs
     * upload permission. The first refusal returns false after the failing check's toast, and a
     * null or empty list returns true. A file whose path and title are both null is treated as a
     * non-image.
     */
    fun hasSendPermission(mSelectedFileData:List<FileData>?, showToast: Boolean, identifier: String): Boolean {
        mSelectedFileData?.forEach {
            val filePath = it.filePath ?: it.title
            if (filePath?.isImageOrVideoFile() == true) {
                if (FilePermissionManager.hasSendImagePermission(showToast, identifier)) {
                    //nothing
                } else {
                    //不通过直接false
                    return false
                }
            } else {
                if (FilePermissionManager.hasFileUploadPermission(showToast)) {
                    //nothing
                } else {
                    //不通过直接false
                    return false
                }
            }
        }

        return true
    }

    /**
     * Own messages count only when reached through a reference, where referenceMessage is
     * non-null; otherwise the type test decides.
     */
    fun isLeftImageFileChatMessage(message: ChatPostMessage, referenceMessage: ReferenceMessage? = null): Boolean {
        if (message.isMyMessage && referenceMessage == null) {
            return false
        }

        return isImageFileChatMessage(message)
    }

    /**
     * Counts pictures, annotated pictures, short videos, file transfers whose name has a picture
     * or video extension, rich text containing an image, and references whose quoted message
     * qualifies. A reference passes itself along, so a quoted own message still counts.
     */
    fun isImageFileChatMessage(message: ChatPostMessage): Boolean {
        if (message is ImageChatMessage || message is AnnoImageChatMessage) {
            return true
        }
        if (message is MicroVideoChatMessage){
            return true
        }

        if (message is FileTransferChatMessage) {
            val fileName = message.name

            if (fileName.isImageOrVideoFile()) {
                return true
            }
        }

        if (message is RichTextChatMessage && RichFuncHelper.isHasImg(message.text)) {
            return true
        }

        if (message is ReferenceMessage) {
            // referencingChatMessage is asserted non-null, so a reference without it throws
            // NullPointerException.
            return isLeftImageFileChatMessage(message.referencingChatMessage!!, message)
        }

        return false
    }

    /**
     * Reads the canReceiveImage flag stored by the list, pin or favorite checks; a null message
     * counts as permitted.
     */
    fun noPermissionImageReceive(message: PostTypeMessage?, showToast: Boolean):Boolean{
        if ( message != null && !message.canReceiveImage){
            toast(showToast)
            return true
        }

        return false
    }

    /**
     * 判断会话消息中是否还有 图片文件消息
     */
    fun hasImageFileChatMessage(messages: List<ChatPostMessage>): Boolean {
        // Stops at the first message isImageFileChatMessage accepts. Own messages count here too,
        // since that check does not look at the sender.
        messages.forEach {
            if (isImageFileChatMessage(it)) {
                return true
            }
        }
        return false
    }

    /**
     * 判断会话消息中是否还有 除了图片文件之外的其他文件消息
     */
    fun hasOtherFileChatMessage(messages: List<ChatPostMessage>): Boolean {
        // Only file transfers are considered; pictures, rich text and other types are skipped. A
        // transfer counts when its name has no picture or video extension.
        messages.forEach {
            if (it !is FileTransferChatMessage) return@forEach
            if (!isImageFileChatMessage(it)) {
                return true
            }
        }
        return false
    }

    /**
     * 在工作线程中检查列表消息的收图权限, 完成后在主线程回调
     * @param chatPostMessages List<ChatPostMessage>?
     * @param block Function1<Boolean, Unit>
     */
    fun checkReceiveImageForListMessagePermissionWorkThread( chatPostMessages: List<ChatPostMessage>?, block: (hasPermission: Boolean) -> Unit) {
        // Runs on the single-thread executor and also holds the object's monitor, which
        // checkReceiveImageForFavoriteMessagePermissionWorkThread takes only while submitting.
        // Results are written into each message's canReceiveImage. block always gets true, also
        // after an exception, so it signals completion rather than permission.
        executor.execute {
            synchronized(this) {
                try {
                    checkReceiveImageForListMessagePermission(false, chatPostMessages )
                    if (isOnMainThread()) {
                        block(true)
                    } else {
                        // postDelayed with 0 queues block on the UI handler, so it runs after the
                        // main thread's current work.
                        getUiHandler().postDelayed({
                            block(true)
                        }, 0)
                    }
                } catch (e: Exception) {
                    if (isOnMainThread()) {
                        block(true)
                    } else {
                        getUiHandler().postDelayed({
                            block(true)
                        }, 0)
                    }
                }
            }
        }
    }

    /**
     *
     * @param showToast Boolean
     * @param chatPostMessages List<ChatPostMessage>?
     */
    fun checkReceiveImageForListMessagePermission(showToast: Boolean, chatPostMessages: List<ChatPostMessage>?) {
        // The whitelist or receiveImageEnabled marks every message allowed. Otherwise, messages
        // with a null from, and non-reference messages that are not received image messages, are
        // skipped and keep their old flag. Plain messages reuse or fill the sender cache keyed by
        // from. References always re-evaluate their quoted message and leave the cache alone.
        if (PersonalShareInfo.getInstance().isChatFileInWhitelist(ctxApp)) {
            chatPostMessages?.forEach {
                it.canReceiveImage = true
            }
        } else if (DomainSettingsManager.getInstance().receiveImageEnabled) {
            chatPostMessages?.forEach {
                it.canReceiveImage = true
            }
        } else {
            if (!chatPostMessages.isNullOrEmpty()) {
                for (it in chatPostMessages) {
                    // && binds tighter than ||, so every reference with a non-null from is
                    // checked, whether or not it carries an image.
                    if (it.from == null || !isLeftImageFileChatMessage(it) && it !is ReferenceMessage) continue

                    if (cacheReceiveImagePermissionMap[it.from] != null && it !is ReferenceMessage) {
                        val hasPermission = cacheReceiveImagePermissionMap[it.from]!!
                        it.canReceiveImage = hasPermission
                    } else {
                        val message = if (it is ReferenceMessage) {
                            it.referencingChatMessage
                        } else {
                            it
                        }
                        // For a reference the quoted message is evaluated, so getAddresserUserId
                        // yields the quoted sender.
                        val hasPermission = hasReceiveImagePermission(DomainSettingsManager.getInstance().receiveImagePermission, FilePermissionType.RECEIVE_IMAGE, showToast, message)
                        // A reference's answer is its quoted sender's, so it is not cached under the outer from.
                        if (it !is ReferenceMessage) cacheReceiveImagePermissionMap[it.from] = hasPermission
                        it.canReceiveImage = hasPermission
                    }
                }
            }
        }
    }

    /**
     * 在工作线程中检查置顶消息的收图权限, 完成后在主线程回调
     * @param pinMessageData ArrayList<PinMessageData>
     * @param block Function1<Boolean, Unit>
     */
    fun checkReceiveImageForPinMessagePermissionWorkThread( pinMessageData: ArrayList<PinMessageData>,
                                                           block: (hasPermission: Boolean) -> Unit) {
        // Submitted to HighPriorityCachedTreadPoolExecutor without the object's monitor, so the
        // single-thread executor's ordering does not cover pin checks. An exception from the check
        // leaves the lambda before block, so no callback follows it.
        HighPriorityCachedTreadPoolExecutor.getInstance().execute {
            checkReceiveImageForPinMessagePermission(false, pinMessageData)
            if (isOnMainThread()) {
                block(true)
            } else {
                getUiHandler().postDelayed({
                    block(true)
                }, 0)
            }
        }
    }

    /**
     *
     * @param showToast Boolean
     * @param pinMessageDataList ArrayList<PinMessageData>
     */
    fun checkReceiveImageForPinMessagePermission(showToast: Boolean, pinMessageDataList: ArrayList<PinMessageData>) {

        // Pins are cached under mySourceId, or under from when mySourceId is empty, while the rule
        // check itself takes the sender from getAddresserUserId. mySourceId is asserted non-null.
        // For references the decided flag is copied to the quoted message too. Non-chat pins and
        // non-image messages keep their flag.
        if (PersonalShareInfo.getInstance().isChatFileInWhitelist(ctxApp)) {
            pinMessageDataList.forEach {
                it.dataMessage.canReceiveImage = true
            }
        } else if (DomainSettingsManager.getInstance().receiveImageEnabled) {
            pinMessageDataList.forEach {
                it.dataMessage.canReceiveImage = true
            }
        } else {
            if (pinMessageDataList.isNotEmpty()) {
                pinMessageDataList.forEach {
                    if(it.dataMessage is ChatPostMessage) {
                        if (isLeftImageFileChatMessage(it.dataMessage as ChatPostMessage)) {
                            val from = it.dataMessage.mySourceId!!.ifEmpty {
                                it.dataMessage.from
                            }
                            if (cacheReceiveImagePermissionMap[from] != null) {
                                val hasPermission = cacheReceiveImagePermissionMap[from]!!
                                it.dataMessage.canReceiveImage = hasPermission
                                if (it.dataMessage is ReferenceMessage) {//引用消息同步给被引用的消息
                                    (it.dataMessage as ReferenceMessage).referencingChatMessage.canReceiveImage =
                                        it.dataMessage.canReceiveImage
                                }
                            } else {
                                val hasPermission = hasReceiveImagePermission(
                                    DomainSettingsManager.getInstance().receiveImagePermission,
                                    FilePermissionType.RECEIVE_IMAGE,
                                    showToast,
                                    it.dataMessage as ChatPostMessage
                                )
                                cacheReceiveImagePermissionMap[from] = hasPermission
                                it.dataMessage.canReceiveImage = hasPermission
                                if (it.dataMessage is ReferenceMessage) {//引用消息同步给被引用的消息
                                    (it.dataMessage as ReferenceMessage).referencingChatMessage.canReceiveImage =
                                        it.dataMessage.canReceiveImage
                                }
                            }

                        }
                    }

                }
            }
        }
    }

    /**
     * 在工作线程中检查收藏消息的收图权限, 完成后在主线程回调
     * @param favoriteList List<Favorite>
     * @param block Function1<Boolean, Unit>
     */
    fun checkReceiveImageForFavoriteMessagePermissionWorkThread( favoriteList: List<Favorite>,
                                                                 block: (hasPermission: Boolean) -> Unit) {
        // The monitor covers only the submission, not the task's run, so favorite checks may run
        // alongside list checks. Submitting waits while a list check holds the monitor. As with
        // pins, an exception skips block.
        synchronized(this) {
            HighPriorityCachedTreadPoolExecutor.getInstance().execute {
                checkReceiveImageForFavoriteMessagePermission(false, favoriteList)
                if (isOnMainThread()) {
                    block(true)
                } else {
                    getUiHandler().postDelayed({
                        block(true)
                    }, 0)
                }
            }
        }
    }

    /**
     * 为收藏页面检查图片接收权限
     * @param showToast Boolean
     * @param favoriteList List<Favorite>
     */
    fun checkReceiveImageForFavoriteMessagePermission(showToast: Boolean, favoriteList: List<Favorite>) {

        // Favorites take the sender from sourceId, or else the message's mySourceId, and write it
        // into the message's from before the image test, so getAddresserUserId and the cache both
        // use it. The stored message is changed even when it is not an image message.
        if (PersonalShareInfo.getInstance().isChatFileInWhitelist(ctxApp)) {
            favoriteList.forEach {
                it.dataMessage?.canReceiveImage = true
            }
        } else if (DomainSettingsManager.getInstance().receiveImageEnabled) {
            favoriteList.forEach {
                it.dataMessage?.canReceiveImage = true
            }
        } else {
            if (favoriteList.isNotEmpty()) {
                for (item in favoriteList) {
                    if(item.dataMessage is ChatPostMessage) {
                        var from = item.sourceId
                        val tempMessage = item.dataMessage as ChatPostMessage
                        if (from.isNullOrEmpty()){
                            from = tempMessage.mySourceId
                        }
                        tempMessage.from = from
                        if (isLeftImageFileChatMessage(tempMessage)) {


                            if (cacheReceiveImagePermissionMap[from] != null) {
                                val hasPermission = cacheReceiveImagePermissionMap[from]!!
                                tempMessage.canReceiveImage = hasPermission

                                // The quoted message receives the same flag, so views that read
                                // the quoted message directly agree with the reference.
                                if (tempMessage is ReferenceMessage){//引用消息同步给被引用的消息
                                    tempMessage.referencingChatMessage.canReceiveImage = tempMessage.canReceiveImage
                                }
                            } else {
                                val hasPermission = hasReceiveImagePermission(
                                    DomainSettingsManager.getInstance().receiveImagePermission,
                                    FilePermissionType.RECEIVE_IMAGE,
                                    showToast,
                                    tempMessage
                                )
                                cacheReceiveImagePermissionMap[from!!] = hasPermission
                                tempMessage.canReceiveImage = hasPermission

                                if (tempMessage is ReferenceMessage){//引用消息同步给被引用的消息
                                    tempMessage.referencingChatMessage.canReceiveImage = tempMessage.canReceiveImage
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
