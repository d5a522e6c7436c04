/*
 * Feeds a list of PortDiagnostics into a recycler list, with one PortDiagnosticsItemView per row,
 * built in code and held by a PortDiagnosticsItemVH. Binding a row refreshes its title and error
 * icon. It also attaches a click handler that passes that row's item to the registered
 * ClickErrorIconListener.
 */
package com.selnotro.atwork.modules.lite.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.lite.component.PortDiagnosticsItemView
import com.selnotro.atwork.modules.lite.model.PortDiagnostics

class PortDiagnosticsAdapter(
    private val context: Context,
    dataList: ArrayList<PortDiagnostics>
) : BaseQuickAdapter<PortDiagnostics, PortDiagnosticsItemVH>(dataList) {
    /**
     * Must be assigned through setClickErrorListener before any error icon is tapped, because
     * reading an unset lateinit property throws.
     */
    lateinit var mListener: ClickErrorIconListener

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): PortDiagnosticsItemVH {
        val itemView = PortDiagnosticsItemView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return PortDiagnosticsItemVH(itemView)
    }

    override fun convert(helper: PortDiagnosticsItemVH?, item: PortDiagnostics) {
        helper?.portDiagnosticsItemView!!.refreshItem(item)
        // The handler is set again on every bind, so a recycled row's icon always reports the item
        // the row shows now.
        helper.portDiagnosticsItemView.findViewById<ImageView>(R.id.iv_server_exception)
            .setOnClickListener {
                mListener.clickItem(item)
            }
    }

    fun setClickErrorListener(listener: ClickErrorIconListener) {
        mListener = listener
    }

}
