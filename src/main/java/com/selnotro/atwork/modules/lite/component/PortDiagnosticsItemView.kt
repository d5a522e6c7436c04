/*
 * Row view for one port diagnostics entry, inflated from its view binding into this LinearLayout.
 */
package com.selnotro.atwork.modules.lite.component

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemPortDiagnosticsBinding
import com.selnotro.atwork.modules.lite.model.PortDiagnostics

class PortDiagnosticsItemView(context: Context) : LinearLayout(context) {
    private val binding = inflate(ItemPortDiagnosticsBinding::inflate)

    fun refreshItem(item: PortDiagnostics) {
        binding.tvTitle.text = item.title
        // The error icon shows only for abnormal entries, and GONE also frees its space; the
        // adapter attaches its click handler to this icon.
        binding.ivServerException.visibility = if (!item.normal) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
