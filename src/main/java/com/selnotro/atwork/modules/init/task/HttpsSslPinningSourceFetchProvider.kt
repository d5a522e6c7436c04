package com.selnotro.atwork.modules.init.task

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.http.security.HttpsSslPinningSourceFetchProvider as PinningSource
import com.selnotro.atwork.infrastructure.manager.http.security.needSupervisor

/** The app's pins: those of the BeeWorks config, when pinning is switched on there. */
class HttpsSslPinningSourceFetchProvider : PinningSource {

    override fun fetchPins(): List<String> {
        if (!needSupervisor()) return emptyList()
        return BeeWorks.getInstance().security?.securityHttps?.pins.orEmpty()
    }
}
