package com.selnotro.atwork.modules.biometricAuthentication.fragment

import com.selnotro.atwork.modules.common.component.CommonItemView

/** A protected area's switch was tapped (its row and position). */
interface OnClickItemSwitchBtnListener {
    fun onClick(commonItemView: CommonItemView, pos: Int)
}
