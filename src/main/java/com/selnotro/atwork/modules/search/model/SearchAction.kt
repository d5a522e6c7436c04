package com.selnotro.atwork.modules.search.model

/** What a search screen does with a result. */
enum class SearchAction {
    DEFAULT
}
