/*
 * Declares the events a meeting screen reports. Each event gets the screen's context, and every
 * event except onReadyToClose also gets a nullable map of extra data. SimpleMeetConferenceCallback
 * gives every event an empty body, so a listener overrides only the events it needs.
 */
package com.velbevan.meet

import android.content.Context
import java.util.HashMap

/** The conference events of the meeting screen, each with the screen as its context. */
interface MeetConferenceCallback {
    /**
     * extraData may be null, so read it with a null check.
     */
    fun onConferenceJoined(context: Context, extraData: HashMap<String, Any>?)
    fun onConferenceWillJoin(context: Context, extraData: HashMap<String, Any>?)
    fun onConferenceTerminated(context: Context, extraData: HashMap<String, Any>?)
    fun onParticipantJoined(context: Context, extraData: HashMap<String, Any>?)
    fun onParticipantLeft(context: Context, extraData: HashMap<String, Any>?)
    /**
     * This is the only event without an extra-data map.
     */
    fun onReadyToClose(context: Context)
    fun onExternalInvitation(context: Context, extraData: HashMap<String, Any>?)
    fun onNewJwtUserJoined(context: Context, extraData: HashMap<String, Any>?)
}

/** A callback that ignores every event; subclasses take the ones they need. */
open class SimpleMeetConferenceCallback : MeetConferenceCallback {
    /**
     * Each override here does nothing, so events a subclass leaves alone are silently dropped.
     */
    override fun onConferenceJoined(context: Context, extraData: HashMap<String, Any>?) {}
    override fun onConferenceWillJoin(context: Context, extraData: HashMap<String, Any>?) {}
    override fun onConferenceTerminated(context: Context, extraData: HashMap<String, Any>?) {}
    override fun onParticipantJoined(context: Context, extraData: HashMap<String, Any>?) {}
    override fun onParticipantLeft(context: Context, extraData: HashMap<String, Any>?) {}
    override fun onReadyToClose(context: Context) {}
    override fun onExternalInvitation(context: Context, extraData: HashMap<String, Any>?) {}
    override fun onNewJwtUserJoined(context: Context, extraData: HashMap<String, Any>?) {}
}
