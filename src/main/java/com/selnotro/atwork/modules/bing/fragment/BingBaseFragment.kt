package com.selnotro.atwork.modules.bing.fragment

import com.selnotro.atwork.support.BackHandledFragment

/** The base of the bing screens' fragments. */
abstract class BingBaseFragment : BackHandledFragment()
