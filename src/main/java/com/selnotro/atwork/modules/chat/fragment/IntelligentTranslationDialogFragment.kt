/*
 * Shows a slide-up panel where the user picks a translation target language for one chat session.
 * setData must run before the view is created, because onViewCreated leads to initData, which
 * reads the lateinit chat fields. A tap on a list entry goes to syncConversationSettings. When
 * mIsOpen is true, that step saves the choice remotely first and then locally; otherwise it saves
 * locally only. After the local save, the panel calls onConfirm and slides down before dismissing.
 * Closing by the cancel icon or the root view slides it down without saving.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.ConversionConfigSettingParticipant
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.request.ConversionConfigSettingRequest
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.databinding.FragmentDialogIntelligentTranslationBinding
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.setting.BusinessCase
import com.selnotro.atwork.infrastructure.model.setting.ConfigSetting
import com.selnotro.atwork.infrastructure.model.setting.SourceType
import com.selnotro.atwork.infrastructure.model.translate.TextTranslateSdkType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.selnotro.atwork.modules.chat.adapter.TranslateLanguageRecyclerAdapter
import com.selnotro.atwork.modules.configSettings.manager.ConfigSettingsManager
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.translate.youdao.TranslateLanguageType
import com.w6s.ctxApp

class IntelligentTranslationDialogFragment : BasicUIDialogFragment() {
    /**
     * Bound from the inflated view, so it can only be used after onCreateView has returned.
     */
    private val binding: FragmentDialogIntelligentTranslationBinding by binding(FragmentDialogIntelligentTranslationBinding::bind)

    lateinit var mLanguageSelected: String
    lateinit var mChatInfoType: SessionType
    lateinit var mChatIdentifier: String
    lateinit var mDomainId: String
    /**
     * Decides whether a selection is sent to the server before being stored locally.
     */
    private var mIsOpen = false

    /**
     * Created in initData and shown before the remote call. It is dismissed on network failure or
     * once the local save completes.
     */
    lateinit var mProgressDialogHelper: ProgressDialogHelper
    private var mTranslateLanguageRecyclerAdapter: TranslateLanguageRecyclerAdapter? = null
    /**
     * Passed to the adapter in onViewCreated, before initData fills it and sets the isSelected
     * flags.
     */
    private val mLanguageList: MutableList<TranslateLanguageType?> = ArrayList<TranslateLanguageType?>()
    private var onConfirm: ((String) -> Unit)? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with a null parent, so no container is used when reading the root's layout
        // params.
        val view = inflater.inflate(R.layout.fragment_dialog_intelligent_translation, null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One span in a vertical staggered grid makes the grid behave as a plain vertical list.
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerLanguageView.layoutManager = staggeredGridLayoutManager
        mTranslateLanguageRecyclerAdapter = TranslateLanguageRecyclerAdapter(context, mLanguageList)
        mTranslateLanguageRecyclerAdapter?.also { adapter ->
            adapter.setOnClickEventListener(object :
                TranslateLanguageRecyclerAdapter.OnClickEventListener {
                override fun onClick(languageSelected: String) {
                    syncConversationSettings(languageSelected)
                }
            })
        }
        binding.recyclerLanguageView.adapter = mTranslateLanguageRecyclerAdapter
        // The list height is fixed at 40% of screen height; for example, a 2000px screen gives an
        // 800px list.
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (ScreenUtils.getScreenHeight(ctxApp).times(0.4)).toInt()
        )
        binding.recyclerLanguageView.layoutParams = lp
        // Runs after the adapter is attached, so list clicks can already reach
        // syncConversationSettings.
        initData()
    }

    fun setData(
        selectedItem: String,
        chatInfoType: SessionType,
        chatIdentifier: String,
        domainId: String,
        isOpen: Boolean,
        onConfirm: ((String) -> Unit)
    ) {
        mLanguageSelected = selectedItem
        mChatInfoType = chatInfoType
        mChatIdentifier = chatIdentifier
        mDomainId = domainId
        mIsOpen = isOpen
        this.onConfirm = onConfirm
    }

    /**
     * In the remote branch, the local save runs only on success. On failure the error is reported,
     * the progress dialog is dismissed and the panel stays open for another pick. In the
     * local-only branch the progress dialog is never shown, but setSessionTranslationSetting still
     * dismisses it.
     */
    private fun syncConversationSettings(languageSelected: String) {
        if (mIsOpen) {
            val request = ConversionConfigSettingRequest()
            val partner = ConversionConfigSettingParticipant(mChatIdentifier, mDomainId, mChatInfoType)
            request.participant = partner
            request.language = languageSelected
            mProgressDialogHelper.show()
            ConfigSettingsManager.setConversationSettingRemote(
                request,
                object : BaseCallBackNetWorkListener() {
                    override fun onSuccess() {
                        setSessionTranslationSetting(languageSelected)
                    }

                    override fun networkFail(reason: NetWorkFailReason) {
                        ErrorHandleUtil.handleError(reason)
                        mProgressDialogHelper.dismiss()
                    }
                })
        } else {
            setSessionTranslationSetting(languageSelected)
        }
    }

    /**
     * Converts the short language code into its stored value with getTranslateLanguageValue. It
     * writes that value and the session-translation flag into LoginUserInfo, keyed by the chat
     * identifier. It then stores a SESSION_TRANSLATION ConfigSetting locally.
     */
    private fun setSessionTranslationSetting(shortLanguage: String) {
        val setting = ConfigSetting()
        setting.mSourceId = mChatIdentifier
        // Derives the setting's source type from the chat's session type.
        setting.mSourceType = SourceType.valueOf(mChatInfoType)
        setting.mBusinessCase = BusinessCase.SESSION_TRANSLATION
        setting.mValue = TranslateLanguageType.TranslateLanguage.getTranslateLanguageValue(shortLanguage).value

        LoginUserInfo.getInstance().setSessionTranslationName(context, mChatIdentifier, setting.mValue)
        LoginUserInfo.getInstance().setSessionTranslation(context, mChatIdentifier)

        // The completion block calls onConfirm first and only then starts the slide-down, so the
        // caller gets the code before the dialog is dismissed.
        ConfigSettingsManager.setSessionSettingLocal(setting) {
            mProgressDialogHelper.dismiss()

            val intent = Intent()
            intent.putExtra("DATA_SELECTEDLANGUAGE", shortLanguage)
            onConfirm?.invoke(shortLanguage)

            hideWithAnimation {
                dismiss()
            }
        }

    }

    private fun initData() {
        // Created first because list taps call show and dismiss on it.
        mProgressDialogHelper = ProgressDialogHelper(activity)
        // The list must be filled before setLanguageSelected marks entries, or nothing would
        // match.
        initTralateLanguageList()
        setLanguageSelected()
        registerListener()
    }

    private fun registerListener() {
        // Both close paths wait for the slide-down animation before dismissing.
        binding.ivCancel.setOnClickListener {
            hideWithAnimation {
                dismiss()
            }
        }
        binding.llRoot.setOnClickListener {
            hideWithAnimation {
                dismiss()
            }
        }
    }

    /**
     * Builds a fixed list of 13 languages in this order, all unselected. English sits at index 1,
     * which setLanguageSelected depends on. When the configured text-translation SDK is Microsoft,
     * Chinese uses zh-Hans and Portuguese uses pt-pt; otherwise they use zh-CHS and pt.
     */
    private fun initTralateLanguageList() {
        // 简体中文
        var type = TranslateLanguageType("简体中文", "简体中文", "zh-CHS", false)
        if (TextTranslateSdkType.MICROSOFT == AtworkConfig.TEXT_TRANSLATE_SDK.sdkType) {
            type = TranslateLanguageType("简体中文", "简体中文", "zh-Hans", false)
        }
        mLanguageList.add(type)
        // 英文
        type = TranslateLanguageType("英语", "English", "en", false)
        mLanguageList.add(type)
        // 日语
        type = TranslateLanguageType("日文", "日本語", "ja", false)
        mLanguageList.add(type)
        // 韩语
        type = TranslateLanguageType("韩文", "한국어", "ko", false)
        mLanguageList.add(type)
        // 法语
        type = TranslateLanguageType("法文", "Français", "fr", false)
        mLanguageList.add(type)
        // 西班牙语
        type = TranslateLanguageType("西班牙文", "Español", "es", false)
        mLanguageList.add(type)
        // 葡萄牙语
        type = TranslateLanguageType("葡萄牙文", "Português", "pt", false)
        if (TextTranslateSdkType.MICROSOFT == AtworkConfig.TEXT_TRANSLATE_SDK.sdkType) {
            type = TranslateLanguageType("葡萄牙文", "Português", "pt-pt", false)
        }
        mLanguageList.add(type)
        // 俄语
        type = TranslateLanguageType("俄文", "русский язык", "ru", false)
        mLanguageList.add(type)
        // 越南语
        type = TranslateLanguageType("越南文", "Ngôn ngữ Việt", "vi", false)
        mLanguageList.add(type)
        // 德语
        type = TranslateLanguageType("德文", "Deutsch", "de", false)
        mLanguageList.add(type)
        // 阿拉伯文
        type = TranslateLanguageType("阿拉伯文", "اللغة العربية", "ar", false)
        mLanguageList.add(type)
        // 印尼语
        type = TranslateLanguageType("印尼文", "Bahasa Indonesia", "id", false)
        mLanguageList.add(type)
        // 意大利语
        type = TranslateLanguageType("意大利文", "italiano", "it", false)
        mLanguageList.add(type)
        // Starts the entry animation once the list is built.
        showWithAnimation()

    }

    private fun setLanguageSelected() {
        // The stored language value for this chat is turned back into a short name, which is then
        // compared with each entry's shortName.
        val currentLanguageShortName = LoginUserInfo.getInstance()
            .getSessionTranslationName(ctxApp, mChatIdentifier).let {
                TranslateLanguageType.TranslateLanguage.getTranslateLanguageShortName(it)
            }

        // 2是英文 默认为英文
        if (!LoginUserInfo.getInstance().getSessionTranslation(ctxApp, mChatIdentifier) && (LanguageUtil.getLanguageSupport(ctxApp) == 2)) {
            // Used only when translation has not been turned on for this chat and the language
            // check returns 2. Index 1 is the English entry added by initTralateLanguageList.
            mLanguageList[1]?.isSelected = true
        } else {
            // Every entry whose shortName matches ignoring case is marked. If none match, nothing
            // is marked.
            for (i in mLanguageList.indices) {
                if (currentLanguageShortName.equals(mLanguageList[i]?.shortName, ignoreCase = true)) {
                    mLanguageList[i]?.isSelected = true
                }
            }
        }

    }

    private fun showWithAnimation() {
        // A height of 0 means the panel has not been laid out yet. Posting defers the animation
        // until after layout, so the slide distance is the real height.
        if (binding.llContent.height == 0) {
            binding.llContent.post {
                animatePopup()
            }
            return
        }

        animatePopup()
    }

    private fun animatePopup() {
        val slideDistanceDp = binding.llContent.height
        // Places the panel one full height below its resting spot, then brings it to 0 over 300ms
        // with a decelerating curve.
        binding.llContent.translationY = slideDistanceDp.toFloat()
        binding.llContent.animate()
            .translationY(0f)
            .setDuration(300)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    /**
     * Slides the panel down by its own height with an accelerating curve. The callback runs only
     * in the end action, so dismiss happens after the motion finishes.
     */
    private fun hideWithAnimation(callback: () -> Unit) {
        val slideDistanceDp = binding.llContent.height
        binding.llContent.animate()
            .translationY(slideDistanceDp.toFloat())
            .setDuration(300)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                callback()
            }
            .start()
    }

}
