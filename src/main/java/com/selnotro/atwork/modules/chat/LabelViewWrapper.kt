package com.selnotro.atwork.modules.chat

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/** The views of a discussion's label: its frame, its picture, its text. */
class LabelViewWrapper(val frame: FrameLayout, val image: ImageView, val text: TextView)
