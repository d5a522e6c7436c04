/*
 * Runs the meeting flow in a fixed order. createMeet asks the meeting server for a new meeting
 * number and marks it as the current VoIP meeting. It then calls startAndJoinOrJoinOnly, which
 * fetches the room, token and server URL on a background thread. Back on the main thread, it
 * initialises the plugin, registers a ConferenceListener and joins. The plugin reference is shared
 * state set by initController; while it is null, a join reports failure. Registered MeetListeners
 * get conference events until termination, when the list is cleared and the current meeting
 * forgotten.
 */
package com.selnotro.meet

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.modules.voip.support.meet.IListener
import com.selnotro.atwork.modules.voip.support.meet.MeetListener
import com.selnotro.meet.api.IMeetConferenceCallbackProxy
import com.selnotro.meet.api.IMeetListener
import com.selnotro.meet.api.IMeetPlugin
import com.selnotro.meet.api.IWpMeetController
import com.selnotro.meet.api.IWpMeetTaskManager
import com.selnotro.meet.api.MeetRouter
import com.selnotro.meet.api.model.HandleMeetInfo
import com.selnotro.meet.api.model.WpMeetUser
import com.velbevan.workplus.ui.component.AtworkToast
import com.w6s.runOnMainThread
import com.xiaojinzi.component.impl.service.ServiceManager
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The meeting client: the meeting server gives a meeting's room and token, the meeting SDK
 * (IMeetPlugin) joins it; while the conference lasts the meeting is the current one.
 */
object WpMeetController : IWpMeetController, MeetRouter, IWpMeetTaskManager {

    /** The meeting server's answer to a ticket it doesn't know. */
    private const val INVALID_TICKET = 201001

    /**
     * Null until initController runs; startAndJoinOrJoinOnly treats a null plugin as a failed
     * join.
     */
    private var plugin: IMeetPlugin? = null

    /**
     * Copy-on-write, so SDK callbacks can iterate while other code adds or clears listeners
     * without a ConcurrentModificationException.
     */
    private val meetListeners = CopyOnWriteArrayList<MeetListener>()

    override fun initController() {
        plugin = ServiceManager.get(IMeetPlugin::class.java)
    }

    override fun startAndJoinOrJoinOnly(context: Context, meetUser: WpMeetUser, meetingNo: String, listener: IMeetListener<Int>) {
        // WpMeetService blocks on the calling thread, so the request gets its own thread; the UI
        // and SDK calls return to the main thread.
        Thread({
            val answer = WpMeetService.enter(meetUser, meetingNo)
            runOnMainThread {
                // the call was hung up meanwhile: no conference is joined
                if (null == CurrentVoipMeetingManager.currentVoipMeeting) return@runOnMainThread listener.onResult(-1)
                val result = answer.result
                val meetPlugin = plugin
                // Three failures end here: the server refuses, success carries no parseable
                // result, or there is no plugin. The code reported is the server's, or -1 when it
                // was 0; e.g. code 0 with a null result gives -1, so callers never read it as
                // success.
                if (answer.code != 0 || result == null || meetPlugin == null) {
                    AtworkToast.showToast(answer.message ?: "meeting service unavailable")
                    // Forgets the current meeting, which createMeet set on that path, so a failed
                    // join leaves no meeting marked.
                    CurrentVoipMeetingManager.clear()
                    listener.onResult(if (answer.code == 0) -1 else answer.code)
                    return@runOnMainThread
                }
                // The server's result must carry server_url, room and token as strings; only
                // subject may be missing or JSON null.
                meetPlugin.initSdk(result.get("server_url").asString)
                // Each join registers a fresh ConferenceListener; it is removed through
                // removeMeetSdkListener when the conference terminates.
                meetPlugin.addMeetSdkListener(ConferenceListener(meetingNo))
                meetPlugin.joinMeetSdk(context, HandleMeetInfo(result.get("room").asString).apply {
                    token = result.get("token").asString
                    subject = result.get("subject")?.takeUnless { it.isJsonNull }?.asString
                    isCloseVideo = CurrentVoipMeetingManager.currentVoipMeeting?.closeVideo
                })
                // 0 means the join was handed to the SDK, not that the conference is joined; that
                // comes later through onConferenceJoined.
                listener.onResult(0)
            }
        }, "wp-meet-enter").start()
    }

