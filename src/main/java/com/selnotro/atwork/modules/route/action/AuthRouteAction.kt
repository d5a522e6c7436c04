/*
 * Handles an auth route by reading the id, action and app_name query parameters from the route URI
 * and sending the id to QrcodeAsyncNetService.qrLogin. A network failure is handed to
 * ErrorHandleUtil, while a reply opens QrLoginActivity with the three values.
 */
package com.selnotro.atwork.modules.route.action

import android.app.Activity
import android.content.Context
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.qrcode.QrcodeAsyncNetService
import com.selnotro.atwork.api.sdk.qrcode.responseModel.QrCodeAuthResponse
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.qrcode.activity.QrLoginActivity
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.utils.ErrorHandleUtil

class AuthRouteAction(routeParams: RouteParams?) : RouteAction(routeParams) {

    private val TAG = AuthRouteAction::class.java.simpleName

    override fun action(context: Context) {
        val uri = routeParams?.uri
        // Without a URI the route does nothing.
        uri?.let {
            val id = uri.getQueryParameter("id")
            val from = uri.getQueryParameter("action")
            val appName = uri.getQueryParameter("app_name")
            LogUtil.d(TAG, "id: $id, action: $from, appName: $appName")
            // The context must be an Activity or the cast throws; missing parameters are passed on
            // as empty strings.
            handleQrLogin(context as Activity, id ?: "", from ?: "", appName ?: "")
        }
    }

    private fun handleQrLogin(act: Activity, id: String, from: String, appName: String) {
        QrcodeAsyncNetService.getInstance().qrLogin(act, id, "", object : QrcodeAsyncNetService.OnQrLoginListener {
            override fun networkFail(reason: NetWorkFailReason?) {
                ErrorHandleUtil.handleError(reason)
            }

            // QrLoginActivity receives the route's id, action and app name, followed by two empty
            // strings.
            override fun success(response: BasicResponseJSON) {
                try {
                    response as QrCodeAuthResponse
                    throw NullPointerException()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // every outcome ends up on the qr login page
                    val intent = QrLoginActivity.getIntent(act, id, from, appName, "", "")
                    act.startActivity(intent)
                }
            }
        })
    }

}
