package com.selnotro.atwork.modules.search

/** The words of a search: what the user typed, split at blanks (a message must hold each). */
object SearchUnionSeparator {

    @JvmStatic
    fun splictSelectParams(searchValue: String): Array<String?> =
        searchValue.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.toTypedArray()
}
