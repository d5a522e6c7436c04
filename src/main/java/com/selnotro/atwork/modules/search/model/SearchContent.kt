/*
 * Names each category a search can cover, with the string resource shown as its title in the scope
 * line and result rows. The search screen lists only SEARCH_USER_W6S, SEARCH_DISCUSSION_W6S,
 * SEARCH_MESSAGES_W6S and SEARCH_CHANNEL.
 */
package com.selnotro.atwork.modules.search.model

import androidx.annotation.StringRes
import com.selnotro.atwork.R

/** What a search looks through; the search screen lists them in the order it is given them. */
enum class SearchContent(@StringRes val title: Int) {
    SEARCH_USER_W6S(R.string.search_content_user),
    SEARCH_DISCUSSION_W6S(R.string.search_content_discussion),
    SEARCH_DEPARTMENT(R.string.search_content_department),
    /**
     * Shares its title resource with SEARCH_USER_W6S, so the two read alike wherever titles are
     * shown.
     */
    SEARCH_EMPLOYEE(R.string.search_content_user),
    SEARCH_DEVICE(R.string.search_content_device),
    SEARCH_APP(R.string.search_content_app),
    SEARCH_MESSAGES_W6S(R.string.search_content_messages),
    SEARCH_BING(R.string.search_content_bing),
    SEARCH_BOT(R.string.search_content_bot),
    SEARCH_CHANNEL(R.string.search_content_channel),
    SEARCH_USER_FEDERATION(R.string.search_content_user_federation),
    SEARCH_DISCUSSION_FEDERATION(R.string.search_content_discussion_federation),
    SEARCH_MESSAGES_FEDERATION(R.string.search_content_messages_federation),
}
