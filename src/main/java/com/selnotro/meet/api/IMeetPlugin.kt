/*
 * WpMeetController calls initSdk with the server URL, then addMeetSdkListener, then joinMeetSdk,
 * and calls removeMeetSdkListener once the conference terminates.
 */
package com.selnotro.meet.api

import android.content.Context
import com.selnotro.meet.api.model.HandleMeetInfo

/** The meeting SDK as the app drives it. */
interface IMeetPlugin {

    fun initSdk(serverUrl: String)

    fun joinMeetSdk(context: Context, handleMeetInfo: HandleMeetInfo)

    fun addMeetSdkListener(listenerProxy: IMeetConferenceCallbackProxy?)

    fun removeMeetSdkListener()

    fun leaveMeetSdk(context: Context)

    fun setAliasName(context: Context, userId: String, aliasName: String)
}
