/*
 * Decides when a logged-in user must pass a second login check, then shows a fingerprint or SMS
 * verification dialog. Security settings are fetched through requestUserSourceSecurity and cached
 * in this singleton, and every later decision reads that cache. showMultiDialog runs guard checks,
 * then the period and IP rules. It then calls startAuth, which picks fingerprint when the
 * biometric key is usable and otherwise falls back to SMS. The dialog references and the last-show
 * time are shared state, kept so that repeated triggers do not stack dialogs. The keystore helpers
 * create, test and delete the AES key that is bound to the device's enrolled fingerprints.
 */
package com.selnotro.atwork.modules.auth

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentManager
import com.velbevan.ktx.collection.isNotNullAndEmpty
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.auth.SecuritySettingsResult
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.PhoneNations
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.selnotro.atwork.modules.auth.service.userSourceSecurity
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.activity.BindCredentialActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.BindPhoneActivity
import com.selnotro.atwork.modules.biometricAuthentication.component.FingerAuthDialogFragment
import com.selnotro.atwork.modules.biometricAuthentication.component.VerifySmsCodeDialogFragment
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.main.activity.SplashActivity
import com.w6s.base.BasicApplication
import com.w6s.ctxApp
import java.security.InvalidKeyException
import java.security.KeyStore
import java.util.regex.Pattern
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

object MultiFactorAuthManager {

    /**
     * Kept so that showMultiDialog can check whether a fingerprint dialog is still on screen
     * before it opens another one.
     */
    private var fingerAuthDialogFragment: FingerAuthDialogFragment? = null

    private var verifySmsCodeDialogFragment: VerifySmsCodeDialogFragment? = null

    private var alertDialog: AtworkAlertDialog? = null

    /**
     * showMultiDialog resets this to false whenever a call gets past the duplicate-dialog checks;
     * otherwise it is only read and written through its accessors.
     */
    private var startBindPhoneProgress = false

    fun getStartBindPhoneProgress(): Boolean {
        return startBindPhoneProgress
    }

    fun setStartBindPhoneProgress(startBindPhoneProgress: Boolean) {
        this.startBindPhoneProgress = startBindPhoneProgress
    }

    fun getAlertDialog(): AtworkAlertDialog? {
        return alertDialog
    }

    fun setAlertDialog(alertDialog: AtworkAlertDialog?) {
        this.alertDialog = alertDialog
    }

    fun getVerifySmsCodeDialogFragment(): VerifySmsCodeDialogFragment? {
        return verifySmsCodeDialogFragment
    }

    fun setVerifySmsCodeDialogFragment(verifySmsCodeDialogFragment: VerifySmsCodeDialogFragment?) {
        this.verifySmsCodeDialogFragment = verifySmsCodeDialogFragment
    }

    //上次弹窗时间，防止重复弹窗
    private var showDialogTime = 0L

    /**
     * Null means showMultiDialog does nothing. startAuth and smsAuth dereference it with !!, so it
     * must be set before either is called.
     */
    private var cacheSecuritySettingsResult: SecuritySettingsResult? = null

    fun setCacheSecuritySettingsResult(cacheSecuritySettingsResult: SecuritySettingsResult?) {
        this.cacheSecuritySettingsResult = cacheSecuritySettingsResult
    }

    /**
     * Sends no request when the user is not logged in; the result goes to
     * UserSourceSecurityCallback.
     */
    fun requestUserSourceSecurity(context: Context) {

        if (!LoginUserInfo.getInstance().isLogin(context)) return

        userSourceSecurity(context, UserSourceSecurityCallback())
    }

    /**
     * Returns false when the domain settings or their user settings are absent.
     */
    fun phoneAutoBind(): Boolean {
        return BasicApplication.sDomainSettings?.userSettings?.phoneAutoBind ?: false
    }

    /**
     * 获取绑定的手机号是不是合法的
     */
    fun isLegalPhone(phone: String, phoneNation: String): Boolean {

        // A nation with no configured rules counts as legal. A nation whose allowRules list is
        // empty reaches the final return false.
        val phoneNationsRules = BasicApplication.sDomainSettings?.phoneNations?.firstOrNull { it.nation == phoneNation }
            ?: return true

        phoneNationsRules.allowRules.forEach {
            // Each rule is wrapped in ^…$, so find() only succeeds on a whole-string match; for
            // example, rule 1\d{10} accepts "13800000000" but rejects "913800000000".
            val pattern = Pattern.compile("^$it$", Pattern.CASE_INSENSITIVE)
            val matcher = pattern.matcher(phone)

            if (matcher.find()) {
                return true
            }
        }

        return false
    }

    fun getPhoneNations(): List<PhoneNations>? {
        return BasicApplication.sDomainSettings?.phoneNations
    }

    fun setUserSourceSecurity(data: SecuritySettingsResult?) {
        cacheSecuritySettingsResult = data
    }


