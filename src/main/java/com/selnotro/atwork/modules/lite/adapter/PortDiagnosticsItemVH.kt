/*
 * Holds a row view already typed as PortDiagnosticsItemView; building it with any other view type
 * fails the cast.
 */
package com.selnotro.atwork.modules.lite.adapter

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.lite.component.PortDiagnosticsItemView

class PortDiagnosticsItemVH(itemView: View) : BaseViewHolder(itemView) {
    val portDiagnosticsItemView = itemView as PortDiagnosticsItemView
}
