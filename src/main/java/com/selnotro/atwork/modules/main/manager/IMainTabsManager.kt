package com.selnotro.atwork.modules.main.manager

/** Loads the main screen's tabs. */
interface IMainTabsManager {

    /** Told when a load has finished (whether or not tabs changed). */
    interface Callback {
        fun finish()
    }

    fun initCurrentMainTabs(callback: Callback?)
}
