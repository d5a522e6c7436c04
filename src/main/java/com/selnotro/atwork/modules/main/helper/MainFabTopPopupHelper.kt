/*
 * Builds and shows a popup list below an anchor view, one entry per flow-entry item.
 * createContactListPopup puts the contact-list entries (when present) before the widget entries
 * and passes that list to createPopup as the data provider. createPopup adds each entry with its
 * index as position, and on click looks the entry up by that position to dispatch its action.
 */
package com.selnotro.atwork.modules.main.helper

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.selnotro.atwork.modules.main.manager.createMainFlowEntryItemData
import com.selnotro.atwork.modules.main.manager.createMainFlowInContactListPopMore
import com.selnotro.atwork.modules.main.manager.createWidgetFlowEntryItemData
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.displayImage
import com.selnotro.atwork.utils.getDisplayResources

object MainFabTopPopupHelper {

    /**
     * 创建顶部的悬流弹窗
     * */
    @JvmStatic
    fun createPopup(anchorView: View, dataProvider: () -> List<MainFlowEntryItem>) {
        val pop = W6sPopUpView(anchorView.context)

        // The provider is called once, and this same list is captured by the click listener, so a
        // clicked position always maps to the entry added at that index.
        val createChatListPopupData = dataProvider()

        createChatListPopupData.forEachIndexed { index, mainFlowEntryItem ->
            pop.addPopItem(mainFlowEntryItem.title, index, false) {
                // The icon is resolved from the entry's iconfont, resBottomId and mediaId.
                displayImage(it, DisplayInfo().apply { resources = getDisplayResources(mainFlowEntryItem.iconfont, null, mainFlowEntryItem.resBottomId,
                    mainFlowEntryItem.mediaId, null) })
            }
        }

        pop.setPopItemOnClickListener(object : W6sPopUpView.PopItemOnClickListener {
            override fun click(title: String, position: Int) {
                // Clicks are dropped when the context is null or is not a FragmentActivity.
                val context = anchorView.context ?: return
                (context as? FragmentActivity)?.let {
                    handleItemClick(it, createChatListPopupData[position].mainFlowEntryAction, mainFlowEntryItem = createChatListPopupData[position])
                }
            }
        })
        pop.popBelow(anchorView)
    }

    @JvmStatic
    fun getWidgetListPopup(): List<MainFlowEntryItem>{
        return createWidgetFlowEntryItemData()
    }

    /*
    * 创建列表状态下的列表模式悬浮窗
    * */
    @JvmStatic
    fun createContactListPopup(anchorView: View) {
        val contractListPopup = mutableListOf<MainFlowEntryItem>()

        //联系人列表模式悬浮窗
        val rearData = MainFabTopPopupHelper.getContactListPopup()
        val dotData = MainFabTopPopupHelper.getWidgetListPopup()
        // A null contact-list result adds nothing; with 2 contact and 3 widget entries, positions
        // 0–1 are contact items and 2–4 widget items.
        rearData?.let {
            contractListPopup.addAll(it)
        }
        contractListPopup.addAll(dotData)
        MainFabTopPopupHelper.createPopup(anchorView) {
            contractListPopup
        }
    }

    @JvmStatic
    fun getContactListPopup(): List<MainFlowEntryItem>? {
        return createMainFlowEntryItemData { createMainFlowInContactListPopMore() }
    }

}
