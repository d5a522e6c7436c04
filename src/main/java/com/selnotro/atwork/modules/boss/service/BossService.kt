/*
 * Checks whether this lite build may run against its domain and reacts to the verdict with
 * blocking dialogs, logout, data clearing or an upgrade prompt. In the lite config, init registers
 * a login-flow provider named "boss" that runs the check during login and reports the chain as
 * interrupted when it fails. Outside login, verifyDomainInMain and checkUpgradeDirectly launch the
 * suspend checks in the activity's coroutine scope and send exceptions to a log line. A check
 * first asks LoginRiskManager for a risk decision, and only when nothing is blocked calls the
 * remote domain verification. Dialogs are always shown on Dispatchers.Main, and a file-level flag,
 * reset at each login chain, lets the IP warning appear only once.
 */
@file:JvmName("BossService")

package com.selnotro.atwork.modules.boss.service

import android.app.Activity
import android.content.Context
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.api.login.ILoginFlowApi
import com.velbevan.workplus.api.login.spi.ILoginFlowProvider
import com.velbevan.workplus.api.login.spi.LoginChainResult
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.boss.model.response.BossCheckUpgradeResult
import com.selnotro.atwork.api.sdk.boss.model.response.BossVerifyDomainResult
import com.selnotro.atwork.api.sdk.boss.remoteBossCheckUpgradeSuspend
import com.selnotro.atwork.api.sdk.boss.remoteBossVerifyDomainSuspend
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.extension.fetch
import com.selnotro.atwork.manager.updateApp.UpdateAppController
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.lite.manager.LiteManager
import com.selnotro.atwork.modules.lite.manager.LoginRiskBlockType
import com.selnotro.atwork.modules.lite.manager.LoginRiskDecision
import com.selnotro.atwork.modules.lite.manager.LoginRiskManager
import com.selnotro.atwork.modules.lite.manager.checkUpdateLicenseInfo
import com.selnotro.atwork.modules.lite.model.CheckLicenseLegalityResult
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.modules.privacy.showAgreementAndPrivacyDialogSuspend
import com.selnotro.atwork.support.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

// Keeps the IP warning dialog from showing more than once until it is reset
private var alertIpIllegalWarnTriggered = false

fun setAlertIpIllegalWarnTriggered(alertIpIllegalWarnTriggered: Boolean) {
    // The parameter shadows the file-level property, so the fully qualified name is needed to
    // assign the property rather than the parameter.
    com.selnotro.atwork.modules.boss.service.alertIpIllegalWarnTriggered = alertIpIllegalWarnTriggered
}

/**
 * Registers nothing outside the lite config, or when fetch finds no ILoginFlowApi.
 */
fun init() {
    if (!BeeWorks.getInstance().config.isLite) {
        return
    }
    fetch(ILoginFlowApi::class)?.registerLoginFlowProvider("boss", object: ILoginFlowProvider {

        // Remembers whether the most recent loginChain stopped the login, so actionFailOnFlowEnd
        // can report it later.
        private var lastTimeLoginChainInterrupted = false

        // Interrupts the login only when the check returns false. A non-Activity context or a
        // thrown exception (getOrNull gives null) lets the login continue.
        override suspend fun loginChain(context: Context, loginUsername: String?, password: String?): LoginChainResult {
            val activity = context as? Activity
            if (activity == null) {
                lastTimeLoginChainInterrupted = false
                return LoginChainResult(false)
            }
            // Clears the once-only flag so the IP warning can show again for this login attempt.
            setAlertIpIllegalWarnTriggered(false)
            val bossCheckResult = runCatching {
                verifyDomainSuspend(activity, true, loginUsername)
            }
            if (bossCheckResult.getOrNull() == false) {
                lastTimeLoginChainInterrupted = true
                return LoginChainResult(true)
            }
            lastTimeLoginChainInterrupted = false
            return LoginChainResult(false)
        }

        override fun actionFailOnFlowEnd(httpResultRaw: String): Boolean {
            return lastTimeLoginChainInterrupted
        }

    })
}

