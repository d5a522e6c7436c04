package com.selnotro.atwork.modules.serviceNoSummary.adapter.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row that shows nothing (an item of a type the list does not know). */
class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
