package com.velbevan.workplus.module.docs_center.activity

/** The docs centre's tab to open first; the latest start decides it. */
internal var jumpIndex = 0

@JvmName("jumpIndexToOpen")
internal fun getJumpIndex() = jumpIndex
