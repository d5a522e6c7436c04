package com.velbevan.workplus.module.table.fragment

import androidx.annotation.LayoutRes
import com.selnotro.atwork.support.BackHandledFragment

/** The base of the smart-table screens' fragments, shown from their layout. */
abstract class SmartTableBaseFragment(@LayoutRes contentLayoutId: Int) : BackHandledFragment(contentLayoutId)
