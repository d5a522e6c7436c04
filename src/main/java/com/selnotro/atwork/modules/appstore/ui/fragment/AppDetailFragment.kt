/*
 * Shows one app bundle passed in the fragment arguments and drives its single action button
 * through the apply-for-access, approving, install, update, open and, for a bot inside a
 * discussion, add or delete states. onViewCreated runs initData, initUI and initListener in that
 * order, so the screenshot adapter built while filling the labels already exists when the click
 * listeners are attached. The button state is read from appBundles fields. The handlers change
 * those same fields in memory (installed flag, install count), restyle the button directly and
 * broadcast the change. Callbacks from AppManager, DataPackageManager, BotManager and the remove
 * service come back into this fragment to update the views.
 */
package com.selnotro.atwork.modules.appstore.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinDrawable
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.AppDownloadCircleProgressBar
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.databinding.FragmentAppDetailBinding
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.manager.DataPackageManager
import com.selnotro.atwork.modules.aboutatwork.activity.FeedbackActivity
import com.selnotro.atwork.modules.app.event.sendAppBundleAnalyseEvent
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.app.service.AppInstallOrRemoveService
import com.selnotro.atwork.modules.app.service.doRemoveApp
import com.selnotro.atwork.modules.app.util.AppRefreshHelper
import com.selnotro.atwork.modules.appstore.event.AppBroadcastHelper
import com.selnotro.atwork.modules.appstore.ui.adapter.AppScreenshotsAdapter
import com.selnotro.atwork.modules.appstore.ui.component.AppApplyAccessDialog
import com.selnotro.atwork.modules.appstore.vm.AppStoreListVM
import com.selnotro.atwork.modules.bot.canModifyBot
import com.selnotro.atwork.modules.bot.isAdded
import com.selnotro.atwork.modules.bot.isBotIncompleteSubstitute
import com.selnotro.atwork.modules.bot.service.BotManager
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.modules.contact.model.deriveDiscussion
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.search.util.SearchHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AppIconHelper
import com.w6s.ctxApp
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import com.velbevan.workplus.resources.R as ResourcesR
import com.velbevan.workplus.resources.skin.R as SkinR
import com.prirator.R as DocsR

class AppDetailFragment : BackHandledFragment() {

    private val appStoreListVM by viewModels<AppStoreListVM>()

    /**
     * Present only when the screen was opened for a conversation bot; a non-null value is what
     * switches the action button into bot add/delete mode.
     */
    private val conversationBot:Bot? by lazy {
        this.arguments?.getParcelable(Bot::class.java.toString())
    }

    /**
     * Optional source context, read lazily from the arguments; its app-context and
     * discussion-context checks decide which action button mode applies.
     */
    private val conversationContext:SourceContext? by lazy {
        this.arguments?.getParcelable(SourceContext::class.java.toString())
    }

    /**
     * Stays null when the bundle has no screenshots, so the item-click wiring in initListener is
     * then skipped.
     */
    private var bundleScreenshotsAdapter: AppScreenshotsAdapter? = null
    private val appBundles:AppBundles by lazy {
        // Precondition: the arguments must hold an AppBundles under its class name, otherwise the
        // first access throws. The same instance is mutated later, for example its installed flag
        // and install count.
        this.arguments?.getParcelable<AppBundles>(AppBundles::class.java.toString())!!
    }

