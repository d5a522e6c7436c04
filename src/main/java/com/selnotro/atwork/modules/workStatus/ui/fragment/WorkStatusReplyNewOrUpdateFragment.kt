package com.selnotro.atwork.modules.workStatus.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velbevan.ktx.view.setTextAndLastSelection
import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R.drawable
import com.selnotro.atwork.R.string
import com.selnotro.atwork.component.gridpasswordview.imebugfixer.ImeDelBugFixedEditText
import com.selnotro.atwork.databinding.FragmentWorkStatusReplyNewOrUpdateBinding
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.commonDisplayTitle
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.selnotro.atwork.infrastructure.model.workStatus.SystemWorkStatus
import com.selnotro.atwork.infrastructure.model.workStatus.UserWorkStatus
import com.selnotro.atwork.infrastructure.utils.ContactHelper
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.contact.route.routeUserSelect
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.workStatus.ui.model.DisplayWorkStatusReply
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.EditTextUtil
import com.w6s.ctxApp
import java.util.regex.Pattern

class WorkStatusReplyNewOrUpdateFragment: BackHandledFragment() {

    private var _binding: FragmentWorkStatusReplyNewOrUpdateBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; outside that window the getter throws,
     * which is why the delayed keyboard runnable reads _binding directly.
     */
    private val binding: FragmentWorkStatusReplyNewOrUpdateBinding
        get() = _binding!!

    private val userWorkStatus: UserWorkStatus? by lazy {
        arguments?.getParcelable(UserWorkStatus::class.java.toString())
    }

    private val systemWorkStatus: SystemWorkStatus? by lazy {
        arguments?.getParcelable(SystemWorkStatus::class.java.toString())
    }

    // 编辑自定义文字时候携带过来的参数
    private val targetDisplayWorkStatusReply: DisplayWorkStatusReply? by lazy {
        // Every argument is keyed by the class's toString() string, the same key the confirm
        // button uses for the result extra.
        arguments?.getParcelable(DisplayWorkStatusReply::class.java.toString())
    }

    /**
     * 外部来源: @用户选择界面，选择获取到的值
     * 内部来源: targetDisplayWorkStatusReply 中的at 值
     */
    private val atAgentList: MutableSet<UserHandleInfo> by lazy {
        // Seeded from the edited reply's agents so that mentions already in the prefilled text
        // count toward the result; an insertion-ordered set.
        targetDisplayWorkStatusReply?.agents?.toMutableSet() ?: linkedSetOf()
    }

    // 编辑自定义状态 列表
    private val currentDisplayWorkStatusRelies : ArrayList<DisplayWorkStatusReply>? by lazy {
        arguments?.getParcelableArrayList(DisplayWorkStatusReply::class.java.toString())
    }

    /**
     * 是否是点击 @ 按钮直接追加
     */
    private var isAppendAtMembersDirectly: Boolean = false

    /**
     * 是否需要批量追加
     */
    private var isMore: Boolean = false

    private var deleteIndex = 0 //0-默认未输入任何值，-1-已经追加过值了，非零-最初删除的index位置
    private var isBackForAT = false//是否是按下@后退所导致的按钮查看显示 at group 动作
    /**
     * Mirrors the contacts currently mentioned in the text; it is passed to the picker as the
     * preselection and is used to drop contacts picked again.
     */
    private val contactListSelectedData = ArrayList<ShowListItem>()
    /**
     * Scratch list used only by afterDelAtList while filtering contactListSelectedData.
     */
    private val contactListAfterDelData = ArrayList<ShowListItem>()

    /**
     * An anonymous object held in a private val keeps its anonymous type, so inputAt and
     * onEditTextEmpty can be called on it directly.
     */
    private val workStatusReplyInputListener = object  {
        fun inputAt() {
            routeUserSelectAtAgents()
        }
        fun onEditTextEmpty() {
            atAgentList.clear()
        }
    }

