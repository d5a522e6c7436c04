/*
 * Provides a developer screen for editing and storing named API configurations. Values flow from a
 * BeeWorks object into the form in refreshInfoUI, and back into that object in save. save then
 * stores the object as JSON under the typed label, re-initializes the BeeWorks singleton and
 * closes the screen. The held beeworks object and the label field are shared state:
 * onActivityCreated seeds them from the singleton and the current test key, and switchLabel
 * replaces them with the stored entry for another key. handleSave compares the typed label with
 * label to decide whether a rename dialog appears.
 */
package com.selnotro.atwork.modules.dev.fragment

import android.Manifest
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
import androidx.appcompat.widget.AppCompatCheckBox
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData
import com.velbevan.workplus.ui.component.skin.SkinW6sSelectDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksDiscussion
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksEncryption
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksFederation
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksZoom
import com.selnotro.atwork.infrastructure.beeworks.im.BeeWorksIM
import com.selnotro.atwork.infrastructure.beeworks.security.BeeworksSecurity
import com.selnotro.atwork.infrastructure.beeworks.security.BeeworksSecurityHttp
import com.selnotro.atwork.infrastructure.manager.http.security.needSupervisor
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.dev.manager.ApiSettingManager
import com.selnotro.atwork.modules.federation.FederationConfig
import com.selnotro.atwork.modules.lite.manager.LiteManager
import com.selnotro.atwork.support.BackHandledFragment
import com.google.android.material.textfield.TextInputEditText
import com.w6s.ctxApp

class ApiSettingFragment : BackHandledFragment() {

    /**
     * Configuration that save writes into. It starts as the BeeWorks singleton itself, but after
     * switchLabel it is a separate object parsed from stored JSON.
     */
    private lateinit var beeworks: BeeWorks

    private lateinit var etLabel: TextInputEditText
    private lateinit var etApiAddress: TextInputEditText
    private lateinit var etMediaApiAddress: TextInputEditText
    private lateinit var etBossApiAddress: TextInputEditText
    private lateinit var etSocketAddress: TextInputEditText
    private lateinit var etAdminUrl: TextInputEditText
    private lateinit var etDomainId: TextInputEditText
    private lateinit var etCurrentDomainId: TextInputEditText
    private lateinit var etDeviceId: TextInputEditText
    private lateinit var cbLoginEncrypt: AppCompatCheckBox
    /**
     * Maps algorithm keys to their checkboxes. refreshInfoUI looks up a lower-cased algorithm
     * here, and save writes back the key of whichever box is checked.
     */
    private lateinit var cbEncryptAlgorithmMap: Map<String, AppCompatCheckBox>
    private lateinit var cbEncryptGm: AppCompatCheckBox
    private lateinit var cbEncryptDefault: AppCompatCheckBox
    private lateinit var cbEncryptDefaultV0: AppCompatCheckBox
    private lateinit var cbImProtocolV4: AppCompatCheckBox
    private lateinit var cbCordovaStrictMode: AppCompatCheckBox
    private lateinit var cbHttpsSslPinning: AppCompatCheckBox
    private lateinit var cbFederationAutoJoin: AppCompatCheckBox
    private lateinit var etProfile: TextInputEditText
    private lateinit var etDiscussionMemberCount: TextInputEditText
    private lateinit var ivBack: ImageView
    private lateinit var ivTitle: TextView
    private lateinit var tvRightest: TextView
    private lateinit var tvRightest2: TextView
    private lateinit var btSave: Button
    private lateinit var btScanQrCode: Button


    /**
     * Key the form was loaded under. handleSave compares it with the label field's text to detect
     * a rename.
     */
    private var label = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_api_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls read lateinit views that findViews assigns, so findViews must already have
        // run; otherwise the first access throws UninitializedPropertyAccessException.
        initViews()
        registerListener()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ApiSettingManager.checkInitDefaultApiSetting()

