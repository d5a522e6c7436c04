/*
 * Builds the lists of entries shown in the main screen's popup menus and carries out the action of
 * whichever entry is tapped. The two list builders create MainFlowEntryItem objects in a fixed
 * order, each gated by AtworkConfig or DomainSettingsManager flags and tagged with a
 * MainFlowEntryAction. handleItemClick switches on that action to start an activity, show a toast,
 * run the camera-permission flow for QR scanning, or open a nested popup anchored to a view.
 * Nothing is stored between calls, so the functions can be called in any order, and Java callers
 * reach them through the MainFabPopupHelper name set here.
 */
@file:JvmName("MainFabPopupHelper")

package com.selnotro.atwork.modules.main.helper

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.velbevan.workplus.module.table.activity.SmartTableMainActivity
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.iconfont.R as IconfontR
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.R as InfrastructureR
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.component.UnreadTextBehindIconView
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.modules.anonymity.ui.activity.AnonymityChatListActivity
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.app.manager.AppExtensionManager
import com.selnotro.atwork.modules.bing.activity.BingMainActivity
import com.selnotro.atwork.modules.bot.ui.activity.AiListActivity
import com.selnotro.atwork.modules.bot.ui.activity.HomeBotListActivity
import com.selnotro.atwork.modules.calendar.activity.CalendarActivity
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.channel.ui.activity.ChannelListActivity
import com.selnotro.atwork.modules.channel.ui.activity.NewChannelActivity
import com.selnotro.atwork.modules.contact.activity.ContactActivity
import com.selnotro.atwork.modules.federation.onFederationEntryInTitleBarRoute
import com.selnotro.atwork.modules.login.activity.AddOrCreateOrganizationActivity
import com.selnotro.atwork.modules.main.helper.extension.handleNewDiscussionChat
import com.selnotro.atwork.modules.main.helper.extension.handleNewDiscussionChatCommonInFederationContext
import com.selnotro.atwork.modules.main.helper.MainFabTopPopupHelper.createContactListPopup
import com.selnotro.atwork.modules.main.helper.MainFabTopPopupHelper.createPopup
import com.selnotro.atwork.modules.main.manager.createMainFlowEntryItemData
import com.selnotro.atwork.modules.main.manager.createMainFlowInChatListPopMore
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem
import com.selnotro.atwork.modules.main.model.MainParentLayout
import com.selnotro.atwork.modules.organization.invite.activity.OrganizationInviteActivity
import com.selnotro.atwork.modules.organization.invite.service.OrganizationInviteService
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity
import com.selnotro.atwork.modules.robot.activity.RobotActivity
import com.selnotro.atwork.modules.search.util.SearchRouter
import com.selnotro.atwork.modules.task.activity.TaskMainActivity
import com.selnotro.atwork.modules.voip.activity.VoipHistoryActivity
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.modules.workStatus.ui.activity.WorkStatusActivity
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.jumpToWpMeet
import com.selnotro.atwork.utils.showFreeTipDialog
import com.selnotro.atwork.utils.ZoomHelper

/**
 * Builds the chat-list popup items in this order: VoIP, video meeting, add friend, scan QR code,
 * contact, new discussion. Each item is kept only when its flags allow it. The QR entry is added
 * unconditionally, so with every flag off the result still has one item. A new ArrayList is
 * created on each call, so a caller that changes the list affects no other caller.
 */
