package com.selnotro.atwork.modules.login.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.contact.service.UserManager
import com.selnotro.atwork.modules.login.activity.AddUserInfoActivity
import com.selnotro.atwork.modules.login.activity.BasicLoginActivity
import com.selnotro.atwork.modules.login.fragment.AddUserInfoFragment
import com.selnotro.atwork.modules.login.lifecycle.LoginLifecycleOwner
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.velbevan.workplus.api.login.lifecycle.LoginLifecycleEvent

object LoginHelper {

    /**
     * A login succeeded: the main screen replaces the login screens. A user who still has to set a
     * password finishes their account on top of it (the pin being the code or password they just
     * logged in with).
     */
    @JvmStatic
    fun handleFinishLogin(activity: Activity, needInitPwd: Boolean, username: String, pinCode: String) {
        LoginLifecycleOwner.changeEvent(LoginLifecycleEvent.LOGIN_SUCCESSFUL)
        val main = MainActivity.getMainActivityIntent(activity, false).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        if (needInitPwd) {
            val user = UserManager.queryLocalUser(LoginUserInfo.getInstance().getLoginUserId(activity)) ?: User()
            activity.startActivities(arrayOf(main, AddUserInfoActivity.getIntent(activity, AddUserInfoFragment.TagJumpRegister, pinCode, username, user)))
        } else {
            activity.startActivity(main)
        }
        activity.finish()
    }

    /** Loads a new graphic code for this device into the view. */
    @JvmStatic
    fun getSecureCodeRemote(imageView: ImageView?) {
        imageView ?: return
        val url = String.format(UrlConstantManager.getInstance().secureCodeUrl, AtworkConfig.getDeviceId())
        Glide.with(imageView).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView)
    }

    /** The login screen in place of every open screen (where a logged-out user is sent). */
    @JvmStatic
    fun getLogoutIntent(context: Context): Intent =
        Intent(context, BasicLoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    /** Logs the user out and shows the login screen in place of every open screen. */
    @JvmStatic
    fun logout(activity: Activity) {
        ApplicationHelper.logoutClearData()
        LoginLifecycleOwner.changeEvent(LoginLifecycleEvent.LOGOUT)
        activity.startActivity(
            Intent(activity, BasicLoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finish()
    }
}
