package com.selnotro.atwork.infrastructure.model.app

/**
 * A widget an app offers at a place of the client (its type, e.g. the home menu or a chat's tab): title,
 * icon media id and the page it opens; its id, its app's id and its view's definitions.
 */
class Widget(
    var type: String = "",
    var i18nTitle: String = "",
    var icon: String = "",
    var url: String? = null,
    var id: String = "",
    var appId: String = "",
    var definitions: Any? = null,
)
