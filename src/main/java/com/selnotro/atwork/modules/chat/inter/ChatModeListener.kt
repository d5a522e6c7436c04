package com.selnotro.atwork.modules.chat.inter

import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment

/** Tells the chat's rows the mode of the screen that shows them (select mode shows each row's select mark). */
interface ChatModeListener {
    fun getChatModel(): ChatDetailFragment.ChatModel
}
