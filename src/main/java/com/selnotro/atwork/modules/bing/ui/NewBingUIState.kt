package com.selnotro.atwork.modules.bing.ui

/**
 * What the new-bing form offers (sending also as a text message, as a phone call), and the add-link
 * pop-up shown or closed.
 */
open class NewBingUIState(val supportSms: Boolean, val supportTel: Boolean) {
    class ShowAddLinkPop(supportSms: Boolean, supportTel: Boolean) : NewBingUIState(supportSms, supportTel)
    class DismissAddLinkPop(supportSms: Boolean, supportTel: Boolean) : NewBingUIState(supportSms, supportTel)
}
