/*
 * Shows build and diagnostic details from two fragment arguments: a title string and an optional
 * BuildInfoResult parcel. onCreate reads the parcel before onViewCreated fills the views, so
 * initData can rely on it. The title labels the title bar and also picks which section appears:
 * client, device and backend version fields, or key/value rows built from the parcel's server
 * info.
 */
package com.selnotro.atwork.modules.lite.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.auth.biometric.model.BuildInfoResult
import com.selnotro.atwork.api.sdk.auth.biometric.model.KeyValueEntity
import com.selnotro.atwork.databinding.FragmentLiteCheckBasicInfoBinding
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.support.BackHandledFragment

class LiteCheckBasicInfoFragment: BackHandledFragment(R.layout.fragment_lite_check_basic_info) {
    private val binding: FragmentLiteCheckBasicInfoBinding by binding(FragmentLiteCheckBasicInfoBinding::bind)
    /**
     * Read only on first use. The non-null assertion throws if the arguments lack INFO_TITLE.
     */
    private val infoTitle by lazy { arguments?.getString("INFO_TITLE")!! }
    /**
     * Stays null when no INFO_DATA parcel was passed, and every use below allows for that.
     */
    private var buildInfo: BuildInfoResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        buildInfo = arguments?.getParcelable("INFO_DATA")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        registerListener()
    }

    private fun initView() {
        binding.run {
            vTitlebarCommon.titleBarCommonTitle.text = infoTitle
        }
    }

    private fun initData() {
        binding.run {
            // Hidden whenever no parcel arrived, whichever branch runs next.
            llBackgroundVersion.visibility = if (buildInfo != null) View.VISIBLE else View.GONE
            // The basic info page shows client/system/backend versions; any other title lists server info entries
            if (infoTitle == resources.getString(R.string.diagnosis_basic_info)) {
                llBasicInfo.visibility = View.VISIBLE
                tvClientVersion.text = AppUtil.getVersionName(context)
                tvSystemVersion.text = "${android.os.Build.BRAND} ${android.os.Build.MODEL}(Android ${android.os.Build.VERSION.RELEASE})"
                tvBackendVersion.text = buildInfo?.version
            } else {
                llServerInfoContainer.visibility = View.VISIBLE
                // If the parcel or its serverInfoData is null, an empty list is used, so the
                // container shows with no rows.
                val data = buildInfo?.serverInfoData ?: arrayListOf()
                showServerInfoData(data)
            }
        }
    }

    fun registerListener() {
        binding.run {
            vTitlebarCommon.titleBarCommonBack.setOnClickListener {
                finish()
            }
        }
    }

    /**
     * Adds one inflated item_build_info row per entry, in list order, and never clears the
     * container, so a second call duplicates every row.
     */
    fun showServerInfoData(data: ArrayList<KeyValueEntity>) {
        data.forEach {
            val view = layoutInflater.inflate(R.layout.item_build_info, null)
            val tvKeyName = view.findViewById<TextView>(R.id.tv_key_name)
            val tvKeyValue = view.findViewById<TextView>(R.id.tv_key_value)
            tvKeyName.text = it.key
            tvKeyValue.text = it.value
            binding.llServerInfoContainer.addView(view)
        }
    }
}
