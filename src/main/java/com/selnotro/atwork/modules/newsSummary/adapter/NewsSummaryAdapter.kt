/*
 * Binds a fixed list of NewsSummaryRVData rows with a single view type, each inflated from the
 * rich-text item layout into a RichTextHodler. Binding hands the holder its row, the item view's
 * context and the shared tap callback, so the holder itself reports taps.
 */
package com.selnotro.atwork.modules.newsSummary.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.newsSummary.adapter.holder.RichTextHodler
import com.selnotro.atwork.modules.newsSummary.data.DataCallBack
import com.selnotro.atwork.modules.newsSummary.data.NewsSummaryRVData

/** The apps' rich-text messages, newest first; a tap goes to the callback. */
class NewsSummaryAdapter(private val rows: List<NewsSummaryRVData>, private val dataCallBack: DataCallBack<NewsSummaryRVData>) : RecyclerView.Adapter<RichTextHodler>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RichTextHodler(LayoutInflater.from(parent.context).inflate(R.layout.item_news_summary_rich_text, parent, false))

    override fun onBindViewHolder(holder: RichTextHodler, position: Int) =
        holder.bindHolder(rows[position], holder.itemView.context, dataCallBack)

    /**
     * rows is fixed at construction and the adapter offers no method to replace it.
     */
    override fun getItemCount() = rows.size
}