fun createChatListPopupData(): List<MainFlowEntryItem> {
    val list = ArrayList<MainFlowEntryItem>()
    // The item's action is VOIP_CALL, which handleItemClick sends to handleMorePopClickStartVoip,
    // opening the VoIP history screen.
    if (AtworkConfig.VOIP_CONFIG.isOpenVoip) {
        val item = MainFlowEntryItem.newInstance().setMainFabBottomAction(MainFlowEntryAction.VOIP_CALL).setTitle(R.string.session_title_voip_voice).setResBottomId(R.mipmap.icon_voip_conf).setIconfont(IconfontR.string.w6s_skin_icf_common_meeting)
        list.add(item)
    }
    // Visibility depends on ZOOM_CONFIG.isUrlEnabled, while the click handler uses the separate
    // ZOOM_CONFIG.enabled flag to choose between Zoom and jumpToWpMeet.
    if (AtworkConfig.ZOOM_CONFIG.isUrlEnabled) {
        val item = MainFlowEntryItem.newInstance().setMainFabBottomAction(MainFlowEntryAction.MEETING_CALL).setTitle(R.string.video_meeting).setResBottomId(R.mipmap.icon_pop_more_start_meeting).setIconfont(IconfontR.string.w6s_skin_icf_common_instant_meeting)
        list.add(item)
    }
    // Both conditions must hold: the popup-level friend switch and the friend feature's own entry
    // check.
    if (AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.isFriendItemInChat && AtworkConfig.FRIEND_CONFIG.isFriendOperationEntryLegal()) {
        val item = MainFlowEntryItem.newInstance().setMainFabBottomAction(MainFlowEntryAction.ADD_FRIEND).setTitle(R.string.add_new_friend).setResBottomId(R.mipmap.icon_new_friend_pop).setIconfont(IconfontR.string.w6s_skin_icf_nav_add_friend)
        list.add(item)
    }
    // Declared outside any if block, so this entry is always present in the chat-list popup.
    val item = MainFlowEntryItem.newInstance().setMainFabBottomAction(MainFlowEntryAction.SCAN_QR_CODE).setTitle(R.string.qrcode).setResBottomId(R.mipmap.w6s_skin_img_nav_scan).setIconfont(IconfontR.string.w6s_skin_icf_nav_scan)
    list.add(item)
    if (AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.isContactItemInChat) {
        // This is the only item built here without setIconfont, so it carries just the bottom
        // image resource.
        val item = MainFlowEntryItem.newInstance().setMainFabBottomAction(MainFlowEntryAction.CONTACT).setTitle(InfrastructureR.string.item_contact).setResBottomId(R.mipmap.icon_contact_white)
        list.add(item)
    }
    if (AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry) {
        val item = MainFlowEntryItem.newInstance().setMainFabBottomAction(MainFlowEntryAction.NEW_DISCUSSION_CHAT).setTitle(R.string.more_create_discussion_chat).setResBottomId(R.mipmap.icon_groupchat).setIconfont(IconfontR.string.w6s_skin_icf_nav_create_group)
        list.add(item)
    }
    return list

}

/**
 * Dispatches a tapped entry by its action. A null action, or one with no branch below, reaches the
 * empty else and does nothing. Only some branches read the optional arguments: handleFlowLayout
 * (SEARCH, POP_MORE), anchorView (CALENDAR, POP_MORE), federationSerialNo (NEW_DISCUSSION_CHAT,
 * SEARCH) and mainFlowEntryItem (WIDGET). JvmOverloads lets Java callers leave out any of the
 * trailing defaults.
 */
