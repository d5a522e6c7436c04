/*
 * Renders one app-store row for an app bundle and handles its actions: apply for access, install,
 * update an offline package, open, remove and add a launcher shortcut. showAppItem pairs the
 * bundle with the matching App from appList, fills the labels and icon, and wires the click
 * listeners. Each action ends in a helper that redraws the status button, changes install flags on
 * both the bundle and the App, and may adjust the shown install count. The bundle's mAppAccessType
 * and mIsAppInstalled fields drive both the button label and what a click on it does.
 */
package com.selnotro.atwork.modules.appstore.ui.component

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.example.zhouwei.library.CustomPopWindow
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.module.chat.activity.ServiceMainActivity
import com.velbevan.workplus.resources.R as ResR
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.AppDownloadCircleProgressBar
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ViewAppStoreItemInfoBinding
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.manager.DataPackageManager
import com.selnotro.atwork.modules.aboutatwork.activity.FeedbackActivity
import com.selnotro.atwork.modules.app.event.sendAppBundleAnalyseEvent
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.app.service.doRemoveApp
import com.selnotro.atwork.modules.app.util.AppRefreshHelper
import com.selnotro.atwork.modules.appstore.event.AppBroadcastHelper
import com.selnotro.atwork.modules.appstore.ui.activity.AppDetailActivity
import com.selnotro.atwork.modules.appstore.vm.AppStoreListVM
import com.selnotro.atwork.modules.group.module.ServiceOpenAction
import com.selnotro.atwork.modules.search.model.SearchAction
import com.selnotro.atwork.modules.search.util.SearchHelper
import com.selnotro.atwork.utils.AppIconHelper
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.modules.search.component.SearchListItemView
import com.w6s.ctxApp
import com.prirator.R as DocsR

/**
 * Row view built from a FragmentActivity, whose fragment manager and UI thread are used for
 * dialogs and callbacks; appList is only searched to find the App that matches each bundle.
 */
