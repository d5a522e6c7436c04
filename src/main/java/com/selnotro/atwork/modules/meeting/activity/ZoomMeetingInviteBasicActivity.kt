/*
 * Lets the user invite more people to an existing Zoom meeting, identified by the "meetingId" long
 * extra. onCreate loads the meeting from ZoomMeetingCache, or from the meeting plugin on a cache
 * miss, and copies its participants into selectUserList as preselected users. Meetings with a
 * discussionId open the discussion member picker, and other meetings open the general user picker
 * capped at the meeting's capacity. onActivityResult then reads the picks from the shared
 * SelectedContactList. It sends an invite template message and adds the picks as meeting
 * participants through the plugin. mMeetingInfo must be loaded before either picker opens, because
 * the later steps dereference it with !!.
 */
package com.selnotro.atwork.modules.meeting.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.velbevan.cache.ZoomMeetingCache
import com.velbevan.workplus.api.w6s.W6sMeetingInfo
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.meeting.api.ZoomApiHelper
import com.selnotro.atwork.utils.ZoomHelper
import com.selnotro.zoom.api.IMeetingListener
import com.selnotro.zoom.api.IMeetingMainPlugin
import com.selnotro.zoom.api.model.MeetingUser
import com.selnotro.zoom.api.model.ParticipantsData
import com.selnotro.zoom.api.model.response.ResponseMeetingInfo
import com.selnotro.zoom.api.util.getMeetingActionUrl
import com.w6s.getCtxApp
import com.xiaojinzi.component.impl.service.ServiceManager

class ZoomMeetingInviteBasicActivity : FragmentActivity() {

    /**
     * Set only by getMeetingInfo; the picker and result code dereference it with !!, relying on
     * onCreate's load having succeeded.
     */
    private var mMeetingInfo : ResponseMeetingInfo ?= null

    private var discussionId: String? = null

    private var selectOrg: Organization? = null

    /**
     * The request code tells onActivityResult which picker returned, and so whether invites go to
     * individual users or to a discussion.
     */
    private var REQUEST_ADD_MEMBERS = 17

    private var REQUEST_DISCUSSION_ADD_MEMBERS = 18

    /**
     * Users passed to a picker as already selected: the meeting's current participants, plus the
     * login user for the discussion picker.
     */
    private val selectUserList = ArrayList<User>()

    private val mRefreshListLock = Any()

