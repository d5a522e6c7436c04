/*
 * Decides which entry actions the main screen shows in each layout position, and turns those
 * actions into display items. A map ties each MainFlowLayout to an ordered list of candidate
 * actions. Each createMainFlow* function reads its list and removes actions that isLegal rejects.
 * Some also remove actions already shown in another position, and some cap the list at that
 * layout's itemCount(). The chat-list popup builder calls the above-chat-list and W6S title-bar
 * builders itself, so it can drop their results. produce turns one action into a
 * MainFlowEntryItem, while produceWidget builds items from home-menu widgets.
 */
@file:JvmName("MainLayoutFlowEntryFactory")

package com.selnotro.atwork.modules.main.manager

import com.velbevan.workplus.ui.iconfont.R as IconfontR
import com.velbevan.workplus.resources.skin.R as SkinR
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.R as InfrastructureR
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.extension.subListSafely
import com.selnotro.atwork.modules.app.manager.AppExtensionManager
import com.selnotro.atwork.modules.bing.BingConfig
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.modules.federation.manager.FederationManager
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem
import com.selnotro.atwork.modules.main.model.MainFlowLayout
import com.selnotro.atwork.modules.main.model.MainParentLayout
import com.selnotro.atwork.modules.main.model.chatListPopupActionOrder
import com.selnotro.atwork.modules.main.model.isInviteMemberLegalForSession
import com.selnotro.atwork.modules.organization.invite.service.OrganizationInviteService
import com.selnotro.atwork.modules.privacy.isAppStoreModeAndTestAccount
import com.selnotro.atwork.modules.task.isTaskLegal
import com.selnotro.atwork.utils.isCommunity
import com.selnotro.atwork.utils.isVisibleFeature
import com.w6s.ctxApp