        // beeworks must be assigned before refreshInfoUI, which reads it when no scanned object is
        // passed.
        beeworks = BeeWorks.getInstance()
        label = BeeWorksTestApiData.getInstance().getCurrentTestApiDataKeyShow(ctxApp)

        refreshInfoUI()


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request must use code 377, return RESULT_OK and carry data. The scanned text is read
        // from the "result" extra and parsed as BeeWorks JSON.
        if (377 == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            val beeworksScan = JsonUtil.fromJson(data.extras?.getString("result"), BeeWorks::class.java)
            beeworksScan?.let {
                val beeworks = beeworksScan
                // The scanned object only fills the form; the held beeworks is unchanged. A later
                // save copies only the values shown in the form into beeworks.
                refreshInfoUI(beeworks)
            } ?: toast("不是 beeworks json :)")
        }
    }

    override fun findViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        ivTitle = view.findViewById(R.id.title_bar_common_title)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
        tvRightest2 = view.findViewById(R.id.title_bar_common_right2_text)
        etLabel = view.findViewById(R.id.et_label)
        etApiAddress = view.findViewById(R.id.et_api_address)
        etMediaApiAddress = view.findViewById(R.id.et_media_api_address)
        etBossApiAddress = view.findViewById(R.id.et_boss_api_address)
        etSocketAddress = view.findViewById(R.id.et_socket_address)
        etAdminUrl = view.findViewById(R.id.et_admin_url)
        etDomainId = view.findViewById(R.id.et_domain_id)
        etCurrentDomainId = view.findViewById(R.id.et_current_domain_id)
        etDeviceId = view.findViewById(R.id.et_device_id)
        etProfile = view.findViewById(R.id.et_profile)
        etDiscussionMemberCount = view.findViewById(R.id.et_discussion_member_count)
        cbLoginEncrypt = view.findViewById(R.id.cb_login_encrypt)
        cbEncryptDefault = view.findViewById(R.id.cb_encrypt_default)
        cbEncryptDefaultV0 = view.findViewById(R.id.cb_encrypt_default_v0)
        cbEncryptGm = view.findViewById(R.id.cb_encrypt_gm)
        // Uses insertion order gm, default, default_v0, which decides which key firstOrNull
        // returns in save if several boxes were ever checked.
        cbEncryptAlgorithmMap = mapOf("gm" to cbEncryptGm, "default" to cbEncryptDefault, "default_v0" to cbEncryptDefaultV0)

        cbImProtocolV4 = view.findViewById(R.id.cb_im_protocol_v4)
        cbCordovaStrictMode = view.findViewById(R.id.cb_cordova_strict_mode)
        cbHttpsSslPinning = view.findViewById(R.id.cb_https_ssl_pinning)
        cbFederationAutoJoin = view.findViewById(R.id.cb_federation_auto_join)

        btSave = view.findViewById(R.id.save)
        btScanQrCode = view.findViewById(R.id.scan_qrcode)
    }

    private fun initViews() {
        ivTitle.text = "API 设置"
        tvRightest.text = "切换"
        tvRightest.visibility = View.VISIBLE

        tvRightest2.text = "清除"
        tvRightest2.visibility = View.VISIBLE
    }

    private fun registerListener() {
        val fragment = this@ApiSettingFragment

        ivBack.setOnClickListener {
            fragment.onBackPressed()
        }

        tvRightest2.setOnClickListener { _ ->
            AtworkAlertDialog(fragment.activity, AtworkAlertDialog.Type.SIMPLE)
                    .setContent("确定清除修改的配置吗?")
                    .setClickBrightColorListener {
                        // Clears the stored test data, re-initializes the singleton from what
                        // remains, clears LiteManager configs and closes the screen, in that
                        // order.
                        BeeWorksTestApiData.getInstance().clearBeeWorksTestApiData(ctxApp)
                        BeeWorks.getInstance().reInitBeeWorks(ctxApp)
                        LiteManager.clearConfigs()
                        fragment.finish()
                    }
                    .show()
        }

        tvRightest.setOnClickListener { _ ->
            val labels = BeeWorksTestApiData.getInstance().getTestApiKeyList(ctxApp)
            val currentLabel = BeeWorksTestApiData.getInstance().getCurrentTestApiDataKeyShow(ctxApp)


            val dialog = SkinW6sSelectDialogFragment()

            val fm = fragment.fragmentManager
            // The select dialog is shown only while the fragment is attached to a FragmentManager;
            // otherwise the tap does nothing.
            fm?.let {
                dialog.setData(CommonPopSelectData(labels, currentLabel)).setOnClickItemListener(TestApiSelectListener(fragment)).show(fm, "w6sSelectDialogFragment")
            }
        }

        btSave.setOnClickListener {
            handleSave()
        }

        btScanQrCode.setOnClickListener {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment.activity, arrayOf(Manifest.permission.CAMERA), CameraPermissionListener(fragment))
        }

        // Keeps the algorithm boxes mutually exclusive: checking one unchecks the rest, while
        // unchecking leaves all clear, so zero or one box is checked. The cascaded unchecks fire
        // this listener with false, which does nothing, so there is no recursion.
        for (item in cbEncryptAlgorithmMap.values) {
            item.setOnCheckedChangeListener { kbView, isChecked ->
                if(isChecked) {
                    cbEncryptAlgorithmMap.values.filter { it != item }
                            .forEach {
                                it.isChecked = false
                            }
                }
            }
        }
    }

    /**
     * Makes value the current test key and re-initializes the singleton. It then reloads beeworks
     * from the JSON stored under value, so later edits go into that entry rather than the
     * singleton.
     */
    fun switchLabel(value: String) {
        label = value
        BeeWorksTestApiData.getInstance().setCurrentTestApiDataKey(ctxApp, value)
        BeeWorks.getInstance().reInitBeeWorks(ctxApp)
        beeworks = JsonUtil.fromJson<BeeWorks>(BeeWorksTestApiData.getInstance().getBeeWorksTestApiData(ctxApp, value), BeeWorks::class.java)
        refreshInfoUI()
        toastOver("切换成功")
    }

    private fun handleSave() {
        val label = etLabel.text.toString()
        val apiAddress = etApiAddress.text.toString()
        val socketAddress = etSocketAddress.text.toString()
        val domainId = etDomainId.text.toString()
        val deviceId = etDeviceId.text.toString()
        val profile: String = etProfile.text.toString()
        val discusstionMemberCount = etDiscussionMemberCount.text.toString()
        // Only label, API address and domainId are required; the other address fields may be saved
        // empty.
        if (TextUtils.isEmpty(label) || TextUtils.isEmpty(apiAddress) || TextUtils.isEmpty(domainId)) {
            AtworkToast.showToast("请输入完整label, api地址, domainId")
            return
        }
        // An empty or non-numeric value and zero are rejected here; a negative count passes and is
        // then ignored by save().
        val memberCount = discusstionMemberCount.toIntOrNull()
        if (memberCount == null) {
            AtworkToast.showToast("请输入有效的群人数限制")
            return
        }
        if (memberCount == 0) {
            AtworkToast.showToast("群人数限制设置不能为0")
            return
        }

        // A changed label opens a dialog. The bright button saves under the new label and keeps
        // the old entry. The "更新处理" button first deletes the entry stored under the old label,
        // then saves. Both paths then switch to the new label.
        if (this.label != label) {
            val fragment = this
            AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                    .setContent("配置名称已经修改, 请问是否保存为新的配置?")
                    .setClickBrightColorListener {
                        fragment.save {
                            fragment.switchLabel(it)
                        }
                    }
                    .setDeadBtnText("更新处理")
                    .setClickDeadColorListener {
                        BeeWorksTestApiData.getInstance().removeBeeWorksTestApiData(ctxApp, fragment.label)

                        fragment.save {
                            fragment.switchLabel(it)
                        }
                    }.show()


        } else {
            save()
        }
    }

    /**
     * Copies the form into beeworks and persists it. It expects the member count field to hold an
     * integer, which handleSave checks; Integer.parseInt throws on other text. useImmediately
     * receives the saved label after the UI refresh, and finish runs last.
     */
    fun save(useImmediately: ((String) -> Unit)? = null) {
        val label = etLabel.text.toString()
        val apiAddress = etApiAddress.text.toString()
        val mediaApiAddress = etMediaApiAddress.text.toString()
        val bossApiAddress = etBossApiAddress.text.toString()
        val socketAddress = etSocketAddress.text.toString()
        val adminUrl = etAdminUrl.text.toString()
        val domainId = etDomainId.text.toString()
        val deviceId = etDeviceId.text.toString()
        val encryptLogin = cbLoginEncrypt.isChecked
        val imProtocolV4 = cbImProtocolV4.isChecked
        val cordovaStrictMode = cbCordovaStrictMode.isChecked
        val httpsSslPinning = cbHttpsSslPinning.isChecked
        val federationAutoJoin = cbFederationAutoJoin.isChecked

        val profile: String = etProfile.text.toString()
        val discusstionMemberCount = etDiscussionMemberCount.text.toString()

        // Updated before useImmediately runs, so a callback such as switchLabel already sees the
        // new label.
        this.label = label
        beeworks.config.apiUrl = apiAddress
        beeworks.config.apiMediaUrl = mediaApiAddress
        beeworks.config.bossApiUrl = bossApiAddress
        beeworks.config.imHost = socketAddress
        beeworks.config.adminUrl = adminUrl
        beeworks.config.domainId = domainId

        // Missing sub-objects are created so the assignments below can go through. beeworksCordova
        // is never created, so the strict/lax mode is dropped when it is null.
        if (null == beeworks.config.beeWorkEncryption) {
            beeworks.config.beeWorkEncryption = BeeWorksEncryption()
        }
        beeworks.config.beeWorkEncryption?.login = encryptLogin

        val checkedMap = cbEncryptAlgorithmMap.entries.filter {
            it.value.isChecked
        }.map {
            it.key to it.value
        }.toMap()
        // If no algorithm box is checked, the previously stored algorithm is kept rather than
        // cleared.
        checkedMap.keys.firstOrNull()?.let {
            beeworks.config.beeWorkEncryption?.algorithm = it
        }

        if (null == beeworks.beeWorksIM) {
            beeworks.beeWorksIM = BeeWorksIM()
        }
        if (imProtocolV4) {
            beeworks.beeWorksIM.setProtocolVersion("v4")
        } else {
            beeworks.beeWorksIM.setProtocolVersion("v3")
        }

        if (null == beeworks.beeWorksFederation) {
            beeworks.beeWorksFederation = BeeWorksFederation()
        }
        beeworks.beeWorksFederation.isAutoJoin = federationAutoJoin

        // These security settings are written on the singleton, not on beeworks. After switchLabel
        // the two differ, and the stored JSON then does not carry them.
        if (BeeWorks.getInstance().security == null) {
            BeeWorks.getInstance().security = BeeworksSecurity()
        }
        if (BeeWorks.getInstance().security.securityHttps == null) {
            BeeWorks.getInstance().security.securityHttps = BeeworksSecurityHttp()
        }

        // https 校验在这里固定写死, 不取界面上的选项
        BeeWorks.getInstance().security.securityHttps?.isEnabled = false
        BeeWorks.getInstance().security.securityHttps?.isIgnoreRemote = true

        if (cordovaStrictMode) {
            beeworks.config.beeworksCordova?.mode = "strict"
        } else {
            beeworks.config.beeworksCordova?.mode = "lax"
        }

        beeworks.config.profile = profile
        if (beeworks.config.beeWorksZoom == null) {
            beeworks.config.beeWorksZoom = BeeWorksZoom()
        }
        if (null == beeworks.discussion) {
            beeworks.discussion = BeeWorksDiscussion()
        }

        // Only a positive count is applied. For example, "-5" passes handleSave, but this line
        // keeps the existing maximum.
        Integer.parseInt(discusstionMemberCount).takeIf { it > 0 }?.let {
            beeworks.discussion.memberCountMax = it
        }

        // An empty device ID field leaves the current ID unchanged. A non-empty one is stored in
        // shared preferences and also set on AtworkConfig for the running process.
        if (deviceId.isNotEmpty()) {
            CommonShareInfo.setDeviceId(ctxApp, deviceId)
            AtworkConfig.DEVICE_ID = deviceId
        }

        // Stored under the typed label, overwriting any entry with the same name. reInitBeeWorks
        // comes after this write.
        BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(ctxApp, label, JsonUtil.toJson(beeworks))

        BeeWorks.getInstance().reInitBeeWorks(ctxApp)
        refreshInfoUI()

        AtworkToast.showToast("保存成功")

        useImmediately?.invoke(label)

        finish()
    }

    /**
     * Takes beeworksScan when given, otherwise the held beeworks. The label, current domain ID,
     * device ID and member count come from this fragment, the stored test data or AtworkConfig
     * rather than from that object.
     */
    private fun refreshInfoUI(beeworksScan: BeeWorks? = null) {
        val beeworks = beeworksScan ?: beeworks

        // An empty label falls back to the display key of the current test entry.
        if (StringUtils.isEmpty(label)) {
            etLabel.setText(BeeWorksTestApiData.getInstance().getCurrentTestApiDataKeyShow(ctxApp))
        } else {
            etLabel.setText(label)
        }

        etApiAddress.setText(beeworks.config.apiUrl)
        etMediaApiAddress.setText(beeworks.config.apiMediaUrl)
        etBossApiAddress.setText(beeworks.config.bossApiUrl)
        etSocketAddress.setText(beeworks.config.imHost)
        etAdminUrl.setText(beeworks.config.adminUrl)
        etDomainId.setText(beeworks.config.domainId)
        etCurrentDomainId.setText(AtworkConfig.DOMAIN_ID)
        etDeviceId.setText(AtworkConfig.DEVICE_ID)

        etProfile.setText(beeworks.config.profile)
        // Shows the running discussion limit from AtworkConfig, not the memberCountMax stored in
        // beeworks.
        etDiscussionMemberCount.setText(AtworkConfig.DISSCUSSION_CONFIG.discussionMemberCountMax.toString())

        cbLoginEncrypt.isChecked = beeworks.config.beeWorkEncryption?.login == true


        // The lookup is case-insensitive by lower-casing. For example, "GM" becomes "gm" and
        // checks cbEncryptGm, and the exclusivity listener clears the other boxes. A null or
        // unknown algorithm unchecks all three.
        val algorithm = beeworks.config.beeWorkEncryption?.algorithm?.lowercase()
        cbEncryptAlgorithmMap[algorithm]?.let {
            it.isChecked = true
        } ?: run {
            //若"算法"没有对应的选项, 则取消选中所有的"算法选项"
            cbEncryptAlgorithmMap.values.forEach {
                it.isChecked = false
            }
        }

        // Case-insensitive. A missing IM section or any other version, such as "v3", leaves the
        // box unchecked.
        cbImProtocolV4.isChecked = "v4".equals(beeworks.beeWorksIM?.protocolVersion, true)

        cbCordovaStrictMode.isChecked = "strict".equals(beeworks.config.beeworksCordova?.mode, true)
        // Reflects needSupervisor() rather than stored data. save does not read this box.
        cbHttpsSslPinning.isChecked = needSupervisor()
        cbFederationAutoJoin.isChecked = FederationConfig.isFederationAutoJoin()
    }

    override fun onBackPressed(): Boolean {
        // Closes the whole host activity instead of popping this fragment. The false return tells
        // the caller the back press was not consumed here.
        mActivity.finish()
        return false
    }


}