@JvmOverloads
fun handleItemClick(activity: FragmentActivity, flowEntryAction: MainFlowEntryAction?, handleFlowLayout: MainParentLayout? = null, anchorView: View? = null, federationSerialNo: String? = null, mainFlowEntryItem: MainFlowEntryItem? = null) {
    when (flowEntryAction) {
        //workstatus
        MainFlowEntryAction.WORK_STATUS -> {
            WorkStatusActivity.startActivity(activity)
        }

        //task
        MainFlowEntryAction.TASK -> {
            TaskMainActivity.startActivity(activity)
        }

        //discuss
        MainFlowEntryAction.NEW_DISCUSSION_CHAT -> {
            // Returns early when CommonUtil.isFastTrigger reports a repeat within its 2000 window,
            // so a double tap cannot start two discussion-creation flows.
            if (CommonUtil.isFastTrigger(2000)) {
                return
            }
            // A non-null federation serial selects the federation variant and returns at once, so
            // the regular handleNewDiscussionChat below is not also run.
            if (federationSerialNo != null) {
                activity.handleNewDiscussionChatCommonInFederationContext(federationSerialNo)
                return
            }

            activity.handleNewDiscussionChat()
        }

        //voip
        MainFlowEntryAction.VOIP_CALL -> {
            handleMorePopClickStartVoip(activity)
        }

        //meeting_call
        MainFlowEntryAction.MEETING_CALL -> {
            if (AtworkConfig.ZOOM_CONFIG.enabled) ZoomHelper.jumpToMeeting(activity) else jumpToWpMeet(activity)
        }

        //qr code
        MainFlowEntryAction.SCAN_QR_CODE -> {
            onQRClick(activity)
        }

        //create orgs
        MainFlowEntryAction.CREATE_NEW_ORG -> {
            // REGISTER_H5 decides whether organization creation opens a web page (the newOrgUrl
            // from UrlConstantManager) or the native AddOrCreateOrganizationActivity.
            if (AtworkConfig.REGISTER_H5) {
                val url = UrlConstantManager.getInstance().newOrgUrl
                val intent = WebViewActivity.getIntent(activity, WebViewControlAction.newAction().setUrl(url).setTitle(activity.getString(R.string.create_organization)).setNeedShare(false))
                activity.startActivity(intent)

            } else {
                val intent = Intent(activity, AddOrCreateOrganizationActivity::class.java)
                val bundle = Bundle()
                // The native create and apply branches start the same activity and differ only in
                // the ACTION_TYPE value: ACTION_CREATE_TYPE here, ACTION_ADD_TYPE in
                // APPLY_TO_JOIN_ORG.
                bundle.putString("ACTION_TYPE", "ACTION_CREATE_TYPE")
                intent.putExtras(bundle)
                activity.startActivity(intent)
            }

        }

        MainFlowEntryAction.APPLY_TO_JOIN_ORG -> {
            if (AtworkConfig.REGISTER_H5) {
                val url = UrlConstantManager.getInstance().searchOrgsUrl
                val intent = WebViewActivity.getIntent(activity, WebViewControlAction.newAction().setUrl(url).setTitle(activity.getString(R.string.apply_organization)).setNeedShare(false))
                activity.startActivity(intent)
            } else {
                val intent = Intent(activity, AddOrCreateOrganizationActivity::class.java)
                val bundle = Bundle()
                bundle.putString("ACTION_TYPE", "ACTION_ADD_TYPE")
                intent.putExtras(bundle)
                activity.startActivity(intent)
            }

        }

        // Unlike the organization entries, adding a friend always opens the web page and does not
        // check REGISTER_H5.
        MainFlowEntryAction.ADD_FRIEND -> {
            val url = UrlConstantManager.getInstance().searchFriendsWebUrl
            val intent = WebViewActivity.getIntent(activity, WebViewControlAction.newAction().setUrl(url).setTitle(activity.getString(R.string.add_new_friend)).setNeedShare(false))
            activity.startActivity(intent)
        }

        //invite org members
        MainFlowEntryAction.INVITE_ORGANIZATION_MEMBER -> {
            // A null current org is replaced by an empty string so that canInvite receives a
            // non-null id. When canInvite returns false, a no-permission toast is shown and the
            // invite screen is not opened.
            val orgId = PersonalShareInfo.getInstance().getCurrentOrg(activity) ?: ""
            if (!OrganizationInviteService.canInvite(orgId)) {
                AtworkToast.showResToast(R.string.organization_invite_no_permission)
                return
            }

            val intent = OrganizationInviteActivity.getIntent(activity, orgId)
            activity.startActivity(intent)
        }

        //bing
        MainFlowEntryAction.NEW_BING -> {
            BingMainActivity.startActivity(activity)
        }

        MainFlowEntryAction.CONTACT -> {
            val intent = ContactActivity.getIntent(activity)
            activity.startActivity(intent)
        }

        // The red-dot check runs only when the anchor is an UnreadTextBehindIconView. For any
        // other view or a null anchor the check is skipped, but the calendar still opens.
        MainFlowEntryAction.CALENDAR -> {
            (anchorView as? UnreadTextBehindIconView)?.let {
                CalendarDataManager.getInstance().checkRedDot(activity, it)
            }

            val intent = CalendarActivity.getIntent(activity)
            activity.startActivity(intent)
        }

        //robot
        MainFlowEntryAction.ROBOT -> {
            // Builds an explicit intent with setClass rather than a getIntent or startActivity
            // helper on the target activity.
            val intent = Intent()
            intent.setClass(activity, RobotActivity::class.java)
            activity.startActivity(intent)
        }

        //bot
        MainFlowEntryAction.BOT -> {
            HomeBotListActivity.startActivity(activity)
        }

        // anonymity
        MainFlowEntryAction.ANONYMITY_CHAT -> {
            val fragMgr = activity.supportFragmentManager

            // the free-version tip dialog blocks entering the feature
            val interception = showFreeTipDialog(fragMgr, "anonymity")
            // A true result means the dialog was shown in place of the feature, so the anonymity
            // chat list is not started.
            if (interception) return

            AnonymityChatListActivity.startActivity(activity)
        }

        // chat room
        MainFlowEntryAction.CHATROOM -> {
            ChannelListActivity.startActivity(activity)
        }

        MainFlowEntryAction.NEW_CHANNEL -> {
            NewChannelActivity.startActivity(activity)
        }

        MainFlowEntryAction.SEARCH -> {
            // Chooses the search route from the layout the tap came from. A null layout, or one
            // not listed here, matches no branch, so nothing is opened.
            when {
                MainParentLayout.IN_CHAT_LIST_W6S == handleFlowLayout -> {
                    routeSearchInChatList(activity)
                }
                MainParentLayout.IN_CONTACT_LIST_W6S == handleFlowLayout -> {
                    routeSearchInContactList(activity)
                }

                (MainParentLayout.IN_CHAT_LIST_FEDERATION == handleFlowLayout || MainParentLayout.IN_CONTACT_LIST_FEDERATION == handleFlowLayout) -> {
                    // checkNotNull throws IllegalStateException when federationSerialNo is null,
                    // so callers in a federation layout must always pass the serial.
                    routeSearchInFederation(activity, checkNotNull(federationSerialNo), handleFlowLayout)
                }
            }
        }

        MainFlowEntryAction.POP_MORE -> {
            // The popup needs a view to anchor to, so a missing anchor ends the click silently.
            if (anchorView == null) return

            when {
                MainParentLayout.IN_CHAT_LIST_W6S == handleFlowLayout -> {
                    // The chat-list popup gets its items from a lambda.
                    // createMainFlowInChatListPopMore is wrapped by createMainFlowEntryItemData,
                    // and a null result becomes an empty list. Federation layouts match neither
                    // branch, so they get no popup.
                    createPopup(anchorView) {
                        createMainFlowEntryItemData {
                            createMainFlowInChatListPopMore(handleFlowLayout)
                        } ?: emptyList()
                    }
                }
                MainParentLayout.IN_CONTACT_LIST_W6S == handleFlowLayout -> {
                    createContactListPopup(anchorView)
                }
            }

        }

        MainFlowEntryAction.FEDERATION -> {
            activity.onFederationEntryInTitleBarRoute()
        }

        MainFlowEntryAction.AI -> {
            AiListActivity.startActivity(activity)
        }

        MainFlowEntryAction.WIDGET -> {
            // The widget is read from the tapped item. A null mainFlowEntryItem skips the call.
            mainFlowEntryItem?.apply {
                AppExtensionManager.handleWidgetItemClick(activity, widget)
            }
        }

        MainFlowEntryAction.SMART_TABLE -> {
            SmartTableMainActivity.startActivity(activity)
        }

        else -> {
        }
    }
}

