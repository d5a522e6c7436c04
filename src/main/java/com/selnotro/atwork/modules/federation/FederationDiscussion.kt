package com.selnotro.atwork.modules.federation

import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussion
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.ctxApp

/** Whether the logged-in user owns the discussion (a null discussion has no owner). */
fun isYouOwnerSync(discussion: FederationDiscussion?): Boolean =
    discussion?.owner?.federationUserId.let { it != null && it == LoginUserInfo.getInstance().getLoginUserId(ctxApp) }
