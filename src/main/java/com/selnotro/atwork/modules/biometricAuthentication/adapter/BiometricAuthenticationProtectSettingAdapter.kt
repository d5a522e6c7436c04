/*
 * Fills a list of switches, one row per area that biometric authentication can protect. Each row
 * is a CommonItemView with a switch and no divider line. A tap on the switch is passed with the
 * row position to an optional listener, which decides what happens next. convert gives each row
 * its label, sets the switch from the stored protection state and disables it when the domain's
 * biometric setting is FORCE.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.ViewGroup

import com.selnotro.atwork.R
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.CommonUsingSetting
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.fragment.OnClickItemSwitchBtnListener
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.main.helper.TabHelper
import com.w6s.base.BasicApplication

/**
 * The given list is both the adapter's data and its position order, so the positions passed to the
 * listener index into it.
 */
class BiometricAuthenticationProtectSettingAdapter(private val bioAuthProtectSettingList: List<BiometricAuthenticationProtectItemType>):
    BaseQuickAdapter<BiometricAuthenticationProtectItemType, BiometricAuthenticationProtectSettingItemViewHolder>(bioAuthProtectSettingList) {

    /**
     * Stays null until set, so switch taps before setOnClickItemSwitchBtnListener is called are
     * ignored.
     */
    private var onClickItemSwitchBtnListener: OnClickItemSwitchBtnListener? = null

    fun setOnClickItemSwitchBtnListener(onClickItemSwitchBtnListener: OnClickItemSwitchBtnListener?) {
        this.onClickItemSwitchBtnListener = onClickItemSwitchBtnListener
    }


    /**
     * The click handler is attached once per view holder. It reads realPosition at tap time, so a
     * recycled view reports the row it currently shows.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BiometricAuthenticationProtectSettingItemViewHolder {
        val commItemView = CommonItemView(mContext).apply {
            showSwitchButton(true)
            setLineVisible(false)
        }
        val myViewHolder = BiometricAuthenticationProtectSettingItemViewHolder(commItemView)

        // The checked state is reapplied in convert from BiometricAuthentication. After a tap, the
        // listener must update that stored state and rebind the row for the change to remain.
        commItemView.switchBtn.setOnClickNotPerformToggle {
            val position = myViewHolder.realPosition
            onClickItemSwitchBtnListener?.onClick(commItemView, position)
        }

        return myViewHolder
    }


    override fun convert(helper: BiometricAuthenticationProtectSettingItemViewHolder, item: BiometricAuthenticationProtectItemType) {
        // Tab-based types take their labels from TabHelper by tab key, so they match the app's tab
        // names. Wallet, circle, email, favorite and dropbox use fixed string resources. Any other
        // type leaves the current name untouched.
        when(item) {
            BiometricAuthenticationProtectItemType.MESSAGE -> {
                helper.protectSettingListItemView.setCommonName(TabHelper.getTabName("message"))
            }

            BiometricAuthenticationProtectItemType.CONTACT -> {
                helper.protectSettingListItemView.setCommonName(TabHelper.getTabName("contact"))
            }

            BiometricAuthenticationProtectItemType.WORKBENCH -> {
                helper.protectSettingListItemView.setCommonName(TabHelper.getTabName("workbench"))
            }

            BiometricAuthenticationProtectItemType.APP -> {
                helper.protectSettingListItemView.setCommonName(TabHelper.getTabName("app"))
            }

            BiometricAuthenticationProtectItemType.ME -> {
                helper.protectSettingListItemView.setCommonName(TabHelper.getTabName("me"))
            }

            BiometricAuthenticationProtectItemType.WALLET -> {
                helper.protectSettingListItemView.setCommonName(BasicApplication.getResourceString(R.string.wallet))
            }

            BiometricAuthenticationProtectItemType.CIRCLE -> {
                helper.protectSettingListItemView.setCommonName(BasicApplication.getResourceString(R.string.college_circle))
            }

            BiometricAuthenticationProtectItemType.EMAIL -> {
                helper.protectSettingListItemView.setCommonName(BasicApplication.getResourceString(R.string.my_email))
            }

            BiometricAuthenticationProtectItemType.FAVORITE -> {
                helper.protectSettingListItemView.setCommonName(BasicApplication.getResourceString(R.string.favorite))
            }

            BiometricAuthenticationProtectItemType.DROPBOX -> {
                helper.protectSettingListItemView.setCommonName(BasicApplication.getResourceString(R.string.my_dropbox))
            }

            else -> {}
        }


        // A row is on only when BiometricAuthentication reports that this item's content is
        // currently protected.
        helper.protectSettingListItemView.switchBtn.setChecked(BiometricAuthentication.havingBiometricAuthenticationProtectContent(item))

        // If the domain setting returns FORCE, every switch is disabled and users cannot change
        // protection here. Any other value leaves the switches enabled.
        helper.protectSettingListItemView.switchBtn.setEnabled(
            CommonUsingSetting.FORCE != DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting())

    }



}
