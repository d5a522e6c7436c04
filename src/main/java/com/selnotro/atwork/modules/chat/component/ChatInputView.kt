/*
 * Implements the chat composer bar. It is an emoji-capable input with toolbar buttons for AI,
 * emoji, voice, rich text, live translation and a "more" panel, plus a quote reference strip for
 * messages, files or media. A single TextWatcher, registered at construction, drives most
 * behaviour. On each edit it updates the send/more button, checks for links, detects a typed @ to
 * call the host's inputAt, and feeds the live writing translation. Panel clicks switch other
 * panels off through the changeXStatus helpers, which keep flags and icon tints in step. The host
 * hears about panel changes only through ChatDetailInputListener. Mention insertion depends on
 * offsets captured by the watcher, and translation has a cache mode in which the input holds the
 * translated text while the typed original is kept for recall.
 */
package com.selnotro.atwork.modules.chat.component

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.resources.R as WorkplusR
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.skin.theme.core.skin.support.SkinThemeCompatSupportable
import com.velbevan.workplus.ui.iconfont.R as IconfontR
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ViewChatInputBinding
import com.selnotro.atwork.infrastructure.manager.FileAlbumService
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.chat.extension.getWriteTranslationShortName
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener
import com.selnotro.atwork.modules.chat.util.LinkTranslatingHelper
import com.selnotro.atwork.modules.image.pop.LatestImagePopupWindow
import com.selnotro.atwork.modules.richtext.helper.RichFuncHelper
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.displayImage
import com.selnotro.atwork.utils.isVipFlag
import com.selnotro.translate.Translator
import com.selnotro.translate.youdao.TranslateLanguageType
import com.rockerhieu.emojicon.EmojiconEditText
import com.yanzhenjie.permission.AndPermission

import java.util.regex.Pattern

class ChatInputView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs), SkinThemeCompatSupportable {

    private val context: Context
    val binding: ViewChatInputBinding = inflate(ViewChatInputBinding::inflate)
    /**
     * When true, appendAtMemberText treats consecutive calls as one batch of members placed one
     * after another at the typed @ position, instead of putting each at currentIndex.
     */
    var isMore = false
    private var isEmojiShow = false
    private var isVoiceShow = false
    private var isAiShow = false
    private var isTranslateShow = false
    var isBackForAT = false
    /**
     * Cleared after the first insert of a batch so later inserts go to nextIndex; clearData sets
     * it back.
     */
    private var isFirstInsert = true
    var isAppendAtMembersDirectly = false
    /**
     * Start offset of the latest edit as reported by the watcher; after any setText it reads 0,
     * because a full replacement reports an edit starting at position 0.
     */
    private var currentIndex = 0
    /**
     * Offset just past the last member inserted in a batch; for example, a first span of 5 chars
     * at index 3 leaves it at 8.
     */
    private var nextIndex = 0
    /**
     * Offset of the typed @ to remove after inserting a member span; -1 means it was already
     * removed for this batch, and clearData sets it to 0 so the next insert computes it again.
     */
    private var deleteIndex = 0
    var chatInputType = ChatInputType.Text
    var session: Session? = null
    private var isUseTranslate = false //为了不让 writing 的翻译在 use 以后再度出现
    /**
     * True while the input holds the translated text and cacheData keeps what the user typed.
     */
    private var isCacheMode = false
    /**
     * The user's own text, saved when the translation is put into the input and restored on
     * recall.
     */
    private var cacheData = ""

    var linkMatchListener: LinkTranslatingHelper.LinkMatchListener? = null
    /**
     * Renaming the JVM setter avoids a clash with the explicit setChatDetailInputListener method,
     * which would otherwise have the same JVM signature.
     */
    var chatDetailInputListener: ChatDetailInputListener? = null
        @JvmName("setInputListener") set
    var toServiceModeListener: ChatDetailInputView.ToServiceModeListener? = null

    /**
     * Drives the more-button icon; toggled by the more button and reset to false by most other
     * panel actions.
     */
    private var isMoreFunctionShow = false

    init {
        this.context = context

        registerListener()

        // Lets the translation result scroll when its text is taller than the view.
        binding.tvTranslateResult.movementMethod = ScrollingMovementMethod.getInstance()
    }

