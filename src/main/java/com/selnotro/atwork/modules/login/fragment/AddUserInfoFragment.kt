/*
 * Collects the password, and in registration mode also the real name and organization name, for a
 * phone-verified user, then creates the account and signs in. Setup runs in findViews, initDatas
 * and registerListener: the arguments are read, fields are hidden according to jumpType, and
 * watchers keep the Done button and prompt in step with the input. Done validates the input and
 * calls jumpMain(true). The right title text skips the form and calls jumpMain(false). jumpMain
 * runs startLoginChain, then sends the password request, stores the returned token and fetches the
 * user's profile before closing the activity. The contacts and phone-state permission helpers are
 * used only by the registration path when the organization-apply feature is on.
 */
package com.selnotro.atwork.modules.login.fragment

import com.selnotro.atwork.api.sdk.NetWorkFailListener
import com.selnotro.atwork.modules.login.service.startLoginChain
import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.velbevan.workplus.skin.theme.core.skin.extension.setAppTypeFace
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.BaseCallBackResultListener
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenResponseJSON
import com.selnotro.atwork.api.sdk.auth.model.UserRegistryRequestJson
import com.selnotro.atwork.api.sdk.discussion.responseJson.CompanyItem
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.PasswordStrength
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.rom.RomUtil
import com.selnotro.atwork.modules.contact.service.UserManager
import com.selnotro.atwork.modules.login.model.MyContacts
import com.selnotro.atwork.modules.login.service.LoginService
import com.selnotro.atwork.modules.login.util.BasePermissionHelperV2
import com.selnotro.atwork.modules.login.util.ContactUtils
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp

/**
 * Has two modes chosen by the REGISTER_JUMP_TYPE argument, TagJumpRegister or
 * TagJumpAddNewAccount. Each mode decides which fields are shown and which checks Done applies.
 */
