@file:JvmName("RichTextViewWidth")

package com.selnotro.atwork.modules.richtext.utils

import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.w6s.ctxApp

/** The screen's width in pixels: how wide rich text shows outside a chat. */
val screenWidth: Int
    get() = ScreenUtils.getScreenWidth(ctxApp)

/** How wide a chat row's rich text and images show: the screen less the avatars and margins (120dp). */
val maxShowViewWidth: Int
    get() = screenWidth - DensityUtil.dip2px(120f)
