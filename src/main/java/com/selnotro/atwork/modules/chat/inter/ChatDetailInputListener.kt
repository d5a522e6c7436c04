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
}
