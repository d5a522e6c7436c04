package com.selnotro.atwork.modules.lite.adapter

import com.selnotro.atwork.modules.lite.model.PortDiagnostics

/** Told which port row's error icon was tapped. */
interface ClickErrorIconListener {
    fun clickItem(item: PortDiagnostics)
}
