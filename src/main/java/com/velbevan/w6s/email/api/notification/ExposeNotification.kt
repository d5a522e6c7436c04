package com.velbevan.w6s.email.api.notification

/** The icons of the mail notifications. */
interface ExposeNotificationResourceProvider {
    val iconNewMail: Int
}

/** The channels the mail notifications are posted on, and whether the app creates them itself. */
interface ExposeNotificationChannelProvider {
    fun getMessagesChannelId(): String
    fun getPushChannelId(): String
    fun getMiscellaneousChannelId(): String
    fun selfCreateChannel(): Boolean
    fun suppressedGroupId(): Boolean
}
