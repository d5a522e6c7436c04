package com.selnotro.atwork.modules.bing.ui

/** What the new-bing form offers: sending also as a text message, as a phone call. */
data class NewBingUIState(val supportSms: Boolean, val supportTel: Boolean)
