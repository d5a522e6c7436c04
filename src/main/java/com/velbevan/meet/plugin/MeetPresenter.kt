/*
 * Wraps the Jitsi Meet SDK behind the IMeetPlugin service: initSdk stores default conference
 * options with the server URL and feature flags, and joinMeetSdk builds per-meeting options from a
 * HandleMeetInfo and launches JitsiMeetActivityWithCallback. After each launch an inner callback
 * is registered on that activity. It logs each conference event and forwards it to whatever proxy
 * mListenerProxy holds when the event fires, so the listener can be set before or after joining.
 * initSdk must run before joinMeetSdk, because join options carry no server URL. leaveMeetSdk and
 * setAliasName reach the running meeting through local broadcasts.
 */
package com.velbevan.meet.plugin

import android.app.Activity
import android.content.Context

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.ktx.string.isNotNullAndEmpty
import com.velbevan.meet.setMeetLanguage
import com.velbevan.meet.SimpleMeetConferenceCallback
import com.velbevan.meet.activity.JitsiMeetActivityWithCallback
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.meet.api.IMeetConferenceCallbackProxy
import com.selnotro.meet.api.IMeetPlugin
import com.selnotro.meet.api.model.HandleMeetInfo
import com.w6s.ctxApp
import com.xiaojinzi.component.anno.ServiceAnno

import java.net.MalformedURLException
import java.net.URL
import java.util.HashMap

import org.jitsi.meet.sdk.BroadcastIntentHelper
import org.jitsi.meet.sdk.JitsiMeet
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.jitsi.meet.sdk.JitsiMeetUserInfo

/**
 * Exposed as the IMeetPlugin implementation through the component framework's service annotation.
 */
@ServiceAnno(IMeetPlugin::class)
class MeetPresenter : IMeetPlugin{

    private val TAG = "MeetPresenter"


    /**
     * Holds at most one receiver for forwarded conference events. Setting it replaces any earlier
     * one, and while it is null, events are only logged.
     */
    var mListenerProxy : IMeetConferenceCallbackProxy? = null



    /**
     * 初始化 jitsi meet
     *
     * @param serverUrl
     * String
     */
    override fun initSdk(serverUrl : String) {
        // Applied on every init, before the default options below are built.
        setMeetLanguage(ctxApp)

        var serverURL: URL?
        try {
            serverURL = URL(serverUrl)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            // A malformed server URL aborts init with an unchecked exception, and any defaults
            // stored by an earlier init stay in place.
            throw RuntimeException("Invalid server URL!")
        }

        // These are defaults shared by every later join. Welcome and prejoin pages are off, so a
        // join goes straight into the room. Invitation and meeting-name features are on, and
        // recording and Android screen sharing are off.
        val defaultOptions =
            JitsiMeetConferenceOptions.Builder()
                .setServerURL(serverURL)
                .setFeatureFlag("welcomepage.enabled", false)
                .setFeatureFlag("invite.enabled", true)
                .setFeatureFlag("add-people.enabled", true)
                .setFeatureFlag("meeting-name.enabled", true)
                .setFeatureFlag("externalInvitation", true)
                .setFeatureFlag("prejoinpage.enabled", false)
                .setFeatureFlag("recording.enabled", false)
                .setFeatureFlag("android.screensharing.enabled", false)
                .build()
        JitsiMeet.setDefaultConferenceOptions(defaultOptions)
    }

    override fun joinMeetSdk(context: Context, handleMeetInfo : HandleMeetInfo) {

        // Starts empty and never gets a server URL, so the server comes from the defaults stored
        // by initSdk.
        val builder: JitsiMeetConferenceOptions.Builder = JitsiMeetConferenceOptions.Builder()

        val token = handleMeetInfo.token
        // Each optional field of HandleMeetInfo is applied only when non-null. A null leaves the
        // value from the stored defaults or the SDK.
        if (null != token) {
            builder.setToken(token)
        }

        val meetUserInfo = handleMeetInfo.userInfo
        if(null != meetUserInfo) {

            // 构建 userInfo
            val url: URL?
            try {
                // When userInfo has a non-empty avatar, it must parse as a URL. Otherwise the whole
                // join throws before the meeting screen is launched.
                url = if (meetUserInfo.avatar.isNotNullAndEmpty()) URL(meetUserInfo.avatar) else null
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                throw RuntimeException("Invalid avatar URL!")
            }
            // displayName and email are copied as given, even when null. Only the avatar is
            // converted.
            val userInfo = JitsiMeetUserInfo()
            userInfo.displayName = meetUserInfo.displayName
            userInfo.email = meetUserInfo.email
            userInfo.avatar = url

            builder.setUserInfo(userInfo)
        }


        // 构建 subject
        val subject = handleMeetInfo.subject
        if (null != subject) {
            builder.setSubject(subject)
        }

        // The room is set without a null check, unlike the optional fields around it.
        builder.setRoom(handleMeetInfo.room)

        // 构建 音视频配置
        val closeVideo = handleMeetInfo.isCloseVideo

        // Example: isCloseVideo = true selects the phone earpiece and audio-only mode, and false
        // selects the speaker with audio-only off. A null sets neither.
        if (null != closeVideo) {
            builder.setFeatureFlag("audio.defaultOutputDevice", if (closeVideo) "PHONE" else "SPEAKER")
            builder.setAudioOnly(closeVideo)
        }

        //音频默认关闭配置
        val closeMic = handleMeetInfo.isCloseMic
        if (null != closeMic) {
            // Example: isCloseMic = true starts the meeting with the microphone muted, and null
            // sends no override.
            builder.setConfigOverride("startWithAudioMuted", closeMic)
        }

        //语音默认关闭配置
        val closeVoice = handleMeetInfo.isCloseVoice


        val options: JitsiMeetConferenceOptions = builder.build()

        // 启动会议
        JitsiMeetActivityWithCallback.launchWithCallback(context, options)
        // Zero enter and exit animations suppress the transition when the caller is an Activity.
        // Other contexts are left unchanged.
        if (context is Activity) {
            context.overridePendingTransition(0, 0)
        }
        // A new inner callback is registered after every launch. leaveMeetSdk is where it gets
        // unregistered.
        addInnerListener()
    }