/**
 * Builds the contact-list popup in this order: apply to join org, create org, add friend, new
 * discussion. Unlike the chat-list builder, it has no unconditional entry, so it returns an empty
 * list when every gate is false.
 */
fun createContactListPopupData(): List<MainFlowEntryItem> {
    val list = ArrayList<MainFlowEntryItem>()
    // The two organization entries depend on DomainSettingsManager answers rather than
    // AtworkConfig, so they can differ from one domain to another.
    if (DomainSettingsManager.getInstance().handleOrgApplyFeature()) {
        val item = MainFlowEntryItem.newInstance().setMainFabBottomAction(MainFlowEntryAction.APPLY_TO_JOIN_ORG).setTitle(R.string.apply_organization).setResBottomId(R.mipmap.icon_apply_org).setIconfont(IconfontR.string.w6s_skin_icf_nav_create_org)
        list.add(item)
    }

    if (DomainSettingsManager.getInstance().handleOrgCreatePermission()) {
        val item2 = MainFlowEntryItem.newInstance().setMainFabBottomAction(MainFlowEntryAction.CREATE_NEW_ORG).setTitle(R.string.create_organization).setResBottomId(R.mipmap.icon_create_organization).setIconfont(IconfontR.string.w6s_skin_icf_nav_join_org)
        list.add(item2)
    }

    // Uses the same isFriendItemInChat switch as the chat-list popup, so a single flag controls
    // the friend entry in both popups.
    if (AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.isFriendItemInChat && AtworkConfig.FRIEND_CONFIG.isFriendOperationEntryLegal()) {
        val item3 = MainFlowEntryItem.newInstance().setMainFabBottomAction(MainFlowEntryAction.ADD_FRIEND).setTitle(R.string.add_new_friend).setResBottomId(R.mipmap.icon_new_friend_pop).setIconfont(IconfontR.string.w6s_skin_icf_nav_add_friend)
        list.add(item3)
    }

    if (AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry) {
        val item = MainFlowEntryItem.newInstance().setMainFabBottomAction(MainFlowEntryAction.NEW_DISCUSSION_CHAT).setTitle(R.string.more_create_discussion_chat).setResBottomId(R.mipmap.icon_groupchat).setIconfont(IconfontR.string.w6s_skin_icf_nav_create_group)
        list.add(item)
    }

    return list
}

