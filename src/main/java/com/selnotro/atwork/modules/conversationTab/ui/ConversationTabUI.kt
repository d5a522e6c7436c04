/*
 * Picks an icon for a conversation tab and puts it into the given ImageView, trying three sources
 * in order: an icon media id on the tab, a fixed icon for built-in tab ids, then an icon chosen
 * from the tab type. Each stage returns as soon as it sets an image, so a later stage runs only
 * when every earlier one matched nothing.
 */
package com.selnotro.atwork.modules.conversationTab.ui

import android.widget.ImageView

import com.velbevan.workplus.resources.skin.R
import com.velbevan.workplus.ui.component.utils.FileMediaTypeUtil
import com.selnotro.atwork.infrastructure.model.conversationTab.Settings
import com.selnotro.atwork.infrastructure.model.conversationTab.Tab
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ImageCacheHelper
import com.selnotro.atwork.utils.displayImage
import com.w6s.ctxApp

object ConversationTabUI {
    @JvmStatic
    fun showConversationTabIcon(tab: Tab, ivIcon: ImageView) {
        // A non-empty icon media id takes priority over both the id and the type; the image loads
        // through the cache helper with the default app image passed in the display options.
        if (!tab.getIcon().isNullOrEmpty()) {
            ImageCacheHelper.displayImageByMediaId(
                tab.getIcon(),
                ivIcon,
                ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(R.mipmap.w6s_skin_img_icon_app_default, -1)
            )
            return
        }
        // Built-in ids return early. Any other id falls through to the type check below.
        when (tab.getId()) {
            "message" -> {
                val info = DisplayInfo()
                info.iconfontRes = com.velbevan.workplus.ui.iconfont.R.string.w6s_skin_icf_common_message_normal
                displayImage(ivIcon, info)
                return
            }
            "group_notice" -> {
                val info = DisplayInfo()
                info.iconfontRes = com.velbevan.workplus.ui.iconfont.R.string.w6s_skin_icf_todo_label_discussion_announcement
                info.tintColorInt = ctxApp.getColor(R.color.skin_accent1)
                displayImage(ivIcon, info)
                return
            }
            "file" -> {
                ivIcon.setImageResource(com.selnotro.atwork.R.mipmap.icon_yellow_dir)
                return
            }
            "pin" -> {
                ivIcon.setImageResource(com.selnotro.atwork.R.mipmap.icon_green_pin)
                return
            }
            else -> {}
        }
        // A type not listed here sets no image, so the ImageView keeps whatever it showed before.
        when (tab.type) {
            "doc" -> {
                var fileType = ""
                var fileName = ""
                var router = false
                // The whole settings list is scanned. A repeated file_name or file_type key
                // overwrites the earlier value, and router only needs the key to be present, since
                // its value is never read.
                for (setting: Settings in tab.getSettings()) {
                    if (setting.getKey() == "file_name") {
                        fileName = setting.getValue()
                    }
                    if (setting.getKey() == "file_type") {
                        fileType = setting.getValue()
                    }
                    if (setting.getKey() == "router") {
                        router = true
                    }
                }
                // The prototype check comes first, so a rapid_prototyping doc shows the prototype
                // icon even when a router key is present. For example, file_name "a.pdf" with no
                // router key picks the icon from the name's extension together with fileType.
                if ("rapid_prototyping" == fileType) {
                    ivIcon.setImageResource(com.selnotro.atwork.R.mipmap.icon_file_prototype)
                } else if (!router) {
                    ivIcon.setImageResource(FileMediaTypeUtil.getFileTypeByExtension(FileData.getFileExtension(fileName), fileType))
                } else {
                    ivIcon.setImageResource(com.velbevan.workplus.ui.component.R.mipmap.icon_doc_center)
                }
            }
            "folder" -> ivIcon.setImageResource(com.selnotro.atwork.R.mipmap.icon_tab_dir)
            "link" -> ivIcon.setImageResource(com.selnotro.atwork.R.mipmap.icon_blue_link)
            "app_widget" -> ivIcon.setImageResource(R.mipmap.w6s_skin_img_icon_app_default)
            "app" -> ivIcon.setImageResource(R.mipmap.w6s_skin_img_icon_app_default)
            else -> {}
        }
    }
}
