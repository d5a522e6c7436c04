package com.velbevan.workplus.ui.component

/**
 * What a list row shows, fetched twice: fast (at once, on the calling thread) and, unless the fast
 * result was enough, slow (in a coroutine). [key] names the row's item, so a reused row drops a
 * slow result that belongs to its former item.
 */
interface IListItemRefreshProvider<T> {

    fun key(): String?

    fun itemFetchFast(): T?

    suspend fun itemFetchSlow(): T?

    /** Shows the item; true when nothing more is to be fetched. */
    fun onItemRefresh(item: T?, fast: Boolean): Boolean
}
