/*
 * Shows a session's chat history in a select mode so the user can tick messages, then hands the
 * ticked delivery ids and their media ids back to the calling activity as a result. onViewCreated
 * reads the arguments, resolves the session, starts the title lookups, builds the adapter and
 * loads the newest 20 messages from the local database. Every loaded page is merged into
 * messageList (real messages) and temporaryMessageList (tip entries), and
 * refreshWithTimeMsgListTotally rebuilds timeMessageList, the list the adapter shows, with day
 * headers and reject tips. Pulling down or scrolling to the top pages older messages, first from
 * the database, then from the roaming API once local pages run out. messageLock guards the three
 * lists; uiLock guards adapter updates and the start of paging.
 */
package com.velbevan.workplus.module.chat.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.recyclerview.layoutManager.RecyclerViewNoBugLinearLayoutManager
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService
import com.selnotro.atwork.api.sdk.message.MessageAsyncNetService
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.chat.MeetingNoticeChatMessage
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage
import com.selnotro.atwork.infrastructure.model.chat.VoipChatMessage
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesInviteMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageContentInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoteMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.chat.adapter.ChatDetailListAdapterV2
import com.selnotro.atwork.modules.chat.component.InterceptRecyclerView
import com.selnotro.atwork.modules.chat.dao.ChatDaoService
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener
import com.selnotro.atwork.modules.chat.inter.ChatModeListener
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.modules.chat.service.ChatService
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.chat.util.BurnModeHelper
import com.selnotro.atwork.modules.chat.util.HideMessageHelper
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.newsSummary.util.NewsSummaryHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ChatMessageHelper
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.TimeViewUtil
import com.google.gson.internal.LinkedTreeMap
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.w6s.ctxApp
import com.w6s.isDebug

/**
 * getChatModel answers SELECT to the adapter, which gets this fragment as its mode listener; the
 * ChatItemClickListener callbacks further down all have empty bodies.
 */
class SelectMessagesFragment : BackHandledFragment(), ChatItemClickListener, ChatModeListener {

    /**
     * 视图相关
     */
    private var tvTitle: TextView? = null
    /**
     * The view fields are set in findViews and stay null until then, which is why they are used
     * through null-checked calls.
     */
    private var ivBack: ImageView? = null
    private var tvSummit: TextView? = null
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var mChatListView: InterceptRecyclerView? = null
    private var mLinearLayoutManager: LinearLayoutManager? = null
    private var messagesAdapter: ChatDetailListAdapterV2? = null

    /**
     * Comes either from the arguments or from sessionId in initChatSession; every loader reads its
     * identifier and type, and a null session turns all the is...Chat checks false.
     */
    private var session: Session? = null

    private var sessionId: String? = null
    /**
     * Filled by initDiscussionData; remote paging in a discussion stops until it arrives, because
     * it supplies the domain id.
     */
    private var mDiscussion: Discussion? = null
    private var mApp: App? = null
    /**
     * Loaded only for user chats; remote paging takes its domain id from this user.
     */
    private var mLoginUser: User? = null

    /**
     * 上一个页面已经选中的消息
     */
    private val preSelectedList = ArrayList<String>()