    override fun applySkin() {
        //empty
    }
    fun getEdView(): EmojiconEditText = binding.edChatInput

    fun getEmojiIconEditText() = binding.edChatInput

    fun getTranslateResultView() = binding.tvTranslateResult

    fun getFunctionRootView() = binding.vFunctionRoot

    fun getClassifiedFlagView() = binding.ivInputClassifiedFlag

    fun getIvVoiceKeyboardModeSwitch() = binding.ivChatVoice

    fun setChatDetailInputListener(listener: ChatDetailInputListener?) {
        chatDetailInputListener = listener
    }

    fun setFragment(fragment: Fragment?) {

        //empty
    }

    /**
     * Replaces the whole content rather than adding to it, then puts the cursor at the end;
     * setText runs the watcher, so the buttons, link check and translation update too.
     */
    fun appendText(text: String) {
        binding.edChatInput.setText(text)
        setEdSelection(text.length)
    }

    fun appendAtMemberText(stringText: SpannableString) {
        try {
            val text = binding.edChatInput.text
            if (deleteIndex != -1) {
                deleteIndex = currentIndex + stringText.toString().length
            }
            val builder = SpannableStringBuilder()
            builder.append(text)
            if (isAppendAtMembersDirectly) {
                builder.insert(binding.edChatInput.selectionStart, stringText)
            } else {
                // In a batch the first span goes at currentIndex and each later one right after
                // the previous, tracked by nextIndex, because the setText at the end resets
                // currentIndex to 0 through the watcher. The @ is deleted only on the call where
                // deleteIndex was not yet -1.
                if (isMore) {
                    if (isFirstInsert) {
                        builder.insert(currentIndex, stringText)
                        nextIndex = currentIndex + stringText.toString().length
                        isFirstInsert = false
                    } else {
                        builder.insert(nextIndex, stringText)
                        nextIndex += stringText.toString().length
                    }
                    if (deleteIndex != -1) {
                        builder.delete(deleteIndex, deleteIndex + 1)
                        deleteIndex = -1
                    }
                } else {
                    // deleteIndex was just set past the span unless it is -1; in that case the
                    // out-of-range delete throws and runCatching swallows it, so the inserted span
                    // is still applied.
                    builder.insert(currentIndex, stringText)
                    kotlin.runCatching {
                        builder.delete(deleteIndex, deleteIndex + 1)
                    }
                }
            }
            // Replacing the whole text fires the watcher again; handleAtInput then sees a change
            // longer than one character unless the whole text is one character, so inputAt is not
            // raised again.
            binding.edChatInput.setText(builder)
        } catch (e: Exception) {
            Log.getStackTraceString(e)
        }
    }

    /**
     * True only when the whole input is exactly one slash; isStartBotCommandSlash accepts any text
     * beginning with one.
     */
    fun isBotCommandSlash(): Boolean {
        val result = binding.edChatInput.text.toString()
        return result == "/"
    }

    fun isStartBotCommandSlash(): Boolean {
        val content = binding.edChatInput.text.toString()
        return content.startsWith("/")
    }


