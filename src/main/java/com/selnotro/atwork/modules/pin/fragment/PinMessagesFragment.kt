/*
 * Shows the pinned messages of one session in a list that can be searched and refreshed by pulling
 * down. Every load path bumps requestVersion before it starts an asynchronous query and keeps that
 * number. The local load, the remote refresh and the search by text each do this. Callbacks and
 * updateList drop any result whose version is no longer current, or whose query no longer matches
 * the search box, so only the newest request reaches the adapter. emptyState is rebuilt after each
 * accepted result and decides which of the intro, search bar, "no list" text and list are visible.
 */
package com.selnotro.atwork.modules.pin.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.cache.PinCache
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.chat.component.ModularEmptyContentView
import com.selnotro.atwork.modules.chat.model.MessageLoadState
import com.selnotro.atwork.modules.chat.model.ModularEmptyContentModel
import com.selnotro.atwork.modules.chat.model.ModularEmptyContentViewState
import com.selnotro.atwork.modules.chat.model.ModularEmptyKind
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.pin.adapter.PinMessageAdapter
import com.selnotro.atwork.modules.pin.manager.PinDataListener
import com.selnotro.atwork.modules.pin.manager.PinMessageManager
import com.selnotro.atwork.support.BackHandledFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class PinMessagesFragment : BackHandledFragment(), OnRefreshListener {

    private var titleView: View? = null
    private var ivBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var ivIconClear: ImageView? = null

    /**
     * Set only from the "INTENT_SESSION" argument; without it the first use (building the adapter,
     * or any query) fails because the lateinit was never assigned.
     */
    lateinit var session: Session
    var etSearch: EditText? = null
    var mSwipeLayout: SmartRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var tvNoList: TextView? = null
    private var modularEmptyContent: ModularEmptyContentView? = null
    private var searchView: View? = null
    /**
     * Starts in the INITIAL load state with modularization off, and is replaced only by updateList
     * once results arrive.
     */
    private var emptyState = ModularEmptyContentViewState(
        kind = ModularEmptyKind.PIN,
        modularizationEnabled = false,
        loadState = MessageLoadState.INITIAL
    )

    private var chatPostMessageList = ArrayList<ChatPostMessage>()
    /**
     * Counter shared by all queries: each new request increments it, and a callback whose captured
     * value differs is stale and is ignored.
     */
    var requestVersion = 0

    private var mLayoutManager: RecyclerView.LayoutManager?  = null

    private var myItemAdapter: PinMessageAdapter? = null


    /**
     * The one list instance passed to the adapter, cleared and refilled in place by updateList.
     */
    private var mPinMessageDataList = ArrayList<PinMessageData>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pin_messages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
    }

    /**
     * Reloads on every resume, so the list reflects pins changed while the screen was hidden.
     */
    override fun onResume() {
        super.onResume()
        getPinMessageList()
    }

    override fun findViews(view: View?) {
        titleView = view?.findViewById(R.id.title_bar_pin_message)
        ivBack = view?.findViewById(R.id.title_bar_common_back)
        tvTitle = view?.findViewById(R.id.title_bar_common_title)
        etSearch = view?.findViewById(R.id.et_search_pin_message)
        mSwipeLayout = view?.findViewById(R.id.swipeLayout)
        mRecyclerView = view?.findViewById(R.id.rv_pin_message_list)
        tvNoList = view?.findViewById(R.id.tv_no_pin_messages)
        ivIconClear = view?.findViewById(R.id.iv_icon_clear)
        searchView = view?.findViewById(R.id.rl_search)
        modularEmptyContent = view?.findViewById(R.id.modular_empty_content)
    }

    private fun initData() {
        // Everything here, including creating the adapter, runs only when arguments are present;
        // with null arguments the list has no adapter and pull-to-refresh is not wired.
        arguments?.run {
            if (get("INTENT_SESSION") != null) {
                session = get("INTENT_SESSION") as Session
            }
            if (getBoolean("FROM_CHAT_DETAIL")) {
                titleView!!.visibility = View.GONE
            }

            tvTitle?.text = getString(R.string.pin_title)
            if (modularEmptyContent != null) {
                modularEmptyContent?.render(
                    ModularEmptyContentModel(
                        title = getString(R.string.modular_pin_empty_title),
                        description = getString(R.string.modular_pin_empty_description)
                    )
                )
            }
            mLayoutManager = LinearLayoutManager(requireContext())
            myItemAdapter = PinMessageAdapter(mPinMessageDataList, requireActivity(), session)
            mRecyclerView?.layoutManager = mLayoutManager
            mRecyclerView?.adapter = myItemAdapter

            // 设置下拉刷新监听
            mSwipeLayout?.setOnRefreshListener(this@PinMessagesFragment)
        }
    }

    private fun registerListener() {
        ivBack?.setOnClickListener {
            finish()
        }

        // Every change to the text starts a new search, and its version bump makes results from
        // earlier keystrokes stale.
        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(textStr: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(textStr)) {
                    ivIconClear?.visibility = View.VISIBLE
                    searchPinMessage(textStr.toString())
                } else {
                    searchPinMessage("")
                    ivIconClear?.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // setText("") already fires onTextChanged, which searches with "". This second call bumps
        // the version again, so only its result is applied.
        ivIconClear?.setOnClickListener {
            etSearch?.setText("")
            searchPinMessage("")
        }

    }

    private fun getPinMessageList() {
        // With search text present, the current search is rerun instead of loading the full list.
        if (!etSearch?.text.isNullOrEmpty()) {
            searchPinMessage(etSearch?.text.toString())
            return
        }
        val version = ++requestVersion
        PinMessageManager.queryAllPinsByLocal(
            session.identifier, true,
            object : PinDataListener<ArrayList<PinMessageData>> {
                override fun onResult(result: ArrayList<PinMessageData>, fromNet: Boolean) {
                    if (version == requestVersion && etSearch?.text.isNullOrEmpty()) {
                        updateList(result, version, "")
                    }
                }
            })
    }

    private fun getPinMessageListByNet() {
        val version = ++requestVersion
        // Discussion sessions query the remote with the "DISCUSSION" scope and all others with
        // "USER"; the 0 is passed as the starting point of the query.
        val scope = if(session.isDiscussionType()) "DISCUSSION" else "USER"
        PinMessageManager.queryPinsByRemote(mActivity, scope, session.identifier, 0,
            object : PinDataListener<ArrayList<PinMessageData>> {
                override fun onResult(result: ArrayList<PinMessageData>, fromNet: Boolean) {
                    if (version == requestVersion && etSearch?.text.isNullOrEmpty()) {
                        // The refresh spinner is stopped before the empty-result return below, so
                        // an empty network reply ends the refresh but leaves the current list
                        // untouched.
                        mSwipeLayout?.finishRefresh()
                        val resultPinMsgList = ArrayList<PinMessageData>()
                        if (fromNet) {
                            if (result.isEmpty()) {
                                return
                            }
                            // Network results are merged into the session's PinCache, and the
                            // whole cache is shown, not just the newly fetched pins.
                            PinCache.getInstance()
                                .addPinMessagesToCache(session.identifier, result)
                            resultPinMsgList.addAll(PinCache.getInstance().getPinMessageCache(session.identifier))
                        } else {
                            resultPinMsgList.addAll(result)
                        }
                        updateList(resultPinMsgList, version, "")
                    }
                }
            }
        )
    }

    private fun searchPinMessage(searchValue: String) {
        val version = ++requestVersion
        PinMessageManager.searchPinsByLocal(session.identifier, searchValue,
            object : PinDataListener<ArrayList<PinMessageData>> {
                override fun onResult(result: ArrayList<PinMessageData>, fromNet: Boolean) {
                    // Comparing with the live box text discards results for a term the user has
                    // since edited, even if no newer search has been started.
                    if (version == requestVersion && searchValue == etSearch?.text.toString()) {
                        mSwipeLayout?.finishRefresh()
                        updateList(result, version, searchValue)
                    }
                }
            })
    }

    /**
     * Removes duplicate pins by pinId, keeping the last occurrence, then orders the pins newest
     * first by pinTime. For example, [A(id 1, t5), B(id 2, t9), A'(id 1, t7)] becomes [B, A'] and
     * stays B(9), A'(7) after sorting. The checks repeat after the permission step because it
     * completes later, when newer requests may have started.
     */
    fun updateList(mResultList: ArrayList<PinMessageData>, version: Int, expectedQuery: String) {
        val resultList = ArrayList<PinMessageData>()
        mResultList.forEach {
            resultList.removeAll { r -> r.pinId == it.pinId }
            resultList.add(it)
        }
        if (resultList.size > 1) {
            resultList.sortByDescending { it.pinTime }
        }
        // The image permission check runs off the main thread on the sorted list before anything
        // is shown; the callback below only publishes its result.
        FilePermissionManager.checkReceiveImageForPinMessagePermissionWorkThread(resultList) {
            if (version == requestVersion && expectedQuery == etSearch?.text.toString()) {
                mPinMessageDataList.clear()
                mPinMessageDataList.addAll(resultList)
                myItemAdapter?.updateData(mPinMessageDataList)
                emptyState = ModularEmptyContentViewState(
                    kind = ModularEmptyKind.PIN,
                    modularizationEnabled = AtworkConfig.MODULARIZATION_CONFIG.isBackendModularizationEnabled(),
                    loadState = MessageLoadState.LOADED,
                    isSearchMode = !etSearch?.text.isNullOrEmpty(),
                    itemCount = mPinMessageDataList.size
                )
                renderEmptyState()
            }
        }
    }

    private fun renderEmptyState() {
        modularEmptyContent?.visibility = if (emptyState.showIntro) View.VISIBLE else View.GONE
        searchView?.visibility = if (emptyState.showSearch) View.VISIBLE else View.GONE
        // The plain "no list" text appears only when the intro is hidden and there are zero items,
        // so the two empty views never show together.
        tvNoList?.visibility = if (!emptyState.showIntro && emptyState.itemCount == 0) View.VISIBLE else View.GONE
        // The list hides only when backend modularization is on and there are no items; with
        // modularization off it stays visible even when empty.
        mSwipeLayout?.visibility = if (emptyState.itemCount > 0 || !emptyState.modularizationEnabled) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onDestroyView() {
        // Detaching the adapter and animator releases the view hierarchy the fragment no longer
        // owns; the field is nulled so later calls through the ?. accesses do nothing.
        mRecyclerView?.run {
            itemAnimator = null
            adapter = null
            mRecyclerView = null
        }
        mLayoutManager = null
        super.onDestroyView()
    }

    /**
     * With search text present, a pull reruns the local search, so the remote fetch runs only for
     * the unfiltered list.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (!TextUtils.isEmpty(etSearch?.text.toString())) {
            searchPinMessage(etSearch?.text.toString())
        } else {
            getPinMessageListByNet()
        }
    }
}
