package com.selnotro.atwork.modules.dev.fragment

import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment

/** A saved server config picked in the list becomes the one in use. */
class TestApiSelectListener(private val fragment: ApiSettingFragment) : W6sSelectDialogFragment.OnClickItemListener {

    override fun onClick(position: Int, value: String) {
        fragment.switchLabel(value)
    }
}
