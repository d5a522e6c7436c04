package com.selnotro.atwork.modules.auth

import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.auth.biometric.model.UserSourceSecurityResult
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason

/** Keeps the second-factor rules of the user's source; on a failure the rules kept before stay. */
class UserSourceSecurityCallback : BaseNetWorkListener<UserSourceSecurityResult>() {

    override fun onSuccess(result: UserSourceSecurityResult?) {
        MultiFactorAuthManager.setUserSourceSecurity(result?.securitySettings)
    }

    override fun networkFail(reason: NetWorkFailReason?) {
    }
}