    /**
     * 初始化
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must run first so that registerListener attaches to views that findViews has
        // already looked up.
        initData()
        registerListener();
    }

    override fun getChatModel(): ChatDetailFragment.ChatModel {
        return ChatDetailFragment.ChatModel.SELECT
    }

    override fun findViews(view: View?) {
        tvTitle = view?.findViewById(R.id.title_bar_common_title)
        ivBack = view?.findViewById(R.id.title_bar_common_back)
        tvSummit = view?.findViewById<TextView>(R.id.title_bar_common_right_text)
        // The right-hand title text acts as the submit button, and registerListener gives it its
        // click handler.
        tvSummit?.setText(getString(R.string.ok))
        mSmartRefreshLayout = view?.findViewById(R.id.chat_detail_list_Line)
        // The list background comes from the current skin theme, not from the layout.
        mSmartRefreshLayout?.setBackgroundColor(SkinThemeResource.getColor(ctxApp, color.skin_main_background))
        mChatListView = view?.findViewById(R.id.chat_detail_list_view)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_accusation_message, container, false)
    }


    private fun initData() {
        // If there are no arguments, nothing is loaded and the list stays empty.
        val arguments = arguments ?: return

        if (arguments.get("DATA_SESSION") != null) {
            // The value is cast straight to Session; whatever the key holds must be a Session.
            session = arguments.get("DATA_SESSION") as Session
        }

        val preSelectResult = arguments.get("DATA_PRE_SELECT_LIST")

        preSelectResult?.let {
            // The value is read as a string list only when the key is present;
            // Bundle.getStringArrayList gives null if the value is of another type, and then
            // nothing is preselected.
            val preSelectList = arguments.getStringArrayList("DATA_PRE_SELECT_LIST")

            preSelectList?.let {
                preSelectedList.addAll(preSelectList)
            }
        }


        if (arguments.get("DATA_SESSION_ID") != null) {
            // Cast as a nullable String, so a null value just leaves sessionId unset.
            sessionId = arguments.get("DATA_SESSION_ID") as String?
        }
        initChatSession();
    }

    private fun initChatSession() {
        if (session == null) {
            // A session id is needed only when no Session object was passed; with neither one, the
            // screen shows a toast and leaves through onBackPressed.
            if (TextUtils.isEmpty(sessionId)) {
                AtworkToast.showToast(getString(R.string.chat_session_invalid))
                onBackPressed()
                return
            }
        }
        // When a session came in the arguments, it is used as is and not looked up again.
        if (session == null) {
            session = ChatSessionDataWrap.getInstance().getSession(sessionId!!, null)
            // tryMakeSession then sets session from entrySession, so that result is the one the
            // steps below use.
            tryMakeSession(sessionId!!)
        }
        // The order matters: initChatData branches on session.type, initAdapter needs session, and
        // the load callback's scrollToLast dereferences the adapter, so the adapter must exist
        // before loadInitMessage.
        initChatData()
        initAdapter()
        loadInitMessage()
    }

    private fun tryMakeSession(sessionId: String) {
        val arguments = arguments!!
        // These keys are read only on this path, when the caller passed an id without a Session.
        val sessionType = arguments.getString("type")
        val displayName = arguments.getString("display_name")
        val displayAvatar = arguments.getString("display_avatar")
        if (TextUtils.isEmpty(sessionId)) {
            return
        }

        val chatType: SessionType?
        chatType = if ("discussion".equals(sessionType, true)) {
            SessionType.Discussion
        } else {
            SessionType.User
        }
        val request = EntrySessionRequest.newRequest()
            .setDomainId(AtworkConfig.DOMAIN_ID)
            .setChatType(chatType)
            .setName(displayName)
            .setAvatar(displayAvatar)
            .setIdentifier(sessionId)

        session = ChatSessionDataWrap.getInstance().entrySession(request)

    }

    /**
     * Only one of the three branches matches a given session type. Each branch starts an async
     * lookup whose callback sets the title and, for discussions and apps, the object that remote
     * paging needs.
     */
    private fun initChatData() {
        if (isDiscussionChat()) {
            initDiscussionData()
        }
        if (isUserChat()) {
            // The login user is fetched synchronously here because
            // pullDownLoadMoreMessagesFromRemote uses its domain id for user chats.
            mLoginUser = ApplicationHelper.getLoginUserSync()
            initUserData()
        }

        if (isAppChat()) {
            initAppData()
        }
    }