/**
 * The single-value flow hands the callback true or false from the check, or null if it threw.
 */
fun verifyDomainInMain(activity: Activity, block: ((Boolean?)->Unit)? = null) {
    suspend { verifyDomainSuspend(activity, false) }.asFlow()
        .onEach {
            block?.invoke(it)
        }
        .catch {
            LogUtil.d("[boss] verifyDomain -> exception: ${it}")
            block?.invoke(null)
        }.launchIn(activity.getCoroutineScope())
}

/**
 * The result is dropped, so only the dialogs and side effects of the suspend call matter here.
 */
fun checkUpgradeDirectly(activity: Activity) {
    suspend { checkUpgradeDirectlySuspend(activity) }.asFlow()
        .onEach {

        }
        .catch {
            LogUtil.d("[boss] checkUpgradeDirectly -> exception: ${it}")
        }.launchIn(activity.getCoroutineScope())
}

/**
 * Licence-info failures are swallowed, but a failing remote verification propagates to the caller.
 */
suspend fun checkUpgradeDirectlySuspend(activity: Activity) {
    if (!BeeWorks.getInstance().config.isLite) {
        return
    }

    runCatching { checkUpdateLicenseInfo(activity) }

    val result = remoteBossVerifyDomainSuspend()

    LogUtil.d("[boss] verifyDomain -> result: ${result}")
    handleCheckUpgrade(activity, result)
}

suspend fun verifyDomainSuspend(activity: Activity, loginFlow: Boolean, loginUsername: String? = null): Boolean {
    return bossVerifyDomainSuspend(activity, loginFlow, loginUsername)
}

/**
 * Returns false only for a risk block or an invalid domain. A null or thrown result from
 * checkDomainLegal becomes true, so a valid domain during login yields true.
 */
private suspend fun bossVerifyDomainSuspend(activity: Activity, loginFlow: Boolean, loginUsername: String?): Boolean {
    val loginRiskResult = if (!loginFlow) {
        LoginRiskManager.checkRuntime(activity)
    } else {
        LoginRiskManager.checkBeforeLogin(activity, loginUsername)
    }
    Logger.i("[boss]", "loginRiskResult $loginRiskResult")

    val riskDecision = loginRiskResult.decision
    if (riskDecision is LoginRiskDecision.Block) {
        LoginRiskManager.reportBlock(riskDecision)
        // A country block outside login clears local data before the warning is shown. During
        // login, data is kept.
        if (!loginFlow && riskDecision.type == LoginRiskBlockType.COUNTRY) {
            ApplicationHelper.logoutClearData()
        }
        withContext(Dispatchers.Main) {
            alertIpIllegalWarn(activity, riskDecision.toCheckLicenseLegalityResult(), loginFlow)
        }
        return false
    }

    val checkDomainLegalResult = runCatching { checkDomainLegal(activity, loginFlow) }.getOrNull()
    Logger.i("[boss]", "checkDomainLegalResult $checkDomainLegalResult")
    return checkDomainLegalResult ?: true
}

/**
 * Returns false for an invalid domain and true only when an upgrade prompt was shown. Otherwise it
 * returns null, which includes every valid result during login.
 */
private suspend fun checkDomainLegal(activity: Activity, loginFlow: Boolean): Boolean? {
    val result = remoteBossVerifyDomainSuspend()
    LogUtil.d("[boss] verifyDomain -> result: ${result}")
    if (result.validity == false && !loginFlow) {
        ApplicationHelper.logoutClearData()
    }

    if (result.validity == false) {
        withContext(Dispatchers.Main) {
            alertBossIllegalWarn(activity, result, loginFlow)
        }
        return false
    }

    if (loginFlow) {
        return null
    }

    if (result.agreementEnabled == true) {
        val signPrivacyTimestamp = CommonShareInfo.getSignPrivacyProtocolTimestamp(activity)
        // A missing refresh timestamp counts as -1, which in practice suppresses the dialog. A
        // stored value of 1000 against a refresh value of 2000 shows it.
        if (signPrivacyTimestamp < (result.agreementRefreshTimestamp ?: -1)) {
            showAgreementAndPrivacyDialogSuspend(activity)
        }
    }

    if (handleCheckUpgrade(activity, result)) {
        return true
    }
    return null
}

