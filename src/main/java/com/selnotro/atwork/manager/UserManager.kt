package com.selnotro.atwork.manager

/** The contacts' users (one manager under the name the screens use). */
typealias UserManager = com.selnotro.atwork.modules.contact.service.UserManager
