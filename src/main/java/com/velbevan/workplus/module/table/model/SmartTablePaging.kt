/*
 * Paging helpers for smart-table lists: join a fetched page onto loaded items, UTF-8-encode query
 * values, and decide whether another page may exist.
 */
package com.velbevan.workplus.module.table.model

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Returns a new exactly-sized list with current first and page after it; neither input is changed.
 */
internal fun <T> appendPage(current: List<T>, page: List<T>): ArrayList<T> {
    return ArrayList<T>(current.size + page.size).apply {
        addAll(current)
        addAll(page)
    }
}

@Throws(UnsupportedEncodingException::class)
internal fun encodeQueryValue(value: String): String = URLEncoder.encode(value, StandardCharsets.UTF_8.name())

/**
 * With limit 20, a page of 20 gives true and a page of 7 gives false; a limit of 0 or less always
 * gives false.
 */
internal fun hasNextPage(pageSize: Int, limit: Int): Boolean {
    return limit > 0 && pageSize >= limit
}
