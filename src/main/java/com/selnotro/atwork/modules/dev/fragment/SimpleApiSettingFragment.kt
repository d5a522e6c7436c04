/*
 * Lets the user edit the API address and domain id of the BeeWorks configuration and apply them.
 * The fields are filled from the BeeWorks singleton once the activity is created. They can also be
 * filled from a JSON string returned for request 377, or from BeeWorks.getBeeWorksJson() via the
 * right title. A loaded config only fills the text fields: save copies the field values into the
 * singleton held in beeworks, relaxes its HTTPS security settings, stores it as test API data,
 * re-initializes BeeWorks and closes.
 */
package com.selnotro.atwork.modules.dev.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.beeworks.security.BeeworksSecurity
import com.selnotro.atwork.infrastructure.beeworks.security.BeeworksSecurityHttp
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.modules.dev.manager.ApiSettingManager
import com.selnotro.atwork.modules.lite.manager.LiteManager
import com.selnotro.atwork.support.BackHandledFragment
import com.google.android.material.textfield.TextInputEditText
import com.w6s.ctxApp

class SimpleApiSettingFragment: BackHandledFragment() {

    /**
     * The lateinit views are assigned in findViews. Reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ivBack: ImageView
    private lateinit var ivTitle: TextView
    private lateinit var etApiAddress: TextInputEditText
    private lateinit var etDomainId: TextInputEditText
    private lateinit var btSave: Button
    private lateinit var tvRight: TextView
    /**
     * Assigned in onActivityCreated. refreshInfoUI falls back to it, and save writes into its
     * config.
     */
    private lateinit var beeworks: BeeWorks


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_api_setting_simple, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        registerListener()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs before the singleton is read, so beeworks picks up any default setting this call
        // prepares.
        ApiSettingManager.checkInitDefaultApiSetting()

        beeworks = BeeWorks.getInstance()
        refreshInfoUI()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 377 is handled. Its "result" extra is parsed as
        // BeeWorks JSON, and a null parse result only shows a toast.
        if (377 == requestCode && Activity.RESULT_OK == resultCode) {
            if (null != data) {
                val bundle: Bundle? = data.extras
                val jsonStr = bundle?.getString("result")

                val beeworks = JsonUtil.fromJson(jsonStr, BeeWorks::class.java)
                if (beeworks == null) {
                    toast("不是 beeworks json :)")
                } else {
                    refreshInfoUI(beeworks)
                }

            }
        }
    }

    override fun findViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        ivTitle = view.findViewById(R.id.title_bar_common_title)
        etApiAddress = view.findViewById(R.id.et_api_address)
        etDomainId = view.findViewById(R.id.et_domain_id)
        btSave = view.findViewById(R.id.save)
        tvRight = view.findViewById(R.id.title_bar_common_right_title)
    }

    private fun initViews() {
        ivTitle.text = getString(R.string.common_config_service)
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        btSave.setOnClickListener {
            handleSave()
        }

        tvRight.setOnClickListener {
            // If loading yields null, refreshInfoUI falls back to beeworks, so the fields reset to
            // the current config.
            val beeworks = loadAssetBeeWorks()
            refreshInfoUI(beeworks)
        }
    }

    private fun handleSave() {
        val apiAddress = etApiAddress.text.toString()
        val domainId = etDomainId.text.toString()

        if (TextUtils.isEmpty(apiAddress) || TextUtils.isEmpty(domainId)) {
            AtworkToast.showToast("请输入完整api地址, domainId")
            return
        }

        if (!apiAddress.startsWith("http://", true) && !apiAddress.startsWith("https://", true)) {
            AtworkToast.showToast("请输入完整协议头(http(s)://)")
            return
        }

        save()
    }

    /**
     * Public entry point that performs no empty or protocol checks of its own. It only rejects a
     * domain id starting with "app-", showing a no-permission toast.
     */
    fun save() {

        val apiAddress = etApiAddress.text.toString()
        val domainId = etDomainId.text.toString()

        if (domainId.startsWith("app-")) {
            AtworkToast.showToast(ctxApp.getString(R.string.has_no_api_setting_permission))
            return
        }

        // The address goes through LiteManager.checkFillUrl. The admin and media URLs are cleared,
        // so only the API URL and domain id carry over from this screen.
        beeworks.config.apiUrl = LiteManager.checkFillUrl(apiAddress)
        beeworks.config.domainId = domainId
        beeworks.config.adminUrl = ""
        beeworks.config.apiMediaUrl = ""

        // Missing security objects are created first, so the let block below always finds a
        // non-null securityHttps to set.
        if (BeeWorks.getInstance().security == null) {
            BeeWorks.getInstance().security = BeeworksSecurity()
        }

        if (BeeWorks.getInstance().security.securityHttps == null) {
            BeeWorks.getInstance().security.securityHttps = BeeworksSecurityHttp()
        }

        BeeWorks.getInstance().security.securityHttps?.let {
            it.enabled = false
            it.ignoreRemote = true
        }

        // Stored as JSON under the current test key. Then BeeWorks is re-initialized, and the
        // fields are refilled from beeworks.
        BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(ctxApp, BeeWorksTestApiData.getInstance().getCurrentTestApiDataKeyShow(ctxApp), JsonUtil.toJson(beeworks))
        BeeWorks.getInstance().reInitBeeWorks(ctxApp)
        refreshInfoUI()

        AtworkToast.showToast("保存成功")

        finish()
    }

    /**
     * A null argument means the beeworks field is shown instead.
     */
    private fun refreshInfoUI(targetBeeworks: BeeWorks? = null) {
        val resultBeeworks = targetBeeworks ?: beeworks

        etApiAddress.setText(resultBeeworks.config.apiUrl)

        etDomainId.setText(resultBeeworks.config.domainId)
    }

    private fun loadAssetBeeWorks(): BeeWorks? {
        return JsonUtil.fromJson(BeeWorks.getBeeWorksJson(), BeeWorks::class.java)
    }


    /**
     * Finishes the host activity directly and reports false to the caller.
     */
    override fun onBackPressed(): Boolean {
        mActivity.finish()
        return false
    }
}