class AppInfoItemView(
    private val fa: FragmentActivity,
    private val appStoreListVM: AppStoreListVM,
    private val appList: List<App>
) : LinearLayout(fa) {

    /**
     * Views of the row come from this binding, and every redraw helper below writes through it.
     */
    val binding = inflate(ViewAppStoreItemInfoBinding::inflate)

    /**
     * Does nothing when appBundle is null; otherwise fills the row and replaces any click
     * listeners set by an earlier call.
     */
    fun showAppItem(appBundle: AppBundles?) {
        // Matched by id, so a bundle with no App in appList leaves app null, and the install count
        // and its label then stay hidden.
        val app = appList.firstOrNull { it.mAppId == appBundle?.appId }
        appBundle?.also {
            it.appId = app?.mAppId ?: ""
            // The bundle takes its install count from the matched App, falling back to 0.
            it.mInstallCount = app?.mInstallCount ?: 0
            binding.tvAppName.text = it.getTitleI18n(ctxApp)
            binding.tvAppSummary.text = it.getIntroI18n(ctxApp)
            // Visibility depends on the App's intro, not on the bundle intro set just above, so a
            // bundle without a matching App never shows a summary.
            binding.tvAppSummary.isVisible = app?.getAppIntroI18n(ctxApp)?.isNotEmpty() ?: false
            // A count of 0 hides the label, and the text is only set when it will be shown.
            binding.tvAppInstallCount.isVisible = app != null && app.mInstallCount != 0
            if(app != null && app.mInstallCount != 0){
                binding.tvAppInstallCount.text = ctxApp.getString(R.string.app_install_count, app.mInstallCount.toString())
            }

            AppIconHelper.setAppIcon(fa, it, binding.ivAppIcon, false)

            showInstallStatus(it)

            // The checks run in the same order as showInstallStatus, so the action always matches
            // the label: -1 applies, 0 does nothing while approval is pending, then install,
            // update or open.
            binding.tvStatus.setOnClickListener{ _ ->
                if(it.mAppAccessType == -1) {
                    // 未申请应用时, 提申请按钮
                    onApplyAppAccess(app, it)
                    return@setOnClickListener
                }else if(it.mAppAccessType == 0) {
                    // 申请中时, 提示状态
                    return@setOnClickListener
                }
                if (!it.mIsAppInstalled) {
                    onInstallApp(app, it)
                } else {
                    // An installed light app whose offline package needs reloading is updated
                    // instead of opened.
                    if (it.isLightAppBundle && AppManager.getInstance().useOfflinePackageNeedReLoad(it)) {
                        updateLightAppPack(app, it)
                    } else {
                        onOpenApp(it)
                    }
                }
            }

            // Service bundles open their service page; others open the detail screen with
            // mShowBottomAction set first so it shows its action bar.
            binding.vRoot.setOnClickListener{ _ ->
                if(it.isServiceAppBundle) {
                    ServiceMainActivity.startActivity(fa, it, "")
                }else {
                    it.mShowBottomAction = true
                    AppDetailActivity.startActivity(fa, it)
                }
            }

            binding.ivMore.setOnClickListener { _ ->
                showPopupWindow(app, it)
            }
        }
    }


    /**
     * Builds the long-press menu each time it is called and picks its vertical offset from how
     * many options stay visible.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showPopupWindow(app: App?, bundles: AppBundles) {
        // 利用layoutInflater获得View
        val view: View = fa.layoutInflater.inflate(R.layout.popup_app_long_click, null)
        val location = IntArray(2)
        // Only the screen Y of this row, location[1], is used later, to decide where the menu
        // appears.
        getLocationOnScreen(location)

        Log.e("hello", "x = "+location[0]+" y="+location[1])

        // 创建PopupWindow对象
        val popupWindow = CustomPopWindow.PopupWindowBuilder(context)
            .setView(view)
            .enableBackgroundDark(true) // 屏幕背景变暗
            .setBgDarkAlpha(0.5f) // 控制亮度
            .setOutsideTouchable(true)
            .create()

        val vDeleteApp = view.findViewById<View>(R.id.vDeleteApp)
        // 是否显示下架
        if (bundles.mShortcut || !bundles.mIsAppInstalled || bundles.mAppAccessType != 1) {
            vDeleteApp.visibility = View.GONE
        }

        vDeleteApp.setOnClickListener {
            onDeleteApp(app, bundles)
            popupWindow.dissmiss()
        }

        view.findViewById<View>(R.id.vFeedBckApp).setOnClickListener {
            // The feedback screen receives the bundle through its intent.
            fa.startActivity(FeedbackActivity.getIntent(fa.baseContext, bundles))
            popupWindow.dissmiss()
        }

        // 是否添加到桌面
        val vAddLauncherApp = view.findViewById<View>(R.id.vAddLauncherApp)
        val vUpdateLauncherApp = view.findViewById<View>(R.id.vUpdateLauncherApp)

        // 申请过应用权限 并且已经安装的偶才显示
        if (bundles.mAppAccessType > 0 && bundles.mIsAppInstalled) {
            // An existing shortcut for this bundle id switches the menu to the update option.
            if (AtworkUtil.isShortcutExist(bundles.mBundleId)) {
                // 桌面已添加
                vAddLauncherApp.visibility = View.GONE
                vUpdateLauncherApp.visibility = View.VISIBLE

                vUpdateLauncherApp.setOnClickListener {
                    AtworkUtil.updateShortcut(context, bundles)
                    popupWindow.dissmiss()
                }
            } else {
                // 桌面未添加
                vAddLauncherApp.visibility = View.VISIBLE
                vUpdateLauncherApp.visibility = View.GONE

                vAddLauncherApp.setOnClickListener {
                    AtworkUtil.createDynamicShortcut2Launcher(context, bundles)
                    popupWindow.dissmiss()
                }
            }

            // With a launcher option shown, the menu is placed using count 2.
            showPopup(popupWindow, location[1], 2)
        } else {
            // 未申请应用权限或已下架则不显示
            vAddLauncherApp.visibility = View.GONE
            vUpdateLauncherApp.visibility = View.GONE
            // With both launcher options hidden, count 3 gives a smaller upward shift.
            showPopup(popupWindow, location[1], 3)
        }
    }

    /**
     * Returns a dp height used as an upward offset; for example count 3 with the status bar
     * visible gives 150, and 80 without it.
     */
    private fun getVisibleHeightByCount(goneCount: Int): Float {
        when (goneCount) {
            1 -> {
                // 显示一条选项的
                return if (StatusBarUtil.isStatusBarVisibility(fa)) 350f else 300f
            }

            2 -> {
                // 显示两条选项的
                return if (StatusBarUtil.isStatusBarVisibility(fa)) 200f else 140f
            }

            3 -> {
                // 显示三条选项的
                return if (StatusBarUtil.isStatusBarVisibility(fa)) 150f else 80f
            }

            else -> {
                // 未出现弹窗被压缩的情况
                return if (StatusBarUtil.isStatusBarVisibility(fa)) 350f else 300f
            }
        }
    }

    /**
     * The menu is anchored to the more button and moved up by the dp height from
     * getVisibleHeightByCount, converted to pixels.
     */
    private fun showPopup(popupWindow: CustomPopWindow, y: Int, goneCount: Int) {

        if (y < 1600) {
            // 数值稍微偏大一点 不和实际值等同
            // 直接显示在下方
            popupWindow.showAsDropDown(binding.ivMore, 0, 0)
        }
        popupWindow.showAsDropDown(binding.ivMore, 0, -DensityUtil.dip2px(getVisibleHeightByCount(goneCount)))
    }

    /**
     * The first matching case wins, so access state outranks install state and a pending offline
     * update outranks the plain open label.
     */
    private fun showInstallStatus(appBundle: AppBundles) {

        val tvStatus = binding.tvStatus

        when {
            // 未申请
            appBundle.mAppAccessType == -1 -> {
                tvStatus.text = ctxApp.getString(R.string.app_apply_access)
                tvStatus.setBackgroundResource(SkinR.drawable.skin_shape_secondary_radius_4)
                tvStatus.setTextColor(ContextCompat.getColor(fa, ResR.color.white))
            }
            // 审批中
            appBundle.mAppAccessType == 0 -> {
                tvStatus.text = ctxApp.getString(R.string.app_approving)
                tvStatus.setBackgroundResource(R.drawable.skin_shape_ffbb47_radius_4)
                tvStatus.setTextColor(ContextCompat.getColor(fa, ResR.color.white))
            }
            // 未安装
            !appBundle.mIsAppInstalled -> {
                tvStatus.text = ctxApp.getString(R.string.install)
                tvStatus.setBackgroundResource(SkinR.drawable.skin_shape_secondary_radius_4)
                tvStatus.setTextColor(ContextCompat.getColor(fa, ResR.color.white))
            }
            // 待更新
            appBundle.isLightAppBundle && AppManager.getInstance().useOfflinePackageNeedReLoad(appBundle) -> {
                tvStatus.text = ctxApp.getString(R.string.waiting_update)
                tvStatus.setBackgroundResource(R.drawable.skin_shape_ffbb47_radius_4)
                tvStatus.setText(DocsR.string.doc_update)
                tvStatus.setTextColor(ContextCompat.getColor(fa, ResR.color.white))
            }
            // 已安装
            else -> {
                tvStatus.setText(R.string.open)
                tvStatus.setBackgroundResource(R.drawable.skin_shape_f0f3f5_radius_4)
                tvStatus.setTextColor(ContextCompat.getColor(fa, SkinR.color.skin_secondary))
            }
        }
    }

    /**
     * doRemoveApp's callback is moved onto the UI thread because the helper it calls changes
     * views.
     */
    private fun onDeleteApp(app: App?, appBundles: AppBundles) {
        doRemoveApp(fa, app, appBundles) {
            fa.runOnUiThread {
                // Cleared first so afterAppUninstalledSuccess copies false into the App.
                appBundles.mIsAppInstalled = false
                afterAppUninstalledSuccess(app, appBundles, true)
            }
        }
    }

    /**
     * Install and update results both either reload the offline package for light apps or mark the
     * row installed; applying needs no change here.
     */
    private fun onInstallApp(app: App?, appBundles: AppBundles) {
        AppManager.getInstance().onInstallApp(fa, appBundles, object : SearchListItemView.OnItemActionListener {
            override fun onInstalledApp(bundleId: String?) {
                if (appBundles.isLightAppBundle && AppManager.getInstance().useOfflinePackageNeedReLoad(appBundles)) {
                    // 包APP
                    updateLightAppPack(app, appBundles)
                } else {
                    // 服务号、普通应用
                    afterAppInstalledSuccess(app, appBundles, true)
                }

            }

            override fun onUpdatedApp(bundleId: String?) {
                if (appBundles.isLightAppBundle && AppManager.getInstance().useOfflinePackageNeedReLoad(appBundles)) {
                    updateLightAppPack(app, appBundles)
                } else {
                    afterAppInstalledSuccess(app, appBundles, true)
                }
            }

            override fun onApplyingApp(bundleId: String) {
                // 不需要处理
            }

        })
    }

    /**
     * Resets the button to the install style and refreshes the home screen app list.
     */
    private fun afterAppUninstalledSuccess(app: App?, appBundles: AppBundles, updateCount: Boolean) {
        if (null != app) {
            app.mInstalled = appBundles.mIsAppInstalled
        }

        binding.tvStatus.text = ctxApp.getString(R.string.install)
        binding.tvStatus.setBackgroundResource(SkinR.drawable.skin_shape_secondary_radius_4)
        binding.tvStatus.setTextColor(ContextCompat.getColor(fa, ResR.color.white))

        // For example, a count of 5 becomes 4; a count of 0 is never lowered, and the label's
        // visibility is left unchanged.
        if (app != null && app.mInstallCount != 0 && updateCount) {
            app!!.mInstallCount--
            binding.tvAppInstallCount.text = ctxApp.getString(R.string.app_install_count, app.mInstallCount.toString())
        }

        // 通知首页刷新
        AppRefreshHelper.refreshAppAbsolutely()
    }

    /**
     * Marks both the bundle and the App installed and switches the button to open.
     */
    internal fun afterAppInstalledSuccess(app: App?, appBundles: AppBundles, updateCount: Boolean) {
        appBundles.mIsAppInstalled = true
        if (null != app) {
            app.mInstalled = true
        }

        binding.tvStatus.text = ctxApp.getString(R.string.open)
        binding.tvStatus.setBackgroundResource(R.drawable.skin_shape_f0f3f5_radius_4)
        binding.tvStatus.setTextColor(ContextCompat.getColor(fa, SkinR.color.skin_secondary))

        // For example, 5 becomes 6; a count of 0 is not raised, so the hidden label stays hidden.
        if (app != null && app.mInstallCount != 0 && updateCount) {
            app!!.mInstallCount++
            binding.tvAppInstallCount.text = ctxApp.getString(R.string.app_install_count, app.mInstallCount.toString())
        }
        // The more button is shown after install so the menu can be reached.
        binding.ivMore.isVisible = true
    }

    /**
     * Opens the access request dialog; on its callback the button turns to the approving style and
     * a broadcast carries the app and category ids so other screens can refresh.
     */
    private fun onApplyAppAccess(app: App?, appBundles: AppBundles) {

        val applyAppDialog = AppApplyAccessDialog(app, appBundles, appStoreListVM)
        applyAppDialog.setApplyAppDataCallback(object : AppApplyAccessDialog.OnApplyAppCallback {
            override fun onDataCallback(app: App?, appBundles: AppBundles) {
                afterApplyApp()

                AppBroadcastHelper.refreshAppInstallStatus("INTENT_APP_APPLYING_ACTION", appBundles.appId, appBundles.mCategoryId)
            }

        })
        applyAppDialog.show(fa.supportFragmentManager, "DIALOG_APP_APPLY_SCCESS")
    }

    private fun afterApplyApp() {
        val tvStatus = binding.tvStatus
        tvStatus.text = ctxApp.getString(R.string.app_approving)
        tvStatus.setBackgroundResource(R.drawable.skin_shape_ffbb47_radius_4)
        tvStatus.setTextColor(ContextCompat.getColor(fa, ResR.color.white))
    }


    /**
     * Downloads the bundle's offline package, showing the circular progress in place of the status
     * button while it loads.
     */
    internal fun updateLightAppPack(app: App?, appBundles: AppBundles) {

        DataPackageManager.loadData(fa, appBundles, object : DataPackageManager.OnLoadDataListener {
            // Success marks the app installed without changing the count, since a plain package
            // update adds no new install.
            override fun onSuccess() {
                binding.tvStatus.visibility = View.VISIBLE
                binding.appLoadingProgress.visibility = View.GONE

                afterAppInstalledSuccess(app, appBundles, false)
            }

            override fun downloadProgress(progress: Double, size: Double) {
                binding.appLoadingProgress.setStatus(AppDownloadCircleProgressBar.Status.Loading)
                // Progress arrives as a Double and is truncated, so 42.9 shows as 42.
                binding.appLoadingProgress.setProgress(progress.toInt())
            }

            override fun onError() {
                // On error the button comes back with a retry toast and the install state is left
                // as it was.
                binding.tvStatus.visibility = View.VISIBLE
                binding.appLoadingProgress.visibility = View.GONE
                AtworkToast.showResToast(R.string.retry)
            }

            override fun onStart() {
                // INVISIBLE keeps the button's space in the layout, so the row does not shift
                // while the progress shows.
                binding.tvStatus.visibility = View.INVISIBLE
                binding.appLoadingProgress.visibility = View.VISIBLE
            }
        })

    }

    /**
     * Sends the analytics event for the bundle first, then opens it through the common search
     * click handler with openChatDetail set.
     */
    private fun onOpenApp(appBundles: AppBundles) {
        sendAppBundleAnalyseEvent(appBundles)
        SearchHelper.handleSearchResultCommonClick(fa, "", appBundles, SearchAction.DEFAULT, ServiceOpenAction().apply {
            openChatDetail = true
        })

    }

}
