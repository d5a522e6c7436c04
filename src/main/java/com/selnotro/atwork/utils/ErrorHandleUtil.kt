package com.selnotro.atwork.utils

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.velbevan.workplus.ui.component.AtworkToast

/** Tells the user why a request failed: a message known for the module's error code, else the server's, else a network hint. */
object ErrorHandleUtil {

    enum class Module {
        Login,
        FaceBio,
        App,
        Group,
    }

    @JvmStatic
    fun handleError(reason: NetWorkFailReason?) {
        handleError(null, reason)
    }

    /** A failed request's status and message. */
    @JvmStatic
    fun handleError(errorCode: Int, errorMsg: String?) {
        handleError(null, NetWorkFailReason(errorCode, errorMsg))
    }

    /**
     * A failure common to every request (no answer from the server: the network hint) is told, and true returned;
     * for the server's refusal false, and the caller tells its own message.
     */
    @JvmStatic
    fun handleBaseError(reason: NetWorkFailReason?): Boolean {
        if (reason != null && reason.errorCode != -1) {
            return false
        }
        handleError(null, reason)
        return true
    }

    /** A background request's failure that a call threw: told when needToast, else only logged. */
    @JvmStatic
    fun handleBaseError(error: Throwable, needToast: Boolean) {
        if (needToast) handleError(error) else com.selnotro.atwork.infrastructure.utils.Logger.e("[net]", error.toString())
    }

    /** A failure a call threw, told through its exchange's status and message. */
    @JvmStatic
    fun handleError(error: Throwable) {
        NetworkHttpResultErrorHandler.handleHttpError(error) { handleError(it) }
    }

    @JvmStatic
    fun handleError(module: Module?, reason: NetWorkFailReason?) {
        val messageRes = when (module) {
            Module.Login, Module.FaceBio -> loginMessageRes(reason?.errorCode ?: -1)
            Module.App, Module.Group, null -> 0
        }
        when {
            messageRes != 0 -> AtworkToast.showResToast(messageRes)
            !reason?.errorMsg.isNullOrBlank() && reason!!.errorCode != -1 -> AtworkToast.showToast(reason.errorMsg)
            else -> AtworkToast.showResToast(R.string.network_error_try_again)
        }
    }

    private fun loginMessageRes(errorCode: Int): Int = when (errorCode) {
        201002 -> R.string.login_error_wrong_credentials
        201004 -> R.string.modular_login_principal_not_registered
        else -> 0
    }
}
