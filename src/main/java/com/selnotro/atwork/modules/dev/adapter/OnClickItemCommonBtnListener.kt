package com.selnotro.atwork.modules.dev.adapter

/** A developer action row was tapped (the row's position). */
interface OnClickItemCommonBtnListener {
    fun onClick(pos: Int)
}
