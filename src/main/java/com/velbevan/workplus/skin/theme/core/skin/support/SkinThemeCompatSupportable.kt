package com.velbevan.workplus.skin.theme.core.skin.support

/** A view that takes the skin's colours again when the skin changes. */
interface SkinThemeCompatSupportable {
    fun applySkin()
}
