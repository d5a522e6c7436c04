package com.selnotro.atwork.modules.main.activity

import android.content.Intent
import android.os.Bundle
import com.velbevan.workplus.init.InitManager
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.AppstorePrivacyService
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.lite.activity.LiteBindEditActivity
import com.selnotro.atwork.modules.lite.manager.LiteManager
import com.selnotro.atwork.modules.login.activity.BasicLoginActivity
import com.selnotro.atwork.modules.privacy.showAgreementAndPrivacyDialog
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * The launcher. On a first start in app-store mode it shows the privacy agreement and goes on only
 * once it is accepted (declining twice closes the app); the tasks that wait for the agreement then
 * start. It goes on to the main screen for a logged-in user, to the login screen otherwise.
 */
class SplashActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_splash)
        if (AppstorePrivacyService.needSignPrivacyProtocol(this)) {
            showAgreementAndPrivacyDialog(this) { enterApp() }
        } else {
            enterApp()
        }
    }

    private fun enterApp() {
        InitManager.splashInit(this)
        CommonShareInfo.setEnterAppAfterSplash(this, true)
        val next = if (LoginUserInfo.getInstance().isLogin(this)) {
            MainActivity.getMainActivityIntent(this, false)
        } else if (LiteManager.needBindFirst()) {
            LiteBindEditActivity.getIntent(this, true)
        } else {
            Intent(this, BasicLoginActivity::class.java)
        }
        startActivity(next)
        finish()
    }

    override fun isInLoginFlow(): Boolean = true

    override fun needLoginStatus(): Boolean = false
}
