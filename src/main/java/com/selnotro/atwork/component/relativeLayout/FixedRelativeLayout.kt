package com.selnotro.atwork.component.relativeLayout

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/** The root of a screen whose view is built in code (it inflates its layout into itself). */
open class FixedRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs)
