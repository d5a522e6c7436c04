package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.w6s.model.favorite.Favorite
import org.json.JSONObject

/**
 * A favourite's row: its kind's layout (getFavoriteLayout), whose views the kind finds and fills
 * (showContent) from the favourite's data when the row is given its favourite (refresh).
 */
abstract class FavoriteBaseItemView(context: Context) : LinearLayout(context) {

    var favorite: Favorite? = null
        private set

    private var contentView: View? = null

    abstract fun getFavoriteLayout(): Int

    abstract fun findOtherView(parentView: View?)

    abstract fun registerListener()

    abstract fun showContent(context: Context, favId: String, data: JSONObject, dataMessage: PostTypeMessage?)

    fun refresh(favorite: Favorite) {
        this.favorite = favorite
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(getFavoriteLayout(), this, true)
            findOtherView(contentView)
            registerListener()
        }
        showContent(context, favorite.favoriteId, JSONObject(favorite.data), favorite.dataMessage)
    }
}

/** Where a favourite came from: its sender's id. */
fun displaySource(textView: TextView, favorite: Favorite) {
    textView.text = textView.context.getString(R.string.favorite_source, favorite.sourceId.orEmpty())
}
