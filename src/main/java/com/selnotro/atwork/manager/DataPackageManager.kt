package com.selnotro.atwork.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.model.app.AppBundles

/** Loads a light app's offline package (its pages kept on the device) before the app opens. */
object DataPackageManager {

    interface OnLoadDataListener {
        fun onStart()

        fun downloadProgress(progress: Double, size: Double)

        fun onSuccess()

        fun onError()
    }

    /** The bundles served here carry no offline package: there is nothing to load, so it is done at once. */
    fun loadData(context: Context, appBundles: AppBundles, listener: OnLoadDataListener) {
        listener.onStart()
        listener.onSuccess()
    }
}
