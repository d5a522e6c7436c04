package com.selnotro.atwork.modules.file.service

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.ctxApp

/** The file transfer assistant: the user's chat with themself (their own devices), which has no members to show. */
object FileTransferService {

    fun needVariation(identifier: String?): Boolean =
        identifier != null && identifier == LoginUserInfo.getInstance().getLoginUserId(ctxApp)
}
