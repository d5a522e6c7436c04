package com.velbevan.workplus.ui.component.skin

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.R
import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment

/** The select sheet with its choices in the skin's text colour. */
class SkinW6sSelectDialogFragment : W6sSelectDialogFragment() {

    override fun itemTextColor(): Int = SkinThemeResource.getColor(requireContext(), R.color.skin_primary_text)
}
