/*
 * A LinearLayout subclass with only a protected no-argument constructor. setTableCategory does
 * nothing, getBinding returns null, and fragment is null with a private setter.
 */
package com.velbevan.workplus.module.table.component

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.selnotro.atwork.databinding.ViewTableTemplateCategoryItemBinding
import com.w6s.model.table.TableCategory

class TableTemplateCategoryItemView protected constructor() : LinearLayout(null) {

    fun setTableCategory(table: TableCategory?) {
    }

    fun getBinding(): ViewTableTemplateCategoryItemBinding? {
        return null
    }

    var fragment: Fragment? = null
        private set

}