/**
 * Acts only when dangerous is exactly true. For example, a local version code of 120 against a
 * clientBuildNo of "125" shows the prompt and returns true.
 */
private suspend fun handleCheckUpgrade(activity: Activity, result1: BossVerifyDomainResult): Boolean {
    if (result1.dangerous != true) {
        return false
    }
    val result = remoteBossCheckUpgradeSuspend()
    if (AppUtil.getVersionCode(activity) < result.clientBuildNo.toInt()) {
        withContext(Dispatchers.Main) {
            alertUpgrade(activity, result)
        }
        return true
    }
    return false
}

private fun alertUpgrade(activity: Activity, checkUpgradeResult: BossCheckUpgradeResult) {
    // Falls back to the bundled tip when the server sends no localized text.
    val content = checkUpgradeResult.i18nClientAlert ?: activity.getString(R.string.boss_upgrade_tip)
    // The dialog has a single button and cannot be cancelled. The button starts the download only
    // when the activity is a BaseActivity.
    AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
        .setContent(content)
        .hideDeadBtn()
        .setDialogCancelable(false)
        .setClickBrightColorListener {
            (activity as? BaseActivity)?.let {
                UpdateAppController.handleDownload(it, checkUpgradeResult.clientBuildNo.toInt(), true, checkUpgradeResult.downloadUrl)
            }
        }.show()
}

private fun alertBossIllegalWarn(activity: Activity, result1: BossVerifyDomainResult, loginFlow: Boolean) {
    // The shown domain name is taken from the matching bound config first, then from the server
    // result, and finally from the raw DOMAIN_ID.
    val config = LiteManager.getBindConfigs()?.firstOrNull { it.domainId == AtworkConfig.DOMAIN_ID }
    val domain = config?.domainName ?: result1.domainName ?: AtworkConfig.DOMAIN_ID
    val content = result1.getDisplayAlert(domain) ?: activity.getString(R.string.boss_illegal_error, domain)

    AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
        .setContent(content)
        .hideDeadBtn()
        .setDialogCancelable(false)
        .setClickBrightColorListener {
            // During login the button only closes the dialog. Otherwise it also logs the user out.
            if (!loginFlow) {
                LoginHelper.logout(activity)
            }
        }.show()
}

private fun alertIpIllegalWarn(activity: Activity, result1: CheckLicenseLegalityResult, loginFlow: Boolean) {
    // Skips the dialog when it has already been shown since the flag was last reset.
    if (alertIpIllegalWarnTriggered) {
        return
    }

    val content = if (result1 is CheckLicenseLegalityResult.IllegalCountry) result1.reason else activity.getString(R.string.license_warn_ip_illegal)
    AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
        .setContent(content)
        .hideDeadBtn()
        .setDialogCancelable(false)
        .setClickBrightColorListener {
            // An IllegalCountry result logs out outside login, and IllegalHost exits the whole
            // app. Any other result only closes the dialog.
            if (result1 is CheckLicenseLegalityResult.IllegalCountry) {
                if (!loginFlow) {
                    LoginHelper.logout(activity)
                }
            } else if (result1 is CheckLicenseLegalityResult.IllegalHost) {
                ApplicationHelper.exitAll(activity, true)
            }
        }.show()

    // The flag is set after show, so only a dialog that was actually built marks the warning as
    // triggered.
    alertIpIllegalWarnTriggered = true
}

/**
 * Runs the same check with no callback, so its result is discarded.
 */
fun verifyDomainInMain(activity: Activity) {
    verifyDomainInMain(activity, null)
}