    /**
     * A non-empty draft hides the rich-text icon (INVISIBLE, so it keeps its space) and shows the
     * draft icon and label; null or empty does the reverse.
     */
    fun showRichTextStatus(draft: String?) {
        binding.ivChatRichtext.visibility = if (draft.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
        binding.ivChatRichtextDraft.visibility = if (draft.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.tvRichDraft.visibility = if (draft.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun hideRichTextEntry() {
        binding.vChatRichtextZone.visibility = View.GONE

    }


    fun hideRealTimeTranslate() {
        binding.ivChatTranslate.visibility = View.GONE
    }

    /**
     * Resets mention state so the next appendAtMemberText starts a new batch; deleteIndex 0 rather
     * than -1 makes it compute the @ position again. currentIndex is left to the watcher.
     */
    fun clearData() {
        isMore = false
        isFirstInsert = true
        deleteIndex = 0
        nextIndex = 0
        isBackForAT = false
        isAppendAtMembersDirectly = false
    }

    fun clearText() {
        binding.edChatInput.setText("")
    }

    /**
     * Leaves cache mode, putting the user's saved text back into the input.
     */
    fun resetCacheMore(){
        handleCacheEditMode(false)
    }

    fun showServiceMenu(show: Boolean) {
        binding.ivServiceMenu.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Re-enables every control first, which also undoes chatBanMode. When showInput is set, the
     * host's inputShow runs 300 ms after the focus request.
     */
    fun showTextMode(showInput: Boolean) {
        enableOrDisableAll(true);

        chatInputType = ChatInputType.Text
        binding.edChatInput.visibility = View.VISIBLE
        binding.edChatInput.requestFocus()

        if (showInput) {
            binding.tvBanTip.visibility = View.GONE
            binding.edChatInput.postDelayed({
                chatDetailInputListener?.inputShow()
            }, 300)
        }
    }




    fun getEdSelectionStart() = binding.edChatInput.selectionStart

    fun setEdSelection(selection: Int) {
        binding.edChatInput.setSelection(selection)
    }

    /**
     * Shows the file as the quoted reference and switches to text mode. Send is forced visible and
     * more hidden after checkInputStatus, so a comment can be sent with an empty input; moving
     * checkInputStatus after these lines would hide send again.
     */
    fun popAnnoFileCommentView(fileData: FileData) {
        binding.vPopChatDetailTextMessageQuoteReference.refreshFileData(fileData)
        showTextMode(true)
        checkInputStatus()
        isMoreFunctionShow = false
        changeMoreFunctionStatus()
        binding.tvChatSend.visibility = View.VISIBLE
        binding.ivChatMore.visibility = View.GONE
    }

    /**
     * Same flow as popAnnoFileCommentView, with media items as the reference.
     */
    fun popAnnoImageCommentView(mediaItems: List<MediaItem>) {
        binding.vPopChatDetailTextMessageQuoteReference.refreshMediaData(mediaItems)
        showTextMode(true)
        checkInputStatus()
        isMoreFunctionShow = false
        changeMoreFunctionStatus()
        binding.tvChatSend.visibility = View.VISIBLE
        binding.ivChatMore.visibility = View.GONE
    }

    /**
     * Opening shows the language label, offers the use button only when there is text and the
     * close icon only when there is none, and translates existing text at once. Closing only hides
     * the zone and leaves the last result in tvTranslateResult.
     */
    private fun changeTranslateStatus(status: Boolean) {
        isTranslateShow = status
        setIconColor(binding.ivChatTranslate, isTranslateShow)
        binding.vTranslationZone.visibility = if (isTranslateShow) View.VISIBLE else View.GONE
        if (isTranslateShow) {
            binding.tvTranslateIndicate.text = session?.identifier.getWriteTranslationShortName()
            val content = binding.edChatInput.text.toString()
            if (!TextUtils.isEmpty(content)) {
                binding.tvTranslateOpt.visibility = View.VISIBLE
            } else {
                binding.tvTranslateOpt.visibility = View.INVISIBLE
            }
            binding.ivClose.visibility = if (TextUtils.isEmpty(content)) View.VISIBLE else View.GONE

            if (!TextUtils.isEmpty(content)) {
                handleWritingTranslate(content)
            }
        }
    }

    /**
     * Disabled controls are dimmed to half alpha; the input itself is hidden and replaced by the
     * ban tip, so the enabled form brings the input back too.
     */
    private fun enableOrDisableAll(enabled: Boolean) {
        val alpha = if (enabled) 1f else 0.5f
        binding.ivChatAi.alpha = alpha
        binding.ivChatAi.isEnabled = enabled
        binding.ivChatEmoji.alpha = alpha
        binding.ivChatEmoji.isEnabled = enabled
        binding.ivChatMore.alpha = alpha
        binding.ivChatMore.isEnabled = enabled
        binding.ivChatRichtext.alpha = alpha
        binding.ivChatRichtext.isEnabled = enabled
        binding.vChatRichtextZone.isEnabled = enabled
        binding.ivChatTranslate.alpha = alpha
        binding.ivChatTranslate.isEnabled = enabled
        binding.tvChatSend.isEnabled = enabled
        binding.tvChatSend.alpha = alpha
        binding.ivChatVoice.alpha = alpha
        binding.ivChatVoice.isEnabled = enabled

        binding.edChatInput.visibility = if (enabled) View.VISIBLE else View.GONE
        binding.tvBanTip.visibility = if (enabled) View.GONE else View.VISIBLE
        binding.ivLeftConner.isEnabled = enabled
        binding.ivLeftConner.alpha = alpha
    }

    /**
     * Runs on every edit. It skips while the pane is closed, and skips once right after the
     * translation was moved into the input (isUseTranslate), so the translated text is not
     * translated again. On empty input it sets the buttons for the current mode and clears the
     * result after 500 ms. Otherwise any further typing ends cache mode and drops the saved
     * original.
     */
    private fun handleWritingTranslate(text: CharSequence) {
        if (!isTranslateShow) {
            return
        }
        if (isUseTranslate) {
            isUseTranslate = false
            return
        }
        if (TextUtils.isEmpty(text)) {
            // In cache mode an emptied input still offers recall, so the original can be brought
            // back.
            if (isCacheMode){
                binding.ivClose.visibility = View.GONE
                binding.tvTranslateOpt.visibility = View.VISIBLE
            }else{
                binding.ivClose.visibility = View.VISIBLE
                binding.tvTranslateOpt.visibility = View.INVISIBLE
            }
            binding.tvTranslateResult.postDelayed({
                binding.tvTranslateResult.text = ""
            }, 500)
            return
        }
        binding.tvTranslateOpt.visibility = View.VISIBLE
        binding.ivClose.visibility = View.GONE
        if(isCacheMode){
            isCacheMode = false
            clearCacheData()
        }

        // The target language comes from the session's writing-translation short name. The
        // callback posts with a 200 ms delay and drops the result if the input was emptied
        // meanwhile, so a late reply shows no text for a cleared input.
        Translator.getInstance().translate(text.toString(), null, TranslateLanguageType.TranslateLanguage.getTranslateLanguageValue(session?.identifier.getWriteTranslationShortName())) { result ->
            binding.tvTranslateResult.postDelayed({
                if (TextUtils.isEmpty(binding.edChatInput.text.toString())) {
                    return@postDelayed
                }
                binding.tvTranslateResult.text = result
            }, 200)
        }
    }

    /**
     * Greys out and disables all controls and shows the ban tip; showTextMode turns them back on.
     */
    fun chatBanMode() {
        enableOrDisableAll(false)
        binding.tvBanTip.visibility = View.VISIBLE
    }


    /**
     * Uses the raw text, so spaces alone count as content here, while the CharSequence form below
     * trims first: for "  " this shows send and that one shows more.
     */
    fun checkInputStatus() {
        binding.ivChatMore.visibility = if (binding.edChatInput.text.toString().isEmpty()) View.VISIBLE else View.GONE
        binding.tvChatSend.visibility = if (!binding.edChatInput.text.toString().isEmpty()) View.VISIBLE else View.GONE
    }

    fun checkInputStatus(s: CharSequence?) {
        binding.ivChatMore.visibility = if (s?.trim().isNullOrEmpty()) View.VISIBLE else View.GONE
        binding.tvChatSend.visibility = if (!s?.trim().isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    fun hideChatAi() {
        binding.ivChatAi.visibility = View.GONE

    }

    fun hideChatTranslate() {
        binding.ivChatTranslate.visibility = View.GONE

    }

    /**
     * Shows the flag on the left-corner icon only when isVipFlag accepts the burn_after_reading
     * key.
     */
    fun setIvLeftConnerVipVersionFlag() {
        binding.vipVersionFlag.ivVipVersionFlag.visibility = if (isVipFlag("burn_after_reading")) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun isMessageReferencing() =
            binding.vPopChatDetailTextMessageQuoteReference.messageReferencing()


    /**
     * These getters return null when the reference view holds no data.
     */
    fun getReferencingMessage(): ChatPostMessage? {
        return binding.vPopChatDetailTextMessageQuoteReference.getDataHolding()?.message
    }


    fun isFileDataHolding() =
            binding.vPopChatDetailTextMessageQuoteReference.fileDataHolding()


    /**
     * Only the first file of the held list is returned.
     */
    fun getHoldingFileData(): FileData? {
        return binding.vPopChatDetailTextMessageQuoteReference.getDataHolding()?.fileData?.get(0)
    }

    fun isMediaDataHolding() =
            binding.vPopChatDetailTextMessageQuoteReference.mediaDataHolding()


    fun getHoldingMediaData(): List<MediaItem>? {
        return binding.vPopChatDetailTextMessageQuoteReference.getDataHolding()?.mediaData
    }

    fun cancelDataHolding() {
        binding.vPopChatDetailTextMessageQuoteReference.cancelDataHolding()
    }

    fun doRefreshDataHolding() {
        binding.vPopChatDetailTextMessageQuoteReference.doRefreshDataHolding()
    }

    fun initDataHolding(session: Session) {
        binding.vPopChatDetailTextMessageQuoteReference.initCurrentSession(session)
    }

    fun refreshMessageReference(message: ChatPostMessage) {
        binding.vPopChatDetailTextMessageQuoteReference.refreshMessageReference(message)
    }

    /**
     * Called once from init; the TextWatcher registered here supplies the offsets the mention
     * logic reads and triggers the live translation.
     */
    private fun registerListener() {
        binding.edChatInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
            ) {
                // Every edit moves currentIndex, one at position 0 too, so a typed @ records its place.
                currentIndex = start
            }

            // Runs on every edit, including those made by setText inside this class: the send/more
            // button first, then link matching, then @ detection using currentIndex from
            // beforeTextChanged, then translation.
            override fun onTextChanged(
                    text: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
            ) {

                checkInputStatus(text)
                LinkTranslatingHelper.handleLinkMatch(context, text.toString(), linkMatchListener)
                handleAtInput(text, start, count)
                handleWritingTranslate(text)
            }

            // An emptied input tells the host and resets currentIndex so the next @ is placed from
            // the start.
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s)) {
                    chatDetailInputListener?.onEditTextEmpty()
                    currentIndex = 0
                }
            }
        })

        binding.ivServiceMenu.setOnClickListener {
            toServiceModeListener?.toServiceMenu()
            showServiceMenu(false)
        }

        // Counts every touch event and acts on each second one; a tap with only a down and an up
        // thus calls inputShow and closes the panels once. Returning false lets the EditText still
        // handle the touch itself.
        binding.edChatInput.setOnTouchListener(object : OnTouchListener {
            private var flag = 0
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                flag++
                if (flag == 2) {
                    flag = 0
                    chatDetailInputListener?.inputShow()
                    hideAll()
                }
                return false
            }
        })

        binding.edChatInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val selectionEnd = binding.edChatInput.selectionEnd
            }
        }

