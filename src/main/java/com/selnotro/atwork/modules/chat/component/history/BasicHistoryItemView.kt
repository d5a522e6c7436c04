/*
 * Base row for one message in a chat's history. Each subclass supplies its own time TextView
 * through getTimeView. refreshView then writes the message's delivery time into that view,
 * formatted with the pattern TimeUtil.getTimeFormat6 gives for this view's context.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.TimeUtil

/** A message's row in a chat's history: each kind draws its content, the base its time. */
abstract class BasicHistoryItemView : FrameLayout {

    constructor(context: Context) : super(context)

    /**
     * This two-argument form is the one XML inflation calls.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    abstract fun getTimeView(): TextView

    /**
     * A subclass that overrides this must call super, or its time view is never filled.
     */
    open fun refreshView(fragment: Fragment, message: ChatPostMessage, app: AppBundles?) {
        getTimeView().text = TimeUtil.getStringForMillis(message.deliveryTime, TimeUtil.getTimeFormat6(context))
    }
}
