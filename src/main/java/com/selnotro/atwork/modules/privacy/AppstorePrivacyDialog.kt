/*
 * Shows the consent dialog for the user agreement and privacy policy, and reports acceptance
 * through a callback or through a suspending wrapper. Accepting stores the signed flag and its
 * timestamp, then calls done 800 ms later. Declining opens a confirmation dialog: going back
 * returns to the main dialog, and confirming finishes the activity without calling done. The two
 * content links open the online policy pages in WebViewActivity, with local pages given as the
 * failed URLs. If the first show throws, the same dialog is shown again once the activity is
 * resumed.
 */
package com.selnotro.atwork.modules.privacy

import android.app.Activity

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.protocol.ProtocolDialogFragment
import com.w6s.ctxApp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** 在主线程弹出协议对话框, 直到用户同意后才恢复 */
internal suspend fun showAgreementAndPrivacyDialogSuspend(activity: Activity) {
    // Switches to the main thread, because the dialog is built and shown through the fragment
    // manager there.
    withContext(Dispatchers.Main) {
        // The caller resumes only through done, and only the right button calls it. If the
        // activity is not a FragmentActivity, the caller stays suspended.
        suspendCoroutine<Unit> { coroutine ->
            showAgreementAndPrivacyDialog(activity) {
                // Reached only through the accept button. The decline path never resumes the
                // caller.
                coroutine.resume(Unit)
            }
        }
    }
}

fun showAgreementAndPrivacyDialog(activity: Activity, done: (() -> Unit)?) {
    // Only a FragmentActivity has a supportFragmentManager. Other activities get no dialog, and
    // done is never called.
    if (activity !is FragmentActivity) {
        return
    }

    // Logs the current stack to show which caller opened the dialog.
    Logger.d("[permission]", "[permission] showAgreementAndPrivacyDialog trigger stack: ${AppUtil.getCurrentStackTrace()} ")
    
    val protocolDialog = ProtocolDialogFragment()
    protocolDialog.setTitle(activity, R.string.user_agreement_and_privacy_policy_title)
    val text = activity.getString(R.string.user_agreement_and_privacy_policy_content, activity.getString(R.string.app_name))
    protocolDialog.setTvContent(text, true)
    protocolDialog.setTvLeft(activity, R.string.left_btn_content)
    protocolDialog.setTvRight(activity, R.string.right_btn_content)
    protocolDialog.setViewUnderLine(com.velbevan.workplus.resources.R.color.tangsdk_menu_item_pressed_color, 1)
    protocolDialog.setTvContentOther(activity, R.string.policy_privacy)
    protocolDialog.setTvContentThird(activity, R.string.policy_service)
    protocolDialog.isColseOutSideView(true)
    protocolDialog.setContentOtherOnclick(object : ProtocolDialogFragment.OnContentOtherClickListener {
        override fun onClick(item: String) {
            val protocolPrivacyUrl = UrlConstantManager.getInstance().getProtocolPrivacyUrl(ctxApp)
            val localProtocolPrivacyUrl = UrlConstantManager.getInstance().getLocalProtocolPrivacyUrl(ctxApp)
            // The page opens without sharing and without login state. The local privacy URL is
            // passed as the failed URL.
            val action = WebViewControlAction.newAction().setUrl(protocolPrivacyUrl).setFailedUrl(localProtocolPrivacyUrl).setNeedShare(false).setNeedLoginStatus(false)
            activity.startActivity(WebViewActivity.getIntent(activity, action))
        }
    })

    protocolDialog.setContentThirdOnclick(object : ProtocolDialogFragment.OnContentThirdClickListener {
        override fun onClick(item: String) {
            val protocolServiceUrl = UrlConstantManager.getInstance().getProtocolServiceUrl()
            val localProtocolServiceUrl = UrlConstantManager.getInstance().getLocalProtocolServiceUrl(ctxApp)
            val action = WebViewControlAction.newAction().setUrl(protocolServiceUrl).setFailedUrl(localProtocolServiceUrl).setNeedShare(false).setNeedLoginStatus(false)
            activity.startActivity(WebViewActivity.getIntent(activity, action))
        }
    })

    protocolDialog.setLeftOnclick(object : ProtocolDialogFragment.OnLeftBtnClickListener {
        override fun onClick(item: String) {
            // A second ProtocolDialogFragment asks the user to confirm the refusal, while the main
            // dialog stays open underneath.
            val cDialog = ProtocolDialogFragment()
            val content = activity.getString(R.string.user_agreement_and_privacy_policy_children_content, activity.getString(R.string.app_name))
            cDialog.setTitle(content)
            cDialog.setLeftOnclick(object : ProtocolDialogFragment.OnLeftBtnClickListener {
                override fun onClick(item: String) {
                    // Going back closes only the confirmation, so the user can still choose in the
                    // main dialog.
                    cDialog.dismiss()
                }
            })
            cDialog.setRightOnclick(object : ProtocolDialogFragment.OnBrightBtnClickListener {
                override fun onClick(item: String) {
                    cDialog.dismiss()
                    protocolDialog.dismiss()
                    // Confirming the refusal closes both dialogs and finishes the activity. done
                    // is not called, so a suspended caller stays suspended.
                    activity.finish()
                }
            })
            try {
                cDialog.show(activity.supportFragmentManager, "MAIN_ACTIVITY")
            } catch (e: Exception) {
                // A failed show of the confirmation is only printed. Unlike the main dialog, it is
                // not retried.
                e.printStackTrace()
            }
        }
    })
    protocolDialog.setRightOnclick(object : ProtocolDialogFragment.OnBrightBtnClickListener {
        override fun onClick(item: String) {
            protocolDialog.dismiss()
            // The signed flag and its timestamp are written before done runs, so a caller resumed
            // by done sees the consent already stored.
            CommonShareInfo.setSignPrivacyProtocol(activity, true)
            CommonShareInfo.setSignPrivacyProtocolTimestamp(activity)


            activity.lifecycleScope.launch {
                // lifecycleScope is cancelled when the activity is destroyed, so if that happens
                // within the 800 ms delay, done never runs.
                delay(800)

                done?.invoke()
            }
        }
    })
    try {
        // show can throw, for example after the state is saved. The exception is printed and the
        // dialog is shown again once the activity is resumed.
        protocolDialog.show(activity.supportFragmentManager, "MAIN_ACTIVITY")
    } catch (e: Exception) {
        e.printStackTrace()
        // launchWhenResumed holds the block until the activity reaches RESUMED, then shows the
        // same dialog instance again.
        activity.lifecycleScope.launchWhenResumed {
            protocolDialog.show(activity.supportFragmentManager, "MAIN_ACTIVITY")
        }
    }
}