        // Hands over to the host and clears the AI, emoji, voice and translation flags, collapsing
        // the more panel too.
        binding.ivChatAi.setOnClickListener {
            chatDetailInputListener?.showChatAI()
            changeAIStatus(false)
            changeEmojiIconStatus(false)
            changeVoiceRecordStatus(false)
            changeTranslateStatus(false);
            isMoreFunctionShow = false
            changeMoreFunctionStatus()
        }

        // Toggles between the emoji panel and the keyboard; the flag is flipped only after the
        // host call, so the check reads the state from before the click.
        binding.ivChatEmoji.setOnClickListener {
            if (!isEmojiShow) {
                chatDetailInputListener?.emoticonsShow()
            } else {
                chatDetailInputListener?.inputShow()
            }
            changeAIStatus(false)
            changeEmojiIconStatus(!isEmojiShow)
            changeVoiceRecordStatus(false)
            isMoreFunctionShow = false
            changeMoreFunctionStatus()
        }

        // Closes the emoji panel first if it is open, then opens the rich-text editor.
        binding.vChatRichtextZone.setOnClickListener {
            if (isEmojiShow) {
                chatDetailInputListener?.inputShow()
                changeEmojiIconStatus(!isEmojiShow);
            }
            chatDetailInputListener?.showRichText()
        }

