/*
 * Holds immutable chat welcome state whose derived flags choose between the group header and the
 * file-transfer empty view.
 */
package com.selnotro.atwork.modules.chat.model

data class ChatWelcomeViewState(
    val mode: ChatWelcomeMode = ChatWelcomeMode.NONE,
    val messageLoadState: MessageLoadState = MessageLoadState.INITIAL,
    val visibleMessageCount: Int = 0,
    val groupTitle: String = "",
    val isPinned: Boolean = false,
    val pinUpdating: Boolean = false
) {
    val showGroupHeader: Boolean
        get() = mode == ChatWelcomeMode.GROUP

    /**
     * Waits for LOADED so the empty view does not appear before messages arrive.
     */
    val showFileTransferEmpty: Boolean
        get() = mode == ChatWelcomeMode.FILE_TRANSFER &&
            messageLoadState == MessageLoadState.LOADED &&
            visibleMessageCount == 0
}
