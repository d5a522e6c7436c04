package com.selnotro.atwork.modules.bing.fragment

import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.support.BaseActivity

/** The base of the bing screens' fragments. */
abstract class BingBaseFragment : BackHandledFragment() {

    /** The hosting screen when it is one of the app's activities. */
    protected val mBaseActivity: BaseActivity? get() = activity as? BaseActivity
}
