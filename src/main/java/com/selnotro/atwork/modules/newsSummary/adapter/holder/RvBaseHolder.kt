/*
 * Base holder for news summary rows: each subclass fills its item view from one NewsSummaryRVData
 * and the given context, and reports taps through the DataCallBack it is handed.
 */
package com.selnotro.atwork.modules.newsSummary.adapter.holder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.modules.newsSummary.data.DataCallBack
import com.selnotro.atwork.modules.newsSummary.data.NewsSummaryRVData

/** A news summary row of one kind of message. */
abstract class RvBaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bindHolder(rvData: NewsSummaryRVData, context: Context, dataCallBack: DataCallBack<NewsSummaryRVData>)
}
