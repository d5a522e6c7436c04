/*
 * Loads the page named by the "ADDRESS" argument into the inherited WebviewFragment. The address
 * first goes through UrlHandleHelper.replaceBasicKeyParams and then gets an access_token query
 * parameter. If it still contains the "{{ticket}}" placeholder, the user token is fetched
 * asynchronously and substituted before the page loads. Otherwise it loads at once.
 */
package com.velbevan.workplus.module.table.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.api.sdk.cordova.CordovaAsyncNetService
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.UrlHandleHelper
import com.selnotro.atwork.modules.web.fragment.WebviewFragment
import com.w6s.ctxApp

class TableWebFragment: WebviewFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadData()
    }

    private fun loadData() {
        // With no "ADDRESS" argument, nothing is loaded.
        val loadUrl = arguments?.getString("ADDRESS")

        loadUrl?.also {
            // The !! throws if the helper returns null for this address.
            val replacedUrl = UrlHandleHelper.replaceBasicKeyParams(context, it)!!
            val appendAccessTokenUrl = handleAppendAccessToken(replacedUrl)
            // The check runs on the URL after the token is appended, and the placeholder is still
            // present at that point.
            if (needToApplyTicket(appendAccessTokenUrl)) {
                handleApplyTicket(appendAccessTokenUrl)

            } else {
                loadUrl(appendAccessTokenUrl)
            }
            handleWaterMark(appendAccessTokenUrl)
        }
    }

    private fun handleApplyTicket(loadUrl: String) {
        CordovaAsyncNetService.getUserToken(ctxApp, object : CordovaAsyncNetService.GetUserTokenListener {

            override fun networkFail(reason: NetWorkFailReason?) {
                // On failure, whether from the network or an empty token, only a toast is shown
                // and no page is loaded.
                AtworkToast.showToast("请求应用ticket失败:")
            }

            override fun getUserTokenSuccess(accessToken: String?) {
                if (StringUtils.isEmpty(accessToken)) {
                    AtworkToast.showToast("请求应用ticket失败")
                    return
                }

                // Every "{{ticket}}" occurrence is replaced by the fetched token.
                val replacedUrl = loadUrl.replace("{{ticket}}", accessToken ?: "")
                loadUrl(replacedUrl)
            }

        })
    }

    private fun needToApplyTicket(url: String): Boolean {
        return !TextUtils.isEmpty(url) && url.contains("{{ticket}}")
    }

    private fun handleAppendAccessToken(url: String): String {
        val appendAccessTokenUrl = url + if (url.contains("?")) {
            "&access_token=${LoginUserInfo.getInstance().getLoginUserAccessToken(context)}"

        } else {
            "?access_token=${LoginUserInfo.getInstance().getLoginUserAccessToken(context)}"
        }

        return appendAccessTokenUrl
    }

    private fun handleWaterMark(url: String) {
    }
}
