/*
 * Callback for a user-ticket request; failures arrive through the inherited networkFail.
 */
package com.selnotro.atwork.api.sdk.app

import com.selnotro.atwork.api.sdk.NetWorkFailListener

interface GetUserTicketListener : NetWorkFailListener {
    fun getUserTicketSuccess(userTicket: String)
}
