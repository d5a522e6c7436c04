package com.selnotro.atwork.api.sdk.app

import android.content.Context
import com.selnotro.atwork.api.sdk.cordova.CordovaAsyncNetService
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason

/** The user's ticket (the same one-time ticket web pages get), for an organisation's services; told on the main thread. */
object TicketAsyncNetService {

    @JvmStatic
    fun getUserTicket(context: Context, orgCode: String?, appId: String?, listener: GetUserTicketListener) {
        CordovaAsyncNetService.getUserToken(context, object : CordovaAsyncNetService.GetUserTokenListener {
            override fun getUserTokenSuccess(accessToken: String) = listener.getUserTicketSuccess(accessToken)

            override fun networkFail(reason: NetWorkFailReason) = listener.networkFail(reason)
        })
    }
}
