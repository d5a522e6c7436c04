package com.selnotro.atwork.modules.chat

import com.selnotro.atwork.infrastructure.newmessage.spi.MessageServiceProviderRegister

/** The app's side of the message layer. */
class W6sMessageServiceProvider : MessageServiceProviderRegister.MessageServiceProvider