// 主界面入口的处理细节

    private val layoutFlowAboveChatListList = arrayListOf<MainFlowEntryAction>(
            MainFlowEntryAction.FEDERATION, MainFlowEntryAction.NEW_BING,
            MainFlowEntryAction.CHATROOM, MainFlowEntryAction.CALENDAR,
            MainFlowEntryAction.MEETING_CALL, MainFlowEntryAction.SMART_TABLE, MainFlowEntryAction.VOIP_CALL, MainFlowEntryAction.ROBOT)

    /**
     * Top-level properties are initialized in declaration order, so this map must stay below
     * layoutFlowAboveChatListList, which it reads. The linked map keeps insertion order. The
     * SEARCH_BAR value is evaluated only once, when this property is initialized. The title-bar
     * builders, by contrast, call getFlowEntryActionSearchBar again on every call. The chat-list
     * popup candidates are a copy of chatListPopupActionOrder with every above-chat-list action
     * appended. This lets the popup pick up above-chat-list actions that are not shown above the
     * list.
     */
    private val mainLayoutFlowRelationShip = linkedMapOf<MainFlowLayout, List<MainFlowEntryAction>?>(

            Pair(MainFlowLayout.ABOVE_CHAT_LIST, layoutFlowAboveChatListList),
            Pair(MainFlowLayout.SEARCH_BAR, getFlowEntryActionSearchBar()),
            Pair(MainFlowLayout.IN_TITLE_BAR_W6S, arrayListOf(MainFlowEntryAction.POP_MORE,
                    MainFlowEntryAction.SEARCH, MainFlowEntryAction.ANONYMITY_CHAT, MainFlowEntryAction.AI, MainFlowEntryAction.BOT)),
            Pair(MainFlowLayout.IN_TITLE_BAR_FEDERATION, arrayListOf(MainFlowEntryAction.SEARCH, MainFlowEntryAction.NEW_DISCUSSION_CHAT)),
            Pair(MainFlowLayout.IN_CHAT_LIST_POPUP_MORE, ArrayList(chatListPopupActionOrder).apply{ addAll(layoutFlowAboveChatListList) }),
            Pair(MainFlowLayout.IN_CONTACT_LIST_POPUP_MORE, arrayListOf(MainFlowEntryAction.APPLY_TO_JOIN_ORG, MainFlowEntryAction.CREATE_NEW_ORG, MainFlowEntryAction.NEW_DISCUSSION_CHAT, MainFlowEntryAction.ADD_FRIEND))
    )

    /**
     * The search bar holds only SEARCH, and only when CustomerHelper.isRealHcbm is true; otherwise
     * this returns null. The title-bar builders treat this result as already shown and exclude
     * SEARCH from their own lists.
     */
    fun getFlowEntryActionSearchBar(): List<MainFlowEntryAction>? {
        return if (CustomerHelper.isRealHcbm(ctxApp)) arrayListOf(MainFlowEntryAction.SEARCH) else null
    }

    /**
     * Calls the provider once and returns null if it gives null. Otherwise each action is mapped
     * through produce in order, and actions that produce has no case for are silently dropped. For
     * example, [SEARCH, WIDGET] yields a single SEARCH item, because produce returns null for
     * WIDGET.
     */
    fun createMainFlowEntryItemData(actionProvider: () -> List<MainFlowEntryAction>?): List<MainFlowEntryItem>?{
        val result = actionProvider()?.let { list ->
            mutableListOf<MainFlowEntryItem>().apply {
                // Only the legality of the list comes from the provider; this step just maps and
                // filters it, and the result can be empty but not null once the list exists.
                list.forEach {
                    produce(it)?.let {
                        add(it)
                    }
                }
            }
        }
        return result
    }

    /**
     * Widget items come from produceWidget, so the result is never null but is empty when no
     * home-menu widgets exist.
     */
    fun createWidgetFlowEntryItemData(): List<MainFlowEntryItem> {
        return produceWidget(MainFlowEntryAction.WIDGET)
    }

    fun createMainFlowAboveChatList(): List<MainFlowEntryAction>? {
        // Keeps the legal actions in their map order, then trims the list with subListSafely to
        // this layout's itemCount().
        val actions = mainLayoutFlowRelationShip[MainFlowLayout.ABOVE_CHAT_LIST]?.let { list ->
            mutableListOf<MainFlowEntryAction>().apply {
                list.forEach {
                    if(isLegal(it)) {
                        add(it)
                    }
                }
            } .subListSafely(0, MainFlowLayout.ABOVE_CHAT_LIST.itemCount()).let {
                // Elvis binds tighter than <, so this reads (size ?: 0) < 2. Both a null list and
                // a single remaining action give null. For example, if CALENDAR is the only legal
                // action, the whole result is null.
                if ( it?.size ?: 0 < 2) null else it
            }

        }

        return actions
    }

    //筛选出过滤重复或不合法的入口
    fun createMainFlowInTitleBarW6s(): List<MainFlowEntryAction>? {

        // Holds the actions the search bar already shows, so the title bar does not repeat them.
        // On an HCBM customer this is [SEARCH], so the W6S title bar loses SEARCH.
        val existedItems = arrayListOf<MainFlowEntryAction>()
        getFlowEntryActionSearchBar()?.apply {
            existedItems.addAll(this)
        }

        // BOT is in the candidate list, but isLegal always returns false for it, so it never
        // reaches the result. Filtering happens before the cap, so illegal actions do not use up
        // slots.
        return mainLayoutFlowRelationShip[MainFlowLayout.IN_TITLE_BAR_W6S]?.let { list ->
            mutableListOf<MainFlowEntryAction>().apply {
                list.forEach {
                    if(isLegal(it) && !existedItems.contains(it)) {
                        add(it)
                    }
                }
            }
        }?.subListSafely(0, MainFlowLayout.IN_TITLE_BAR_W6S.itemCount())
    }

    fun createMainFlowInTitleBarFederation(): List<MainFlowEntryAction>? {

        // Same exclusion as the W6S title bar: SEARCH is left out when the search bar already
        // shows it.
        val existedItems = arrayListOf<MainFlowEntryAction>()
        getFlowEntryActionSearchBar()?.apply {
            existedItems.addAll(this)
        }

        // The candidates here are only SEARCH and NEW_DISCUSSION_CHAT. After filtering, the list
        // is capped at this layout's itemCount().
        return mainLayoutFlowRelationShip[MainFlowLayout.IN_TITLE_BAR_FEDERATION]?.let { list ->
            mutableListOf<MainFlowEntryAction>().apply {
                list.forEach {
                    if(isLegal(it) && !existedItems.contains(it)) {
                        add(it)
                    }
                }
            }
        }?.subListSafely(0, MainFlowLayout.IN_TITLE_BAR_FEDERATION.itemCount())
    }

    /**
     * The popup lists what is not already visible above the chat list or in the W6S title bar.
     * Nothing is removed for the federation title bar, and this list has no cap.
     */
    fun createMainFlowInChatListPopMore(parentLayout: MainParentLayout?): List<MainFlowEntryAction>? {

        val existedItems = arrayListOf<MainFlowEntryAction>()

        // createMainFlowAboveChatList returns null when fewer than two actions qualify, and in
        // that case nothing is excluded here. So if CALENDAR is the only legal action above the
        // list, it shows up in this popup instead.
        createMainFlowAboveChatList()?.forEach {
            existedItems.add(it)
        }

        // This recomputes the W6S title bar, which evaluates isLegal again, so the exclusion
        // matches the current configuration.
        createMainFlowInTitleBarW6s()?.forEach {
            existedItems.add(it)
        }

        return mainLayoutFlowRelationShip[MainFlowLayout.IN_CHAT_LIST_POPUP_MORE]?.let { list ->
            mutableListOf<MainFlowEntryAction>().apply {
                list.forEach {
                    // parentLayout is passed on here because isLegal needs it for
                    // INVITE_ORGANIZATION_MEMBER; every other action ignores it.
                    if(isLegal(it, parentLayout) && !existedItems.contains(it)) {
                        add(it)
                    }
                }
            }
        }
    }

    /**
     * Keeps the legal contact-list popup actions in map order, with no cap on the list length.
     */
    fun createMainFlowInContactListPopMore(): List<MainFlowEntryAction>? {
        val existedItems = arrayListOf<MainFlowEntryAction>()
        return mainLayoutFlowRelationShip[MainFlowLayout.IN_CONTACT_LIST_POPUP_MORE]?.let { list ->
            mutableListOf<MainFlowEntryAction>().apply {
                list.forEach {
                    if(isLegal(it) && !existedItems.contains(it)) {
                        add(it)
                    }
                }
            }
        }
    }

    // 判断入口在当前配置下是否可用
    fun isLegal(action: MainFlowEntryAction, parentLayout: MainParentLayout? = null): Boolean {
        // The checks are evaluated on every call, so a result can change as configuration and
        // settings change. Actions with no branch, such as SEARCH, POP_MORE, SCAN_QR_CODE and
        // WORK_STATUS, fall through to else and are always allowed.
        return when (action) {
            MainFlowEntryAction.VOIP_CALL -> AtworkConfig.VOIP_CONFIG.useAgoraVoipInChatView(ctxApp)
            MainFlowEntryAction.MEETING_CALL -> AtworkConfig.VOIP_CONFIG.wpMeetEnabled()
            // Both conditions must hold: the friend item must be enabled for chat, and friend
            // operations must be allowed.
            MainFlowEntryAction.ADD_FRIEND -> AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.isFriendItemInChat && AtworkConfig.FRIEND_CONFIG.isFriendOperationEntryLegal()
            MainFlowEntryAction.INVITE_ORGANIZATION_MEMBER -> {
                val orgId = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)
                // Combines the parent layout, the backend modularization flag and the cached
                // invite permission for the current organization.
                isInviteMemberLegalForSession(
                    parentLayout,
                    AtworkConfig.MODULARIZATION_CONFIG.isBackendModularizationEnabled(),
                    OrganizationInviteService.getCachedPermission(orgId!!)
                )
            }
            MainFlowEntryAction.NEW_BING -> BingConfig.isBingLegal()
            MainFlowEntryAction.CONTACT -> AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.isContactItemInChat
            MainFlowEntryAction.NEW_DISCUSSION_CHAT -> AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry
            MainFlowEntryAction.APPLY_TO_JOIN_ORG -> DomainSettingsManager.getInstance().handleOrgApplyFeature()
            MainFlowEntryAction.CREATE_NEW_ORG -> DomainSettingsManager.getInstance().handleOrgCreatePermission()
            MainFlowEntryAction.ROBOT -> isRobotLegal()
            MainFlowEntryAction.CALENDAR -> AtworkConfig.CALENDAR_CONFIG.enable
            MainFlowEntryAction.FEDERATION -> FederationManager.isFederationReady(ctxApp)
            MainFlowEntryAction.TASK -> isTaskLegal()
            // Always false, so BOT is never offered in any position, even though produce has a
            // case for it.
            MainFlowEntryAction.BOT -> false
            MainFlowEntryAction.ANONYMITY_CHAT -> isAnonymityChatEnabled()
            // Chat rooms are offered to every customer except those for which isSePro is true.
            MainFlowEntryAction.CHATROOM -> !CustomerHelper.isSePro(ctxApp)
            MainFlowEntryAction.NEW_CHANNEL -> ChannelManager.hasNewChannelPermission()
            // Needs the AI main flag to be on, and is refused for an app-store test account.
            MainFlowEntryAction.AI -> AtworkConfig.AI_MAIN_ENABLED && !isAppStoreModeAndTestAccount()
            MainFlowEntryAction.WIDGET -> true
            MainFlowEntryAction.SMART_TABLE -> AtworkConfig.SMART_TABLE_CONFIG.isEntryEnabled()
            else -> true
        }
    }

    /**
     * An app-store test account is always refused. Otherwise all three settings must be true: the
     * robot is open, robot click is open, and the voice assistant is enabled.
     */
    private fun isRobotLegal(): Boolean {
        if (isAppStoreModeAndTestAccount()) {
            return false
        }
        return PersonalShareInfo.getInstance().getOpenRobot(ctxApp)
                && PersonalShareInfo.getInstance().getOpenRobotClick(ctxApp)
                && DomainSettingsManager.getInstance().voiceAssistantEnabledEnable()
    }

    //组装实体
    fun produce(action: MainFlowEntryAction): MainFlowEntryItem? {
        // A new item is tagged with the action, and the when block then sets its title and images.
        // Each branch evaluates to the last setter in its chain, and that value is returned. The
        // else branch returns null, for example for WIDGET. Callers such as
        // createMainFlowEntryItemData drop null results.
        return MainFlowEntryItem.newInstance().setMainFabBottomAction(action)
            .run {
                when (action) {
                    MainFlowEntryAction.VOIP_CALL -> {
                        setTitle(R.string.session_title_voip_voice)
                            .setResBottomId(R.mipmap.icon_voip_conf)
                            .setIconfont(IconfontR.string.w6s_skin_icf_nav_av)
                    }

                    MainFlowEntryAction.MEETING_CALL -> {
                        setTitle(R.string.video_meeting)
                            .setResBottomId(R.mipmap.icon_pop_more_start_meeting)
                            .setIconfont(IconfontR.string.w6s_skin_icf_nav_meeting)
                    }
                    MainFlowEntryAction.ADD_FRIEND -> {
                        setTitle(R.string.add_new_friend)
                            .setResBottomId(R.mipmap.icon_new_friend_pop)
                            .setIconfont(IconfontR.string.w6s_skin_icf_nav_add_friend)
                    }
                    // Uses a drawable rather than a mipmap, with no icon font, and sets its own
                    // size.
                    MainFlowEntryAction.INVITE_ORGANIZATION_MEMBER -> {
                        setTitle(R.string.organization_invite_member)
                            .setResBottomId(R.drawable.ic_main_flow_invite_organization_member)
                            .setSizeDp(18)
                    }
                    MainFlowEntryAction.NEW_BING -> {
                        setTitle(R.string.bing)
                            .setResBottomId(R.mipmap.icon_start_bing)
                            .setIconfont(IconfontR.string.w6s_skin_icf_common_entry_bing)
                    }
                    MainFlowEntryAction.CONTACT -> {
                        setTitle(InfrastructureR.string.item_contact)
                            .setResBottomId(R.mipmap.icon_contact_white)

                    }
                    MainFlowEntryAction.NEW_DISCUSSION_CHAT -> {
                        setTitle(R.string.more_create_discussion_chat)
                            .setResBottomId(R.mipmap.icon_groupchat)
                            .setIconfont(IconfontR.string.w6s_skin_icf_nav_create_group)
                    }
                    MainFlowEntryAction.APPLY_TO_JOIN_ORG -> {
                        setTitle(R.string.apply_organization)
                            .setResBottomId(R.mipmap.icon_apply_org)
                            .setIconfont(IconfontR.string.w6s_skin_icf_nav_create_org)
                    }
                    MainFlowEntryAction.CREATE_NEW_ORG -> {
                        setTitle(R.string.create_organization)
                            .setResBottomId(R.mipmap.icon_create_organization)
                            .setIconfont(IconfontR.string.w6s_skin_icf_nav_join_org)
                    }
                    MainFlowEntryAction.ROBOT -> {
                        setTitle(R.string.common_robot)
                            .setResTopId(R.mipmap.icon_robot_blue)
                            .setIconfont(IconfontR.string.w6s_skin_icf_robot)
                    }
                    MainFlowEntryAction.CALENDAR -> {
                        setTitle(R.string.calendar_schedule)
                            .setResTopId(R.mipmap.icon_calendar_gray)
                            .setIconfont(IconfontR.string.w6s_skin_icf_schedule_entry)
                    }
                    MainFlowEntryAction.FEDERATION -> {
                        setTitle(R.string.federation)
                                .setIconfont(IconfontR.string.w6s_skin_icf_nav_federation)
                                .setSizeDp(20)
                    }

                    MainFlowEntryAction.TASK -> {
                        setTitle(R.string.task)
                            .setIconfont(IconfontR.string.w6s_skin_icf_chat_item_menu_task)
                    }

                    MainFlowEntryAction.BOT -> {
                        setTitle(R.string.bot)
                            .setResTopId(R.mipmap.icon_robot_blue)
                            .setIconfont(IconfontR.string.w6s_skin_icf_robot)
                    }
                    MainFlowEntryAction.ANONYMITY_CHAT -> {
                        setTitle(R.string.anonymity_chat)
                            .setResTopId(R.mipmap.icon_secret_chat)
                            .setIconfont(IconfontR.string.w6s_skin_icf_nav_secret_chat)
                            .setSizeDp(20)
                    }
                    MainFlowEntryAction.CHATROOM -> {
                        // The title is taken from ChannelUtil.channelName rather than a string
                        // resource, and no image or icon font is set.
                        setTitle(ChannelUtil.channelName)
                            .setSizeDp(20)
                    }

                    MainFlowEntryAction.NEW_CHANNEL -> {
                        // The channel label is built by passing the localized channel_new string
                        // through ChannelUtil.getChannelStr.
                        setTitle(ChannelUtil.getChannelStr(ctxApp.resources.getString(R.string.channel_new)))
                            .setResBottomId(R.mipmap.icon_channel)
                            .setIconfont(IconfontR.string.w6s_skin_icf_channel)
                            .setSizeDp(20)
                    }
                    MainFlowEntryAction.AI -> {
                        // setAiEntry fills in this same item and returns it, so the branch still
                        // yields the item itself.
                        setAiEntry(this)
                    }
                    MainFlowEntryAction.SMART_TABLE -> {
                        // Sets only a title and a size of 16, with no image or icon font.
                        setTitle(R.string.smart_table).setSizeDp(16)
                    }
                    MainFlowEntryAction.SEARCH -> {
                        setTitle(R.string.action_search)
                            .setResTopId(SkinR.mipmap.icon_search)
                            .setIconfont(IconfontR.string.w6s_skin_c_secondary_text_icf_search)
                    }

                    MainFlowEntryAction.SCAN_QR_CODE -> {
                        setTitle(R.string.qrcode)
                            .setResBottomId(R.mipmap.w6s_skin_img_nav_scan)
                            .setIconfont(IconfontR.string.w6s_skin_icf_nav_scan)
                    }
                    MainFlowEntryAction.POP_MORE -> {
                        setTitle(R.string.more)
                            .setResBottomId(R.mipmap.w6s_skin_img_nav_popup_more)
                            .setIconfont(IconfontR.string.w6s_skin_icf_nav_popup_more)
                    }

                    MainFlowEntryAction.WORK_STATUS -> {
                        setTitle(R.string.work_status)
                            .setResBottomId(SkinR.mipmap.w6s_skin_img_nav_work_status)
                            .setIconfont(IconfontR.string.w6s_skin_icf_nav_work_status)
                    }
                    else -> {
                        null
                    }
                }
            }

    }


    /**
     * Only WIDGET produces items; any other action returns an empty list. Each home-menu widget
     * becomes one item, carrying the widget itself, its localized title, its icon as a media id
     * and a size of 20.
     */
    fun produceWidget(action: MainFlowEntryAction): List<MainFlowEntryItem> {

        val result = arrayListOf<MainFlowEntryItem>()

        if (action == MainFlowEntryAction.WIDGET) {
            val widgets = AppExtensionManager.getWidgetByType(AppExtensionManager.WIDGET_HOME_MENU)
            // If the widget list is null, nothing is added and the result stays empty.
            widgets?.forEach {
                result.add(MainFlowEntryItem.newInstance().setMainFabBottomAction(action).run {
                    setTitle(it.i18nTitle).setWidget(it).setMediaId(it.icon).setSizeDp(20)
                })
            }
        }

        return result
    }




    /**
     * Changes dataRaw in place and returns the same object. Both variants use the literal title
     * "Ai" and the same top image.
     */
    fun setAiEntry(dataRaw: MainFlowEntryItem): MainFlowEntryItem {
        // WeVGC customers also get the AI icon font, at size 20.
        if (CustomerHelper.isWeVGC(ctxApp)) {
            dataRaw.run {
                setTitle("Ai").setResTopId(R.mipmap.icon_ai_entry).setIconfont(IconfontR.string.w6s_skin_icf_session_nav_ai)
                    .setSizeDp(20)
            }
            return dataRaw
        }
        // All other customers get no icon font, and a larger size of 22.
        dataRaw.run { setTitle("Ai").setResTopId(R.mipmap.icon_ai_entry).setSizeDp(22) }
        return dataRaw
    }

    /**
     * An app-store test account is always refused. Community builds ask for feature visibility
     * under the "anonymity" key. Other builds need both domain settings to be enabled.
     */
    fun isAnonymityChatEnabled(): Boolean {
        if (isAppStoreModeAndTestAccount()) {
            return false
        }
        return if (isCommunity()) {
            isVisibleFeature("anonymity")
        } else {
            DomainSettingsManager.getInstance().anonymityMsgEnabled() && DomainSettingsManager.getInstance().isAnonymityChatEnabled
        }

    }
