/*
 * Shows an app's screenshots as fixed-size pictures. The adapter copies the id list, makes each
 * row a bare ImageView, and loads each id into it through AvatarHelper.
 */
package com.selnotro.atwork.modules.appstore.ui.adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.utils.AvatarHelper
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

/** An app's screenshots (media ids), one picture each; a tap shows them full size. */
class AppScreenshotsAdapter(private val activity: Activity, screenshots: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(ArrayList(screenshots)) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val density = activity.resources.displayMetrics.density
        return BaseViewHolder(ImageView(activity).apply {
            // The sizes are dp turned into pixels: at density 2.0 a picture is 240 by 400 pixels.
            layoutParams = RecyclerView.LayoutParams((120 * density).toInt(), (200 * density).toInt())
            scaleType = ImageView.ScaleType.CENTER_CROP
        })
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        // The row view is the ImageView made in onCreateDefViewHolder, so this cast holds.
        AvatarHelper.setAppAvatarByAvaId(helper.itemView as ImageView, item, false, true)
    }
}
