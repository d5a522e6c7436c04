/*
 * Shows a service app's home screen: a header with the app's name, icon and intro, an
 * install/apply/approving button, a tabbed pager of history messages, and title-bar actions for
 * searching messages and opening info or detail pages. onViewCreated reads the app bundle from the
 * arguments and, only when it was set, builds the views and wires observers, listeners and a local
 * broadcast receiver. Install state lives in app.mIsAppInstalled, written by the ServiceMainVM
 * installAppBtn observer and by install/uninstall broadcasts, and each write is followed by
 * changeBtnStatus so the button matches. Apply-access results arrive through
 * AppStoreListVM.appResult and either mark the button as approving or start an install.
 */
package com.velbevan.workplus.module.chat.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.module.chat.activity.ServiceMessagesSearchActivity
import com.velbevan.workplus.module.chat.adapter.ServiceMainPagerAdapter
import com.velbevan.workplus.module.chat.vm.ServiceMainVM
import com.velbevan.workplus.skin.theme.core.skin.extension.setAppTypeFace
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.databinding.FragmentServiceMainBinding
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.app.event.sendAppBundleAnalyseEvent
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.app.util.AppRefreshHelper
import com.selnotro.atwork.modules.appstore.event.AppBroadcastHelper
import com.selnotro.atwork.modules.appstore.ui.activity.AppDetailActivity
import com.selnotro.atwork.modules.appstore.ui.component.AppApplyAccessDialog
import com.selnotro.atwork.modules.appstore.vm.AppResult
import com.selnotro.atwork.modules.appstore.vm.AppStoreListVM
import com.selnotro.atwork.modules.bing.util.tabSelected
import com.selnotro.atwork.modules.bing.util.tabUnSelect
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.activity.ChatInfoActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.modules.main.MainRouter
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AppIconHelper
import com.selnotro.atwork.utils.AtworkUtil
import com.google.android.material.tabs.TabLayout
import com.w6s.ctxApp
import com.w6s.model.MessageTags
import kotlinx.coroutines.launch

/**
 * Back presses reach this fragment through the BackHandledFragment onBackPressed override, which
 * routes them to the same backAction as the title-bar back arrow.
 */
class ServiceMainFragment : BackHandledFragment() {
    /**
     * Set in onCreateView and cleared in onDestroy; the binding getter throws outside that window
     * because of the !! on this field.
     */
    private var _binding: FragmentServiceMainBinding? = null

    val binding: FragmentServiceMainBinding
        get() = _binding!!

    private val serviceMainVM by viewModels<ServiceMainVM>()

    private val appStoreListVM by viewModels<AppStoreListVM>()

    /**
     * Stays empty unless the arguments carry INTENT_SERVICE_FIX_MSG_ID; toSendMsg forwards it as
     * to_fixed_message_id only when it is non-empty.
     */
    private var fixMsgId: String = ""

    /**
     * Compared case-insensitively with "EntryFromChat" in backAction to decide where back
     * navigation goes.
     */
    private var entryFrome: String = ""

    private var progressDialog : ProgressDialogHelper? = null

    private var serviceMainPagerAdapter: ServiceMainPagerAdapter? = null

    /**
     * Assigned only in initData from INTENT_SERVICE_APP; onViewCreated and applySkin test
     * isInitialized because initData can return before assigning it.
     */
    lateinit var app: AppBundles

    var currentMsgTag : MessageTags? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View{
        _binding = FragmentServiceMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView may run before app is set because its click listeners read app only when a
        // click happens.
        initView()
        initData()
        // When initData found no app argument it has already called finish and left app unset;
        // every step below reads app, so setup stops here.
        if (!this::app.isInitialized) return
        refreshTopView()
        refreshTabPager()
        observeData()
        changeBtnStatus()
        registerListener()
        registerBroadcast()
    }