    /**
     * 新设备登陆二次验证
     */
    fun showMultiDialogAfterNewDeviceFirstLogin(classSimpleName: String, context: Context, fragmentManager: FragmentManager) {
        // Runs only when the settings require new-device checks and the persisted multi-auth flag
        // set by setMultiAuth is still false. periodAuth is false, so verification starts without
        // the period or IP rules.
        if (cacheSecuritySettingsResult == null || !cacheSecuritySettingsResult!!.authNewDevice) return

        val isMulti = PersonalShareInfo.getInstance().getMultiAuth(ctxApp)

        if (isMulti) return

        showMultiDialog(classSimpleName, context, fragmentManager, false)
    }

    /**
     * 多因素认证弹出框
     * @param periodAuth 是否周期验证
     */
    fun showMultiDialog(classSimpleName: String, context: Context, fragmentManager: FragmentManager, periodAuth: Boolean) {

        //防止开屏打开重复弹出
        if (classSimpleName == SplashActivity::class.java.simpleName || classSimpleName == BindCredentialActivity::class.java.simpleName ||
            classSimpleName == BindPhoneActivity::class.java.simpleName) {
            return
        }

        //防重复
        if (System.currentTimeMillis() - showDialogTime < 3000L) {
            return
        }
        showDialogTime = System.currentTimeMillis()
        if (alertDialog?.isShowing == true) return
        if (verifySmsCodeDialogFragment?.dialog?.isShowing == true) return
        if (fingerAuthDialogFragment?.dialog?.isShowing == true) return
        startBindPhoneProgress = false

        if (!LoginUserInfo.getInstance().isLogin(ctxApp)) {
            return
        }

        if (cacheSecuritySettingsResult == null || !cacheSecuritySettingsResult!!.enabled) return

        // A non-periodic request skips the period and IP rules and verifies immediately, without
        // the IP reason flag.
        if (!periodAuth) {
            startAuth(context, false, fragmentManager)
            return
        }

        // A stored value of 0 means no timestamp yet. It is saved as now, but the local copy stays
        // 0, so authTime becomes the full epoch millis and exceeds any realistic authPeriod. The
        // first periodic call therefore prompts when authPeriodEnabled is true.
        val authTimeTemp = PersonalShareInfo.getInstance().getMultiAuthPeriod(context)
        val authIpTimeTemp = PersonalShareInfo.getInstance().getMultiAuthIpPeriod(context)
        //第一次进入，缓存时间
        if (authTimeTemp == 0L) {
            PersonalShareInfo.getInstance().setMultiAuthPeriod(context, System.currentTimeMillis())
        }
        if (authIpTimeTemp == 0L) {
            PersonalShareInfo.getInstance().setMultiAuthIpPeriod(context, System.currentTimeMillis())
        }

        //时间段
        val authTime = System.currentTimeMillis() - authTimeTemp
        // When the period has passed but authPeriodEnabled is false, control falls through to the
        // IP rule instead of returning.
        if (authTime >= cacheSecuritySettingsResult!!.authPeriod) {//过了设定的周期,进行二次验证

            if (cacheSecuritySettingsResult!!.authPeriodEnabled) {
                startAuth(context, false, fragmentManager)
                return
            }
        }

        //ip规则开启
        if (cacheSecuritySettingsResult!!.ipPeriodEnabled) {

            //ip规则开启，校验是否是内网
            if(cacheSecuritySettingsResult!!.ipPeriodEnabled) {

                //必须要有ip地址才可以继续
                if(cacheSecuritySettingsResult!!.allowIps.isNotNullAndEmpty() && cacheSecuritySettingsResult!!.ipPeriod > 0L) {

                    //ip固定时间未超出设定时间
                    if (System.currentTimeMillis() - authIpTimeTemp < cacheSecuritySettingsResult!!.ipPeriod) {
                        return
                    }

                    //获取内网ip
                    val localIpAddress = NetworkStatusUtil.getLocalIpAddress(true)
                        ?: return

                    // Set when any configured range contains the address; the loop does not stop
                    // at the first match.
                    var flag = false

                    cacheSecuritySettingsResult!!.allowIps.forEach {
                        if (NetworkStatusUtil.isIpInRange(localIpAddress, it)) {
                            flag = true
                        }
                    }

                    //是内网ip
                    if (flag) {
                        return
                    } else {//只有非内网下弹出二次验证
                        startAuth(context, true, fragmentManager)
                        return
                    }
                }
            }
        }

    }

