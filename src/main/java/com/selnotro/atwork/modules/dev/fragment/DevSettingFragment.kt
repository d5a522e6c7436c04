/*
 * Shows a list of developer options and runs the matching action when a row's switch or button is
 * tapped. Switch rows flip a stored flag in DevCommonShareInfo and then redraw the list. Button
 * rows run one-off actions: a dialog with the sent-message log, a confirmed process kill, clearing
 * message records, APM crash tests, or opening a debug web page. Both listeners map the tapped
 * position back to a setting through devSettingList. For that reason the adapter must be built
 * from this same list before the listeners are registered.
 */
package com.selnotro.atwork.modules.dev.fragment

import android.os.Bundle
import android.os.Process.killProcess
import android.os.Process.myPid
import android.view.View

import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.apm.W6sAPM
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentDevSettingBinding
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.shared.dev.DevCommonShareInfo
import com.selnotro.atwork.infrastructure.shared.dev.LogCommonShareInfo
import com.selnotro.atwork.infrastructure.shared.dev.SendMsgLogDisplay
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.manager.im.OfflineMessagesReplayStrategyTimeWatcher
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.dev.adapter.DevSettingListAdapter
import com.selnotro.atwork.modules.dev.adapter.OnClickItemCommonBtnListener
import com.selnotro.atwork.modules.dev.adapter.OnClickItemSwitchBtnListener
import com.selnotro.atwork.modules.dev.model.DevSetting.*
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp

class DevSettingFragment: BackHandledFragment(R.layout.fragment_dev_setting) {

    /**
     * Bound lazily from the view inflated for the layout passed to the constructor, so it is only
     * usable once that view exists.
     */
    private val binding: FragmentDevSettingBinding by binding(FragmentDevSettingBinding::bind)

    /**
     * The order here defines the positions that the adapter reports, and devSettingList[pos]
     * relies on that order. Adding or reordering entries changes which branch a tap reaches.
     * Entries that the current listener does not handle fall into its empty else branch.
     */
    private val devSettingList = arrayListOf(DORAEMON_KIT, LEAK_CANARY, WANGSU_SCE, SEND_MSG_LOG, OFFLINE_MESSAGES_ON_SESSION_STRATEGY, KILL_PROCESS, CLEAN_MESSAGE_RECORDS, CRASH_TEST_JAVA, CRASH_TEST_NATIVE).apply {
        add(CRASH_TEST_ANR)
        add(DEBUG_HTML_URL)
    }

    /**
     * Assigned in initData. registerListener dereferences it, so it must run after initData.
     */
    private lateinit var adapter: DevSettingListAdapter

    /**
     * The order matters: initData creates the adapter that registerListener attaches its listeners
     * to.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI()
        initData()
        registerListener()
    }

    private fun initUI() {
        binding.titleDevSetting.titleBarCommonTitle.setText("测试选项")
    }

    private fun initData() {
        adapter = DevSettingListAdapter(devSettingList)
        binding.rvSettingList.adapter = adapter
    }

    private fun registerListener() {
        binding.titleDevSetting.titleBarCommonBack.setOnClickListener {
            onBackPressed()
        }

        adapter.setOnClickItemSwitchBtnListener(object : OnClickItemSwitchBtnListener {
            override fun onClick(pos: Int) {
                // Each toggle reads the current stored value and writes back its negation, so two
                // taps return the flag to where it started.
                when(devSettingList[pos]) {
                    DORAEMON_KIT -> {
                        // The toast tells the user the change only takes effect after the process
                        // is killed and the app is reopened.
                        DevCommonShareInfo.setOpenDoraemonKit(ctxApp, !DevCommonShareInfo.isOpenDoraemonKit(ctxApp))
                        toast("ps: 需要 kill 进程重进才生效!!!")
                    }
                    LEAK_CANARY -> {
                        DevCommonShareInfo.setOpenLeakCanary(ctxApp, !DevCommonShareInfo.isOpenLeakCanary(ctxApp))
                        toast("ps: 需要 kill 进程重进才生效!!!")
                    }
                    WANGSU_SCE -> {
                        DevCommonShareInfo.setOpenWangsuSce(ctxApp, !DevCommonShareInfo.isOpenWangsuSce(ctxApp))
                        toast("ps: 需要 kill 进程重进才生效!!!")
                    }
                    OFFLINE_MESSAGES_ON_SESSION_STRATEGY -> {
                        // Refuses the toggle while an offline pull is running. The return leaves
                        // onClick early, so the list is not redrawn and the switch keeps its
                        // stored state.
                        if(LoginUserInfo.getInstance().isOfflinePulling) {
                            toast("正在拉取消息中, 请稍后切换")
                            return
                        }

                        DevCommonShareInfo.setOpenOfflineMessageSessionStrategy(ctxApp, !DevCommonShareInfo.isOpenOfflineMessageSessionStrategy(ctxApp))
                    }
                    else -> { }
                }

                // Redraws every row so each switch matches its stored flag. This also runs for
                // unhandled rows.
                adapter.notifyDataSetChanged()
            }
        })

        adapter.setOnClickItemCommonBtnListener(object : OnClickItemCommonBtnListener {
            override fun onClick(pos: Int) {
                when(devSettingList[pos]) {
                    SEND_MSG_LOG -> {
                        // The stored log is serialized to JSON and pretty-printed before being
                        // shown as the dialog text.
                        val sendMsgLog: List<SendMsgLogDisplay> = LogCommonShareInfo.getAllSentMsgLogs(ctxApp)

                        val content = LogUtil.jsonFormat(JsonUtil.toJson(sendMsgLog))
                        AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE).apply {
                            setContent(content).hideDeadBtn()
                        }.show()
                    }

                    KILL_PROCESS -> {
                        AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE).apply {
                            setContent("确定 kill 进程重启吗?")
                            // The process is only killed from the confirm button's listener.
                            // Dismissing the dialog does nothing.
                            setClickBrightColorListener {
                                killProcess(myPid())
                                System.exit(0)
                            }
                        }.show()
                    }

                    CLEAN_MESSAGE_RECORDS -> {
                        // The progress dialog is shown before the asynchronous clear and is
                        // dismissed only inside its completion callback.
                        val progressDialogHelper = ProgressDialogHelper(activity).apply {
                            show()
                        }
                        OfflineMessagesReplayStrategyTimeWatcher.removeMessageRecordsAll {
                            // This runs in the completion callback, so the latest-message time is
                            // reset to the current time only after removeMessageRecordsAll reports
                            // back.
                            PersonalShareInfo.getInstance().setLatestMessageTime(context, TimeUtil.getCurrentTimeInMillis(), null)
                            progressDialogHelper.dismiss()
                            toastOver("清除成功")
                        }
                    }

                    CRASH_TEST_JAVA -> {
                        // The crash branches hand straight off to W6sAPM's test methods, and
                        // nothing else in onClick follows them.
                        W6sAPM.getInstance().testJavaCrash(true)
                    }
                    CRASH_TEST_NATIVE -> {
                        W6sAPM.getInstance().testNativeCrash(true)
                    }

                    CRASH_TEST_ANR -> {
                        W6sAPM.getInstance().testANRCrash()
                    }

                    DEBUG_HTML_URL -> {
                        // Opens a fixed address in WebViewActivity. requireContext throws if the
                        // fragment is not attached.
                        startActivity(WebViewActivity.getIntent(requireContext(), WebViewControlAction.newAction().setUrl("http://203.0.113.10:8080")))
                    }

                    else -> { }
                }
            }
        })
    }

    /**
     * Closes the screen through finish() and reports false to the caller.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

}
