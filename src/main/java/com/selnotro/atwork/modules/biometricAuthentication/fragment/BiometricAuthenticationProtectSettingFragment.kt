/*
 * Shows the biometric protection settings screen, where the user picks between no protection and
 * protection at client start, and, while protection is on, toggles which content categories are
 * protected. The two choices sit in a header view above a RecyclerView whose rows come from
 * dataList. Each change goes to BiometricAuthentication or PersonalShareInfo, and doRefresh then
 * re-reads the stored setting to restyle the header and rebuild the rows. When the domain setting
 * is FORCE, both header choices ignore clicks and the chosen option shows a disabled selected
 * icon.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.resources.skin.R as SkinR
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.adapter.BiometricAuthenticationProtectSettingAdapter
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.selnotro.atwork.modules.circle.ColleagueCircleConfig
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.email.W6sAppEmail
import com.selnotro.atwork.modules.wallet_1.util.WalletHelper
import com.selnotro.atwork.modules.workbench.manager.WorkbenchManager
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp

class BiometricAuthenticationProtectSettingFragment: BackHandledFragment() {

    /**
     * Backing list for the adapter's rows. It is cleared and refilled in place, so it stays the
     * same instance that initData handed to the adapter.
     */
    private val dataList = ArrayList<BiometricAuthenticationProtectItemType>()

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView

    private lateinit var rvSettingList: RecyclerView
    private lateinit var headerView: View
    private lateinit var tvNeedProtectTip: TextView
    private lateinit var ivNoNeedProtect: ImageView
    private lateinit var ivNoNeedProtectSelect: ImageView
    private lateinit var ivNeedProtect: ImageView
    private lateinit var ivNeedProtectSelect: ImageView
    private lateinit var llNoNeedProtect: View
    private lateinit var llNeedProtect: View

    private lateinit var adapter: BiometricAuthenticationProtectSettingAdapter

    /**
     * Looked up in findViews but not used anywhere else in this class.
     */
    private lateinit var tvRightest: TextView


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_biometric_authentication_protect_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initUI and initData read lateinit fields that only findViews assigns, so findViews must
        // already have run, or an UninitializedPropertyAccessException is thrown. initData must
        // also precede registerListener and doRefresh, which both use adapter.
        initUI()
        initData()
        registerListener()
        doRefresh()
    }

    /**
     * The header is restyled and the list rebuilt before notifyDataSetChanged, so the adapter
     * redraws from the new dataList contents.
     */
    private fun doRefresh() {
        refreshProtectSettingUI()
        refreshProtectItemList()
        adapter.notifyDataSetChanged()
    }

    override fun findViews(view: View) {

        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
        rvSettingList = view.findViewById(R.id.rvSettingList)

        // Inflated with a null parent, so the root layout params in the header XML are not
        // applied. The header is attached to the adapter in initData rather than to the fragment's
        // own layout.
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.component_header_biometric_authtication_protect_setting, null)
        headerView.apply {
            tvNeedProtectTip = findViewById(R.id.tvNeedProtectTip)
            ivNoNeedProtect = findViewById(R.id.ivNoNeedProtect)
            ivNoNeedProtectSelect = findViewById(R.id.ivNoNeedProtectSelect)
            ivNeedProtect = findViewById(R.id.ivNeedProtect)
            ivNeedProtectSelect = findViewById(R.id.ivNeedProtectSelect)

            llNoNeedProtect = findViewById(R.id.llNoNeedProtect)
            llNeedProtect = findViewById(R.id.llNeedProtect)
        }

    }

    private fun initUI() {
        tvTitle.text = getStrings(R.string.biometric_authentication)
    }

    private fun initData() {
        adapter = BiometricAuthenticationProtectSettingAdapter(dataList)
        adapter.addHeaderView(headerView)
        rvSettingList.adapter = adapter
    }

    /**
     * Rebuilds the categories in a fixed display order. With the setting NONE the list is left
     * empty, so only the header shows. Example: with the workbench not legal, red envelopes off,
     * the colleague circle off and no email scope, the rows are MESSAGE, CONTACT, APP, ME,
     * FAVORITE (5). With all four enabled there are 9.
     */
    private fun refreshProtectItemList() {
        dataList.clear()

        if (BiometricAuthentication.getBiometricAuthenticationProtectSetting() == BiometricAuthenticationProtectSettingType.NONE) {
            return
        }

        dataList.add(BiometricAuthenticationProtectItemType.MESSAGE)
        dataList.add(BiometricAuthenticationProtectItemType.CONTACT)
        if (WorkbenchManager.isCurrentOrgWorkbenchLegal()) {
            dataList.add(BiometricAuthenticationProtectItemType.WORKBENCH)
        }

        dataList.add(BiometricAuthenticationProtectItemType.APP)
        dataList.add(BiometricAuthenticationProtectItemType.ME)

        if (WalletHelper.isRedEnvelopeEnable()) {
            dataList.add(BiometricAuthenticationProtectItemType.WALLET)
        }

        if (ColleagueCircleConfig.enableColleagueCircle()) {
            dataList.add(BiometricAuthenticationProtectItemType.CIRCLE)
        }

        if (W6sAppEmail.hasEmailScope(ctxApp)) {
            dataList.add(BiometricAuthenticationProtectItemType.EMAIL)
        }

        dataList.add(BiometricAuthenticationProtectItemType.FAVORITE)
    }

    /**
     * Exactly one of the two options is drawn as selected. The tip text is shown only while
     * protection is on.
     */
    private fun refreshProtectSettingUI() {
        if (BiometricAuthenticationProtectSettingType.NONE == BiometricAuthentication.getBiometricAuthenticationProtectSetting()) {
            tvNeedProtectTip.visibility = View.GONE

            ivNoNeedProtect.setImageResource(SkinR.mipmap.w6s_skin_img_bio_no_need_protected_selected)
            handleNoNeedProtectSelect()
            ivNeedProtect.setImageResource(SkinR.mipmap.w6s_skin_img_bio_need_protected_unselected)
            ivNeedProtectSelect.setImageResource(SkinR.mipmap.w6s_skin_img_icon_unselected)

        } else {
            tvNeedProtectTip.visibility = View.VISIBLE

            ivNoNeedProtect.setImageResource(SkinR.mipmap.w6s_skin_img_bio_no_need_protected_unselected)
            ivNoNeedProtectSelect.setImageResource(SkinR.mipmap.w6s_skin_img_icon_unselected)
            ivNeedProtect.setImageResource(SkinR.mipmap.w6s_skin_img_bio_need_protected_selected)
            handleNeedProtectSelect()
        }
    }

    /**
     * When the domain forces the setting, the selected mark uses the disabled icon to show that
     * the choice cannot be changed.
     */
    private fun handleNeedProtectSelect() {
        if (forcedBioAuthSetting()) {
            ivNeedProtectSelect.setImageResource(SkinR.mipmap.w6s_skin_img_icon_selected_disable)
        } else {
            ivNeedProtectSelect.setImageResource(SkinR.mipmap.w6s_skin_img_icon_selected)
        }
    }

    /**
     * Mirrors handleNeedProtectSelect for the no-protection option.
     */
    private fun handleNoNeedProtectSelect() {
        if (forcedBioAuthSetting()) {
            ivNoNeedProtectSelect.setImageResource(SkinR.mipmap.w6s_skin_img_icon_selected_disable)
        } else {
            ivNoNeedProtectSelect.setImageResource(SkinR.mipmap.w6s_skin_img_icon_selected)
        }
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        // A switch tap stores the reverse of the switch's current isChecked state for that row's
        // category. Only the adapter is notified, because dataList itself does not change.
        adapter.setOnClickItemSwitchBtnListener(object : OnClickItemSwitchBtnListener {
            override fun onClick(commonItemView: CommonItemView, pos: Int) {

                // pos is used directly as an index into dataList, so it must lie within 0 until
                // dataList.size.
                val data = dataList[pos]

                if (commonItemView.switchBtn.isChecked) {
                    BiometricAuthentication.unselectBiometricAuthenticationProtectContent(data)
                } else {
                    BiometricAuthentication.selectBiometricAuthenticationProtectContent(data)
                }

                adapter.notifyDataSetChanged()
            }
        })

        llNoNeedProtect.setOnClickListener {
            // Under a forced domain setting the click is ignored, so the stored choice cannot be
            // changed from this screen.
            if (forcedBioAuthSetting()) {
                return@setOnClickListener
            }

            // Stores NONE as its int value. doRefresh then hides the tip and empties the category
            // list.
            PersonalShareInfo.getInstance().setBiometricAuthenticationProtectSetting(ctxApp, BiometricAuthenticationProtectSettingType.NONE.intValue())
            doRefresh()
        }

        llNeedProtect.setOnClickListener {
            if (forcedBioAuthSetting()) {
                return@setOnClickListener
            }

            // Stores START_CLIENT as its int value. doRefresh then shows the tip and repopulates
            // the categories.
            PersonalShareInfo.getInstance().setBiometricAuthenticationProtectSetting(ctxApp, BiometricAuthenticationProtectSettingType.START_CLIENT.intValue())
            doRefresh()
        }

    }

    /**
     * Re-evaluated on every call instead of being cached, so each click and refresh sees the
     * current domain setting.
     */
    private fun forcedBioAuthSetting() = CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()

    /**
     * Closes the fragment through finish, whether the back arrow or the back key triggered it.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }
}