    /**
     * The fingerprint path needs both the server's biometricAuth and the user's local fingerprint
     * setting. In that case a stored key value is required, because of the !!.
     */
    private fun startAuth(context: Context, ipWayAuth: Boolean, fragmentManager: FragmentManager) {

        if (cacheSecuritySettingsResult!!.biometricAuth && PersonalShareInfo.getInstance().getMultiFingerPrintSetting(ctxApp)) {
            val key = PersonalShareInfo.getInstance().getFingerPrintBoundKeyValue(ctxApp)!!

            //判断key是否可用
            if (!isKeyInvalid(key) && BiometricAuthentication.isFingerPrintSystemEnable()) {// 判断是否有开启

                fingerAuthDialogFragment = FingerAuthDialogFragment()
                fingerAuthDialogFragment!!.ipWayAuth = ipWayAuth
                fingerAuthDialogFragment!!.show(fragmentManager, "FingerAuthDialogFragment")
                fingerAuthDialogFragment!!.isCancelable = false

            } else { //key不可用标识指纹数据发生了变化，关闭指纹开关后改用短信验证

                // Stored in alertDialog so that showMultiDialog's isShowing check suppresses
                // repeats. Confirming turns off the local fingerprint setting and falls back to
                // SMS, so the fingerprint path is not tried again.
                AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE).also { alertDialog = it }.setTitleText(R.string.tip)
                        .setContent(R.string.fingerprint_had_change)
                        .setBrightBtnText(R.string.ok_i_kown)
                        .setClickBrightColorListener { _ ->
                            PersonalShareInfo.getInstance().setMultiFingerPrintSetting(ctxApp, false)
                            smsAuth(context, fragmentManager, ipWayAuth)
                        }
                        .hideDeadBtn()
                        .setDialogCancelable(false)
                        .show()
            }
        } else {
            smsAuth(context, fragmentManager, ipWayAuth)
        }
    }

    /**
     * Does nothing when phoneAuth is off. The SMS dialog is driven by SmsAuthCallback once the
     * login user has been fetched.
     */
    fun smsAuth(context: Context, fragmentManager: FragmentManager, ipWayAuth: Boolean) {
        if (cacheSecuritySettingsResult!!.phoneAuth) {
            ApplicationHelper.getLoginUser(SmsAuthCallback(context, fragmentManager, ipWayAuth))
        }
    }

    /**
     * Writes the persisted flag only when it is not already true;
     * showMultiDialogAfterNewDeviceFirstLogin reads it.
     */
    fun setMultiAuth() {
        val isMulti = PersonalShareInfo.getInstance().getMultiAuth(ctxApp)

        if (!isMulti) {
            PersonalShareInfo.getInstance().setMultiAuth(ctxApp, true)
        }

    }

    fun isMultiBiometricAuthEnabled(): Boolean {
        return cacheSecuritySettingsResult?.biometricAuth == true
    }


    /**
     * 生成绑定指纹的密钥
     */
    fun createFingerprintBoundKey(alias: String) {
        // Failures are only printed, so a caller cannot tell whether a key was created;
        // isKeyInvalid will then report it as invalid.
        try {
            //Accesses the exist Keystore.
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            val defaultKeyAlgorithm = KeyProperties.KEY_ALGORITHM_AES
            val keyGenerator = KeyGenerator.getInstance(defaultKeyAlgorithm, "AndroidKeyStore")
            var keyGenParameterSpec: KeyGenParameterSpec
            // The algorithm, block mode and padding here must match the cipher built in
            // isKeyInvalid, or that test would fail for a valid key.
            keyGenParameterSpec = KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true) // 设置为用户身份验证是必需的
                .setInvalidatedByBiometricEnrollment(true) // 设置为一旦添加指纹就使该密钥无效 当添加新指纹、删除指纹、删除所有指纹时都会该密钥会被设置为无效状态。
                .build()
            keyGenerator.init(keyGenParameterSpec)
            keyGenerator.generateKey()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * @return key是否不可用
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun isKeyInvalid(alias: String): Boolean {
        // Returns true for a missing alias, for a key whose cipher init throws
        // InvalidKeyException, or for any other keystore error. It returns false only when the
        // AES/CBC/PKCS7 cipher initialises for encryption.
        try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            if (!keyStore.containsAlias(alias)) {
                return true
            }
            val key = keyStore.getKey(alias, null) as SecretKey
            val cipher = Cipher.getInstance(
                "${KeyProperties.KEY_ALGORITHM_AES}/" +
                        "${KeyProperties.BLOCK_MODE_CBC}/" +
                        KeyProperties.ENCRYPTION_PADDING_PKCS7
            )
            cipher.init(Cipher.ENCRYPT_MODE, key)
            return false
        } catch (e: InvalidKeyException) {
            // Keys are permanently invalidated due to a new, enrolled fingerprint.
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * 删除当前key
     */
    fun deleteKey(alias: String) {
        // Keystore exceptions are not caught here and propagate to the caller.
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        keyStore.deleteEntry(alias)
    }

    /**
     * After this, showMultiDialog returns early until new settings are cached.
     */
    fun clearCacheSecuritySettings() {
        cacheSecuritySettingsResult = null
    }

}
