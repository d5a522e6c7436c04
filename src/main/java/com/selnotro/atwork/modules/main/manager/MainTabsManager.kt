/*
 * Keeps the app's main navigation tabs in one process-wide object. It reads the stored tab data,
 * can fetch newer data from the server, and picks which source to show. It then writes the chosen
 * tabs into MainTabFilterResult and broadcasts "ACTION_REFRESH_MAIN_TABS".
 * checkMainTabsInitAndRemote runs local initialization before the remote check when nothing is
 * cached. cacheMainTab, lastRequestSuccessfullyTime, curMode and workbenchDisableRemote are shared
 * between pool threads and coroutines, and only registerReceiver is synchronized.
 */
package com.selnotro.atwork.modules.main.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.selnotro.atwork.api.sdk.main.queryMainClientNavbarsFlow
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.model.main.MainTabData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.MainTabsShareInfo
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.modules.main.data.CustomNoticeManager
import com.selnotro.atwork.modules.main.data.TabAboutMeNotice
import com.selnotro.atwork.modules.main.data.TabAppNotice
import com.selnotro.atwork.modules.main.data.TabWorkbenchNotice
import com.selnotro.atwork.modules.main.model.MainTabFilterResult
import com.selnotro.atwork.modules.main.service.MainTabsService
import com.selnotro.atwork.modules.workbench.manager.WorkbenchManager
import com.w6s.ctxApp

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

object MainTabsManager : IMainTabsManager {

    /**
     * 记录最后一次tab成功请求时间
     */
    var lastRequestSuccessfullyTime = -1L

    /**
     * 当前tabs缓存
     */
    var cacheMainTab: MainTabData? = null

    /**
     * Records which source filterDisplayAndSorted last chose: "local" (BeeWorks tabs), "remote" or
     * "meta". currentMode reports it.
     */
    private var curMode = "remote"

    /**
     * Copied from the "disabled" flag of the remote navbar whose tabId matches "workbench",
     * ignoring case. It is false when no such navbar exists.
     */
    private var workbenchDisableRemote = false

    @Synchronized
    private fun registerReceiver() {

        val broadFilter = IntentFilter().also {
            it.addAction("CHAT_MESSAGE_RECEIVED")
            it.addAction("ACTION_REFRESH_APP_HEAVILY")
            it.addAction("action_email_refresh")
            it.addAction("ACTION_REFRESH_WORKBENCH")
        }

        // Unregistering first means repeated initCurrentMainTabs calls leave one registration, and
        // @Synchronized keeps two pool threads from interleaving this pair.
        LocalBroadcastManager.getInstance(ctxApp).unregisterReceiver(mNoticeReceiver)
        LocalBroadcastManager.getInstance(ctxApp).registerReceiver(mNoticeReceiver, broadFilter)
    }

    private fun unRegisterReceiver() {
        LocalBroadcastManager.getInstance(ctxApp).unregisterReceiver(mNoticeReceiver)
    }

    /**
     * With cacheMainTab null, the next checkMainTabsInitAndRemote initializes again. With the time
     * reset to -1, checkRequestLegal's 30-minute throttle no longer blocks a request.
     */
    fun clear(){
        cacheMainTab = null
        clearRequestRecord()
        unRegisterReceiver()
    }

    fun clearRequestRecord(){
        lastRequestSuccessfullyTime = -1
    }

    /**
     * 从sp中获取当前主导航
     */
    fun getCurrentMainTabs(): MainTabData? {
        return MainTabsShareInfo.getMainTabsData(ctxApp)
    }

