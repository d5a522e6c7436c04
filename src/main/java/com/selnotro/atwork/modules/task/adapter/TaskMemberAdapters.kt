/*
 * Backs the task member lists. Two click interfaces, a shared row holder and inflater feed two
 * RecyclerView adapters: one over people picked for a new task, one over a task's participants. A
 * pager adapter holds the executor tabs. Both list adapters bind item_task_member rows and report
 * taps by adapter position, so each listener looks the person up in its own list.
 */
package com.selnotro.atwork.modules.task.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskParticipants

/**
 * Listener for the new-task rows: a row tap and its remove button, each given by position.
 */
interface ItemAddMemberClick {
    fun onItemClick(position: Int)
    fun delClick(position: Int)
}

/**
 * Listener for the task detail rows; moreOrDelClick comes from the row's remove button.
 */
interface ItemDetailAddMemberClick {
    fun moreOrDelClick(position: Int)
    fun onItemClick(position: Int)
}

/**
 * Row views are looked up once per holder, not on every bind.
 */
class TaskMemberHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.tv_task_member_name)
    val status: TextView = view.findViewById(R.id.tv_task_member_status)
    val del: TextView = view.findViewById(R.id.tv_task_member_del)
}

/**
 * Inflates without attaching; the RecyclerView adds the row itself.
 */
private fun memberHolder(context: Context, parent: ViewGroup) =
    TaskMemberHolder(LayoutInflater.from(context).inflate(R.layout.item_task_member, parent, false))

/** The people picked for a new task, each with a remove button; shows the list it is given (not a copy). */
class TaskAddMemberRvAdapter(private val context: Context, private var members: List<ShowListItem>) :
    RecyclerView.Adapter<TaskMemberHolder>() {

    // Null until set; taps are ignored until then.
    private var listener: ItemAddMemberClick? = null

    fun setItemTaskAddMemberListener(listener: ItemAddMemberClick) {
        this.listener = listener
    }

    // Replaces the list and redraws every row; no diff is made.
    fun setNewData(members: List<ShowListItem>) {
        this.members = members
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = memberHolder(context, parent)

    override fun getItemCount() = members.size

    override fun onBindViewHolder(holder: TaskMemberHolder, position: Int) {
        holder.name.text = members[position].getTitleI18n(context)
        // adapterPosition is read at tap time, so a row that moved since binding reports its
        // current place. During removal it is NO_POSITION (-1).
        holder.itemView.setOnClickListener { listener?.onItemClick(holder.adapterPosition) }
        holder.del.setOnClickListener { listener?.delClick(holder.adapterPosition) }
    }
}

/**
 * A task's people in one role; showStatus: each row tells whether the person finished; only the
 * assigner gets the remove button.
 */
class TaskDetailAddMemberRvAdapter(
    private val context: Context,
    private var members: List<TaskParticipants>,
    private val showStatus: Boolean,
    private val isAssigner: Boolean
) : RecyclerView.Adapter<TaskMemberHolder>() {

    private var listener: ItemDetailAddMemberClick? = null

    fun setItemTaskAddMemberListener(listener: ItemDetailAddMemberClick) {
        this.listener = listener
    }

    fun setNewData(members: List<TaskParticipants>) {
        this.members = members
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = memberHolder(context, parent)

    override fun getItemCount() = members.size

    override fun onBindViewHolder(holder: TaskMemberHolder, position: Int) {
        val member = members[position]
        holder.name.text = member.name
        // Without showStatus the text is cleared, so a reused row keeps no old status. Any status
        // other than completed reads as unfinished.
        holder.status.text = if (!showStatus) "" else context.getString(
            if (member.status == "completed") R.string.task_had_finish else R.string.task_no_finish
        )
        // Set both ways on every bind, because holders are reused across rows.
        holder.del.visibility = if (isAssigner) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { listener?.onItemClick(holder.adapterPosition) }
        holder.del.setOnClickListener { listener?.moreOrDelClick(holder.adapterPosition) }
    }
}

/** The executor tabs (unfinished, finished) with their titles, which the list may change. */
class TaskExecutorTabAdapter(
    fragmentManager: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<String>
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = fragments.size

    /**
     * Returns the given instances; only the shown tab is resumed.
     */
    override fun getItem(position: Int) = fragments[position]

    /**
     * titles is indexed by the same position as fragments, so it needs at least as many entries.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
