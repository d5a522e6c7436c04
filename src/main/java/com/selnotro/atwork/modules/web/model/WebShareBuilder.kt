/*
 * Holds what a web page shares and where from, in fields that are read freely but changed only
 * through chained setters, each of which returns this same builder. buildWebSharePopupWindow
 * passes this object itself to the window, so the window's actions read its current context,
 * fragment and article.
 */
package com.selnotro.atwork.modules.web.model

import android.content.Context
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.modules.web.component.WebSharePopupWindow
import org.apache.cordova.CallbackContext

/** What a web page shares and from where: the article, the page, the chat it came from. */
class WebShareBuilder {
    var context: Context? = null; private set
    /**
     * Used as the context when none is set, and as the target of REFRESH when it is a
     * WorkPlusWebView.
     */
    var fragment: Fragment? = null; private set
    var from = 0; private set
    var needFetchInfoFromRemote = false; private set
    var messageId: String? = null; private set
    var sessionId: String? = null; private set
    var federationSerialNo: String? = null; private set
    /**
     * Read when the window filters its modes, so changing it later does not remove COPY until the
     * modes are set again.
     */
    var muteCopy = false; private set
    /**
     * Never null; its title and share address feed sending to a chat, copying and the browser.
     */
    var articleItem: ArticleItem = ArticleItem(); private set
    var showUrl = false; private set
    var shareType = ShareChatMessage.ShareType.Link; private set
    var orgListHavingCircle: List<OrganizationManager.Organization> = emptyList(); private set
    var callbackContext: CallbackContext? = null; private set

    fun setContext(context: Context?) = apply { this.context = context }
    fun setFragment(fragment: Fragment?) = apply { this.fragment = fragment }
    fun setFrom(from: Int) = apply { this.from = from }
    fun setNeedFetchInfoFromRemote(need: Boolean) = apply { needFetchInfoFromRemote = need }
    fun setMessageId(id: String?) = apply { messageId = id }
    fun setSessionId(id: String?) = apply { sessionId = id }
    fun setFederationSerialNo(no: String?) = apply { federationSerialNo = no }
    fun setMuteCopy(mute: Boolean) = apply { muteCopy = mute }
    fun setArticleItem(item: ArticleItem) = apply { articleItem = item }
    fun setShow(show: Boolean) = apply { showUrl = show }
    fun setShareType(type: ShareChatMessage.ShareType) = apply { shareType = type }
    /**
     * A null list is stored as an empty one.
     */
    fun setOrgListHavingCircle(list: List<OrganizationManager.Organization>?) = apply { orgListHavingCircle = list.orEmpty() }
    fun setCallbackContext(callback: CallbackContext?) = apply { callbackContext = callback }

    fun buildWebSharePopupWindow() = WebSharePopupWindow.newInstance(this)
}
