/*
 * Binds a list of developer settings to rows that are each a CommonItemView. For every item,
 * convert sets whether a switch is shown, the switch's checked state read from DevCommonShareInfo,
 * the row label, and the row click handler. Switch clicks go to the switch listener and clicks on
 * action rows go to the common listener, both with the holder's current position. Both listeners
 * are read at click time, so they can be set or replaced after the adapter is attached.
 */
package com.selnotro.atwork.modules.dev.adapter

import android.view.View
import android.view.ViewGroup

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.shared.dev.DevCommonShareInfo
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.dev.model.DevSetting
import com.w6s.ctxApp

class DevSettingListAdapter(devSettingList: List<DevSetting>) :
    BaseQuickAdapter<DevSetting, DevSettingListAdapter.DevSettingItemViewHolder>(devSettingList) {
    /**
     * Null means clicks on action rows do nothing.
     */
    private var onClickItemCommonBtnListener: OnClickItemCommonBtnListener? = null
    /**
     * Null means switch clicks do nothing.
     */
    private var onClickItemSwitchBtnListener: OnClickItemSwitchBtnListener? = null

    private val devSettingList: List<DevSetting>

    fun setOnClickItemSwitchBtnListener(onClickItemSwitchBtnListener: OnClickItemSwitchBtnListener?) {
        this.onClickItemSwitchBtnListener = onClickItemSwitchBtnListener
    }

    fun setOnClickItemCommonBtnListener(onClickItemCommonBtnListener: OnClickItemCommonBtnListener?) {
        this.onClickItemCommonBtnListener = onClickItemCommonBtnListener
    }

    /**
     * The switch handler is attached once per holder, not on every bind.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DevSettingItemViewHolder {
        val view = CommonItemView(mContext)

        val holder = DevSettingItemViewHolder(view)

        view.getSwitchBtn().setOnClickNotPerformToggle {
            // The position is read when the click happens, so a holder that has been rebound to
            // another row reports that row's position.
            val realPosition = holder.getRealPosition()
            onClickItemSwitchBtnListener?.onClick(realPosition)
        }

        return holder
    }

    override fun convert(helper: DevSettingItemViewHolder, item: DevSetting) {
        //showSwitchButton
        when (item) {
            // Only these four items show a switch. Every other item hides it explicitly, because a
            // reused view could still be showing a switch from an earlier row.
            DevSetting.DORAEMON_KIT, DevSetting.LEAK_CANARY, DevSetting.WANGSU_SCE, DevSetting.OFFLINE_MESSAGES_ON_SESSION_STRATEGY -> helper.devSettingListItemView.showSwitchButton(true)
            else -> helper.devSettingListItemView.showSwitchButton(false)
        }

        //swtich button isChecked
        when (item) {
            // The checked state is read from stored values on each bind, so refreshing the list
            // after a listener changes a value shows the new state.
            DevSetting.DORAEMON_KIT -> helper.devSettingListItemView.switchBtn.setChecked(DevCommonShareInfo.isOpenDoraemonKit(ctxApp))

            DevSetting.LEAK_CANARY -> helper.devSettingListItemView.switchBtn.setChecked(DevCommonShareInfo.isOpenLeakCanary(ctxApp))

            DevSetting.WANGSU_SCE -> helper.devSettingListItemView.switchBtn.setChecked(DevCommonShareInfo.isOpenWangsuSce(ctxApp))

            DevSetting.OFFLINE_MESSAGES_ON_SESSION_STRATEGY -> helper.devSettingListItemView.switchBtn.setChecked(
                DevCommonShareInfo.isOpenOfflineMessageSessionStrategy(ctxApp)
            )

            else -> {}
        }

        //commonItem name
        when (item) {
            // This when has no else branch, so an item not listed here keeps whatever name the
            // reused view already had.
            DevSetting.DORAEMON_KIT -> helper.devSettingListItemView.setCommonName("DoraemonKit")

            DevSetting.LEAK_CANARY -> helper.devSettingListItemView.setCommonName("LeakCanary")

            DevSetting.WANGSU_SCE -> helper.devSettingListItemView.setCommonName("网速 SCE")

            DevSetting.OFFLINE_MESSAGES_ON_SESSION_STRATEGY -> helper.devSettingListItemView.setCommonName("按会话同步消息")

            DevSetting.SEND_MSG_LOG -> helper.devSettingListItemView.setCommonName("IM 速度")

            DevSetting.CLEAN_MESSAGE_RECORDS -> helper.devSettingListItemView.setCommonName("清除Message Records")

            DevSetting.KILL_PROCESS -> helper.devSettingListItemView.setCommonName("Kill Process")

            DevSetting.CRASH_TEST_NATIVE -> helper.devSettingListItemView.setCommonName("测试 native 崩溃")

            DevSetting.CRASH_TEST_JAVA -> helper.devSettingListItemView.setCommonName("测试 java 崩溃")

            DevSetting.CRASH_TEST_ANR -> helper.devSettingListItemView.setCommonName("测试 ANR")

            DevSetting.DEBUG_HTML_URL -> helper.devSettingListItemView.setCommonName("测试 html url")
        }

        when (item) {
            // Action rows get a click listener that reports the position at click time. All other
            // rows get null, so a reused view does not keep an action handler on a switch row.
            DevSetting.SEND_MSG_LOG, DevSetting.CLEAN_MESSAGE_RECORDS, DevSetting.KILL_PROCESS, DevSetting.CRASH_TEST_NATIVE, DevSetting.CRASH_TEST_JAVA, DevSetting.CRASH_TEST_ANR, DevSetting.DEBUG_HTML_URL -> helper.devSettingListItemView.setOnClickListener(View.OnClickListener { v: View? ->
                if (onClickItemCommonBtnListener != null) {
                    onClickItemCommonBtnListener!!.onClick(helper.getRealPosition())
                }
            })
            else -> helper.devSettingListItemView.setOnClickListener(null)
        }
    }

    /**
     * Runs after the property declarations and assigns the read-only list from the constructor
     * argument.
     */
    init {
        this.devSettingList = devSettingList
    }

    /**
     * The cast in init throws if the view is not a CommonItemView; onCreateDefViewHolder always
     * passes one.
     */
    class DevSettingItemViewHolder(view: View) : BaseViewHolder(view) {
        val devSettingListItemView: CommonItemView

        init {
            devSettingListItemView = view as CommonItemView
        }
    }
}