    override fun joinMeeting(context: Context, meetUser: WpMeetUser, meetingNo: String, listener: IListener) {
        // Only the invalid-ticket code 201001 is passed on; success and other failures stay silent
        // to this listener.
        startAndJoinOrJoinOnly(context, meetUser, meetingNo) { code ->
            if (INVALID_TICKET == code) listener.onTokenInvalid()
        }
    }

    override fun addMeetListener(listener: MeetListener) {
        // A listener stays until stopMeet or the conference's termination clears the list.
        meetListeners.add(listener)
    }

    override fun leaveMeet(context: Context) {
        // Does nothing while initController has not run.
        plugin?.leaveMeetSdk(context)
    }

    override fun stopMeet() {
        // Only drops listeners; it neither leaves the conference nor clears the current meeting.
        meetListeners.clear()
    }

    override fun createMeet(context: Context, type: String, meetUser: WpMeetUser, listener: IMeetListener<String?>) {
        // a page's meeting comes through the router alone: the meeting SDK it joins with is taken here
        if (plugin == null) initController()
        Thread({
            val answer = WpMeetService.create(meetUser, type, null)
            // A refused call, a missing result or a missing meeting_no all give null here.
            val meetingNo = answer.result?.get("meeting_no")?.asString
            runOnMainThread {
                if (meetingNo == null) {
                    AtworkToast.showToast(answer.message ?: "meeting service unavailable")
                    listener.onResult(null)
                    return@runOnMainThread
                }
                // Must come before the join, since startAndJoinOrJoinOnly answers -1 when no
                // current meeting exists.
                CurrentVoipMeetingManager.setCurrentVoipMeeting(meetingNo)
                // Join code 0 gives the meeting number; any other code gives null.
                startAndJoinOrJoinOnly(context, meetUser, meetingNo) { code ->
                    listener.onResult(if (code == 0) meetingNo else null)
                }
            }
        }, "wp-meet-create").start()
    }

    override fun enterExistWpMeet(context: Context) {
        // REORDER_TO_FRONT brings an existing meeting screen forward instead of creating another;
        // NEW_TASK lets a non-activity context start it.
        val intent = Intent().setClassName(context, "com.velbevan.meet.activity.JitsiMeetActivityWithCallback")
            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The conference of this meeting: joined, it is the call in progress; ended, there is none. */
    private class ConferenceListener(val meetingNo: String) : IMeetConferenceCallbackProxy {
        override fun onConferenceJoined(context: Context, extraData: HashMap<String, Any>?) {
            // Marks this meeting as in progress before telling listeners, so they already see it
            // set.
            CurrentVoipMeetingManager.setInMeeting(meetingNo)
            meetListeners.forEach { it.onConferenceActivated(context) }
        }

        override fun onConferenceTerminated(context: Context, extraData: HashMap<String, Any>?) {
            extraData?.get("error")?.let { AtworkToast.showToast(it.toString()) }
            // Snapshot, then clear: listeners added during onConferenceExpired are kept for the
            // next meeting, and none is told twice.
            val listeners = meetListeners.toList()
            meetListeners.clear()
            listeners.forEach { it.onConferenceExpired(context) }
            CurrentVoipMeetingManager.clear()
            // Unregisters the SDK listener; the next join registers a new one.
            plugin?.removeMeetSdkListener()
        }

        override fun onConferenceWillJoin(context: Context, extraData: HashMap<String, Any>?) {}
        override fun onParticipantJoined(context: Context, extraData: HashMap<String, Any>?) {}
        override fun onParticipantLeft(context: Context, extraData: HashMap<String, Any>?) {
            meetListeners.forEach { it.onConferenceParticipantLeft(context) }
        }
        override fun onReadyToClose(context: Context) {}
        override fun onExternalInvitation(context: Context, extraData: HashMap<String, Any>?) {}
        override fun onNewJwtUserJoined(context: Context, extraData: HashMap<String, Any>?) {}
    }
}