    private fun initView() {
        progressDialog = ProgressDialogHelper(requireContext())
        binding.vTitleBar.titleBarCommonRightImg2.run{
            visibility = View.VISIBLE
            setImageResource(com.velbevan.workplus.ui.component.R.mipmap.icon_search_dark)
            setOnClickListener {
                // Resolves the full App record by appId and org before opening the search screen;
                // on network failure only a toast is shown.
                AppManager.getInstance().queryApp(
                    requireContext(),
                    app.appId,
                    app.mOrgId, false,
                    object : AppManager.GetAppFromMultiListener{
                        override fun onSuccess(app: App) {
                            val intent = ServiceMessagesSearchActivity.getIntent(requireContext(), app, SessionType.Service)
                            startActivityRouteBack(intent, true)
                        }

                        override fun networkFail(errorCode: NetWorkFailReason) {
                            Toast.makeText(ctxApp, ctxApp.getString(R.string.request_failed), Toast.LENGTH_SHORT).show()
                        }
                    }
                )
            }
        }
        binding.vTitleBar.titleBarCommonRightImg.run {
            visibility = View.VISIBLE
            setImageResource(com.selnotro.atwork.R.mipmap.icon_bing_detail_more)
            setOnClickListener {
                // Installed apps open the chat info screen for the service session; otherwise the
                // app detail page is opened instead.
                if (app.mIsAppInstalled) {
                    startActivityRouteBack(ChatInfoActivity.getIntent(SessionType.Service, app.appId, app.domainId, app.mOrgId), true)
                    return@setOnClickListener
                }

                AppDetailActivity.startActivity(requireContext(), app)
            }
        }
    }

    private fun initData() {
        // A missing app key finishes the host and leaves app unassigned, which onViewCreated
        // checks right after this call.
        if (arguments?.containsKey("INTENT_SERVICE_APP") == false) {
            finish()
            return
        }

        if (arguments?.containsKey("INTENT_SERVICE_FIX_MSG_ID") == true) {
            // The extra is cast to String, so a value of another type under this key throws here.
            fixMsgId = arguments?.get("INTENT_SERVICE_FIX_MSG_ID") as String
        }

        if (arguments?.containsKey("INTENT_ENTRY_FROM") == true) {
            entryFrome = arguments?.get("INTENT_ENTRY_FROM") as String
        }

        app = arguments?.get("INTENT_SERVICE_APP") as AppBundles
        // The topic tab strip is shown only when the app's general settings enable topics.
        binding.tbServiceMain.visibility = if (app.mGeneralSettings.topicEnable) View.VISIBLE else View.GONE

        // 发送数据分析信息
        sendAppBundleAnalyseEvent(app)
    }

    private fun refreshTopView() {
        binding.vTopView.run {
            tvName.text = app.getTitleI18n(ctxApp)
            AppIconHelper.setAppIcon(ctxApp, app, ivAvatar, false)
            tvIntro.run{
                text = app.getIntroI18n(ctxApp)
                // Visibility follows the raw mIntro field, while the text shown is the localized
                // intro.
                visibility = if (app.mIntro.isNotEmpty()) View.VISIBLE else View.GONE
                // Lets a long intro scroll inside its own TextView instead of growing the header.
                movementMethod = ScrollingMovementMethod.getInstance()
                setAppTypeFace()
            }
            tvInstall.run{
                // Hidden only for shortcut apps with an access type above zero; for example
                // mShortcut true with type 1 gives GONE, while type 0 or -1 keeps it visible.
                visibility = if(app.mShortcut && app.mAppAccessType > 0) View.GONE else View.VISIBLE
            }
            binding.vTitleBar.titleBarCommonTitle.run {
                // The collapsed title starts hidden; the offset listener in registerListener shows
                // it once the header has scrolled far enough.
                visibility = View.GONE
                text = app.getTitleI18n(ctxApp)
            }
        }
    }

