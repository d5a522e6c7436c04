package com.selnotro.atwork.infrastructure.utils.extension

/** subList with both ends clamped to the list, so a short list gives what it has (e.g. [a, b].subListSafely(0, 4) is [a, b]). */
fun <T> List<T>.subListSafely(fromIndex: Int, toIndex: Int): List<T> {
    val to = toIndex.coerceIn(0, size)
    val from = fromIndex.coerceIn(0, to)
    return subList(from, to)
}
