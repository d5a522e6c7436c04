/*
 * Renders ServiceNoRVData rows in a RecyclerView and picks each row's layout from its type field:
 * 1 gives a service-number row, 7 gives a load-more footer, and anything else gives an empty
 * holder. updateData swaps in a whole new list and redraws everything. setEndLoading toggles
 * loading on the footer holder most recently created. The click listener is handed to holders only
 * when they are created, so it should be set before the list first lays out.
 */
package com.selnotro.atwork.modules.serviceNoSummary.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.R
import com.selnotro.atwork.modules.newsSummary.adapter.holder.EndHolder
import com.selnotro.atwork.modules.serviceNoSummary.adapter.holder.EmptyViewHolder
import com.selnotro.atwork.modules.serviceNoSummary.adapter.holder.ServiceNoHolder
import com.selnotro.atwork.modules.serviceNoSummary.data.ServiceNoRVData

class ServiceNoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<ServiceNoRVData> = listOf()

    /**
     * Holds the last footer holder inflated. It stays null until a type-7 row is created, so
     * setEndLoading has no effect before then.
     */
    private var endHolder: EndHolder? = null

    private var itemClickListener: IKotlinItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            // service-number item
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_service_no_subscription, parent, false)

                val holder = ServiceNoHolder(view)
                // The listener is captured here at creation. Setting a new one later reaches only
                // holders created afterwards.
                holder.setOnKotlinItemClickListener(itemClickListener)
                return holder
            }

            // load-more footer
            7 -> {
                val view  = LayoutInflater.from(parent.context).inflate(R.layout.message_history_view_load_more, parent, false)

                endHolder = EndHolder(view)

                return endHolder!!

            }

            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_empty_holer_layout, parent, false)
                return EmptyViewHolder(view)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The row's own type field is the view type, so type values must match the cases in
        // onCreateViewHolder or the row falls back to the empty holder.
        return items[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ServiceNoHolder) {
            holder.bindHolder(items[position])
        } else if (holder is EndHolder) {
            holder.bindHolder()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setEndLoading(isShow: Boolean) {
        endHolder?.let {
            it.showLoading(isShow)
            // Refreshes the final position, on the assumption that the footer is the last row.
            notifyItemChanged(getItemCount() - 1)
        }
    }

    fun updateData(items: List<ServiceNoRVData>) {
        // Keeps the given list reference and redraws every row, not just the changed ones.
        this.items = items
        notifyDataSetChanged()
    }

    fun setOnKotlinItemClickListener(itemClickListener: IKotlinItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    interface IKotlinItemClickListener {
        fun onItemClickListener(view: View,serviceNo: ServiceNoRVData)
    }
}
