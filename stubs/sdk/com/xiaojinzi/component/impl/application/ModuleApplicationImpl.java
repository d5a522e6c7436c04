// Stand-in for the KComponent router: base of a module's generated application class.
package com.xiaojinzi.component.impl.application;

import android.app.Application;

public abstract class ModuleApplicationImpl {

    public int getPriority() {
        return 0;
    }

    public abstract String getHost();

    /** Fills the module's list of its own application hooks; the generated ones add none. */
    public void initList() {
    }

    public void onCreate(Application application) {
        initList();
    }

    public void onDestroy() {
    }
}