    /**
     * Each override logs its event and passes the same context and extraData to the proxy, read at
     * event time. With no proxy set, the event is only logged.
     */
    private fun addInnerListener() {
        JitsiMeetActivityWithCallback.registerCallback(object : SimpleMeetConferenceCallback() {
            override fun onConferenceJoined(context: Context, extraData: HashMap<String, Any>?) {
                Logger.d("[voip][meet][${TAG}]", "[voip][callback] onConferenceJoined")
                mListenerProxy?.onConferenceJoined(context, extraData)

            }

            override fun onConferenceTerminated(context: Context, extraData: HashMap<String, Any>?) {
                Logger.d("[voip][meet][${TAG}]", "[voip][callback] onConferenceTerminated extraData: $extraData  ")
                mListenerProxy?.onConferenceTerminated(context, extraData)
            }

            override fun onConferenceWillJoin(context: Context, extraData: HashMap<String, Any>?) {
                Logger.d("[voip][meet][${TAG}]", "[voip][callback] onConferenceWillJoin")
                mListenerProxy?.onConferenceWillJoin(context, extraData)
            }

            override fun onParticipantJoined(context: Context, extraData: HashMap<String, Any>?) {
                Logger.d("[voip][meet][${TAG}]", "[voip][callback] onParticipantJoined")
                mListenerProxy?.onParticipantJoined(context, extraData)
            }

            override fun onParticipantLeft(context: Context, extraData: HashMap<String, Any>?) {
                Logger.d("[voip][meet][${TAG}]", "[voip][callback] onParticipantLeft")
                mListenerProxy?.onParticipantLeft(context, extraData)
            }

            override fun onReadyToClose(context: Context) {
                Logger.d("[voip][meet][${TAG}]", "[voip][callback] onReadyToClose")
                mListenerProxy?.onReadyToClose(context)
            }

            override fun onExternalInvitation(context: Context, extraData: HashMap<String, Any>?) {
                Logger.d("[voip][meet][${TAG}]", "[voip][callback] onExternalInvitation")
                mListenerProxy?.onExternalInvitation(context, extraData)
            }

            override fun onNewJwtUserJoined(context: Context, extraData: HashMap<String, Any>?) {
                Logger.d("[voip][meet][${TAG}]", "[voip][callback] onNewJwtUserJoined")
                mListenerProxy?.onNewJwtUserJoined(context, extraData)
            }
        })
    }

    /**
     * 注册会议回调监听
     */
    override fun addMeetSdkListener(listenerProxy : IMeetConferenceCallbackProxy?) {
        // Passing null here has the same effect as removeMeetSdkListener, apart from the log
        // message.
        mListenerProxy = listenerProxy
        Logger.d("[voip][meet][${TAG}]", "addMeetSdkListener")
    }

    /**
     * 注销会议回调监听
     */
    override fun removeMeetSdkListener() {
        mListenerProxy = null
        Logger.d("[voip][meet][${TAG}]", "removeMeetSdkListener")
    }

    override fun leaveMeetSdk(context: Context) {
        val currentConference = JitsiMeet.getCurrentConference()
        Logger.d("[voip][meet][${TAG}]", "currentConference: $currentConference")

        // The hang-up broadcast is sent only when the SDK reports a non-empty current conference.
        // The callback is unregistered in either case.
        if (currentConference.isNotNullAndEmpty()){
            Logger.d("[voip][meet][${TAG}]", "leaveMeetSdk ~~ send HangUpIntent")
            LocalBroadcastManager.getInstance(context).sendBroadcast(BroadcastIntentHelper.buildHangUpIntent())
        }

        JitsiMeetActivityWithCallback.unRegisterCallback()
    }

    override fun setAliasName(context: Context, userId: String, aliasName : String) {

        // Delivers userId and aliasName to the running meeting as a local broadcast. It has no
        // effect when nothing is registered to receive it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(BroadcastIntentHelper.buildSetAliasNameIntent(aliasName, userId))
        Logger.d("[voip][meet][${TAG}]", "setAliasName ~~ send buildSetAliasNameIntent userId:${userId}, aliasName:${aliasName}")
    }
}