        // Ignored while ChatDetailFragment.isTfaStatus is set. Storage permission is requested
        // first and audio only once storage is granted; the panel toggles only after both, and
        // each denial points the user to the settings for that permission.
        binding.ivChatVoice.setOnClickListener {
            if (ChatDetailFragment.isTfaStatus) {
                return@setOnClickListener
            }
            AndPermission.with(context)
                    .runtime()
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted { _ ->
                        AndPermission.with(context)
                                .runtime()
                                .permission(Manifest.permission.RECORD_AUDIO)
                                .onGranted {
                                    if (!isVoiceShow) {
                                        chatDetailInputListener?.showChatTranslatePagerView()
                                    } else {
                                        chatDetailInputListener?.inputShow()
                                    }
                                    changeAIStatus(false)
                                    changeEmojiIconStatus(false)
                                    changeVoiceRecordStatus(!isVoiceShow)
                                    isMoreFunctionShow = false
                                    changeMoreFunctionStatus()
                                }
                                .onDenied {
                                    AtworkUtil.popAuthSettingAlert(context, Manifest.permission.RECORD_AUDIO)
                                }
                                .start()
                    }
                    .onDenied {
                        AtworkUtil.popAuthSettingAlert(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }
                    .start()
        }

        // Unlike the emoji and voice buttons, this leaves the voice flag as it is; after toggling
        // translation it refocuses the input and shows the keyboard 300 ms later.
        binding.ivChatTranslate.setOnClickListener {
            changeTranslateStatus(!isTranslateShow)
            changeAIStatus(false)
            changeEmojiIconStatus(false)
            isMoreFunctionShow = false
            changeMoreFunctionStatus()
            binding.edChatInput.requestFocus()
            binding.edChatInput.postDelayed({
                chatDetailInputListener?.inputShow()
            }, 300)
        }

        // Flips the more panel; the latest-media preview pops only on opening.
        binding.ivChatMore.setOnClickListener {
            isMoreFunctionShow = !isMoreFunctionShow
            showMoreFun()
            if (isMoreFunctionShow) {
                showLatestMediaPreviewPop()
            }

        }

        // Before sending, cache mode ends and the translate button returns to its use label, so
        // the next message starts without a saved original. This handler does not clear the input.
        binding.tvChatSend.setOnClickListener {
            isCacheMode = false
            binding.tvTranslateOpt.visibility = View.INVISIBLE
            binding.tvTranslateOpt.text = context.getString(R.string.use)
            isMoreFunctionShow = false
            changeMoreFunctionStatus()
            chatDetailInputListener?.sendText(binding.edChatInput.text.toString())
        }

        binding.tvTranslateIndicate.setOnClickListener {
            chatDetailInputListener?.showWritingLanguageSelect()
        }

        // In cache mode this is the recall action and restores the original; otherwise, with text
        // present, it moves the translation into the input.
        binding.tvTranslateOpt.setOnClickListener {
            if (isCacheMode){
                handleCacheEditMode(false)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(binding.edChatInput.text.toString())){
                return@setOnClickListener
            }
            handleCacheEditMode(true)
        }

        binding.ivClose.setOnClickListener {
            isTranslateShow = false
            changeTranslateStatus(false)
        }

        // Tapping a non-empty result asks the host to show it in full.
        binding.tvTranslateResult.setOnClickListener {
            val result = binding.tvTranslateResult.text.toString()
            if (!TextUtils.isEmpty(result)) {
                chatDetailInputListener?.showTranslateDetail(result)
            }
        }

        // The background refresh is posted so it runs after the host's click handling returns.
        binding.ivLeftConner.setOnClickListener {
            chatDetailInputListener?.let {
                it.clickLeftConnerFunView()
            }
            binding.ivLeftConner.post {
                refreshLeftConnerBg()
            }
        }

    }


