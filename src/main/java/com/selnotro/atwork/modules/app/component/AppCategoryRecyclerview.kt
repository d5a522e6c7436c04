package com.selnotro.atwork.modules.app.component

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** The grid of the app store's categories in the drawer: as tall as its cells, it does not scroll itself. */
class AppCategoryRecyclerview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    init {
        isNestedScrollingEnabled = false
    }
}
