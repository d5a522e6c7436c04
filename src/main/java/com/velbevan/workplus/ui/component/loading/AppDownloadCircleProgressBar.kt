/*
 * A ProgressBar in the platform's horizontal style that also keeps a download status, Waiting
 * until setStatus changes it; progress goes through ProgressBar's own setters.
 */
package com.velbevan.workplus.ui.component.loading

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** An app's download progress (0-100) and its state. */
class AppDownloadCircleProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    enum class Status { Waiting, Loading, Finished }

    private var current = Status.Waiting

    fun setStatus(status: Status) {
        current = status
    }
}
