package com.selnotro.atwork.modules.complain.extension

import com.selnotro.atwork.infrastructure.model.WebViewControlAction

/** The web view opens the complain page at that URL. */
fun WebViewControlAction.setComplainEntryUrl(url: String): WebViewControlAction = setUrl(url)
