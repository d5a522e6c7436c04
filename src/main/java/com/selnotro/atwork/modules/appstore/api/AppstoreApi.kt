/*
 * Registers itself as the IAppstoreApi service and answers the test-account question by calling
 * isAppStoreModeAndTestAccount with the username.
 */
package com.selnotro.atwork.modules.appstore.api

import com.velbevan.workplus.api.IAppstoreApi
import com.selnotro.atwork.modules.privacy.isAppStoreModeAndTestAccount
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(IAppstoreApi::class)
class AppstoreApi: IAppstoreApi {

    override fun isAppStoreTestAccount(username: String): Boolean {
        return isAppStoreModeAndTestAccount(username)
    }
}
