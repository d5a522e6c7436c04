package com.selnotro.atwork.infrastructure.model.app

/** A widget an app offers at a place of the client (its type, e.g. the home menu): title, icon media id and the page it opens. */
class Widget(
    var type: String = "",
    var i18nTitle: String = "",
    var icon: String? = null,
    var url: String? = null,
)
