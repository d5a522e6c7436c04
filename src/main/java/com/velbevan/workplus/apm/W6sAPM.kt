/*
 * Sets up crash and performance reporting once at startup, then hands out delegating wrappers. The
 * companion init installs a default uncaught-exception handler and stores the chosen SDK. It looks
 * up that SDK's IW6sAPMApi service by name, initializes it, and pushes the current user name and
 * device id. Login lifecycle and device-id change callbacks then keep both values current.
 * getInstance works only after init has completed, and each instance method forwards its arguments
 * unchanged to the wrapped service.
 */
package com.velbevan.workplus.apm

import android.content.Context
import com.velbevan.workplus.api.login.ILoginFlowApi
import com.velbevan.workplus.api.login.lifecycle.ILoginLifecycleObserver
import com.velbevan.workplus.api.login.lifecycle.LoginLifecycleEvent
import com.velbevan.workplus.apm.api.IW6sAPMApi
import com.velbevan.workplus.apm.api.W6sAPMInitParams
import com.selnotro.atwork.infrastructure.manager.DeviceId
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.extension.fetch

class W6sAPM(private val apmSdk: IW6sAPMApi) : IW6sAPMApi {


    companion object {

        private lateinit var sdk: APMSdk

        /**
         * Becomes true only at the end of a successful init, after the lookup, the observers and
         * the device-id callback are all set up. getInstance throws while it is false.
         */
        private var initTriggered = false

        fun init(ctx: Context, sdk: APMSdk = defaultSdk(), initParams: W6sAPMInitParams =
            buildDefaultInitParams()
        ) {
            // Installed before the service lookup, so it stays in place even when init returns
            // early.
            Thread.setDefaultUncaughtExceptionHandler(DefaultCrashExceptionHandler())
            this.sdk = sdk
            // 基建  Sdk
            val fetchSdkApi: IW6sAPMApi = IW6sAPMApi::class.fetch(this.sdk.serviceName()) ?: return
            fetchSdkApi.init(ctx, initParams)
            // Seeds the user id from the stored login user name. The observer below updates it on
            // later logins and logouts.
            fetchSdkApi.setUserId(LoginUserInfo.getInstance().getLoginUserUserName(ctx))
            fetchSdkApi.setDeviceId(ctx, AtworkConfig.getDeviceId())
            // login-workplus 监听 apm
            ILoginFlowApi::class.fetch()?.registerLoginLifecycleObserver(
                lifecycleKey = "[apm]",
                observer = object : ILoginLifecycleObserver {
                override fun onChanged(event: LoginLifecycleEvent) {
                    when (event) {
                        LoginLifecycleEvent.LOGIN_SUCCESSFUL -> {
                            fetchSdkApi.setUserId(
                                LoginUserInfo.getInstance().getLoginUserUserName(ctx)
                            )
                        }

                        LoginLifecycleEvent.LOGOUT -> {
                            // Logout clears the user id by passing null. Every other lifecycle
                            // event leaves the id unchanged.
                            fetchSdkApi.setUserId(null)
                        }
                        else -> {}
                    }
                }
            })
            // set device-id
            DeviceId.onDeviceIdChanged(ctx) {
                // Forwards each new device id to the same service instance captured during init.
                fetchSdkApi.setDeviceId(ctx, it)
            }
            initTriggered = true
        }

        private fun buildDefaultInitParams(): W6sAPMInitParams {
            return W6sAPMInitParams(
                logDir = AtWorkDirUtils.getInstance().getCrashLogDir(),
                appId = if (AtworkConfig.BUGLY_CONFIG.enabled) { AtworkConfig.BUGLY_CONFIG.appId } else null,
                appKey = if (AtworkConfig.BUGLY_CONFIG.enabled) { AtworkConfig.BUGLY_CONFIG.appKey } else null
            )
        }

        private fun defaultSdk(): APMSdk {
            return APMSdk.SENTRY
        }

        /**
         * Each call builds a new wrapper and repeats the service lookup. If the resolved name has
         * no registered service, the wrapper holds a NoAPM, so every call becomes a no-op instead
         * of failing.
         */
        fun getInstance(sdk: APMSdk? = null): W6sAPM {
            if (!initTriggered) {
                throw IllegalStateException("not initTriggered!!!")
            }
            // 拿的优先级：入参的 > 初始化的路由中的 > 默认的
            return W6sAPM(
                apmSdk = IW6sAPMApi::class.fetch((sdk?: this::sdk.get()).serviceName()) ?: NoAPM()
            )
        }

    }

    /**
     * Runs the wrapped service's init again, separately from the companion init, which has already
     * initialized it once.
     */
    override fun init(ctx: Context, initParam: W6sAPMInitParams?) {
        apmSdk.init(ctx, initParam)
    }

    override fun testNativeCrash(runInNewThread: Boolean?) {
        apmSdk.testNativeCrash(runInNewThread)
    }

    override fun testANRCrash() {
        apmSdk.testANRCrash()
    }

    override fun testJavaCrash(runInNewThread: Boolean?) {
        apmSdk.testJavaCrash(runInNewThread)
    }

    override fun setUserId(key: String?) {
        apmSdk.setUserId(key)
    }

    override fun setDeviceId(ctx: Context, key: String?) {
        apmSdk.setDeviceId(ctx, key)
    }


}
