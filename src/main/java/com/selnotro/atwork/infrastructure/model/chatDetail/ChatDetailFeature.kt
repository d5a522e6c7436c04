package com.selnotro.atwork.infrastructure.model.chatDetail

import java.io.Serializable

/** An entry a discussion template adds to its chat: its id, kind, name, where it shows and the page it opens. */
class ChatDetailFeature : Serializable {
    var id: String = ""
    var feature: String = ""
    var name: String = ""
    var url: String = ""
    /** The places it shows (2: the chat info). */
    var positions: List<Int> = emptyList()
}
