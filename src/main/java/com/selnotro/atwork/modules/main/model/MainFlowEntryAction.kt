/*
 * Lists the actions the main flow can start; chatListPopupActionOrder in MainFlowEntryActionKt
 * picks seven of them in a fixed sequence.
 */
package com.selnotro.atwork.modules.main.model

enum class MainFlowEntryAction {
    FEDERATION,
    CALENDAR,
    ROBOT,
    SEARCH,

    NEW_DISCUSSION_CHAT,

    VOIP_CALL,
    MEETING_CALL,

    SCAN_QR_CODE,

    CREATE_NEW_ORG,
    APPLY_TO_JOIN_ORG,
    ADD_FRIEND,
    INVITE_ORGANIZATION_MEMBER,

    NEW_BING,

    CONTACT,

    WORK_STATUS,
    TASK,
    BOT,
    ANONYMITY_CHAT,
    CHATROOM,

    NEW_CHANNEL,
    AI,
    WIDGET,

    POP_MORE,
    SMART_TABLE
}
