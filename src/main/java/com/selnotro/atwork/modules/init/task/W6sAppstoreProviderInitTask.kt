/*
 * An init task that hands AppstorePrivacyService three callbacks: whether the privacy protocol
 * must be signed, whether the app is entered only after the splash, and whether it is in app-store
 * mode with a test account. No privacy check is run before it.
 */
package com.selnotro.atwork.modules.init.task

import android.content.Context

import com.velbevan.workplus.init.IInitTask
import com.selnotro.atwork.infrastructure.manager.AppstorePrivacyService
import com.selnotro.atwork.modules.privacy.isAppStoreModeAndTestAccount
import com.selnotro.atwork.modules.privacy.isEnterAppAfterSplash
import com.selnotro.atwork.modules.privacy.needSignPrivacyProtocol

class W6sAppstoreProviderInitTask: IInitTask {

    override val name: String = "W6sAppstoreProviderInitTask"

    /**
     * Int.MAX_VALUE is the largest priority value that any task can declare.
     */
    override val priority: Int = Int.MAX_VALUE

    override val blockApplicationAttachBaseContext: Boolean = false

    override val blockApplicationInit: Boolean = true

    override val blockSplashInit: Boolean = true

    override val needCheckPrivacyPolicy: Boolean = false

    override fun action(context: Context) {
        // Only lambdas are stored here, so each check is evaluated when the service calls it
        // rather than once at init. The first two forward the argument the service passes, and the
        // third takes none.
        AppstorePrivacyService.setAppstoreProvider(needSignPrivacyProtocolProvider = {
            //是否需要签署隐私协议
            needSignPrivacyProtocol(it)
        }, isEnterAppAfterSplashProvider= {
            //是否在用户查看过隐私协议之后再进入(如进入主页/登录页)应用
            isEnterAppAfterSplash(it)
        }, isAppstoreAndTestAccountProvider = {
            isAppStoreModeAndTestAccount()
        })
    }
}
