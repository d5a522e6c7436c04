package com.selnotro.atwork.modules.dev.adapter

/** A developer option's switch was tapped (the row's position). */
interface OnClickItemSwitchBtnListener {
    fun onClick(pos: Int)
}