class AddUserInfoFragment : BackHandledFragment() {
    var companyItem: CompanyItem? = null
    var companys: ArrayList<CompanyItem>? = null
    var tag_index = -1
    var intoAppDialog: AtworkAlertDialog? = null
    private lateinit var etLoginPwd: EditText
    private var backBtn: ImageView? = null
    private var titleBarCommonRightText: TextView? = null
    /**
     * Set in onAttach and null before it. jumpMain, onBackPressed and the permission dialog use
     * this copy, not getActivity(), to show the progress dialog and finish the host.
     */
    private var activity: Activity? = null
    private var userInfo: User? = null
    val activity_2: Activity?
        get() = activity
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_add_user_info, container, false)
    }

    /**
     * initDatas writes into tvShowPrompt with a safe call, so the prompt text appears only if
     * findViews has already bound the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDatas()
        registerListener()
    }

    private var tvTitle: TextView? = null

    var etOrganizationName: EditText? = null
        private set
    var etRealName: EditText? = null
        private set
    var tvShowPrompt: TextView? = null
        private set
    var tvDone: Button? = null
        private set
    private var llOrganizatioName: RelativeLayout? = null
    private var llRealName: RelativeLayout? = null
    private var tvAddInfo: TextView? = null
    var jumpType: String = ""
        private set
    /**
     * Both come from the arguments; userName holds the phone number and is sent as username,
     * phone, client principal and fallback display name.
     */
    private var pinCode = ""
    private var userName = ""
    private lateinit var mIvPasswordShowOrHide: ImageView
    override fun findViews(view: View) {
        val mTitleBar = view.findViewById<View>(R.id.title_bar)
        tvTitle = mTitleBar.findViewById(R.id.title_bar_common_title)
        backBtn = mTitleBar.findViewById(R.id.title_bar_common_back)
        etOrganizationName = view.findViewById(R.id.et_organization_name)
        etRealName = view.findViewById(R.id.et_real_name)
        etLoginPwd = view.findViewById(R.id.et_login_pwd)
        tvShowPrompt = view.findViewById(R.id.tv_show_prompt)
        tvDone = view.findViewById(R.id.tv_done)
        llOrganizatioName = view.findViewById(R.id.ll_organization_name)
        llRealName = view.findViewById(R.id.ll_real_name)
        tvAddInfo = view.findViewById(R.id.tv_add_info)
        mIvPasswordShowOrHide = view.findViewById(R.id.ivPwdInputShowOrHide)
        titleBarCommonRightText = view.findViewById(R.id.title_bar_common_right_text)
        titleBarCommonRightText?.visibility = View.VISIBLE
        titleBarCommonRightText?.text = getString(R.string.over_jump)
        // Each key must be present with a non-null value of the cast type; a missing key makes the
        // as-cast throw and the view setup fails.
        jumpType = arguments?.get("REGISTER_JUMP_TYPE") as String
        pinCode = arguments?.get("pin_code") as String
        userName = arguments?.get("REGISTER_PHONE_NUMBER") as String
        userInfo = arguments?.get("user_data") as User
        // Adding an account asks only for a password, so the name and organization rows are hidden
        // and the heading asks for a password.
        if (!TextUtils.isEmpty(jumpType) && jumpType == TagJumpAddNewAccount) {
            llOrganizatioName?.visibility = View.GONE
            llRealName?.visibility = View.GONE
            tvAddInfo?.text = getString(R.string.please_set_pwd)
        }
        // In registration the organization row stays visible only while the domain enables the
        // organization-apply feature, and Done checks the name only in that case.
        if (!DomainSettingsManager.getInstance().handleOrgApplyFeature()&&!TextUtils.isEmpty(jumpType) && jumpType == TagJumpRegister) {
            llOrganizatioName?.visibility = View.GONE
        }
        etLoginPwd.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The show/hide eye is visible only while there is text to reveal.
                mIvPasswordShowOrHide.visibility = if (!TextUtils.isEmpty(etLoginPwd.text.toString())) View.VISIBLE else View.INVISIBLE
                // When adding an account the password alone decides the button state; the prompt
                // hides as soon as any character is typed.
                if (!TextUtils.isEmpty(jumpType) && jumpType == TagJumpAddNewAccount) {
                    if (!TextUtils.isEmpty(etLoginPwd.text.toString())) {
                        tvDone?.setBackgroundResource(R.drawable.bg_register_next)
                        tvShowPrompt?.setVisibility(View.GONE)
                    } else {
                        tvDone?.setBackgroundResource(R.drawable.bg_register_next_gray)
                        tvShowPrompt?.setVisibility(View.VISIBLE)
                    }
                } else {
                    // Every other mode also needs a non-empty real name. For example, password
                    // "abc" with an empty name keeps the button gray and the strength prompt
                    // visible.
                    if (!TextUtils.isEmpty(etLoginPwd.text.toString()) && checkRealName(
                            java.lang.String.valueOf(
                                etRealName?.text
                            )
                        )
                    ) {
                        tvDone?.setBackgroundResource(R.drawable.bg_register_next)
                        tvShowPrompt?.setVisibility(View.GONE)
                    } else {
                        tvDone?.setBackgroundResource(R.drawable.bg_register_next_gray)
                        tvShowPrompt?.setVisibility(View.VISIBLE)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
        // Mirrors the password check when the name changes, but updates only the button background
        // and leaves the prompt as it is.
        etRealName?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(etLoginPwd.text.toString()) && checkRealName(
                        java.lang.String.valueOf(
                            etRealName?.text
                        )
                    )
                ) {
                    tvDone?.setBackgroundResource(R.drawable.bg_register_next)
                } else {
                    tvDone?.setBackgroundResource(R.drawable.bg_register_next_gray)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * Fills the prompt with the strength hint that matches the domain's password policy.
     */
    fun initDatas() {
        tvShowPrompt?.text = getString(pwdWithStrengthTip)
    }

    /**
     * WEAK maps to the weak tip and STRONG to the strong tip. Any other value, including null,
     * falls through to the middle tip. The setting is read again for each comparison.
     */
    @get:StringRes
    private val pwdWithStrengthTip: Int
        get() = if (PasswordStrength.WEAK == DomainSettingsManager.getInstance().handlePasswordStrength()) {
            R.string.pwd_weak_level_tip
        } else if (PasswordStrength.STRONG == DomainSettingsManager.getInstance().handlePasswordStrength()) {
            R.string.pwd_strong_level_tip
        } else {
            R.string.pwd_middle_level_tip
        }

    /**
     * Tests emptiness only, so a name of spaces counts as filled in.
     */
    fun checkRealName(name: String?): Boolean {
        return !TextUtils.isEmpty(name)
    }

    fun registerListener() {
        backBtn?.setOnClickListener {
            onBackPressed()
        }
        //跳过：不设置密码直接进入
        titleBarCommonRightText?.setOnClickListener {
            // Skipping still registers the account, but jumpMain(false) sends an empty password
            // and uses the phone number as the display name.
            BasePermissionHelperV2.requestPermissions(mActivity) {
                jumpMain(false)
            }
        }

        mIvPasswordShowOrHide.setOnClickListener {
            // 129 equals TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_PASSWORD, which is 1 or 128, the
            // masked value set in the else branch. Matching it means the text is hidden now and
            // should be revealed.
            if (129 == etLoginPwd.inputType) {
                mIvPasswordShowOrHide.setImageResource(R.mipmap.icon_open_eye)
                etLoginPwd.inputType = InputType.TYPE_CLASS_TEXT
                // The typeface is set again after each input-type change. Setting the selection to
                // the text length keeps the caret at the end after the switch.
                etLoginPwd.setAppTypeFace()
                etLoginPwd.setSelection(etLoginPwd.text.length)
            } else {
                mIvPasswordShowOrHide.setImageResource(R.mipmap.icon_close_eye)
                etLoginPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                etLoginPwd.setAppTypeFace()
                etLoginPwd.setSelection(etLoginPwd.text.length)
            }
        }
        tvDone?.setOnClickListener {
            val confirmPassword = etLoginPwd.text.toString()
            // Appending an empty string just forces a String from the nullable text.
            val organizationName = etOrganizationName?.text.toString() + ""
            //check the perimeter is completed or not
            if (!TextUtils.isEmpty(jumpType) && jumpType == TagJumpRegister) {
                // With the organization-apply feature on, a name whose word count is below 3 is
                // rejected. For example, a count of 2 shows the toast and Done does nothing.
                if (DomainSettingsManager.getInstance().handleOrgApplyFeature() && StringUtils.getWordCount(organizationName) < 3) {
                    AtworkToast.showToast(resources.getString(R.string.input_full_organization_name))
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(java.lang.String.valueOf(etRealName?.text))) {
                    AtworkToast.showToast(resources.getString(R.string.input_real_name))
                    return@setOnClickListener
                }
            }
            // The password rule applies in every mode, after the registration-only checks, so an
            // account cannot be added without a password that passes the domain regexes.
            if (!checkRegex(confirmPassword)) {
                AtworkToast.showToast(resources.getString(R.string.input_pwd_rule))
                return@setOnClickListener
            }
            // This path first checks the contacts and phone-state permissions, reading contacts at
            // once if both are granted, and otherwise asks for the missing ones. The final step is
            // the same as below: jumpMain(true) once BasePermissionHelperV2 calls back.
            if (!TextUtils.isEmpty(jumpType) && jumpType == TagJumpRegister
                && DomainSettingsManager.getInstance().handleOrgApplyFeature()
            ) {
                addPermissByPermissionList(getActivity(), permissList, PERMISS_CONTACT)
                BasePermissionHelperV2.requestPermissions(mActivity) {
                    jumpMain(true)
                }
                return@setOnClickListener
            }
            BasePermissionHelperV2.requestPermissions(mActivity) {
                jumpMain(true)
            }
        }
    }

    /**
     * Returns true as soon as any configured pattern matches the whole password, since
     * Regex.matches needs a full match. For example, with the pattern \d{6}, "123456" passes and
     * "1234567" fails. An empty pattern list rejects every password.
     */
    private fun checkRegex(confirmPassword: String): Boolean {
        for (regex in DomainSettingsManager.getInstance().handlePasswordRegex()) {
            if (Regex(regex).matches(confirmPassword)) {
                return true
            }
        }
        return false
    }

    /**
     * isResetPwd 是否重置了密码
     */
    fun jumpMain(isResetPwd: Boolean) {
        // The dialog stays up through the whole chain and is dismissed only in a failure callback
        // or after the profile loads.
        val progressDialogHelper = ProgressDialogHelper(activity)
        progressDialogHelper.show()
        // Clears stored login and personal data before the request, so nothing from an earlier
        // account is sent with the new login.
        LoginUserInfo.getInstance().clear(
            context
        )
        //新登录，清除用户信息
        PersonalShareInfo.getInstance().clear()

        val userRegistryRequestJson = UserRegistryRequestJson()
        userRegistryRequestJson.mPinCode = pinCode
        userRegistryRequestJson.mDomainId = AtworkConfig.DOMAIN_ID
        // A skip sends an empty password, and the same value is passed on to startLoginChain.
        userRegistryRequestJson.mPassword = if (isResetPwd) etLoginPwd.text.toString() else ""
        userRegistryRequestJson.mUsername = userName
        userRegistryRequestJson.mPhone=userName
        // Only a real password submission with a non-empty name uses the typed name. For example,
        // a skip, or Done with an empty name, uses the phone number instead.
        userRegistryRequestJson.mName =
            if (isResetPwd && !TextUtils.isEmpty(
                    java.lang.String.valueOf(
                        etRealName?.text
                    )
                )
            ) java.lang.String.valueOf(etRealName?.text) else userName
        userRegistryRequestJson.mDeviceId = AtworkConfig.DEVICE_ID
        userRegistryRequestJson.mDevicePlatform = "Android"
        userRegistryRequestJson.mProductVersion = AppUtil.getVersionName(ctxApp)
        userRegistryRequestJson.mSystemModel = Build.MODEL
        userRegistryRequestJson.mSystemVersion = Build.VERSION.RELEASE
        val systemVersion = userRegistryRequestJson.mSystemVersion
        // The device and push-channel fields describe this handset for the server. The system info
        // joins the platform with the release, for example "Android 13".
        userRegistryRequestJson.mChannelId = "im_push"
        userRegistryRequestJson.mChannelVendor = RomUtil.getRomChannel()
        userRegistryRequestJson.mDeviceName = DeviceUtil.getShowName()
        userRegistryRequestJson.mDeviceSystemInfo = "Android $systemVersion"
        userRegistryRequestJson.mClientPrincipal = userName
        // Sent unencrypted and marked for device authentication.
        userRegistryRequestJson.mEncrypt = false
        userRegistryRequestJson.mDeviceAuthenticate = true
        // finishing the registration logs in: the login steps run first (the on-premises
        // edition's licence check among them), with the account's name
        startLoginChain(requireActivity(), userName, userRegistryRequestJson.mPassword, object : NetWorkFailListener {
            override fun networkFail(reason: NetWorkFailReason) {
                progressDialogHelper.dismiss()
            }
        }) {
        // Runs as the trailing lambda of startLoginChain, so the password request starts only
        // after the chain completes. If the chain fails, its listener only closes the dialog.
        LoginService(ctxApp).setPassWordByUser(userRegistryRequestJson, object : BaseCallBackResultListener() {
            override fun onSuccess(httpResult: HttpResult?) {
                // The cast assumes a token response; a null result makes it throw.
                val responseJSON = httpResult?.resultResponse as LoginTokenResponseJSON
                // Clears shared data a second time before saving the new token, so the profile
                // query below runs with the fresh credentials only.
                LoginUserInfo.getInstance().clear(context)
                PersonalShareInfo.getInstance().clear()
                responseJSON.saveToShared(context)
                //拿到登录信息后，获取当前登录用户的资料
                UserManager.queryLoginUserRemoteCallback(requireActivity(), object : BaseCallBackNetWorkListener() {
                    override fun onSuccess() {
                        progressDialogHelper.dismiss()
                        activity?.finish()
                    }

                    override fun networkFail(reason: NetWorkFailReason) {
                        progressDialogHelper.dismiss()
                        val msg = reason.errorMsg
                        if (!StringUtils.isEmpty(msg)) {
                            AtworkToast.showToast(msg)
                        }
                    }
                })
            }
            // If the password request fails, the form stays in place for another try, and the
            // message is shown only if it is non-empty.
            override fun networkFail(reason: NetWorkFailReason) {
                progressDialogHelper.dismiss()
                if (!StringUtils.isEmpty(reason.errorMsg)) {
                    AtworkToast.showToast(reason.errorMsg)
                }
            }
        })
        }
    }

    /**
     * Always finishes the host activity and returns true, so no earlier screen in this flow is
     * shown by back navigation.
     */
    override fun onBackPressed(): Boolean {
        if (activity != null) {
            activity!!.finish()
        }
        return true
    }

    private var atWorkDialog: AtworkAlertDialog? = null
    private val PERMISS_CONTACT = 1
    /**
     * Both permissions are requested under the single code PERMISS_CONTACT.
     */
    private val permissList = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE)
    private var contacts: ArrayList<MyContacts>? = null
    /**
     * Collects only the permissions not yet granted. If none are missing, it reads all contacts at
     * once. Otherwise it asks for just the missing ones, and the reply arrives in
     * onRequestPermissionsResult. A null activity makes the !! checks throw.
     */
    fun addPermissByPermissionList(activity: Activity?, permissions: Array<String>, request: Int) {
        val listPermissionsNeeded = ArrayList<String>()
        val n = permissions.size
        for (i in 0 until n) {
            if (ContextCompat.checkSelfPermission(activity!!, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permissions[i])
            }
        }
        if (listPermissionsNeeded.isEmpty()) {
            contacts = ContactUtils.getAllContacts(getActivity())
            return
        }
        ActivityCompat.requestPermissions(activity!!, listPermissionsNeeded.toTypedArray(), request)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // One denial among the results is enough to treat the whole request as refused. Contacts
        // are read only when no entry is denied.
        val flag = grantResults.any{
            it == PackageManager.PERMISSION_DENIED
        }
        if (flag) {
            // Passes the first requested permission, not necessarily the one that was denied, to
            // decide whether to show the settings dialog.
            dealwithPermiss(getActivity()!!, permissions[0])
            return
        }
        contacts = ContactUtils.getAllContacts(getActivity())
    }

    /**
     * When the system would show no rationale, as after "don't ask again", it shows a dialog about
     * granting access, and confirming it runs the permission request again. When a rationale would
     * be shown, nothing happens here.
     */
    fun dealwithPermiss(context: Activity, permission: String?) {
        //当第二次申请权限时，判断是否需要用户手动开启权限
        if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permission!!)) {
            atWorkDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC)
            atWorkDialog?.setContent(resources.getString(R.string.set_root_cotent))
            atWorkDialog?.titleText = resources.getString(R.string.set_root_title)
            atWorkDialog?.show()
            atWorkDialog?.clickDeadColorListener = AtworkAlertDialog.ClickDeadColorListener {
                atWorkDialog?.dismiss()
            }
            atWorkDialog?.clickBrightColorListener = AtworkAlertDialog.ClickBrightColorListener {
                atWorkDialog?.dismiss()
                addPermissByPermissionList(getActivity(), permissList, PERMISS_CONTACT)
            }
        }
    }

    /**
     * Values expected in the REGISTER_JUMP_TYPE argument. The account-adding mode is keyed by the
     * string "TAG_TYPE_LOGIN".
     */
    companion object {
        const val TagJumpRegister = "TAG_TYPE_REGISTER"
        const val TagJumpAddNewAccount = "TAG_TYPE_LOGIN"
    }
}
