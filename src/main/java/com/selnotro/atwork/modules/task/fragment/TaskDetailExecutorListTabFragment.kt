/*
 * Shows one tab of a task's executors in a list and keeps the tab's count in step by local
 * broadcast. The starting executors come from the arguments when the view is made. The unfinished
 * tab (type 0) also listens for ACTION_ADD_MEMBER and appends the added executors that are not
 * completed. After every change, showCount refreshes the list and the empty view, then broadcasts
 * the size under the tab's own action so a listener can update the tab title.
 */
package com.selnotro.atwork.modules.task.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.selnotro.atwork.databinding.FragmentTaskAddMemberListBinding
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskParticipants
import com.selnotro.atwork.modules.task.adapter.TaskDetailAddMemberRvAdapter
import com.selnotro.atwork.support.BackHandledFragment

/** The task detail's member lists changed while open: the detail reloads when they close. */
var refreshTaskDetailData = false

/**
 * One executor tab: 0 the unfinished executors, 1 the finished ones (DATA_TAB_EXECUTOR). It tells
 * the list its count, and the unfinished tab takes in the executors the assigner adds.
 */
class TaskDetailExecutorListTabFragment() : BackHandledFragment() {

    /** The tab type goes into the arguments (the caller adds its own to them), so a recreated tab keeps it. */
    constructor(tabType: Int) : this() {
        arguments = Bundle().apply { putInt("TAB_TYPE", tabType) }
    }

    /**
     * Read from the arguments on every use, so it is valid only once they are set; a missing key
     * reads as 0, the unfinished tab.
     */
    private val tabType get() = requireArguments().getInt("TAB_TYPE")

    private var _binding: FragmentTaskAddMemberListBinding? = null
    private val executors = arrayListOf<TaskParticipants>()
    private var adapter: TaskDetailAddMemberRvAdapter? = null

    /**
     * Registered only for tab 0. Example: with 3 executors, a broadcast adds 2, one of them with
     * status "completed"; the list grows to 4, and 4 is broadcast as the unfinished count.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val added = intent?.getParcelableArrayListExtra<TaskParticipants>("DATA_ADD_MEMBER") ?: return
            executors.addAll(added.filter { it.status != "completed" })
            showCount()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTaskAddMemberListBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = _binding!!
        binding.vTaskAddMemberTitle.root.visibility = View.GONE
        // The fragment outlives its view, so the list is emptied before it is refilled; otherwise
        // a recreated view would show each executor twice.
        executors.clear()
        executors.addAll(arguments?.getParcelableArrayList<TaskParticipants>("DATA_TAB_EXECUTOR") ?: arrayListOf())
        adapter = TaskDetailAddMemberRvAdapter(requireContext(), executors, true, false)
        binding.rvTaskRecycleView.layoutManager = LinearLayoutManager(context)
        binding.rvTaskRecycleView.adapter = adapter
        if (tabType == 0) {
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, IntentFilter("ACTION_ADD_MEMBER"))
        }
        showCount()
    }

    private fun showCount() {
        adapter?.notifyDataSetChanged()
        _binding?.layoutNoData?.root?.visibility = if (executors.isEmpty()) View.VISIBLE else View.GONE
        val intent = if (tabType == 0) {
            Intent("ACTION_UPDATE_NO_FINISH_NUM").putExtra("DATA_UPDATE_NO_FINISH_NUM", executors.size)
        } else {
            Intent("ACTION_UPDATE_FINISH_NUM").putExtra("DATA_UPDATE_FINISH_NUM", executors.size)
        }
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
    }

    override fun onDestroyView() {
        // Unregistered before the binding is dropped, so no broadcast reaches showCount after the
        // view is gone.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
        _binding = null
        super.onDestroyView()
    }
}
