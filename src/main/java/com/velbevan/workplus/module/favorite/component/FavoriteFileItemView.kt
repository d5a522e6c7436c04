/*
 * Shows a favorited file entry. The icon, name and size views are looked up once and then filled
 * from the favorite's JSON data. The icon is picked by the name's extension unless the message
 * body is a folder.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.workplus.ui.component.utils.FileMediaTypeUtil
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.utils.FileHelper

import org.json.JSONObject

class FavoriteFileItemView(context: Context) : FavoriteBaseItemView(context) {

    var ivFileImg: ImageView? = null
    var tvFileName: TextView? = null
    var tvFileSize: TextView? = null

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_file
    }

    override fun findOtherView(parentView: View?) {
        ivFileImg = parentView?.findViewById(R.id.favorite_file_img)
        tvFileName = parentView?.findViewById(R.id.favorite_file_title)
        tvFileSize = parentView?.findViewById(R.id.favorite_file_size)
    }

    override fun registerListener() {

    }

    override fun showContent(
        context: Context,
        favId: String,
        data: JSONObject,
        dataMessage: PostTypeMessage?
    ) {
        // A missing name gives an empty string, so no extension is found below.
        val fileName = data.optString("name", "")
        var format = ""
        // The extension is the text after the last dot: "a.b.pdf" splits into [a, b, pdf] and
        // gives "pdf", while a trailing dot as in "notes." leaves an empty extension.
        if (fileName.contains(".")) {
            format = fileName.split(".").let {
                it[it.size - 1]
            }
        }
        if (dataMessage?.mBodyType == BodyType.FolderFile) {
            ivFileImg?.setImageResource(R.mipmap.icon_file_dir)
        } else {
            ivFileImg?.setImageResource(FileMediaTypeUtil.getFileTypeByExtension(format, ""))
        }
        tvFileName?.text = fileName
        // A missing size reads as 0.
        tvFileSize?.text = FileHelper.getFileSizeStr(data.optLong("size"))
    }

}
