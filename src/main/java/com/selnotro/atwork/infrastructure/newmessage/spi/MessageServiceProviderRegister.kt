package com.selnotro.atwork.infrastructure.newmessage.spi

/** The message layer's link to the app: the provider the app registers at start. */
object MessageServiceProviderRegister {

    /** What the message layer asks of the app. */
    interface MessageServiceProvider

    @Volatile
    var provider: MessageServiceProvider? = null
        private set

    @JvmStatic
    fun register(provider: MessageServiceProvider) {
        this.provider = provider
    }
}
