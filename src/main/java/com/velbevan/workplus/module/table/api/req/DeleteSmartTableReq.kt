/*
 * Sends the operator field, which defaults on each construction to the current login user's id
 * read through ctxApp.
 */
package com.velbevan.workplus.module.table.api.req

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.google.gson.annotations.SerializedName
import com.w6s.ctxApp

class DeleteSmartTableReq(
        @SerializedName(value = "operator")
        var operator: String = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
)
