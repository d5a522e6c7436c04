package com.w6s.model

/** A topic of a service account's messages, whose history page the account's main page shows. */
class MessageTags