    /**
     * Clears the AI, emoji and voice flags, redraws the more icon from isMoreFunctionShow, already
     * flipped by the caller, and tells the host which panel to show.
     */
    private fun showMoreFun() {
        changeAIStatus(false)
        changeEmojiIconStatus(false)
        changeVoiceRecordStatus(false)
        changeMoreFunctionStatus()
        if (isMoreFunctionShow) {
            chatDetailInputListener?.moreFunctionShow()
        } else {
            chatDetailInputListener?.inputShow()
        }
    }

    /**
     * Resets the stored GALLERY_CHANGED flag before checking for media, so it is cleared even when
     * no preview is shown.
     */
    private fun showLatestMediaPreviewPop() {
        val latestMediaUri = FileAlbumService.getInstance().getLatestMediaUri(context)
        PreferencesUtils.putBoolean(context, CommonShareInfo.SP_COMMON, "GALLERY_CHANGED", false)
        latestMediaUri?.let {
            LatestImagePopupWindow().showPreviewPop(context, binding.ivChatMore, it)
        }
    }

    /**
     * A null name is ignored; otherwise the choice is saved for the session, shown as the label,
     * and the current text is translated again.
     */
    fun onChatTranslateLanguageSelected(langShortName: String?) {
        langShortName?.let {
            CommonShareInfo.setTextToTextTranslateLanguageSettingBySession(
                    com.w6s.ctxApp,
                    session?.identifier, langShortName)
            binding.tvTranslateIndicate.text = langShortName
            handleWritingTranslate(binding.edChatInput.text.toString())
        }
    }

