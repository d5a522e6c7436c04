package com.selnotro.atwork.manager

/** The app update: whether the "new version" tip still shows (hidden again at every start). */
object WorkplusUpdateManager {

    @Volatile
    var isTipFloatShowing = false
        private set

    fun initTipFloatStatus() {
        isTipFloatShowing = false
    }
}