    private fun initAdapter() {
        messagesAdapter = session?.let {
            // messageList is declared further down but is already initialized, since property
            // initializers run at construction; later refreshes swap in timeMessageList through
            // setList.
            ChatDetailListAdapterV2(requireActivity(), messageList, it, "");
        };

        // With no session there is no adapter, and so no layout manager and no scroll listener
        // either.
        if (messagesAdapter == null) return

        messagesAdapter!!.setChatItemClickListener(this)
        messagesAdapter!!.setHasStableIds(false)
        messagesAdapter!!.setChatModeListener(this)


        mLinearLayoutManager = RecyclerViewNoBugLinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        mChatListView?.layoutManager = mLinearLayoutManager
        mChatListView?.adapter = messagesAdapter


        mChatListView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only records the first visible position into mFirstVisibleItem when the scroll
                // state changes.
                val firstVisibleItemPosition = mLinearLayoutManager?.findFirstVisibleItemPosition();
                firstVisibleItemPosition?.let {
                    mFirstVisibleItem = it
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Paging starts only when the first visible position is exactly 1, so the top rows
                // are shown.
                if (mLinearLayoutManager == null || 1 != mLinearLayoutManager!!.findFirstVisibleItemPosition()) {
                    return
                }
                // Skips paging when the last row is also visible, meaning the whole list fits on
                // screen. For example, with 30 rows, first visible 1 and last visible 12 loads
                // more, but last visible 29 does not.
                if (mLinearLayoutManager != null && messagesAdapter!!.itemCount - 1 == mLinearLayoutManager!!.findLastVisibleItemPosition()) {
                    return
                }
                pullDownLoadMoreMessages()
            }
        })
    }


    /**
     * Real messages in the order they were merged; duplicates are kept out with contains, which
     * relies on equals.
     */
    private val messageList: ArrayList<ChatPostMessage> = ArrayList<ChatPostMessage>()
    /**
     * Show-only tip messages keyed by deliveryId, where the first copy per id wins; sorting
     * happens later, so the map's iteration order does not matter.
     */
    private val temporaryMessageList: LinkedTreeMap<String, ChatPostMessage> = LinkedTreeMap()
    /**
     * What the adapter displays: messageList plus the tips, sorted by deliveryTime, with day
     * headers and reject tips inserted.
     */
    private val timeMessageList: ArrayList<ChatPostMessage> = ArrayList<ChatPostMessage>()

    private val messageLock = Any()
    private val uiLock = Any()

    private fun loadInitMessage() {
        synchronized(messageLock) { loadInitMessageFromDb() }
    }

    /**
     * Rebuilds timeMessageList from scratch on each call. It is entered while messageLock is
     * already held by loadMessageCompleteWithoutReceipt, which works because JVM monitors are
     * reentrant.
     */
    private fun refreshWithTimeMsgListTotally() {
        synchronized(messageLock) {
            val multiTypeMessages: ArrayList<ChatPostMessage> = ArrayList()
            multiTypeMessages.addAll(messageList)
            for (chatPostMessage in temporaryMessageList.values) {
                // A tip equal to a real message is not added twice.
                if (!multiTypeMessages.contains(chatPostMessage)) {
                    multiTypeMessages.add(chatPostMessage)
                }
            }
            multiTypeMessages.sortWith { lhs: PostTypeMessage, rhs: PostTypeMessage ->
                TimeUtil.compareTo(
                    lhs.deliveryTime,
                    rhs.deliveryTime
                )
            }
            timeMessageList.clear()
            // Starting at 0 makes the first message always get a day header. For example, messages
            // at Mon 09:00, Mon 10:00 and Tue 08:00 become header, m1, m2, header, m3.
            var lastDeliveryTime: Long = 0
            for (item in multiTypeMessages) {
                val deliveryTime = item.deliveryTime
                if (isNotSameDay(deliveryTime, lastDeliveryTime)) {
                    val systemMessage: SystemChatMessage =
                        SystemChatMessage(
                            TimeViewUtil.getUserCanViewTimeInChatDetail(
                                ctxApp,
                                deliveryTime
                            ),
                            0
                        )
                    systemMessage.deliveryTime = deliveryTime
                    timeMessageList.add(systemMessage)
                }
                timeMessageList.add(item)
                // The reject tip takes the rejected message's deliveryTime, so it stays right
                // after it in the list.
                if (item.chatStatus == ChatStatus.Reject) { // 被拒收的消息后追加一条拒收提示
                    val rejectTipMessage: SystemChatMessage =
                        SystemChatMessage(
                            ChatMessageHelper.getRejectTip(item),
                            10
                        )
                    rejectTipMessage.deliveryTime = deliveryTime
                    timeMessageList.add(rejectTipMessage)
                }
                lastDeliveryTime = deliveryTime
            }
            // Only the scratch list is cleared; messageList and temporaryMessageList keep their
            // entries for the next rebuild.
            multiTypeMessages.clear()
        }
    }

    private fun loadInitMessageFromDb() {
        // Asks for 20 messages for the session, with -1 where the paging calls pass the current
        // oldest timestamp. The callback force-unwraps both lists, merges them and then scrolls to
        // the bottom.
        ChatDaoService.getInstance().queryLastMessageInLimitAndCheckExpired(
            mActivity,
            session?.identifier,
            -1,
            20, true
        ) { chatPostMessageList: MutableList<ChatPostMessage>?, systemMessageTipList: MutableList<SystemChatMessage>? ->
            loadMessageCompleteWithoutReceipt(
                chatPostMessageList!!,
                systemMessageTipList!!
            )
            refreshView()
        }
    }

    private var mFirstVisibleItem = 0
    /**
     * Set when a page load starts and cleared only by hiddenLoading; while it is true, new
     * pull-down requests are ignored.
     */
    private var mPullDownLoadingMoreMessages = false
    /**
     * Becomes false once a local page returns fewer than 20 entries, or when nothing is shown yet;
     * after that, paging goes to the remote API.
     */
    private var mPullDownLocalHasMore = true
    /**
     * Becomes false when a remote reply reports fewer than 20 messages; once both flags are false,
     * paging only stops the spinner.
     */
    private var mRemoteHasMore = true
    /**
     * Stays -1 until a remote reply supplies its real first timestamp; after that it replaces the
     * oldest shown message as the paging cursor.
     */
    private var mRealFirstTimestamp = -1L

    /**
     * Used for the first load, and when no earlier message was shown: it resets the whole adapter
     * and jumps to the newest row.
     */
    fun refreshView() {
        synchronized(uiLock) {
            messagesAdapter?.setList(timeMessageList)
            refreshListAdapter()
            scrollToLast()
        }
    }

    private fun loadMessageCompleteWithoutReceipt(
        msgListLoadMore: List<ChatPostMessage>,
        msgJustShowList: List<ChatPostMessage>
    ) {
        synchronized(messageLock) {
            for (item in msgListLoadMore) {
                // A message already in the list is skipped before preselection, so its select flag
                // is not touched again.
                if (messageList.contains(item)) continue

                if (preSelectedList.contains(item.deliveryId)) {
                    item.select = true
                }

                messageList.add(item)
            }
            // Tip entries only go into temporaryMessageList; they are shown but never included in
            // the submitted selection.
            if (!ListUtil.isEmpty(msgJustShowList)) {
                for (chatPostMessage in msgJustShowList) {
                    if (temporaryMessageList[chatPostMessage.deliveryId] == null) {
                        temporaryMessageList[chatPostMessage.deliveryId] = chatPostMessage
                    }
                }
            }
            refreshWithTimeMsgListTotally()
        }
    }

    private fun registerListener() {
        ivBack?.setOnClickListener {
            // Back finishes the activity without calling setResult, so the caller gets the default
            // cancelled result.
            activity?.finish()
        };

        mSmartRefreshLayout?.setOnRefreshListener {
            pullDownLoadMoreMessages()
        }

        tvSummit?.setOnClickListener {

            // With nothing selected, the user gets a toast and the screen stays open.
            if (ListUtil.isEmpty(getSelectedChat().messages)) {
                AtworkToast.showToast(getString(R.string.slecte_chat_complain_tip))
                return@setOnClickListener
            }

            // getSelectedChat rebuilds the data from messageList on every call; nothing changes
            // between these calls, so both lists describe the same selection.
            val messages = getSelectedChat().messages
            val medias = getSelectedChat().medias

            for (message in messageList) {
                // The select flags are cleared on the message objects after the ids have been
                // collected.
                message.select = false
            }

            activity?.let {
                val intent = Intent()
                // Uses the same key that initData reads its preselection from, so the returned ids
                // can be passed back in when the screen is opened again.
                intent.putStringArrayListExtra("DATA_PRE_SELECT_LIST", messages)
                intent.putStringArrayListExtra("DATA_PRE_SELECT_MEDIA_LIST", medias)
                it.setResult(Activity.RESULT_OK, intent);
            }
            activity?.finish()
        }
    }

    private fun isNotSameDay(deliveryTime0: Long, deliveryTime1: Long): Boolean {
        // TimeUtil.isSameDate decides the day boundaries that refreshWithTimeMsgListTotally uses
        // for its headers.
        return !TimeUtil.isSameDate(deliveryTime0, deliveryTime1)
    }


    fun refreshListAdapter() {
        messagesAdapter?.notifyDataSetChanged()
    }

    /**
     * Scrolls at once, then checks again once after 100 ms and scrolls a second time only if the
     * last row is still not fully visible. The position to compare against is taken before the
     * delay.
     */
    private fun scrollToLast() {
        doScrollToLast()
        val position = messagesAdapter!!.itemCount - 1
        if (null != mChatListView) {
            mChatListView!!.postDelayed(Runnable {
                if (mLinearLayoutManager != null &&
                    mLinearLayoutManager!!.findLastCompletelyVisibleItemPosition() == position
                ) {
                    return@Runnable
                }
                doScrollToLast()
            }, 100L)
        }
    }

    private fun doScrollToLast() {
        // An empty adapter gives position -1 here.
        val position = messagesAdapter!!.itemCount - 1
        mChatListView?.scrollToPosition(position)
    }

    private fun pullDownLoadMoreMessages() {
        // This check runs outside uiLock, while the flag is set inside it; the flag is what keeps
        // overlapping loads from the scroll listener and the pull-to-refresh listener apart.
        if (mPullDownLoadingMoreMessages) {
            return
        }
        synchronized(uiLock) {
            mPullDownLoadingMoreMessages = true
            // Picks the cursor: the remote real first timestamp if one has arrived, otherwise the
            // deliveryTime of the first real message shown. If nothing is shown, it uses the
            // current time and marks local as exhausted, so the request goes straight to the
            // remote API.
            var firstTimestamp = mRealFirstTimestamp
            if (-1L == firstTimestamp) {
                firstTimestamp = TimeUtil.getCurrentTimeInMillis()
                val firstRealChatPostMessage = firstRealChatPostMessage
                if (null != firstRealChatPostMessage) {
                    firstTimestamp = firstRealChatPostMessage.deliveryTime
                } else {
                    mPullDownLocalHasMore = false
                }
            }
            if (mPullDownLocalHasMore) {
                pullDownLoadMoreMessagesFromLocal(firstTimestamp)
            } else if (mRemoteHasMore) {
                pullDownLoadMoreMessagesFromRemote(firstTimestamp)
            } else {
                hiddenLoading()
                if (isDebug()) {
                    AtworkToast.showToast(resources.getString(R.string.no_more_messages))
                }
            }
        }
    }

    /**
     * Returns the first entry of timeMessageList that is not a SystemChatMessage, so day headers,
     * reject tips and system tips are skipped. Returns null when the list is empty or holds only
     * system messages. Callers read it before merging, to keep the view anchored.
     */
    private val firstRealChatPostMessage: ChatPostMessage?
        private get() {
            if (ListUtil.isEmpty(timeMessageList)) {
                return null
            }
            var i = 0
            val size = timeMessageList.size
            var msg: ChatPostMessage
            while (i < size) {
                msg = timeMessageList[i]
                if (msg is SystemChatMessage) {
                    i++
                    continue
                }
                if (timeMessageList.contains(msg) || temporaryMessageList[msg.deliveryId] != null) {
                    return msg
                }
                i++
            }
            return null
        }

    private fun pullDownLoadMoreMessagesFromLocal(firstTimestamp: Long) {
        // Loads 20 entries before firstTimestamp. A combined count below 20 (real messages plus
        // tips) marks local storage as exhausted.
        ChatDaoService.getInstance().queryLastMessageInLimitAndCheckExpired(
            mActivity,
            session?.identifier,
            firstTimestamp,
            20, true
        ) { msgListLoadMore: MutableList<ChatPostMessage>?, msgJustShowList: MutableList<SystemChatMessage>? ->
            if (msgListLoadMore!!.size + msgJustShowList!!.size < 20) {
                mPullDownLocalHasMore = false
            }
            // Only a completely empty page, with no tips collected so far, falls through to the
            // remote API with the same cursor; the loading flag stays set until that call
            // finishes.
            if (ListUtil.isEmpty(msgListLoadMore) && ListUtil.isEmpty(
                    msgJustShowList
                ) && temporaryMessageList.isEmpty()
            ) {
                pullDownLoadMoreMessagesFromRemote(firstTimestamp)
            } else {
                hiddenLoading()
                // The first real message is captured before the merge so that
                // refreshViewToPosition can find where it moved to.
                val preFirstChatPostMessage = firstRealChatPostMessage
                loadMessageCompleteWithoutReceipt(
                    msgListLoadMore,
                    msgJustShowList
                )
                if (null != preFirstChatPostMessage) {
                    refreshViewToPosition(preFirstChatPostMessage)
                    return@queryLastMessageInLimitAndCheckExpired
                }
                refreshView()
            }
        }
    }

    private fun pullDownLoadMoreMessagesFromRemote(firstTimestamp: Long) {
        // Remote history is fetched only for user and discussion chats; other types just stop the
        // spinner.
        if (!isUserChat() && !isDiscussionChat()) {
            hiddenLoading()
            return
        }
        var mDomainId: String? = null
        var type: ParticipantType? = null
        if (isUserChat()) {
            mDomainId = if (mLoginUser == null) {
                hiddenLoading()
                return
            } else {
                mLoginUser?.mDomainId
            }
            type = ParticipantType.User
        } else if (isDiscussionChat()) {
            mDomainId = if (mDiscussion == null) {
                hiddenLoading()
                return
            } else {
                mDiscussion?.mDomainId
            }
            type = ParticipantType.Discussion
        } else if (isAppChat()) {
            mDomainId = if (mApp == null) {
                hiddenLoading()
                return
            } else {
                mApp?.mDomainId
            }
            type = ParticipantType.App
        }
        // Without a domain id from the login user or the discussion, no request is sent.
        if (StringUtils.isEmpty(mDomainId)) {
            hiddenLoading()
            return
        }
        val identifier: String? = session?.identifier
        val calendarCycleStartDate = DomainSettingsManager.getInstance().messagePullLatestTime
        // When the domain's messagePullLatestTime is later than the cursor, there is nothing older
        // to fetch. This toast is shown in every build, unlike the debug-only one. A setting of -1
        // never blocks here.
        if (calendarCycleStartDate > firstTimestamp) {
            AtworkToast.showToast(resources.getString(R.string.no_more_messages))
            hiddenLoading()
            return
        }
        var queryStartTime: Long = -1
        if (-1L != calendarCycleStartDate) {
            queryStartTime = calendarCycleStartDate
        }
        ChatService.queryRoamingMessages(
            mActivity,
            mDomainId, type, identifier,
            queryStartTime,
            firstTimestamp,
            AtworkConfig.ROAMING_AND_PULL_SYNC_INCLUDE_TYPE,
            null,
            "last_in",
            20,
            false,
            true,
            object : MessageAsyncNetService.GetRoamingMessageListener {
                override fun networkFail(reason: NetWorkFailReason) {
                    hiddenLoading()
                }

                override fun getHistoryMessageSuccess(
                    historyMessages: List<ChatPostMessage>,
                    realFirstTimestamp: Long,
                    realOfflineSize: Int,
                    realPatchCount: Long
                ) {
                    // Stored before any check, so the next page starts from the server's timestamp
                    // even when this reply ends the paging.
                    mRealFirstTimestamp = realFirstTimestamp
                    HideMessageHelper.hideMessageList(historyMessages)
                    NewsSummaryHelper.filtrateMessageList(historyMessages as MutableList<ChatPostMessage>)
                    val msgJustShowList =
                        BurnModeHelper.checkMsgExpiredAndRemove(historyMessages, false)
                    for (chatPostMessage in historyMessages) {
                        ChatMessageHelper.dealWithChatMessage(
                            mActivity,
                            chatPostMessage,
                            false
                        )
                    }
                    hiddenLoading()
                    // A reply with a size of 0 ends remote paging and merges nothing; a size from
                    // 1 to 19 is merged but marks it as the last page.
                    if (realOfflineSize == 0) {
                        mRemoteHasMore = false
                        if (isDebug()) {
                            toast(R.string.no_more_messages)
                        }
                        return
                    } else if (realOfflineSize < 20) {
                        mRemoteHasMore = false
                    }
                    val preFirstChatPostMessage: ChatPostMessage? =
                        firstRealChatPostMessage
                    loadMessageCompleteWithoutReceipt(
                        historyMessages,
                        msgJustShowList
                    )
                    if (null != preFirstChatPostMessage) {
                        refreshViewToPosition(preFirstChatPostMessage)
                        return
                    }
                    refreshView()
                }
            })
    }

    /**
     * Keeps the user's place instead of jumping to the bottom. For example, if the previous first
     * message now sits at index 21, the adapter is told 20 rows were inserted at the top.
     */
    fun refreshViewToPosition(preFirstChatPostMessage: ChatPostMessage) {
        synchronized(uiLock) {
            messagesAdapter?.setList(timeMessageList)
            val position = timeMessageList.indexOf(preFirstChatPostMessage)
            messagesAdapter?.notifyItemRangeInserted(0, position - 1)
            val chatPostMessage = timeMessageList.getOrNull(position - 1)
            // The previous first row is rebound when the row now directly above it has the same
            // from value.
            if (chatPostMessage != null && chatPostMessage.from == preFirstChatPostMessage.from) {
                messagesAdapter?.notifyItemChanged(position)
            }
        }
    }

    private fun isUserChat(): Boolean {
        // The elvis operator binds before ==, so a null session compares against false and gives
        // false.
        return SessionType.User == session?.type ?: false
    }

    private fun isDiscussionChat(): Boolean {
        return SessionType.Discussion == session?.type ?: false
    }

    private fun isAppChat(): Boolean {
        // Both Service and LightApp sessions count as app chats.
        return SessionType.Service == session?.type ?: false || SessionType.LightApp == session?.type ?: false
    }

    private fun initDiscussionData() {
        DiscussionManager.getInstance().queryDiscussion(
            activity,
            session?.identifier,
            object : DiscussionAsyncNetService.OnQueryDiscussionListener {
                override fun onSuccess(discussion: Discussion) {
                    mDiscussion = discussion
                    // mDiscussion must be set before remote paging can run in a discussion;
                    // failures go to ErrorHandleUtil and leave it null.
                    tvTitle?.text = mDiscussion?.getTitleI18n(mActivity)
                }

                override fun networkFail(reason: NetWorkFailReason) {
                    ErrorHandleUtil.handleError(reason)
                }
            })
    }

    private fun initAppData() {
        AppManager.getInstance().queryApp(
            mActivity,
            session?.identifier.orEmpty(), session?.orgId,
            object : AppManager.GetAppFromMultiListener {
                override fun onSuccess(app: App) {
                    // mApp is stored and used for the title; the app branch of the remote paging
                    // call is never reached, because of the guard at its top.
                    mApp = app
                    tvTitle?.setText(mApp?.getTitleI18n(mActivity))
                }

                override fun networkFail(reason: NetWorkFailReason) {
                    ErrorHandleUtil.handleError(reason)
                }
            })
    }

    private fun initUserData() {
        // Looks up the peer by the session identifier, only to set the title; network failures are
        // ignored and the title stays unset.
        UserManager.getInstance().queryUserByUserId(
            requireContext(), session?.identifier.orEmpty(),
            session?.mDomainId.orEmpty(), object : UserAsyncNetService.OnQueryUserListener {
                override fun onSuccess(user: User) {
                    tvTitle?.text = user.showName
                }

                override fun networkFail(reason: NetWorkFailReason) {
                }
            })
    }

    /**
     * The paging paths call this on their exits. A path that skipped it would leave
     * mPullDownLoadingMoreMessages true and block all further loads.
     */
    private fun hiddenLoading() {
        mPullDownLoadingMoreMessages = false
        mSmartRefreshLayout?.finishRefresh(0)
    }

    /**
     * These item callbacks have empty bodies, so taps on avatars, media, cards and the like do
     * nothing on this screen.
     */
    override fun avatarLongClick(identifier: String, domainId: String, participantType: ParticipantType) {
    }

    override fun avatarClick(identifier: String, domainId: String, participantType: ParticipantType, chatPostMessage: ChatPostMessage?) {
    }

    /**
     * selectClick is empty as well; getSelectedChat reads the selection state directly from each
     * message's isSelectLegal.
     */
    override fun selectClick(message: ChatPostMessage?, imageView: ImageView, isRefreshView: Boolean) {
    }

    override fun textClick(textChatMessage: TextChatMessage?, mViewDoubleClickTag: String?) {
    }

    override fun imageClick(imageChatMessage: ChatPostMessage?) {
    }

    override fun fileClick(fileTransferChatMessage: FileTransferChatMessage?) {
    }

    override fun microVideoClick(microVideoChatMessage: MicroVideoChatMessage?) {
    }

    override fun voipClick(voipChatMessage: VoipChatMessage?) {
    }

    override fun locationClick(shareChatMessage: ShareChatMessage?) {
    }

    override fun businessClick(shareChatMessage: ShareChatMessage?) {
    }

    override fun stickerClick(stickerMesage: ChatPostMessage?) {
    }

    override fun bingClick(bingPostMessage: BingPostMessage?) {
    }

    override fun taskClick(taskId: String?, canOpenDetail: Boolean) {
    }

    override fun scheduleInviteClick(schedulesInviteMessage: SchedulesInviteMessage?) {
    }

    override fun translateContent(chatPostMessage: ChatPostMessage?) {
    }

    override fun multipartClick(multipartChatMessage: MultipartChatMessage?) {
    }

    override fun discussionTodoAnalyseClick(postMessage: ChatPostMessage?) {
    }

    override fun discussionTodoClick(discussionTodo: ChatPostMessage?) {
    }

    override fun discussionNoteClick(discussionNote: DiscussionNoteMessage?) {
    }

    override fun todoClick(todo: Todo?) {
    }

    override fun aiFileSummaryClick(postMessage: FileTransferChatMessage?) {
    }

    override fun referenceClick(postMessage: ChatPostMessage?) {
    }

    override fun referenceClickV0(referenceMessage: ReferenceMessage?) {
    }

    override fun redPacketClick(redEnvelopeChatMessage: RedEnvelopeChatMessage?) {
    }

    override fun meetingClick(meetingNoticeChatMessage: MeetingNoticeChatMessage?) {
    }

    override fun annoImageClick(postMessage: AnnoImageChatMessage?, contentInfo: ImageContentInfo?) {
    }

    override fun tfaClick(postMessage: ChatPostMessage?) {
    }

    override fun reEditUndoClick(chatPostMessage: ChatPostMessage?) {
    }

    override fun hideAll() {
    }

    override fun burnClick(chatPostMessage: ChatPostMessage?) {
    }

    override fun readUnreadClick(message: ChatPostMessage?) {
    }


    /**
     * Walks messageList, not timeMessageList, so headers and tips are never included, and ids come
     * out in merge order rather than time order. Media ids from every selected
     * HasMediaChatPostMessage are appended without removing duplicates. For example, one selected
     * text and one selected image with a single media give 2 message ids and 1 media id.
     */
    private fun getSelectedChat(): SelectedChatData {
        val selectedChatData = SelectedChatData();
        for (message in messageList) {
            if (!message.isSelectLegal) continue
            selectedChatData.messages.add(message.deliveryId)
            if (message is HasMediaChatPostMessage) {
                val medias = (message as HasMediaChatPostMessage).medias
                if ((medias != null) && !medias.isEmpty()) {
                    selectedChatData.medias.addAll(medias)
                }
            }
        }
        return selectedChatData
    }


    /**
     * Both fields are ArrayList<String>, so they can be passed straight to
     * putStringArrayListExtra.
     */
    class SelectedChatData {
        val messages = ArrayList<String>()
        val medias = ArrayList<String>()

    }

}