    fun isEmptyText() = TextUtils.isEmpty(binding.edChatInput.text.toString())

    /**
     * Applies burn-mode or skin colors and re-tints every toolbar icon from its current flag; the
     * rich-text icon is never tinted as selected.
     */
    fun refreshUI() {
        binding.vRootView.setBackgroundResource(if (isBurnMode) WorkplusR.color.burn_mode_chat_input_bg else SkinR.color.skin_main_background)
        binding.tvTranslateResult.setTextColor(
                ContextCompat.getColor(com.w6s.ctxApp, if (isBurnMode) WorkplusR.color.tab_inactive_color else SkinR.color.skin_secondary_text))
        binding.tvTranslateResult.setHintTextColor(
                ContextCompat.getColor(com.w6s.ctxApp, if (isBurnMode) WorkplusR.color.tab_inactive_color else SkinR.color.skin_secondary_text))
        binding.edChatInput.setTextColor(
                SkinThemeResource.getColor(context,
                        if (isBurnMode) WorkplusR.color.white else SkinR.color.skin_primary_text))

        binding.ivClose.setColor(ContextCompat.getColor(com.w6s.ctxApp, if (isBurnMode) WorkplusR.color.white else SkinR.color.skin_secondary_text))

        setIconColor(binding.ivChatAi, isAiShow)
        setIconColor(binding.ivChatEmoji, isEmojiShow)
        setIconColor(binding.ivChatVoice, isVoiceShow)
        setIconColor(binding.ivChatTranslate, isTranslateShow)
        setIconColor(binding.ivChatRichtext, false)
        setIconColor(binding.ivChatMore, isMoreFunctionShow)
        refreshLeftConnerBg()
    }

    private fun refreshLeftConnerBg() {
        if (isBurnMode) binding.ivLeftConner.setColorFilter(SkinThemeResource.getColor(context, SkinR.color.skin_secondary)) else binding.ivLeftConner.clearColorFilter()
    }

    /**
     * Read from a static flag on each access, so colors follow a burn-mode change only after
     * refreshUI or refreshLeftConnerBg runs again.
     */
    private val isBurnMode: Boolean
        get() = ChatDetailActivity.sIsBurnMode

    /**
     * Selected icons take the secondary skin color; unselected ones use the inactive color in burn
     * mode and the primary text color otherwise.
     */
    private fun setIconColor(icon: W6sIconicImageView, isSelect: Boolean) {
        val colorRes = if (isSelect) SkinR.color.skin_secondary else if (isBurnMode) WorkplusR.color.tab_inactive_color else SkinR.color.skin_primary_text
        icon.setColorFilter(
                SkinThemeResource.getColor(context, colorRes))
    }

    fun showMoreImage() {
        isMoreFunctionShow = false
        changeMoreFunctionStatus()
    }

    fun showCloseImage() {
        isMoreFunctionShow = true
        changeMoreFunctionStatus()
    }

    fun showIvSwitchEmojiIcon() {
        changeEmojiIconStatus(false)

    }


    /**
     * Resets every panel flag except translation and redraws the more icon as closed.
     */
    fun hideAll() {
        changeAIStatus(false)
        changeEmojiIconStatus(false)
        changeVoiceRecordStatus(false)
        isMoreFunctionShow = false
        changeMoreFunctionStatus()
    }

    /**
     * Triggers only for a single typed @ (count 1, so pasted text is excluded) while members are
     * not appended directly and isBackForAT is off. The length check skips edits at the very end,
     * such as deleting the last char: "ab" to "a" gives start 1 and length 1.
     */
    private fun handleAtInput(s: CharSequence, start: Int, count: Int) {
        if (s.toString().contains("@") && !isAppendAtMembersDirectly) {
            if (start + 1 <= s.toString().length) {
                val substring = s.toString()
                        .substring(start, start + 1)
                if (substring == "@" && !isBackForAT) { // 监测@输入
                    if (count == 1) { // 只让单个@触发回调
                        inputAtCallBack(start)
                    }
                }
            }
        }
    }