    /**
     * 从sp中获取当前主导航
     */
    fun getCurrentMainTabs(onGetMainTabs: (MainTabData) -> Unit) {
        // A cached value is delivered at once on the caller's thread. Otherwise storage is read on
        // AsyncTaskThreadPool and the result is delivered on the main thread. When storage holds
        // nothing, onGetMainTabs is never called.
        cacheMainTab?.let {
            onGetMainTabs(it)
            return
        }

        object : AsyncTask<Void, Void, MainTabData?>() {
            override fun doInBackground(vararg params: Void?): MainTabData? {
                return getCurMainTabsSync()
            }

            override fun onPostExecute(result: MainTabData?) {
                result?.let { onGetMainTabs(it) }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    /**
     * 初始化, 本地(缓存)检查初始化
     */
    override fun initCurrentMainTabs(callback: IMainTabsManager.Callback?) {
        // All the work runs on a pool thread, so callback.finish is called on that thread, not on
        // the caller's.
        HighPriorityCachedTreadPoolExecutor.getInstance().execute {
            val start = System.currentTimeMillis()
            registerReceiver()
            val curMainTabs = getCurMainTabsSync()
            // This order is passed to filterDisplayAndSorted as metaData. A logged-in user's order
            // comes from MainTabsService by user id, and anyone else's from the stored sort data.
            val tabSort = if (LoginUserInfo.getInstance().isLogin(ctxApp)) {
                MainTabsService.getUserTabs(LoginUserInfo.getInstance().getLoginUserId(ctxApp))
            }else {
                MainTabsShareInfo.getMainTabsSortData(ctxApp)
            }

            filterDisplayAndSorted(curMainTabs, tabSort)

            notifyRefresh()

            Logger.d("{mainTab}","local 初始化tab耗时 :  ${System.currentTimeMillis()- start}")

            callback?.finish()
        }

    }

    fun isCurrentMainTabsLegal(): Boolean {
        return getCurrentMainTabs() != null
    }

    /**
     * @param requestImmediately 立即执行请求
     */
    fun checkMainTabsInitAndRemote(requestImmediately: Boolean, callback: IMainTabsManager.Callback?) {

        // The cache stays null until getCurMainTabsSync reads non-null data, so the remote check
        // waits until initialization finishes.
        if (cacheMainTab == null) {
            initCurrentMainTabs(object : IMainTabsManager.Callback {
                override fun finish() {
                    checkMainTabsRemote(requestImmediately, callback)
                }
            })
            return
        }

        checkMainTabsRemote(requestImmediately, callback)
    }


    /**
     * @param requestImmediately 立即执行请求
     */
    fun checkMainTabsRemote(requestImmediately: Boolean, callback: IMainTabsManager.Callback?) {
        // When the request is throttled, this returns without calling callback.
        if (!checkRequestLegal(requestImmediately)) {
            return
        }

        val ctx = ctxApp
        // A mutable box that keeps the latest emission, so onCompletion applies only the last
        // value the flow produced.
        val cacheMeta = Ref.ObjectRef<MainTabData>()

        queryMainClientNavbarsFlow(ctx)
            .flowOn(Dispatchers.IO)
            .onEach { cacheMeta.element = it }
            .onCompletion {
                // onCompletion also runs after a failure or cancellation. Anything emitted before
                // that point is still applied, and callback.finish is called either way.
                val remote = cacheMeta.element
                if (remote != null) {
                    lastRequestSuccessfullyTime = System.currentTimeMillis()
                    cacheMainTab = remote
                    // The remote result is compared with the stored sort data here, not with the
                    // user's tabs from MainTabsService as during initialization.
                    filterDisplayAndSorted(remote, MainTabsShareInfo.getMainTabsSortData(ctx))
                    notifyRefresh()
                }
                callback?.finish()
            }
            .catch { Logger.e("[tab]", it.localizedMessage) }
            .launchIn(ctx.getCoroutineScope())
    }

    fun notifyRefresh(){
        LocalBroadcastManager.getInstance(ctxApp)
            .sendBroadcast(Intent("ACTION_REFRESH_MAIN_TABS"))
    }


    fun currentMode() : String{
        return curMode
    }

    fun workbenchEnable() : Boolean{

        // Both conditions must hold: the remote navbar does not disable the workbench, and
        // WorkbenchManager accepts the current org.
        return !workbenchDisableRemote && WorkbenchManager.isCurrentOrgWorkbenchLegal()
    }

    fun filterDisplayAndSorted(remoteData: MainTabData?, metaData: MainTabData?) : Boolean{
        Logger.d("{mainTab}","filterDisplayAndSorted:  metaData: $metaData")
        Logger.d("{mainTab}","filterDisplayAndSorted:remoteData: $remoteData")

        // The workbench display names are recorded from remoteData whichever mode is picked below.
        var workBenchDisplayMsg = remoteData?.navbars?.firstOrNull { it.tabId.equals("workbench", true) }
        workBenchDisplayMsg?.let {
            MainTabFilterResult.domainDefaultWorkBenchName = it.name
            MainTabFilterResult.domainDefaultWorkBenchNameTw = it.twName.orEmpty()
            MainTabFilterResult.domainDefaultWorkBenchNameEn = it.enName.orEmpty()
        }

        val metaEmpty = metaData == null || metaData.isNavBarsEmpty()
        val remoteEmpty = remoteData == null || remoteData.isNavBarsEmpty()

        workbenchDisableRemote = workBenchDisplayMsg?.disabled ?: false

        // Mode table: both present and equal gives "meta", both present and different gives
        // "remote", only remote gives "remote", only meta gives "meta", neither gives "local".
        // Equality uses MainTabData's equals. Example: remote with four navbars and metaData null
        // gives "remote".
        if (!metaEmpty && !remoteEmpty)
            curMode = if (remoteData == metaData) "meta" else "remote"

        if (metaEmpty && remoteEmpty)
            curMode = "local"

        if (metaEmpty && !remoteEmpty)
            curMode = "remote"

        if (!metaEmpty && remoteEmpty)
            curMode = "meta"



        when(curMode) {
            "local" -> {
                // If BeeWorks has no tabs, MainTabFilterResult.tabs keeps its previous list, but
                // sortable is still forced to false.
                BeeWorks.getInstance().tabs?.let {
                    var beeWorkTabs =CopyOnWriteArrayList(it)
                    MainTabFilterResult.tabs = beeWorkTabs
                }
                MainTabFilterResult.sortable = false
            }
            "remote" -> {
                // For isWeVGC, the navbars with tabId "contact" or "app" are removed whatever
                // their disabled flag, and disabled navbars stay. Example: workbench, contact,
                // chat gives workbench, chat. Otherwise only disabled navbars are removed.
                if (CustomerHelper.isWeVGC(ctxApp)) {
                    remoteData?.navbars?.let { navbars ->
                        MainTabFilterResult.tabs = CopyOnWriteArrayList(navbars.filter {
                            !it.tabId.equals("contact", true) && !it.tabId.equals("app", true)
                        }.map { it.transfer2BeeWorkTab() })
                    }
                }else {
                     remoteData?.navbars?.let { navbars ->
                         MainTabFilterResult.tabs = CopyOnWriteArrayList(navbars.filter {
                             !it.disabled
                         }.map {
                             it.transfer2BeeWorkTab()
                         })
                     }
                }

                // Tabs are sortable unless remoteData explicitly says otherwise.
                MainTabFilterResult.sortable = remoteData?.sortable ?: true
            }
            "meta" -> {
                // In meta mode every navbar is kept, including disabled ones.
                metaData?.navbars?.let { navbars ->
                    MainTabFilterResult.tabs = CopyOnWriteArrayList(navbars.map {
                        it.transfer2BeeWorkTab()
                    })
                }

                MainTabFilterResult.sortable = metaData?.sortable ?: true
            }

        }
        Logger.d("{mainTab}","filterDisplayAndSorted: $curMode")

        // The result is whatever classify reports for the tabs just stored. The callers in this
        // object ignore it, but the receiver uses classify's result to decide whether to
        // broadcast.
        return MainTabFilterResult.classify()
    }

    /**
     * A request is allowed when no tabs are stored or requestImmediately is true. Otherwise it
     * waits 1,800,000 ms (30 minutes) after the last success. Example: a success at T checked at
     * T+20 min gives 1,200,000 < 1,800,000, so false. The reset value -1 makes the elapsed time
     * exceed the limit.
     */
    private fun checkRequestLegal(requestImmediately: Boolean): Boolean {

        if (!isCurrentMainTabsLegal()) {
            return true
        }

        // 立即请求
        if (requestImmediately) {
            return true
        }

        //  半个小时内不请求
        return 1800000L <= (System.currentTimeMillis() - lastRequestSuccessfullyTime)
    }

    /**
     * Registered by initCurrentMainTabs and removed by clear. Each action refreshes the badge
     * source it names.
     */
    private val mNoticeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "CHAT_MESSAGE_RECEIVED" -> {
                    CustomNoticeManager.resetNotice4ChatList(ctxApp)
                }

                "ACTION_REFRESH_APP_HEAVILY" -> {
                    TabAppNotice.requestAppLightNotice()
                    TabAboutMeNotice.requestAboutMeShortCutNotice()
                    TabWorkbenchNotice.checkUpdateAppsAndLoadWorkbenchNotice()
                }

                // 刷新邮件模块提醒
                "action_email_refresh" -> {
                    CustomNoticeManager.resetNotice4Email()
                }

                "ACTION_REFRESH_WORKBENCH" -> {
                    // classify runs off the main thread, and the tab refresh is broadcast only
                    // when it returns true. Exceptions are logged rather than thrown on the pool
                    // thread.
                    HighPriorityCachedTreadPoolExecutor.getInstance().execute {
                        try {
                            val ret = MainTabFilterResult.classify()
                            Logger.d("{mainTab}","refreshWorkbench : $ret")

                            if(ret){
                                notifyRefresh()
                            }
                        } catch (ex: Exception) {
                            Logger.e("[tab]", ex.localizedMessage)
                        }
                    }

                }
            }
        }
    }

    /**
     * Reads storage and overwrites cacheMainTab only on a non-null result, so an empty read leaves
     * the previous cache in place.
     */
    internal fun getCurMainTabsSync(): MainTabData? {
        return getCurrentMainTabs()?.also {
            cacheMainTab = it
        }
    }
}
