package com.selnotro.atwork.modules.chat.inter

/** What the chat input bar asks of the chat screen that hosts it. */
interface ChatDetailInputListener {
    fun inputShow()
    fun showChatAI()
    fun emoticonsShow()
    fun showRichText()
    fun showChatTranslatePagerView()
    fun moreFunctionShow()
    fun sendText(text: String)
    fun sendCurrentText()
    fun clearCurrentText()
    fun showWritingLanguageSelect()
    fun showTranslateDetail(result: String)
    fun clickLeftConnerFunView()
    fun onEditTextEmpty()
    fun inputAt()

    /** The voice panel (ChatVoiceView) asked for, and what is done in it: record while held, end, cancel. */
    fun voiceShow() {}
    fun record() {}
    fun recordEnd() {}
    fun recordCancel() {}
    fun recordKill() {}
    fun recordReadyCancel() {}
    fun recordNotCancel() {}
    fun onSystemCancel() {}
    fun getRecordViewStatus(): Boolean = false
    fun recordCoverAreaHeight(): Int = -1
    fun onTyping() {}
    fun shouldForcedShowSend(): Boolean = false
    fun handleForcedSend() {}
}
