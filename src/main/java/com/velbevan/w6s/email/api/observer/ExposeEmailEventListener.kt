package com.velbevan.w6s.email.api.observer

import com.velbevan.w6s.email.api.model.ExposeAccount
import com.velbevan.w6s.email.api.model.ExposeEmailMessage

/** Told when a mail was sent or not, and of each new mail a mailbox sync finds. */
interface ExposeEmailEventListener {
    fun sendMessageFailed(account: ExposeAccount, failure: Exception?)
    fun sendMessageSuccess(account: ExposeAccount)
    fun synchronizeMailboxNewMessage(message: ExposeEmailMessage)
}
