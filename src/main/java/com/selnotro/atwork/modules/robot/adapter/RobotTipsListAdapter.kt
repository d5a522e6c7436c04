/*
 * Backs a RecyclerView list of robot tips, with one plain white TextView per RobotData row.
 * refreshResultData swaps in a new list, puts a prompt header row at its front and redraws
 * everything. onBindViewHolder then turns each row's key into display text by filling two fixed
 * placeholders and turning leftover braces into quotation marks.
 */
package com.selnotro.atwork.modules.robot.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.resources.R
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.atwork.modules.search.model.SearchAction
import com.w6s.ctxApp

class RobotTipsListAdapter(
    private var items: ArrayList<RobotData>,
    private val context: Context
) : RecyclerView.Adapter<RobotTipsListAdapter.CommonItemViewHolder>() {
    private var mKey: String = "searchKey"

    class CommonItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast holds only because onCreateViewHolder builds the item view as a bare TextView;
         * wrapping it in a layout would make this throw.
         */
        val mTextView: TextView = itemView as TextView
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private var mSearchAction: SearchAction = SearchAction.DEFAULT

    /**
     * The old list is emptied before the swap, and the header goes into the caller's own list.
     * Passing the same list again keeps its rows and adds another header in front.
     */
    fun refreshResultData(resultList: ArrayList<RobotData>) {
        if (this.items !== resultList) this.items.clear()
        this.items = resultList
        val robotData = RobotData()
        robotData.key = "你可以问我："
        this.items.add(0, robotData)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CommonItemViewHolder, position: Int) {
        // A row whose key is null shows no text.
        val keyword = items[position].key ?: run {
            holder.mTextView.text = ""
            return
        }
        // The two named placeholders become fixed quoted text, and any other braces become quotes,
        // so a key "ask {weather}" shows as "ask “weather”".
        var text = if (keyword.contains("{应用}")) keyword.replace("{应用}", "“移动考勤”") else keyword
        text = if (text.contains("{用户}")) text.replace("{用户}", "“张三”") else text
        text = if (text.contains("{")) text.replace("{", "“") else text
        text = if (text.contains("}")) text.replace("}", "”") else text
        holder.mTextView.text = text
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonItemViewHolder {
        val textView = TextView(context).apply {
            setTextColor(ctxApp.resources.getColor(R.color.white))
            setPadding(16, 16, 16, 16)
        }
        return CommonItemViewHolder(textView)
    }

    companion object

}
