// Stand-in for the KComponent router: base of a module's generated service registrar.
package com.xiaojinzi.component.impl.service;

import android.app.Application;

public abstract class ModuleServiceImpl {

    public abstract String getHost();

    /** Registers the module's services. */
    public void onCreate(Application application) {
    }

    /** Unregisters them. */
    public void onDestroy() {
    }
}
