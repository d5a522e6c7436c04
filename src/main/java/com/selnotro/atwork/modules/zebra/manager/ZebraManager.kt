package com.selnotro.atwork.modules.zebra.manager

import android.content.Context
import com.zebra.ZebraPrinterSdk

/** Zebra label printing for web apps: the printer link is opened at start and released with the page. */
object ZebraManager {

    fun init(context: Context) {
        ZebraPrinterSdk.open(context)
    }

    fun release() {
        ZebraPrinterSdk.release()
    }
}
