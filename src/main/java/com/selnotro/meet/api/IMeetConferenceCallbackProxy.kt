/*
 * WpMeetController's ConferenceListener acts on joined, terminated and participant-left, and
 * leaves the other events empty.
 */
package com.selnotro.meet.api

import android.content.Context
import java.util.HashMap

/** The meeting SDK's conference events, handed on to the meeting client. */
interface IMeetConferenceCallbackProxy {
    fun onConferenceJoined(context: Context, extraData: HashMap<String, Any>?)
    /**
     * extraData may carry an "error" entry, which the controller shows as a toast.
     */
    fun onConferenceTerminated(context: Context, extraData: HashMap<String, Any>?)
    fun onConferenceWillJoin(context: Context, extraData: HashMap<String, Any>?)
    fun onParticipantJoined(context: Context, extraData: HashMap<String, Any>?)
    fun onParticipantLeft(context: Context, extraData: HashMap<String, Any>?)
    fun onReadyToClose(context: Context)
    fun onExternalInvitation(context: Context, extraData: HashMap<String, Any>?)
    fun onNewJwtUserJoined(context: Context, extraData: HashMap<String, Any>?)
}