    /**
     * A lone @ always raises inputAt. Otherwise the char before the @ is checked, so an @ right
     * after a digit or a char RichFuncHelper.isChar accepts, as in "ab@c", does not raise it; at
     * cursor 0 the @ itself is checked.
     */
    private fun inputAtCallBack(cursor: Int) {
        val string = binding.edChatInput.text.toString()
        if (TextUtils.isEmpty(string)) {
            return
        }

        if (string.length <= 1) {
            chatDetailInputListener?.inputAt()
        } else {
            val content =// 监测前一个字符是否为 英文字母或者数字
                    if (cursor == 0) {
                        string[cursor].toString()
                    } else {
                        string[cursor - 1].toString()
                    }
            if (!isNumeric(content) && !RichFuncHelper.isChar(content)) {
                chatDetailInputListener?.inputAt()
            }
        }
    }

    /**
     * The pattern allows zero or more digits, so an empty string also matches; callers here pass
     * one character.
     */
    private fun isNumeric(str: String?): Boolean {
        val pattern = Pattern.compile("[0-9]*")
        return if (str != null) pattern.matcher(str).matches() else false
    }

    private fun changeAIStatus(status: Boolean) {
        isAiShow = status
        setIconColor(binding.ivChatAi, isAiShow)
    }

    private fun changeEmojiIconStatus(status: Boolean) {
        isEmojiShow = status
        setIconColor(binding.ivChatEmoji, isEmojiShow)
    }

    /**
     * While the panel is open the icon swaps to its rotated variant with a different fixed tint;
     * the 26 dp size is converted to pixels for the screen density.
     */
    fun changeMoreFunctionStatus() {
        val displayInfo = DisplayInfo().apply {
            iconfontRes = if (isMoreFunctionShow) IconfontR.string.w6s_skin_c_secondary_chat_toolbar_add_rotate else IconfontR.string.w6s_skin_icf_common_add
            tintColorInt = Color.parseColor(if (isMoreFunctionShow) "#3366FF" else "#444444")
            sizePx = DensityUtil.dip2px(26F).toFloat()
        }
        displayImage(binding.ivChatMore, displayInfo)
    }

    private fun changeVoiceRecordStatus(status: Boolean) {
        isVoiceShow = status
        setIconColor(binding.ivChatVoice, isVoiceShow)
    }

    /**
     * Turning on saves the typed text and sets isUseTranslate before setText, because the watcher
     * runs inside setText. It then moves the translation into the input and relabels the button
     * recall. Turning off shows the current input as the result, restores the saved text and
     * resets the button; the watcher then translates the restored text again when it is not empty.
     */
    private fun handleCacheEditMode(status: Boolean) {
        isCacheMode = status
        if (status){
            cacheData = binding.edChatInput.text.toString()
            isUseTranslate = true
            binding.edChatInput.setText(binding.tvTranslateResult.text)
            binding.edChatInput.setSelection(binding.edChatInput.text.length)
            binding.tvTranslateResult.text = ""
            binding.tvTranslateOpt.text = context.getString(R.string.recall)
            binding.tvTranslateOpt.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null , null)
        }else{
            binding.tvTranslateResult.text = binding.edChatInput.text.toString()
            binding.edChatInput.setText(cacheData)
            binding.edChatInput.setSelection(cacheData.length)
            clearCacheData()
        }

    }

    /**
     * Drops the saved original and restores the use label with its dropdown arrow.
     */
    private fun clearCacheData(){
        cacheData = ""
        binding.tvTranslateOpt.text = context.getString(R.string.use)
        binding.tvTranslateOpt.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(com.w6s.ctxApp, R.mipmap.icon_dropdown_arrow), null)
    }

    fun showLeftConnerFunView() {
        binding.llLeftConner.visibility = View.VISIBLE
    }

    /**
     * displayInfo must not be null.
     */
    fun setIvLeftConnerFunIcon(displayInfo: DisplayInfo?) {
        displayImage(binding.ivLeftConner, displayInfo!!)
    }

    /**
     * Only shows the service menu button; showServiceMenu(false) hides it again.
     */
    fun serviceMode() {
        binding.ivServiceMenu.visibility = VISIBLE
    }
}