/**
 * Used for the IN_CHAT_LIST_W6S layout and maps to SearchRouter.routeSearch4ContactListFragment.
 */
private fun routeSearchInChatList(activity: Activity) {
    SearchRouter.routeSearch4ContactListFragment(activity)
}

/**
 * Used for the IN_CONTACT_LIST_W6S layout and maps to SearchRouter.routeSearch4ContactFragment.
 */
private fun routeSearchInContactList(activity: Activity) {
    SearchRouter.routeSearch4ContactFragment(activity)
}

/**
 * The layout is passed through so that SearchRouter can tell the chat-list federation layout from
 * the contact-list one.
 */
private fun routeSearchInFederation(activity: Activity, federationSerialNo: String, layout: MainParentLayout?) {
    SearchRouter.routeSearchInFederation(activity, federationSerialNo, layout)
}

/**
 * Opens the VoIP history screen. This is the whole effect of the VOIP_CALL entry.
 */
fun handleMorePopClickStartVoip(activity: Activity) {
    val intent = VoipHistoryActivity.getIntent(activity)
    activity.startActivity(intent)
}

/**
 * Opens the QR scanner only when no VoIP call is being handled and camera permission is granted.
 */
fun onQRClick(activity: Activity) {
    // This check runs before the permission request, so no camera prompt appears during an ongoing
    // call. Only a toast is shown.
    if (VoipHelper.isHandlingVoipCall()) {
        AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
        return
    }
    // The outcome arrives through the anonymous PermissionsResultAction. On a grant the scanner is
    // started; on a denial the denied permission name is passed to popAuthSettingAlert.
    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, arrayOf(Manifest.permission.CAMERA), object : PermissionsResultAction() {
        override fun onGranted() {
            val intent = QrcodeScanActivity.getIntent(activity)
            activity.startActivity(intent)
        }

        override fun onDenied(permission: String) {
            AtworkUtil.popAuthSettingAlert(activity, permission)
        }
    })
}
