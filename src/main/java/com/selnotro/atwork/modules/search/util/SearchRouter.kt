/*
 * Builds an ordered list of SearchContent categories for each search entry point and opens
 * NewSearchActivity with it. Some categories are always added, and others depend on AtworkConfig
 * flags, BingConfig.isBingLegal() or the file-assistant domain setting, all read fresh on each
 * call. The list becomes the searchContentList array of a NewSearchControlAction in the order it
 * was added, and NewSearchActivity.getIntent turns that action into the intent that is started.
 * Most routes go through routeNewSearch, which also sets orgShip to false. routeSearch4Router and
 * routeSearchInFederation build their own action instead.
 */
package com.selnotro.atwork.modules.search.util

import android.app.Activity
import android.content.Context

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.bing.BingConfig
import com.selnotro.atwork.modules.main.model.MainParentLayout
import com.selnotro.atwork.modules.search.activity.NewSearchActivity
import com.selnotro.atwork.modules.search.model.NewSearchControlAction
import com.selnotro.atwork.modules.search.model.SearchContent

object SearchRouter {
    @JvmStatic
    fun routeSearch4ContactFragment(activity: Activity) {
        val list = mutableListOf<SearchContent>()
        list.add(SearchContent.SEARCH_USER_W6S)

        if (AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry) {
            list.add(SearchContent.SEARCH_DISCUSSION_W6S)
        }
        list.add(SearchContent.SEARCH_DEPARTMENT)
        if (DomainSettingsManager.getInstance().handleFileAssistantEnable()) {
            list.add(SearchContent.SEARCH_DEVICE)
        }
        routeNewSearch(activity, list)
    }

    @JvmStatic
    fun routeSearch4ContactListFragment(activity: Activity) {
        val list = mutableListOf<SearchContent>()
        list.add(SearchContent.SEARCH_USER_W6S)
        if (AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry) {
            list.add(SearchContent.SEARCH_DISCUSSION_W6S)
        }
        if (AtworkConfig.APP_CONFIG.isNeedAppInSearch) {
            list.add(SearchContent.SEARCH_APP)
        }
        list.add(SearchContent.SEARCH_MESSAGES_W6S)
        if (BingConfig.isBingLegal()) {
            list.add(SearchContent.SEARCH_BING)
        }
        list.add(SearchContent.SEARCH_DEPARTMENT)

        if (DomainSettingsManager.getInstance().handleFileAssistantEnable()) {
            list.add(SearchContent.SEARCH_DEVICE)
        }

        list.add(SearchContent.SEARCH_BOT)
        list.add(SearchContent.SEARCH_CHANNEL)
        routeNewSearch(activity, list)
    }

    /**
     * Shared by the Activity-based routes and the workbench route. The list is copied into an
     * array, and orgShip is forced to false before the activity starts.
     */
    private fun routeNewSearch(context: Context, searchContentList: List<SearchContent>) {
        val action = NewSearchControlAction()
        action.searchContentList = searchContentList.toTypedArray()
        action.orgShip = false
        context.startActivity(NewSearchActivity.getIntent(context, action))
    }

    @JvmStatic
    fun routeSearch4Router(context: Context) {
        val list = mutableListOf<SearchContent>()
        list.add(SearchContent.SEARCH_USER_W6S)

        if (AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry) {
            list.add(SearchContent.SEARCH_DISCUSSION_W6S)
        }

        if (AtworkConfig.APP_CONFIG.isNeedAppInSearch) {
            list.add(SearchContent.SEARCH_APP)
        }

        list.add(SearchContent.SEARCH_MESSAGES_W6S)

        if (BingConfig.isBingLegal()) {
            list.add(SearchContent.SEARCH_BING)
        }

        if (DomainSettingsManager.getInstance().handleFileAssistantEnable()) {
            list.add(SearchContent.SEARCH_DEVICE)
        }
        val action = NewSearchControlAction().apply {
            searchContentList = list.toTypedArray()
        }
        context.startActivity(NewSearchActivity.getIntent(context, action))
    }


    @JvmStatic
    fun routeSearchInFederation(activity: Activity, federationSerialNo: String, layout: MainParentLayout?) {
        val list = mutableListOf<SearchContent>()
        list.add(SearchContent.SEARCH_USER_FEDERATION)
        list.add(SearchContent.SEARCH_DISCUSSION_FEDERATION)
        if (MainParentLayout.IN_CHAT_LIST_FEDERATION == layout) {
            list.add(SearchContent.SEARCH_MESSAGES_FEDERATION)
        }
        val action = NewSearchControlAction().apply {
            searchContentList = list.toTypedArray()
            orgShip = false
            this.federationSerialNo = federationSerialNo
        }
        activity.startActivity(NewSearchActivity.getIntent(activity, action))
    }

    @JvmStatic
    fun routeSearch4FederationChatListFragment(activity: Activity) {
        val list = mutableListOf<SearchContent>()
        list.add(SearchContent.SEARCH_USER_W6S)
        if (AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry) {
            list.add(SearchContent.SEARCH_DISCUSSION_W6S)
        }
        list.add(SearchContent.SEARCH_DEPARTMENT)
        if (AtworkConfig.APP_CONFIG.isNeedAppInSearch) {
            list.add(SearchContent.SEARCH_APP)
        }
        list.add(SearchContent.SEARCH_MESSAGES_W6S)
        list.add(SearchContent.SEARCH_BING)

        if (DomainSettingsManager.getInstance().handleFileAssistantEnable()) {
            list.add(SearchContent.SEARCH_DEVICE)
        }

        routeNewSearch(activity, list)
    }

    @JvmStatic
    fun routeSearch4FederationContactFragment(activity: Activity) {
        val list = mutableListOf<SearchContent>()
        list.add(SearchContent.SEARCH_USER_W6S)
        if (AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry) {
            list.add(SearchContent.SEARCH_DISCUSSION_W6S)
        }
        list.add(SearchContent.SEARCH_DEPARTMENT)

        if (DomainSettingsManager.getInstance().handleFileAssistantEnable()) {
            list.add(SearchContent.SEARCH_DEVICE)
        }

        routeNewSearch(activity, list)
    }

    @JvmStatic
    fun routeSearch4WorkbenchSearchCard(context: Context) {
        val searchContentList = mutableListOf(SearchContent.SEARCH_USER_W6S)
        if (AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry) {
            searchContentList.add(SearchContent.SEARCH_DISCUSSION_W6S)
        }
        searchContentList.addAll(
            listOf(
                SearchContent.SEARCH_APP,
                SearchContent.SEARCH_MESSAGES_W6S
            )
        )
        if (BingConfig.isBingLegal()) {
            searchContentList.add(SearchContent.SEARCH_BING)
        }

        if (DomainSettingsManager.getInstance().handleFileAssistantEnable()) {
            searchContentList.add(SearchContent.SEARCH_DEVICE)
        }
        routeNewSearch(context, searchContentList)
    }
}