    /**
     * The meeting ID rendered as text; used as the cache key, for the plugin lookup, in the invite
     * URL and as the message's meetingNo.
     */
    private var meetingNo = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick skips both branches and reaches finish() directly.
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_ADD_MEMBERS){

                // The picker reports its result through the shared SelectedContactList rather than
                // through the returned intent, which is why addMember clears it first.
                val contactList = SelectedContactList.getContactList()

                val participantsList = ArrayList<ParticipantsData>()

                contactList.forEach { contact ->
                    val part = ParticipantsData()
                    part.participantId = contact.id
                    part.participantName = contact.participantTitle
                    part.participantAccount = contact.participantTitle
                    participantsList.add(part)
                    // In this branch each picked contact gets its own message, addressed by
                    // contact id and domain, unless sendMeetingTemplateMessage routes it to a
                    // discussion.
                    sendMeetingTemplateMessage(contact.getDomainId(),contact.id,null)
                }

                val tenantId = mMeetingInfo?.tenantId
                // Returning here, before the participants are added, also skips the finish() at
                // the end of the method.
                if (TextUtils.isEmpty(tenantId)){
                    return
                }
                ZoomHelper.getMeetingUserData(this,tenantId!!,object : IMeetingListener<MeetingUser> {
                    override fun onResult(result: MeetingUser) {
                        val plugin = ServiceManager.get(IMeetingMainPlugin::class.java) ?: return
                        // The participant list is submitted for mMeetingInfo's meetingId, with 0
                        // as the third argument, and the Boolean result is ignored.
                        plugin.meetingPartAdd(
                            this@ZoomMeetingInviteBasicActivity,
                            result,
                            0,
                            mMeetingInfo!!.meetingId!!,
                            participantsList,
                            object : IMeetingListener<Boolean> {
                                override fun onResult(result: Boolean) {
                                }
                            })
                    }
                })

            } else if (requestCode == REQUEST_DISCUSSION_ADD_MEMBERS){
                val contacts = SelectedContactList.getContactList()
                val participantsList = ArrayList<ParticipantsData>()
                val ids = ArrayList<String>()
                var domainId = ""
                // domainId is overwritten on each pass, so the message carries the last contact's
                // domain, or the empty string when nothing was picked.
                contacts.forEach { contact ->
                    domainId = contact.getDomainId()
                    val part = ParticipantsData().apply {
                        participantId = contact.id
                        participantName = contact.participantTitle
                        participantAccount = contact.participantTitle
                    }
                    participantsList.add(part)
                    ids.add(contact.id)
                }

                // Only one message is sent for the whole discussion, with the picked ids joined by
                // commas, for example ids a and b give "a,b".
                sendMeetingTemplateMessage(domainId, null,StringUtils.appendSeparatorStr(ids,","))

                val tenantId = mMeetingInfo?.tenantId
                if (TextUtils.isEmpty(tenantId)){
                    return
                }

                ZoomHelper.getMeetingUserData(this,tenantId!!,object : IMeetingListener<MeetingUser> {
                    override fun onResult(result: MeetingUser) {
                        val plugin = ServiceManager.get(IMeetingMainPlugin::class.java) ?: return
                        plugin.meetingPartAdd(
                            this@ZoomMeetingInviteBasicActivity,
                            result,
                            0,
                            mMeetingInfo!!.meetingId!!,
                            participantsList,
                            object : IMeetingListener<Boolean> {
                                override fun onResult(result: Boolean) {
                                }
                            })
                    }
                })

            }
        }
        // Runs for every result except the empty-tenant returns above, so this activity closes as
        // soon as a picker returns.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra defaults to 0, so meetingNo becomes "0" and the lookup is made with that
        // value.
        val meetingId = intent.getLongExtra("meetingId", 0)

        selectUserList.clear()

        meetingNo = meetingId.toString()

        getMeetingInfo(object : IMeetingListener<Boolean> {
            override fun onResult(result: Boolean) {
                if (!result) {
                    finish()
                    return
                }
                // A non-empty discussionId from the meeting's params selects the discussion
                // picker, and that id is kept for addressing the invite message.
                if (mMeetingInfo!!.params!= null && !TextUtils.isEmpty(mMeetingInfo?.params?.discussionId)){
                    discussionId = mMeetingInfo?.params?.discussionId
                    zoomRouteDiscussionMemberSelect()
                }else{
                    OrganizationManager.getInstance().getLocalCurrentOrg(getCtxApp()){
                        // The selectOrg null check means addMember runs only on the first
                        // callback, even if getLocalCurrentOrg reports more than once.
                        if (selectOrg == null){
                            selectOrg = it
                            addMember()
                        }
                    }
                }
            }
        })
    }

    private fun getMeetingInfo(listener: IMeetingListener<Boolean>) {

        // The cache is consulted first, and the listener is called synchronously on a hit.
        val cacheInfo = ZoomMeetingCache.getInstance().getMeetingCache(meetingNo)
        if (cacheInfo != null) {
            mMeetingInfo = cacheInfo
            setSelectUser()
            listener.onResult(true)
        } else {
            // Without the plugin, the method returns without calling the listener, so neither
            // picker opens and the activity stays open.
            val plugin = ServiceManager.get(IMeetingMainPlugin::class.java) ?: return
            plugin.getExternalMeetingInfoByNo(this, meetingNo, object : IMeetingListener<ResponseMeetingInfo?> {
                override fun onResult(result: ResponseMeetingInfo?) {
                    if (result == null) {
                        listener.onResult(false)
                        return
                    }
                    mMeetingInfo = result
                    setSelectUser()
                    listener.onResult(true)
                }
            })
        }
    }

    private fun setSelectUser(){
        val parts = mMeetingInfo?.parts
        // With no participants, the list keeps its previous contents, which onCreate has already
        // cleared.
        if (parts == null || parts.isEmpty()) return
        selectUserList.clear()
        parts.forEach { item->
            val user = User()
            user.mUserId = item.participantId
            user.mUsername = item.participantName
            selectUserList.add(user)
        }
    }

    private fun addMember() {
        // The shared selection is cleared so the result handler reads only what this picker
        // returns.
        SelectedContactList.clear()
        val control = UserSelectControlAction()
        control.setSelectMode(UserSelectActivity.SelectMode.SELECT)
        control.setSelectedContacts(selectUserList)
        control.setNeedSetNotAllowList(false)
        control.setSuggestiveHideMe(true)
        // The meeting's capacity is the selection limit, and the current participants count toward
        // it because they are preselected.
        control.setMax(mMeetingInfo!!.capacity)
        val intent = UserSelectActivity.getIntent(this, control)
        startActivityForResult(intent, REQUEST_ADD_MEMBERS)
    }

    private fun zoomRouteDiscussionMemberSelect(){
        ApplicationHelper.getLoginUser(object : UserAsyncNetService.OnQueryUserListener{
            override fun onSuccess(loginUser: User) {
                // The login user is added to the preselected participants before the discussion
                // picker opens; if the lookup fails, the activity closes without picking.
                selectUserList.add(loginUser)
                val act = DiscussionMemberSelectControlAction()
                act.selectedContacts = selectUserList
                act.discussionId = discussionId
                act.setSelectMode(3)
                val intent = DiscussionMemberSelectActivity.getIntent(getCtxApp(), act)
                startActivityForResult(intent, REQUEST_DISCUSSION_ADD_MEMBERS)
            }

            override fun networkFail(reason: NetWorkFailReason) {
                finish()
            }

        })
    }


    private fun sendMeetingTemplateMessage(domainId: String ,id:String?,discussionMemberIds:String?){

       mMeetingInfo ?: return
       // The base meeting URL for the current organization is required (!!), and the same action
       // URL is used for both the enter and the view link.
       val zoomDomain = OrganizationSettingsManager.getInstance().getBeeWorksMeetingBasicUrl(
           PersonalShareInfo.getInstance().getCurrentOrg(this)
       )
       val url = getMeetingActionUrl(
           zoomDomain!!,meetingNo,PersonalShareInfo.getInstance().getCurrentOrg(this)
       )
       val info = W6sMeetingInfo()
       info.meetingId = mMeetingInfo!!.meetingId
       info.meetingName = mMeetingInfo!!.meetingName
       info.meetingType = "ZOOM"
       info.templateType ="MEETING"
       info.startTime = mMeetingInfo!!.startTime
       info.templateTitle = getString(R.string.meeting_action_invite_from_sb, LoginUserInfo.getInstance().getLoginUserName(
           getCtxApp()))
       info.meetingEnterUrl = url
       info.meetingViewUrl = url
       info.domainId = domainId
       info.reserveStartTime = mMeetingInfo!!.reserveStartTime
       info.reserveEndTime = mMeetingInfo!!.reserveEndTime
       info.meetingNo = meetingNo
       // A discussionId stored by onCreate sends the message to that discussion as a Discussion
       // session; otherwise it goes to the given user id as a User session.
       if (!TextUtils.isEmpty(discussionId)){
           info.toIdentifier =discussionId
           info.sessionType ="Discussion"
       }else{
           info.toIdentifier =id
           info.sessionType ="User"
       }
       info.meetingBizType = mMeetingInfo!!.meetingType
       ZoomApiHelper().sendZoomInviteMessage(this,info)
    }
}
