/*
 * Derives which parts of a modular empty screen appear; the intro flag gates both search and the
 * create action.
 */
package com.selnotro.atwork.modules.chat.model

data class ModularEmptyContentViewState(
    private val kind: ModularEmptyKind,
    val modularizationEnabled: Boolean,
    private val loadState: MessageLoadState,
    private val isSearchMode: Boolean = false,
    val itemCount: Int = 0,
    private val canCreate: Boolean = false
) {
    val showIntro: Boolean
        get() = modularizationEnabled &&
            loadState == MessageLoadState.LOADED &&
            !isSearchMode &&
            itemCount == 0

    val showSearch: Boolean
        get() = kind != ModularEmptyKind.GROUP_NOTICE && !showIntro

    /**
     * Requires the intro, so the action only appears on an empty, loaded, non-search group notice
     * list.
     */
    val showCreateAction: Boolean
        get() = kind == ModularEmptyKind.GROUP_NOTICE &&
            showIntro &&
            canCreate
}