    private fun registerListener() {
        binding.vTitleBar.titleBarCommonBack.setOnClickListener {
            onBackPressed()
        }

        binding.vTitleBar.titleBarCommonRightText.setOnClickListener {
            // Whitespace-only text still enables the button through isSubmitLegal, so it is
            // rejected here instead.
            if (binding.etWorkStatusReply.text.toString().isBlank()) {
                return@setOnClickListener
            }
            // The limit counts only agents whose mention still appears in the text; for example,
            // six live mentions produce the tip with 5 and nothing is returned.
            if (5 < resultAgentList.size) {
                toast(getStrings(string.max_select_at_agents_tip, 5))
                return@setOnClickListener
            }

            // The reply goes back under the DisplayWorkStatusReply class-name key with RESULT_OK
            // before the fragment finishes.
            val result = resultCallback
            Intent().let {
                it.putExtra(DisplayWorkStatusReply::class.java.toString(), result)
                mActivity.setResult(android.app.Activity.RESULT_OK, it)
            }
            finish()
        }

        binding.ivAt.setOnClickListener {
            // With this flag set, appendText inserts at the cursor without removing a typed "@",
            // and handleAtInput ignores "@" characters.
            isAppendAtMembersDirectly = true
            routeUserSelectAtAgents()
        }

        binding.etWorkStatusReply.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Emptying the field also forgets every recorded agent, so none can come back
                    // with later text.
                    if (s.toString() == "") {
                        workStatusReplyInputListener.onEditTextEmpty()
                    }
                    refreshUI()

                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // start and count describe the inserted characters; deletions arrive with
                    // count 0 and never open the picker.
                    handleAtInput(s ?: "", start, count)
                }
            })
            setDelKeyEventListener(object : ImeDelBugFixedEditText.OnDelKeyEventListener {
                override fun onDeleteClick(): Boolean {
                    try {
                        val atContent = binding.etWorkStatusReply.text.toString()
                        if (isDeleteAtValue(atContent)) {
                            val selectionStart = binding.etWorkStatusReply.selectionStart
                            val content = atContent.substring(0, selectionStart)
                            val deleteIndex = content.lastIndexOf("@")
                            val stringBuffer = StringBuilder(atContent.substring(0, deleteIndex))
                            stringBuffer.append(atContent.substring(selectionStart))
                            binding.etWorkStatusReply.setText(stringBuffer.toString())
                            // The cursor is placed where the removed mention began.
                            if (!TextUtils.isEmpty(stringBuffer)) {
                                binding.etWorkStatusReply.setSelection(deleteIndex)
                            }
                            return true
                        } else {
                            return false
                        }
                    } catch (e: Throwable) {
                    }
                    return false
                }
            })
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentWorkStatusReplyNewOrUpdateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are registered before initViews sets the prefilled text; that insert has a
        // count larger than 1, so it does not open the picker. initSelectedContactData must run
        // last because resultAgentList reads that text.
        registerListener()
        initViews()
        initSelectedContactData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun applySkin() {
        super.applySkin()
        // refreshUI also reapplies the skin colours and background, so it is reused on theme
        // changes.
        refreshUI()
    }

    private fun initViews() {
        binding.vTitleBar.apply {
            titleBarCommonTitle.setText(string.custom_reply_content)
            titleBarCommonRightText.setText(string.ok) // 提交文字
            titleBarCommonRightText.visibility = View.VISIBLE
        }
        binding.etWorkStatusReply.setHint(string.please_input_custom_reply_content)
        if (targetDisplayWorkStatusReply != null) {
            binding.etWorkStatusReply.setTextAndLastSelection(targetDisplayWorkStatusReply!!.getAtSpaceTagReply())
        }

        // The 200-character cap matches the word-count check in filterAtTextAndRefreshAtAgentList.
        EditTextUtil.setEditTextMaxCharLengthInput(
            binding.etWorkStatusReply, 200, true, ""
        )

        refreshUI()

        // 延迟显示键盘
        binding.etWorkStatusReply.postDelayed(object : Runnable {
            override fun run() {
                val currentBinding = _binding ?: return
                AtworkUtil.showInput(mActivity, currentBinding.etWorkStatusReply)
            }
        }, 200)
    }

    /**
     * Trims the preselection to mentions still present in the text, opens the picker in continue
     * mode with that preselection, then inserts the newly picked contacts at the cursor.
     */
    private fun routeUserSelectAtAgents() {
        // 先根据文本内容同步已选中的人员
        afterDelAtList(binding.etWorkStatusReply.text.toString())
        SelectedContactList.clear()
        routeUserSelect({
            val control = UserSelectControlAction().apply {
                selectMode = UserSelectActivity.SelectMode.SELECT
                isContinueMode = true
                isShowEmployeeContact = true
                // Same cap of 5 as the confirm check.
                max = 5
            }
            // 设置当前选中的人员
            control.selectedContacts = contactListSelectedData
            control
        }) { list ->
            LogUtil.v("[workStauts] contactListSelected: ${list} ~")
            // A null result only resets the flags; a typed "@" stays in the text.
            val contactListSelected = list ?: run {
                clearData()
                return@routeUserSelect
            }
            // 去重人员 把已经选中的人员移除
            val aList = ArrayList<ShowListItem>()
            val bList = ArrayList<ShowListItem>()
            contactListSelected.forEach {
                var isAlowed = true
                contactListSelectedData.forEach { it2 ->
                    if (it.getId() == it2.getId()) {
                        isAlowed = false
                    }
                }
                if (isAlowed) {
                    aList.add(it)
                } else {
                    bList.add(it)
                }
            }

            // 去重后的 list 用来填充到text
            val atList = filterAtTextAndRefreshAtAgentList(
                if (contactListSelectedData.size > 0) aList else contactListSelected)

            //把已选中成员去重后的列表保存到已选中成员列表
            contactListSelectedData.addAll(aList)

            // flag 多次，标记一次性at多个group，避免at字符添加混乱
            if (atList.size > 1) {
                isMore = true
            }

            //标记at 已成功返回，避免多次点击@所导致的重复请求at group显示
            isBackForAT = true

            var curPositionAtInput = binding.etWorkStatusReply.selectionStart // 光标的起始位置
            atList.forEach {
                curPositionAtInput += it.length
                appendText(SpannableString(it))
            }

            if (isAppendAtMembersDirectly) {
                binding.etWorkStatusReply.setSelection(curPositionAtInput)
            } else {
                binding.etWorkStatusReply.setSelection(curPositionAtInput - 1)
            }
            clearData()
        }
    }

    /**
     * Builds each mention against a running copy of the text and keeps it only while the word
     * count stays at or below 200; mentions past the limit are dropped without notice. Agents are
     * recorded here, before the text is actually changed.
     */
    private fun filterAtTextAndRefreshAtAgentList(contactListSelected: List<ShowListItem>): List<String> {
        val aList: MutableList<String> = ArrayList()
        val atContentSb = StringBuilder(binding.etWorkStatusReply.text)
        contactListSelected.forEach {
            val atShowStr = "@${it.commonDisplayTitle}\u00A0"
            if (StringUtils.getWordCount(atContentSb.toString() + atShowStr) <= 200) {
                atContentSb.append(atShowStr)
                aList.add(atShowStr)
                // 记录被 @ 的人员
                atAgentList.add(ContactHelper.toUserHandleInfo(it))
            }
        }
        return aList
    }

    fun appendText(stringText: SpannableString) {
        val editable = binding.etWorkStatusReply.text ?: return
        val b = SpannableStringBuilder()
        b.append(editable)
        var curPositionAtInput = binding.etWorkStatusReply.selectionStart
        // -1 marks that a batch has already removed its "@", so later inserts must not recompute
        // or delete at deleteIndex.
        if (deleteIndex != -1) {
            //非重复添加的状态下，供删除的指针，减1即为刚刚点击@的位置
            deleteIndex = curPositionAtInput - 1
        }
        if (isAppendAtMembersDirectly) {
            b.insert(curPositionAtInput, stringText)
        } else if (isMore) {
            if (deleteIndex != -1) {
                //批量输入@时，首次添加@字符，需要替换之前@所在的位置，之后批量添加时候，认为@已经存在，只进行追加操作
                b.delete(deleteIndex, deleteIndex + 1)
                deleteIndex = -1
                curPositionAtInput-- //这里由于我们选择删除了@，所以在批量添加的时候光标的位置需要-1
            }
            b.insert(curPositionAtInput, stringText)
        } else {
            b.delete(deleteIndex, deleteIndex + 1)
            curPositionAtInput--
            b.insert(curPositionAtInput, stringText)
        }
        // setText fires the TextWatcher again; the inserted count is larger than 1 and isBackForAT
        // is set, so the picker does not reopen.
        binding.etWorkStatusReply.setText(b)
        //保证@出现在字符串的末尾，在其前面添加的时候，光标位置应该是在@之后
        binding.etWorkStatusReply.setSelection(curPositionAtInput + stringText.length)
    }

    /**
     * Reacts only when exactly one character was inserted and it is "@". The start + 1 bound keeps
     * the substring inside the text.
     */
    private fun handleAtInput(s: CharSequence, start: Int, count: Int) {
        if (s.toString().contains("@")
            && !isAppendAtMembersDirectly && (start + 1 <= s.toString().length)) {
            val endIndex = start + 1 //如果当前添加的字符是@的话，则代表需要弹出@规则
            val str = s.toString().substring(start, endIndex)
            if ("@" == str && !isBackForAT && count == 1) {
                inputAtCallBack(start)
            }
        }
    }

    /**
     * If the whole text is just "@", the picker opens. Otherwise the character before the "@" is
     * checked, and an ASCII letter or digit suppresses it: "abc@" stays plain text, while " @"
     * opens the picker. When cursor is 0 the "@" itself is checked, and since it is neither, the
     * picker opens.
     */
    private fun inputAtCallBack(cursor: Int) {
        workStatusReplyInputListener?.let { inputListener ->
            val searchPrefixKey = binding.etWorkStatusReply.text.toString()
            if (!TextUtils.isEmpty(searchPrefixKey)) {
                if (searchPrefixKey.length <= 1) {
                    //没有输入前缀，默认来自点击触发
                    inputListener.inputAt()
                } else {
                    val inputKey: String
                    if (cursor == 0) {
                        inputKey = searchPrefixKey[cursor].toString()
                    } else {
                        inputKey = searchPrefixKey[cursor - 1].toString()
                    }
                    //是否为数字或字母
                    if (!isNumeric(inputKey) && !isChar(inputKey)) {
                        inputListener.inputAt()
                    }
                }
            }
        }
    }

    /**
     * The whole string must match, so only ASCII digits or the empty string qualify.
     */
    private fun isNumeric(str: String): Boolean {
        val pattern = Pattern.compile("[0-9]*")
        val isNum = pattern.matcher(str)
        return isNum.matches()
    }

    private fun isChar(str: String): Boolean {
        //两种类型开是空的 也应该直接@
        val pattern = Pattern.compile("[a-zA-Z]*")
        val isNum = pattern.matcher(str)
        return isNum.matches()
    }

    private fun isDeleteAtValue(value: String): Boolean {
        if (TextUtils.isEmpty(value) || value.length <= 1) {
            return false
        }
        val selectionStart = binding.etWorkStatusReply.selectionStart
        if (selectionStart == 0) {
            return false
        }

        return (value[selectionStart - 1].toString().equals("\u00A0", true)
                && value.contains("@"))
    }

    /**
     * Resets the per-round flags; runs after every picker return, including a cancelled one.
     */
    private fun clearData() {
        // flag 多次，标记一次性at多个group，避免at字符添加混乱
        isMore = false
        deleteIndex = 0
        isBackForAT = false
        isAppendAtMembersDirectly = false
    }


    /**
     * A new reply gets index -1. An edited reply is copied, so its other fields are kept while the
     * text and agents are replaced.
     */
    private val resultCallback : DisplayWorkStatusReply

        get() {
            return if (targetDisplayWorkStatusReply == null) {
                DisplayWorkStatusReply(getResultReply(), resultAgentList, index = -1)
            } else {
                targetDisplayWorkStatusReply!!.copy(reply = getResultReply(), agents = resultAgentList)
            }
        }

    private val resultAgentList
        get() : List<UserHandleInfo> {
            val resultList = ArrayList<UserHandleInfo>()
            atAgentList.forEach {
                if (binding.etWorkStatusReply.text.toString().contains("@${it.mShowName}\u00A0")) {
                    resultList.add(it)
                }
            }

            return resultList
        }

    /**
     * The raw field text, with mention markers and non-breaking spaces left in.
     */
    private fun getResultReply(): String {
        return binding.etWorkStatusReply.text.toString()
    }

    /**
     * 设置可提交状态
     */
    private fun refreshUI() {
        // Enables the confirm button and switches its colour between primary and secondary text
        // based on isSubmitLegal; the field's colour and background are reapplied from the skin on
        // each call.
        val context = binding.vTitleBar.titleBarCommonRightText.context

        binding.apply {
            vTitleBar.titleBarCommonRightText.apply {
                // 确定是否可以进行点击
                isEnabled = isSubmitLegal()

                val titleBarCommonRightTextColor = if (isSubmitLegal()) {
                    color.skin_primary_text.toSkinColor(context)
                } else {
                    color.skin_secondary_text.toSkinColor(context)
                }
                setTextColor(titleBarCommonRightTextColor)
            }

            etWorkStatusReply.setTextColor(color.skin_primary_text.toSkinColor(context))
            etWorkStatusReply.background = SkinThemeResource.getDrawable(ctxApp, drawable.skin_shape_surface_background1_normal)
        }
    }


    private fun isSubmitLegal(): Boolean {
        // Any non-empty text passes, including whitespace only.
        return binding.etWorkStatusReply.text?.isNotEmpty() ?: false
    }

    /**
     * 根据文本中的@显示内容，删除@UserHandleInfo中不包含的对象
     */
    private fun afterDelAtList(content: String) {

        if (content.isEmpty()) {
            contactListSelectedData.clear()
        }
        // 处理切换文本中获取 at 的人员基本信息
        val atContentList: MutableList<String> = ArrayList()
        val pattern = Pattern.compile("[@](.*?)\u00A0", Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(content)
        while (matcher.find()) {
            val atContent = matcher.group()
            atContentList.add(atContent.substring(1).trim().toString())
        }

        contactListAfterDelData.clear()
        contactListSelectedData.forEach {
            atContentList.forEach { it2 ->
                if (it.title.trim().toString() == it2) {
                    contactListAfterDelData.add(it)
                }
            }
        }

        contactListSelectedData.clear()
        contactListSelectedData.addAll(contactListAfterDelData)
    }

    /**
     * 初始化被选中的人员， 填充到 contactListSelectedData 被选中人员列表中
     */
    private fun initSelectedContactData() {
        // Rebuilds the preselection from mentions found in the prefilled text, as User objects
        // carrying only a name and id.
        resultAgentList.forEach {
            val user = User()
            user.mName = it.mShowName
            user.mUserId = it.userId
            contactListSelectedData.add(user)
        }
    }

    /**
     * Views come from view binding, so nothing is looked up here.
     */
    override fun findViews(view: View?) {}
}
