/*
 * Lists the languages a chat can be translated into, one row each, showing the local name and a
 * check mark on the selected language. A tap on a row hands that language's short name to the
 * listener registered through setOnClickEventListener. Null entries in the list return from
 * binding early.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.translate.youdao.TranslateLanguageType

/** The languages a chat's messages can be translated into, the selected one checked; a tap hands on its short name. */
class TranslateLanguageRecyclerAdapter(private val context: Context?, private val languages: List<TranslateLanguageType?>) :
    RecyclerView.Adapter<TranslateLanguageRecyclerAdapter.Holder>() {

    interface OnClickEventListener {
        fun onClick(languageSelected: String)
    }

    /**
     * Stays null until setOnClickEventListener is called, so taps before that do nothing.
     */
    private var listener: OnClickEventListener? = null

    fun setOnClickEventListener(listener: OnClickEventListener) {
        this.listener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_language)
        val selected: ImageView = view.findViewById(R.id.iv_language_selected)
    }

    /**
     * Inflates with the adapter's context when one was given, else with the parent's.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context ?: parent.context).inflate(R.layout.list_item_language, parent, false))

    override fun getItemCount() = languages.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val language = languages[position] ?: return
        holder.name.text = language.localName
        // INVISIBLE rather than GONE keeps the check mark's space in the row whether or not it
        // shows.
        holder.selected.visibility = if (language.isSelected) View.VISIBLE else View.INVISIBLE
        // The listener is read when the tap happens, so one set after binding still receives it.
        holder.itemView.setOnClickListener { listener?.onClick(language.shortName) }
    }
}
