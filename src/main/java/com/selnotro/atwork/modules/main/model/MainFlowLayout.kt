package com.selnotro.atwork.modules.main.model

/** The places of the main screen that show entries, each with how many entries it holds at most. */
enum class MainFlowLayout(private val maxCount: Int) {
    ABOVE_CHAT_LIST(3),
    SEARCH_BAR(1),
    IN_TITLE_BAR_W6S(3),
    IN_TITLE_BAR_FEDERATION(2),
    IN_CHAT_LIST_POPUP_MORE(Int.MAX_VALUE),
    IN_CONTACT_LIST_POPUP_MORE(Int.MAX_VALUE);

    fun itemCount(): Int = maxCount
}
