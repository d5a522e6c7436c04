package com.selnotro.atwork.modules.login.model

/** A contact of the phone's address book. */
data class MyContacts(val name: String, val phone: String)
