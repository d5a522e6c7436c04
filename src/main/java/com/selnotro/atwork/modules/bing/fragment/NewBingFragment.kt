package com.selnotro.atwork.modules.bing.fragment

import com.w6s.model.bing.BingHyperlink

/** The links added to bings in this run, newest first (at most 10), by address. */
class NewBingFragment private constructor() {
    companion object {
        @JvmStatic
        val recentLinks = ArrayList<BingHyperlink>()

        /** A link was just added: it goes first among the recent ones. */
        @JvmStatic
        fun refreshLink(link: BingHyperlink) {
            recentLinks.removeAll { it.linkUrl == link.linkUrl }
            recentLinks.add(0, link)
            while (recentLinks.size > 10) recentLinks.removeAt(recentLinks.size - 1)
        }
    }
}
