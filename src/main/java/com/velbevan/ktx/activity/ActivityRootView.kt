package com.velbevan.ktx.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/** The root of the layout the activity set as its content. */
fun Activity.getRootView(): View = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