    private var _binding:FragmentAppDetailBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; accessing it outside that window throws
     * because the backing field is null.
     */
    private val binding:FragmentAppDetailBinding get()  = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAppDetailBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: initUI creates the screenshot adapter that initListener attaches its
        // click handler to.
        initData()
        initUI()
        initListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so destroyed views are not retained; asynchronous callbacks below
        // check _binding before touching views for this reason.
        _binding = null
    }

    private fun initUI(){
        // toolbar title
        binding.titleBarAppDetail.titleBarCommonTitle.text = appBundles.getTitleI18n(requireContext())

        //application name
        binding.tvAppName.text = appBundles.getTitleI18n(requireContext())

        //application icon
        AppIconHelper.setAppIcon(context, appBundles, binding.ivAppIcon, true)

        //operation button
        refreshTvAppOpsUI()

        //application detail information
        initAppDetailInfoUI()
    }


    private fun initAppDetailInfoUI() {
        // When isBotIncompleteSubstitute reports true, the info and bottom sections are hidden and
        // none of the detail fields are filled.
        if (isBotIncompleteSubstitute(appBundles)) {
            binding.vAppInfo.visibility = View.GONE
            binding.bottomLayout.visibility = View.GONE
            return
        }
        //底部的说明
        binding.bottomLayout.visibility = if (appBundles.mShowBottomAction) View.VISIBLE else View.GONE
        //显示应用类型、更新时间、安装次数、应用简介
        binding.tvAppCategoryName.text = appBundles.getCategoryNameI18n(requireContext())

        // A zero count leaves the label untouched; for example, a count of 5 fills the
        // app_install_count string with "5".
        if (0 != appBundles.mInstallCount) {
            binding.tvInstallCount.text = ctxApp.getString(R.string.app_install_count, appBundles.mInstallCount.toString())
        }
        binding.tvAppUpdateDate.text = TimeUtil.getStringForMillis(appBundles.createTime, TimeUtil.getTimeFormat12(requireContext()))
        // With a non-empty intro, links in the text become clickable and the primary text color is
        // used; otherwise only the secondary color is applied to the empty description.
        if (!TextUtils.isEmpty(appBundles.getIntroI18n(ctxApp))) {
            binding.tvAppDesc.movementMethod = LinkMovementMethod.getInstance()
            binding.tvAppDesc.setTextColor(toSkinColor(SkinR.color.skin_primary_text, ctxApp))
            binding.tvAppDesc.text = appBundles.getIntroI18n(ctxApp)
        } else {
            binding.tvAppDesc.setTextColor(toSkinColor(SkinR.color.skin_secondary_text, ctxApp))
        }
        binding.tvAppVersion.text = appBundles.mBundleVersion

        /** 设置截图 */
        if (appBundles.mScreenshots.isNotEmpty()) {
             // The adapter and the visible list exist only for a non-empty screenshot list;
             // otherwise the list keeps its layout visibility.
             bundleScreenshotsAdapter = AppScreenshotsAdapter(requireActivity(), appBundles.mScreenshots)


            binding.rvScreenshots.visibility = View.VISIBLE
            binding.rvScreenshots.adapter = bundleScreenshotsAdapter
            bundleScreenshotsAdapter?.notifyDataSetChanged()
        }
    }


    private fun refreshTvAppOpsUI(){
        // Inside an app context the action button is hidden outright and neither the bot nor the
        // install logic runs.
        if (conversationContext?.isAppContext() == true) {
            //in app context, no operation button is shown
            binding.tvAppOps.visibility = View.GONE
            return
        }


        //discussion conversation bot detail
        if (isDiscussionConversationBotDatail()) {

            //for discussion
            lifecycleScope.launch {
                // Deriving the discussion suspends, so this runs in lifecycleScope; a missing
                // discussion or bot leaves the button in whatever state the layout gave it.
                val discussion = conversationContext?.deriveDiscussion(requireContext()) ?: return@launch
                conversationBot ?: return@launch

                // When canModifyBot returns false for this discussion, no add or delete action is
                // offered.
                if (!canModifyBot(discussion)) {
                    //without the right to modify bots, the bot can not be managed here
                    binding.tvAppOps.visibility = View.GONE
                    return@launch
                }

                // Safe to unwrap here only because the null case returned just above.
                doRefreshTvAppOpsUIInDiscussionContext(conversationBot!!)
            }
        } else {
            //show open or install
            showInstallStatus(appBundles)
            binding.tvAppOps.visibility = View.VISIBLE
        }
    }

    /**
     * True only when a bot was passed in and the context is a discussion; both the button setup
     * and its click handler branch on this.
     */
    private fun isDiscussionConversationBotDatail():Boolean = isConversationBotDetail() && (conversationContext?.isDiscussionContext() == true)

    private suspend fun doRefreshTvAppOpsUIInDiscussionContext(conversationBot: Bot) {
        val tvAppOps = binding.tvAppOps
        // Membership check suspends; an added bot shows delete with the accent style, otherwise
        // add with the secondary style.
        if (conversationBot.isAdded(requireContext(), conversationContext)) {

            //should show delete
            tvAppOps.setText(R.string.delete_item)
            tvAppOps.background = toSkinDrawable(SkinR.drawable.skin_shape_accent0_radius_4, ctxApp)
            tvAppOps.setTextColor(toSkinColor(SkinR.color.skin_common_text0, ctxApp))

        } else {

            //should show add
            tvAppOps.setText(R.string.common_add)
            tvAppOps.background = toSkinDrawable(SkinR.drawable.skin_shape_secondary_radius_4, ctxApp)
            tvAppOps.setTextColor(toSkinColor(SkinR.color.skin_common_text0, ctxApp))

        }

        // Made visible only after the label and style are decided, so the button does not appear
        // with stale text.
        binding.tvAppOps.visibility = View.VISIBLE
   }

    private fun isConversationBotDetail(): Boolean {
        return null != conversationBot
    }

    private fun showInstallStatus(appBundles: AppBundles) {
        val tvAppOps = binding.tvAppOps
        // Checks run in a fixed order that the click handler mirrors: access type -1 (apply),
        // access type 0 (approving), not installed (install), light app needing a reload (update),
        // and finally open.
        if (-1 == appBundles.mAppAccessType) {
            tvAppOps.text = ctxApp.getString(R.string.app_apply_access)
            tvAppOps.setBackgroundResource(SkinR.drawable.skin_shape_secondary_radius_4)
            tvAppOps.setTextColor(ContextCompat.getColor(requireContext(),ResourcesR.color.white))
            // 隐藏删除按钮
            onAppDeleteBtnStatus(showFeedback = true, showDelete = false)
            return
        }

        //审批中
        if (0 == appBundles.mAppAccessType) {
            tvAppOps.text = ctxApp.getString(R.string.app_approving)
            tvAppOps.setBackgroundResource(R.drawable.skin_shape_ffbb47_radius_4)
            tvAppOps.setTextColor(ContextCompat.getColor(requireContext(),ResourcesR.color.white))
            // 隐藏删除按钮
            onAppDeleteBtnStatus(showFeedback = true, showDelete = false)
            return
        }

        //未安装
        if (!appBundles.mIsAppInstalled) {
            tvAppOps.text = ctxApp.getString(R.string.install)
            tvAppOps.setBackgroundResource(SkinR.drawable.skin_shape_secondary_radius_4)
            tvAppOps.setTextColor(ContextCompat.getColor(requireContext(),ResourcesR.color.white))
            // 隐藏删除按钮
            onAppDeleteBtnStatus(showFeedback = true, showDelete = false)
            return
        }


        //is installed
        //light app whose offline package needs reloading
        if (appBundles.isLightAppBundle && AppManager.getInstance().useOfflinePackageNeedReLoad(appBundles)) {
            tvAppOps.text = ctxApp.getString(R.string.waiting_update)
            tvAppOps.setBackgroundResource(R.drawable.skin_shape_ffbb47_radius_4)
            tvAppOps.setText(DocsR.string.doc_update)
            tvAppOps.setTextColor(ContextCompat.getColor(requireContext(),ResourcesR.color.white))
            onAppDeleteBtnStatus(showFeedback = true, showDelete = true)
            return
        }

        // Fallback for an installed app that needs no update: open button, with delete allowed.
        tvAppOps.setText(R.string.open)
        tvAppOps.setBackgroundResource(R.drawable.skin_shape_f0f3f5_radius_4)
        tvAppOps.setTextColor(ContextCompat.getColor(requireContext(),SkinR.color.skin_secondary))
        onAppDeleteBtnStatus(showFeedback = true, showDelete = true)
    }


    /**
     * 是否需要显示反馈按钮和删除按钮
     * @param showFeedback
     * @param showDelete
     */
    private fun onAppDeleteBtnStatus(showFeedback: Boolean, showDelete: Boolean) {
        // Delete is hidden for shortcut bundles even when the caller asks to show it; feedback
        // follows the flag alone.
        binding.vDeleteApp.visibility = if (showDelete && !appBundles.mShortcut) View.VISIBLE else View.GONE
        binding.vFeedBckApp.visibility = if (!showFeedback) View.GONE else View.VISIBLE
    }


    private fun initListener(){
        //返回
        binding.titleBarAppDetail.titleBarCommonBack.setOnClickListener {
            finish()
        }

        /** 发消息  */
        binding.vSendMessage.setOnClickListener {

            // Enters the service chat session for this app under the bundle's organization before
            // opening the chat screen for the same app id.
            val request = EntrySessionRequest.newRequest(SessionType.Service, appBundles)
                .setOrgId(appBundles.mOrgId)

            ChatSessionDataWrap.getInstance().entrySession(request)

            val intent = ChatDetailActivity.getIntent(requireContext(), appBundles.appId)
            intent.putExtra("return_back", true)
            context?.startActivity(intent)
        }

        /** 反馈  */
        binding.vFeedBckApp.setOnClickListener {
            requireActivity().startActivity(FeedbackActivity.getIntent(requireContext(), appBundles))
        }

        /** 删除  */
        binding.vDeleteApp.setOnClickListener {
            // 先查询 app
            AppManager.getInstance().queryApplyingApp(requireContext(), appBundles.appId, appBundles.mOrgId, false, object : AppManager.GetAppFromMultiListener {
                override fun onSuccess(app: App) {
                    onDeleteApp(app)
                }

                override fun networkFail(reason: NetWorkFailReason) {
                    AtworkToast.showResToast(R.string.retry)
                }
            })
        }

        /** 安装/打开/申请使用权限  */
        binding.tvAppOps.setOnClickListener {

            // In discussion bot mode the button toggles bot membership and skips all install
            // logic.
            if (isDiscussionConversationBotDatail()) {
                //in discussion conversation bot detail
                handleConversationBotOperation()
                return@setOnClickListener
            }

            // Same order as showInstallStatus. Access type 0 falls into an empty branch, so
            // tapping while approval is pending does nothing.
            if (-1 == appBundles.mAppAccessType) {
                onApplyAppAccess()

                //申请中
            } else if (0 == appBundles.mAppAccessType) {
            } else if (!appBundles.mIsAppInstalled) {
                onInstallApp()
             //轻应用
            } else if (appBundles.isLightAppBundle && AppManager.getInstance().useOfflinePackageNeedReLoad(appBundles)) {
                //强制更新
                updateLightAppPack(true)
            } else {
                onOpenApp()
            }
        }

        // Only wired when initUI created an adapter, that is, when screenshots exist.
        bundleScreenshotsAdapter?.setOnItemClickListener { _, _, position ->
            ImageSwitchInChatActivity.sImageChatMessageList.clear()
            // Rebuilds the viewer's shared static list from scratch, using each screenshot string
            // as both delivery id and media id, so the viewer shows exactly this bundle's
            // screenshots.
            for (s in appBundles.mScreenshots) {
                val message = ImageChatMessage()
                message.mBodyType = BodyType.Image
                message.deliveryId = s
                message.mediaId = s
                ImageSwitchInChatActivity.sImageChatMessageList.add(message)
            }
            val intent = Intent()
            intent.putExtra("image_count", appBundles.mScreenshots.size)
            intent.putExtra("DATA_HIDE_INDEX_POS_UI", true)
            intent.putExtra("image_count", position)
            intent.setClass(ctxApp, ImageSwitchInChatActivity::class.java)
            requireActivity().startActivity(intent)
        }
    }

    private fun handleConversationBotOperation() {
        // Both the bot and the context are required; without either, a tap does nothing.
        val conversationBot = conversationBot ?: return
        val conversationContext = conversationContext ?: return
        lifecycleScope.launch {
            // Membership is re-checked at tap time rather than taken from the current label, so
            // the action matches the actual state.
            if (conversationBot.isAdded(requireContext(), conversationContext)) {
                removeBot(conversationBot, conversationContext)
            } else {
                addBot(conversationBot, conversationContext)
            }
        }
    }

    fun addBot(conversationBot: Bot, conversationContext: SourceContext) {
        // The progress dialog is shown when the flow starts and dismissed on completion, including
        // on failure. Each emission re-runs refreshTvAppOpsUI so the label flips to delete. catch
        // swallows errors, leaving the button as it was.
        BotManager.addBot(requireContext(), conversationBot, conversationContext)
            .onStart { progressDialogHelper.show() }
            .onEach { refreshTvAppOpsUI() }
            .onCompletion { progressDialogHelper.dismiss() }
            .catch { }
            .launchIn(lifecycleScope)
    }

    fun removeBot(conversationBot: Bot, conversationContext: SourceContext) {
        // Mirrors addBot: a progress dialog around the removal, a refresh on each emission, and
        // errors ignored.
        BotManager.removeBot(requireContext(), conversationBot, conversationContext)
            .onStart { progressDialogHelper.show() }
            .onEach { refreshTvAppOpsUI() }
            .onCompletion { progressDialogHelper.dismiss() }
            .catch { }
            .launchIn(lifecycleScope)
    }


    /**
     * Created on first use, which needs the fragment to be attached because it calls
     * requireContext.
     */
    private val progressDialogHelper by lazy {
        ProgressDialogHelper(requireContext())
    }

    /**
     * 安装应用
     */
    private fun onInstallApp() {
        // The completion callback runs onAppInstallCheck with isUpdate false, so a fresh install
        // can raise the displayed install count.
        AppInstallOrRemoveService.manualInstallAppBundle(requireContext(), appBundles){
            onAppInstallCheck(false)
        }
    }

    /**
     * A light app whose offline package needs reloading is only marked installed after the package
     * download succeeds; any other bundle is marked installed immediately.
     */
    private fun onAppInstallCheck(isUpdate: Boolean) {
        //轻应用(离线包需要重新加载)
        if (appBundles.isLightAppBundle && AppManager.getInstance().useOfflinePackageNeedReLoad(appBundles)) {
            updateLightAppPack(isUpdate)
        } else {
            onAppInstalled(isUpdate)
        }
    }

    /**
     * 安装好后APP的处理( 不管是： APK安装成功，或者H5应用，资源包下载完成)
     */
    private fun onAppInstalled(isUpdate: Boolean) {
        // Updates the in-memory bundle so later taps and any later call to showInstallStatus treat
        // it as installed.
        appBundles.mIsAppInstalled = true
        //更新页面 "安装" 为 "打开"
        val tvAppOps = binding.tvAppOps
        tvAppOps.text = ctxApp.getString(R.string.open)
        tvAppOps.setBackgroundResource(R.drawable.skin_shape_f0f3f5_radius_4)
        tvAppOps.setTextColor(toSkinColor(SkinR.color.skin_secondary, ctxApp))
        // Broadcasts the install along with the app id and category id.
        AppBroadcastHelper.refreshAppInstallStatus("INTENT_APP_INSTALL_ACTION", appBundles.appId, appBundles.mCategoryId)

        //更新安装次数页面
        if (!isUpdate) {
            // Counting applies only to fresh installs with a known non-zero count, for example 12
            // becomes 13; a count of 0 stays 0 and its label is left as is.
            if (0 != appBundles.mInstallCount) {
                appBundles.mInstallCount += 1
                binding.tvInstallCount.text = ctxApp.getString(R.string.app_install_count, appBundles.mInstallCount.toString())
            }
        }
    }

    /**
     * 轻应用 的动态包安装，或更新
     */
    private fun updateLightAppPack(isUpdate: Boolean) {
        // Download callbacks can arrive after the view is gone, so the error, success and progress
        // handlers re-read _binding and stop when it is null.
        DataPackageManager.loadData(requireContext(),appBundles,object : DataPackageManager.OnLoadDataListener{
            override fun onError() {
                val binding = _binding ?: return
                binding.tvAppOps.visibility = View.VISIBLE
                binding.appLoadingProgress.visibility = View.GONE
                AtworkToast.showResToast(R.string.retry)
            }

            // The button is hidden while loading and the circular progress shows instead; success
            // or error restores the button.
            override fun onStart() {
                binding.tvAppOps.visibility = View.GONE
                binding.appLoadingProgress.visibility = View.VISIBLE
            }

            override fun onSuccess() {
                val binding = _binding ?: return
                //更新页面 "安装" 为 "打开"
                binding.tvAppOps.visibility = View.VISIBLE
                binding.appLoadingProgress.visibility = View.GONE
                onAppInstalled(isUpdate)
            }

            override fun downloadProgress(progress: Double, size: Double) {
                val binding = _binding ?: return
                binding.appLoadingProgress.setStatus(AppDownloadCircleProgressBar.Status.Loading)
                // Progress arrives as a Double and is truncated, for example 42.9 becomes 42.
                binding.appLoadingProgress.setProgress(progress.toInt())
            }

        })
    }


    /**
     * 打开应用
     */
    private fun onOpenApp() {
        sendAppBundleAnalyseEvent(appBundles)
        // Opens through the same path search results use, with an empty query and no extra
        // arguments.
        SearchHelper.handleSearchResultCommonClick(requireActivity(), "", appBundles, null, null)
    }

    /**
     * 申请使用权限
     */
    private fun onApplyAppAccess() {
        // Loads the App before showing the apply dialog; the dialog's callback switches the button
        // to the approving state.
        AppManager.getInstance().queryApplyingApp(ctxApp, appBundles.appId, appBundles.mOrgId, false, object : AppManager.GetAppFromMultiListener {
            override fun onSuccess(app: App) {
                val dialog = AppApplyAccessDialog(app, appBundles, appStoreListVM)
                dialog.setApplyAppDataCallback { afterApplyApp() }
                dialog.show(childFragmentManager, "DIALOG_APP_APPLY_SCCESS")
            }

            override fun networkFail(reason: NetWorkFailReason) {
                AtworkToast.showResToast(R.string.retry)
            }
        })
    }


    /**
     * 申请完成(审核中状态)
     */
    fun afterApplyApp() {
        // Only the label, style and broadcast change here; mAppAccessType itself is not updated in
        // this method.
        val tvAppOps = binding.tvAppOps
        tvAppOps.text = ctxApp.getString(R.string.app_approving)
        tvAppOps.setBackgroundResource(R.drawable.skin_shape_ffbb47_radius_4)
        tvAppOps.setTextColor(ContextCompat.getColor(requireContext(),ResourcesR.color.white))
        AppBroadcastHelper.refreshAppInstallStatus("INTENT_APP_APPLYING_ACTION", appBundles.appId, appBundles.mCategoryId)
    }

    /**
     * 删除应用
     */
    fun onDeleteApp(app: App) {
        // The completion callback is posted to the UI thread before touching views, since the
        // thread it runs on is not assumed here.
        doRemoveApp(requireActivity(), app, appBundles) {
            requireActivity().runOnUiThread { afterAppDelete() }
        }
    }

    /**
     * 删除软件后的处理
     */
    private fun afterAppDelete() {
        // Reverses onAppInstalled: marks the bundle uninstalled and restores the install button
        // styling.
        appBundles.mIsAppInstalled = false
        //更新页面名字
        val tvAppOps = binding.tvAppOps
        tvAppOps.text = ctxApp.getString(R.string.install)
        tvAppOps.setBackgroundResource(SkinR.drawable.skin_shape_secondary_radius_4)
        tvAppOps.setTextColor(ContextCompat.getColor(requireContext(),ResourcesR.color.white))
        AppBroadcastHelper.refreshAppInstallStatus("INTETN_APP_UNINSTALL_ACTION", appBundles.appId, appBundles.mCategoryId)

        //更新安装次数页面
        if (0 != appBundles.mInstallCount) {
            // Decrements only a non-zero count, for example 12 becomes 11, so the count never goes
            // below zero through this path.
            appBundles.mInstallCount -= 1
            binding.tvInstallCount.text = ctxApp.getString(R.string.app_install_count, appBundles.mInstallCount.toString())
        }
        // Delete is hidden after removal while feedback stays available, and the global app list
        // is then refreshed.
        onAppDeleteBtnStatus(showFeedback = true, showDelete = false)
        AppRefreshHelper.refreshAppAbsolutely()
    }

    private fun initData(){}

}
