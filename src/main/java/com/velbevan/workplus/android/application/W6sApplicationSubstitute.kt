package com.velbevan.workplus.android.application

import android.content.Context
import com.w6s.base.BasicApplication
import com.w6s.initCtxApp

/**
 * The application base of the app: the basic environment of [BasicApplication] plus the
 * application reference (ctxApp) that every part reads, set as soon as the base context is
 * attached so that the init tasks of attachBaseContext can use it.
 */
abstract class W6sApplicationSubstitute : BasicApplication() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        initCtxApp(this)
    }
}