    private fun refreshTabPager() {
        // The adapter receives this fragment's serviceMainVM, so its pages share the same view
        // model instance.
        serviceMainPagerAdapter = ServiceMainPagerAdapter(this, serviceMainVM, app)
        binding.vpServiceHistoryMessages.adapter = serviceMainPagerAdapter
        binding.tbServiceMain.setupWithViewPager(binding.vpServiceHistoryMessages)
        val size = binding.tbServiceMain.tabCount
        // The range includes size itself; for that last index getTabAt yields null and the also
        // block is skipped.
        for(index in 0 .. size){
            binding.tbServiceMain.getTabAt(index)?.also {
                it.customView = serviceMainPagerAdapter!!.getTabView(mActivity, index)
                // The first tab gets the selected style to match the pager's initial position 0;
                // later changes go through the listener set in registerListener.
                if(index == 0){
                    it.tabSelected()
                }else{
                    it.tabUnSelect()
                }
            }
        }
    }

    private fun observeData() {
        serviceMainVM.installAppBtn.observe(viewLifecycleOwner){
            // The LiveData value is forced non-null, and the app bundle is updated before the
            // button is redrawn from it.
            app.mIsAppInstalled = it!!
            if(!it){
                // After an uninstall, any existing home-screen shortcut for the bundle is disabled
                // and a one-button dialog tells the user about it.
                if(AtworkUtil.isShortcutExist(app.mBundleId)){
                    AtworkUtil.disableShortcut(app.mBundleId)

                    AtworkAlertDialog(context).run{
                        setTitleText(R.string.app_shortcat_after_app_delete_title)
                        setContent(ctxApp.getString(R.string.app_shortcat_after_app_delete_content, app.getTitleI18n(requireContext())))
                        hideDeadBtn()
                        setClickBrightColorListener {
                            it.dismiss()
                        }
                        show()
                    }
                }
            }

            // The button is redrawn first, then the change is broadcast so other screens refresh;
            // this fragment's own receiver also gets that broadcast and writes the same value
            // again.
            changeBtnStatus()
            notifyInstallStatusChanged()

        }

        // Collected in the view lifecycle scope, so collection stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            appStoreListVM.appResult.collect {
                when(it){
                    AppResult.SUCCESS -> {
                        progressDialog?.dismiss()
                        // This local app shadows the bundle field; when the looked-up SERVICE app
                        // is marked as applying, the button switches to approving, and otherwise
                        // the install starts.
                        val app = AppManager.getInstance().getAppByType(App.Type.SERVICE, ctxApp, mActivity)
                        if (app?.mIsApplying == true) {
                            afterApplyApp()
                        } else {
                            startInstallApp()
                        }
                    }
                    AppResult.NETWORK_FAIL -> {
                        progressDialog?.dismiss()
                        Toast.makeText(ctxApp, ctxApp.getString(com.selnotro.atwork.R.string.request_failed), Toast.LENGTH_SHORT).show()
                    }
                    else -> {

                    }
                }
            }
        }

    }

    private fun notifyInstallStatusChanged() {
        // These action strings are the same ones registerBroadcast listens for, so the broadcast
        // also reaches installBroadcast here.
        val action = if (app.mIsAppInstalled) {
            "INTENT_APP_INSTALL_ACTION"
        } else {
            "INTETN_APP_UNINSTALL_ACTION"
        }
        AppBroadcastHelper.refreshAppInstallStatus(action, app.appId, app.mCategoryId)

        AppRefreshHelper.refreshAppAbsolutely()
    }

    private fun changeBtnStatus() {
        // Send-message is offered only when the app is installed and its access type is exactly 1.
        binding.vTopView.tvSendMsg.visibility = if (app.mIsAppInstalled && app.mAppAccessType == 1) View.VISIBLE else View.GONE
        binding.vTopView.tvInstall.run {
            // Access type -1 shows apply, 0 shows approving, and any other value falls back to the
            // install state; for example type 1 and not installed shows start-install in white
            // text on the secondary shape.
            when{
                app.mAppAccessType == -1 ->{
                    text = ctxApp.getString(R.string.app_apply_access)
                    setBackgroundResource(com.velbevan.workplus.resources.skin.R.drawable.skin_shape_secondary_radius_4)
                    setTextColor(ContextCompat.getColor(requireContext(), com.velbevan.workplus.resources.R.color.white))
                }
                app.mAppAccessType == 0 ->{
                    text = ctxApp.getString(R.string.app_approving)
                    setBackgroundResource(R.drawable.skin_shape_ffbb47_radius_4)
                    setTextColor(ContextCompat.getColor(requireContext(), com.velbevan.workplus.resources.R.color.white))
                }
                else ->{
                    text = ctxApp.getString(
                        if(app.mIsAppInstalled) R.string.app_installed else R.string.app_start_install
                    )
                    setTextColor(ContextCompat.getColor(ctxApp, if(app.mIsAppInstalled) com.velbevan.workplus.resources.skin.R.color.skin_primary_text else com.velbevan.workplus.resources.R.color.white))
                    background = ContextCompat.getDrawable(ctxApp, if(app.mIsAppInstalled) R.drawable.shape_f7f9fc_with_4_radius else com.velbevan.workplus.resources.skin.R.drawable.skin_shape_secondary_radius_4)
                }
            }
        }
    }

    private fun registerListener(){
        binding.vTitleBar.titleBarCommonBack.setOnClickListener {
            backAction()
        }

        // verticalOffset grows more negative as the app bar collapses; -120 shows the title, while
        // -40 keeps it hidden.
        binding.vAppBar.addOnOffsetChangedListener { _, verticalOffset ->
            binding.vTitleBar.titleBarCommonTitle.visibility = if(verticalOffset <= -100) View.VISIBLE else View.GONE
        }

        binding.vTopView.run {
            tvSendMsg.setOnClickListener {
                toSendMsg()
            }
            tvInstall.setOnClickListener {
                handleInstallEvent()
            }
        }

        // Keeps the custom tab views' selected and unselected styling in step with user tab
        // changes.
        binding.tbServiceMain.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.tabSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.tabUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }

    private fun registerBroadcast() {
        val filter = IntentFilter().also {
            it.addAction("INTENT_APP_INSTALL_ACTION")
            it.addAction("INTETN_APP_UNINSTALL_ACTION")
        }

        // Registered through the application context's LocalBroadcastManager and removed again in
        // onDestroy.
        LocalBroadcastManager.getInstance(ctxApp).registerReceiver(installBroadcast, filter)
    }

    private fun unRegisterBroadcast() {
        LocalBroadcastManager.getInstance(ctxApp).unregisterReceiver(installBroadcast)
    }

    private val installBroadcast = object : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any action other than the install one, including the uninstall action, sets the flag
            // to false, and the match ignores case.
            app.mIsAppInstalled = "INTENT_APP_INSTALL_ACTION".equals(intent?.action, true)
            changeBtnStatus()
        }
    }

    private fun toSendMsg() {
        // The service session is entered before the chat detail screen is opened for the same app.
        ChatSessionDataWrap.getInstance().entrySession(
            EntrySessionRequest.newRequest(SessionType.Service, app)
                .setOrgId(app.mOrgId)
        )

        val intent = ChatDetailActivity.getIntent(context, app.appId)
        intent.putExtra("return_back", true)
        intent.putExtra("news_summary_click", true)
        if (!TextUtils.isEmpty(fixMsgId)) {
            intent.putExtra("to_fixed_message_id", fixMsgId)
        }
        startActivity(intent)
    }

    private fun handleInstallEvent() {
        // Access type -1 starts the apply flow, 0 does nothing while approval is pending, an
        // installed app asks to uninstall, and every other case falls through to install.
        when {
            app.mAppAccessType == -1 ->{
                onApplyAppAccess()
                return
            }

            app.mAppAccessType == 0 -> return

            app.mIsAppInstalled -> {
                showUnInstallDialog()
                return
            }
        }

        startInstallApp()
    }

    /**
     * Runs the same back handling as the title-bar arrow, then returns false.
     */
    override fun onBackPressed(): Boolean {
        backAction()
        return false
    }

    private fun backAction(){
        when{
            // Only an uninstalled app opened from chat returns to the main screen; every other
            // case just finishes.
            app.mIsAppInstalled -> finish()
            "EntryFromChat".equals(entryFrome, true) -> MainRouter.back2Main(mActivity, true)
            else -> finish()
        }
    }

    private fun onApplyAppAccess(){
        // On success the apply dialog gets both the queried App and this bundle, and it shares
        // appStoreListVM so its result reaches the collector in observeData.
        AppManager.getInstance().queryApplyingApp(ctxApp, app.appId, app.mOrgId, false, object : AppManager.GetAppFromMultiListener{
            override fun networkFail(errorCode: NetWorkFailReason) {
                progressDialog?.dismiss()
                Toast.makeText(ctxApp, ctxApp.getString(R.string.request_failed), Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(app: App) {
                AppApplyAccessDialog(app, this@ServiceMainFragment.app, appStoreListVM).also {
                    it.setApplyAppDataCallback(object : AppApplyAccessDialog.ApplyAppDataCallback{
                        override fun onAfterApply() {
                            this@ServiceMainFragment.afterApplyApp()
                        }
                    })
                    it.show(childFragmentManager, "DIALOG_APP_APPLY_SCCESS")
                }
            }

        })
    }

    /**
     * Sets the approving look directly without changing mAppAccessType, so a later changeBtnStatus
     * call draws the button from that field again.
     */
    fun afterApplyApp(){
        binding.vTopView.tvInstall.run {
            text = ctxApp.getString(R.string.app_approving)
            setBackgroundResource(R.drawable.skin_shape_ffbb47_radius_4)
            setTextColor(ContextCompat.getColor(requireContext(), com.velbevan.workplus.resources.R.color.white))
        }

        //仅仅更改申请状态
        AppBroadcastHelper.refreshAppInstallStatus("INTENT_APP_APPLYING_ACTION", app.appId, app.mCategoryId)
        // Triggers the same full app refresh that notifyInstallStatusChanged uses after an install
        // change.
        AppRefreshHelper.refreshAppAbsolutely()

    }

    private fun showUnInstallDialog() {
        WorkplusBottomPopDialog().apply {
            // The sheet offers a single option, the cancel-install action, which
            // setItemTextValueColor marks in red.
            val ss = arrayOf(ctxApp.getString(R.string.app_cancel_install))
            setTitle(
                ctxApp.getString(R.string.app_cancle_install_tip, app.getTitleI18n(ctxApp))
            )
            setItemTextValueColor(
                ctxApp.getString(R.string.app_cancel_install),
                ContextCompat.getColor(ctxApp, com.velbevan.workplus.resources.R.color.red)
            )
            refreshData(ss)
            // With isCancelable set to false, the sheet can only be closed by choosing its item,
            // not by pressing back or touching outside.
            isCancelable = false
            setItemOnListener {
                // The uninstall result comes back through installAppBtn, where the observer
                // updates the bundle and the button.
                serviceMainVM.unInstallApp(this@apply.requireActivity(), app)
                dismiss()
            }
        }.show(childFragmentManager, "cancel_install_dialog")
    }

    private fun startInstallApp() {
        // The install result arrives through the installAppBtn observer rather than as a return
        // value.
        serviceMainVM.installApp(requireContext(), app)
    }

    /**
     * A skin change reapplies the button colors; the guard covers skin events that arrive before
     * app has been assigned.
     */
    override fun applySkin() {
        super.applySkin()
        if (!this::app.isInitialized) return
        changeBtnStatus()
    }

    override fun onDestroy() {
        // The receiver is unregistered before the binding is cleared, since its onReceive calls
        // changeBtnStatus, which reads the binding.
        unRegisterBroadcast()
        _binding = null
        super.onDestroy()
    }

}
