/*
 * Shows one conversation tab as a row in chat detail, with the tab's icon and its localized title.
 * refreshItem must be called for each tab shown, because it also resets the arrow and the text
 * colour to suit the isBurn mode.
 */
package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.resources.R
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.databinding.ItemViewConversationTabInChatDetailBinding
import com.selnotro.atwork.infrastructure.model.conversationTab.Tab
import com.selnotro.atwork.modules.conversationTab.ui.ConversationTabUI

class ChatDetailConversationTabItemView: LinearLayout {

    /**
     * The view binding is inflated when the view is constructed, so every constructor has the
     * child views ready.
     */
    private val binding = inflate(ItemViewConversationTabInChatDetailBinding::inflate)

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)


    init {
        findViews()
    }

    fun refreshItem(tab: Tab, isBurn: Boolean) {
        // The folder arrow is hidden on every refresh, which undoes any visibility left over from
        // earlier use of the view.
        binding.ivFolderArrow.setVisibility(GONE)
        binding.tvName.text = tab.i18nTitle

        // Burn mode uses fixed white text. Otherwise the colour comes from the skin theme's
        // primary text colour, so it follows the active skin.
        binding.tvName.setTextColor(if (isBurn) ContextCompat.getColor(context, R.color.white) else SkinThemeResource.getColor(context, SkinR.color.skin_primary_text))

        ConversationTabUI.showConversationTabIcon(tab, binding.ivIcon)
    }


    private fun findViews() {

    }

}
