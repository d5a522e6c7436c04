/*
 * Attaches one ListItemRefreshHandler to each View through the item_refreshing tag and reuses it,
 * so each call cancels that view's previous pending slow fetch.
 */
@file:JvmName("ListItemRefreshHandlerKt")

package com.velbevan.workplus.ui.component

import android.view.View

fun <T> View.refreshListItem(provider: IListItemRefreshProvider<T>){

    var handler = getTag(R.id.item_refreshing) as? ListItemRefreshHandler<T>
    if(null == handler) {
        handler = ListItemRefreshHandler<T>(this.context).also {
            setTag(R.id.item_refreshing ,it)
        }
    }

    handler.setProvider(provider)

    handler.refresh()

}
