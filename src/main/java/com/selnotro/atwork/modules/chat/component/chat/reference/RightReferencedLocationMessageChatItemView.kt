/*
 * Shows a sent reply that quotes a location, on RightReferencedQuoteChatItemView with the location
 * layout; a LocationChatViewRefreshUIPresenter, holding this view as its ILocationChatView, does
 * the refreshing.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference

import android.app.Activity
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.component.chat.definition.ILocationChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.LocationChatViewRefreshUIPresenter

/** A sent reply quoting a place: the quoted sender and the place's name (as LeftReferencedLocationMessageChatItemView). */
class RightReferencedLocationMessageChatItemView(context: Activity, session: Session?) :
    RightReferencedQuoteChatItemView(context, session, R.layout.chat_right_referenced_location_message), ILocationChatView {

    init {
        mChatViewRefreshUIPresenter = LocationChatViewRefreshUIPresenter(this)
    }

    /**
     * Looked up by findViewById on every call, not cached; tv_desc has to be in
     * chat_right_referenced_location_message.
     */
    override fun descView(): TextView = findViewById(R.id.tv_desc)
}
