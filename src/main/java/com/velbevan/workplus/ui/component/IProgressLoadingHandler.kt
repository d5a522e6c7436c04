package com.velbevan.workplus.ui.component

/** A screen that shows a loading dialog while something it started runs. */
interface IProgressLoadingHandler {
    fun stopProgressDialogLoading()
}
