/*
 * Shows or removes a draggable floating icon inside a given root view, depending on per-attachment
 * floating-view settings held by DomainSettingsManager. checkAttach reads the settings and either
 * attaches the icon now, attaches it after the root's first layout, or removes it.
 * doAttachFloatView finds an existing icon by a tag equal to the attachment string, or creates and
 * places a new one. It then loads the icon image and sets a click handler that opens the route
 * URL.
 */
package com.selnotro.atwork.modules.floatView.service

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.doOnPreDraw
import com.bumptech.glide.Glide
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.utils.ImageViewUtil
import com.imuxuan.floatingview.EnFloatingView
import com.imuxuan.floatingview.FloatingMagnetView
import com.imuxuan.floatingview.MagnetViewListener
import com.imuxuan.floatingview.R

object FloatViewService {

    fun checkAttach(attachment: String, rootView: ViewGroup) {
        val floatViewAttachment = DomainSettingsManager.getInstance().floatViewAttachment
        // The check ignores case, so an attachment is enabled whenever the configured value
        // contains it in any letter case.
        val needShowFloatView = floatViewAttachment.contains(attachment, true)
        val iconUrl = DomainSettingsManager.getInstance().getFloatViewIcon(attachment)
        val routeUrl = DomainSettingsManager.getInstance().getFloatViewRouteUrl(attachment)

        // All three values are required. When any is missing or disabled, an icon previously added
        // under this attachment's tag is removed, so turning the setting off hides the icon on the
        // next call.
        if (needShowFloatView && iconUrl != null && routeUrl != null) {
            // The new icon's position is computed from the root's size, so a root not yet laid out
            // (zero size) must wait.
            if (rootView.width > 0 && rootView.height > 0) {
                doAttachFloatView(rootView, attachment, iconUrl, routeUrl)
            } else {
                // wait until the root view has been measured
                rootView.doOnPreDraw {
                    doAttachFloatView(rootView, attachment, iconUrl, routeUrl)
                }
            }
        } else {
            val findFloatView = rootView.findViewWithTag<EnFloatingView>(attachment)
            if (null != findFloatView) {
                rootView.removeView(findFloatView)
            }
        }
    }

    private fun doAttachFloatView(rootView: ViewGroup, attachment: String, iconUrl: String, routeUrl: String) {
        // Looking the icon up by tag makes repeated calls reuse a single icon per attachment in
        // this root. Each call only refreshes its image and click handler instead of adding a
        // duplicate.
        var findFloatView = rootView.findViewWithTag<EnFloatingView>(attachment)

        if (null == findFloatView) {
            findFloatView = EnFloatingView(rootView.context)
            findFloatView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            findFloatView.tag = attachment

            // This runs once, when the icon knows its own size. It places the icon at the right
            // edge, vertically centred. Example: root 1080x1920 and icon 120x120 give x=960 and
            // y=900.
            findFloatView.doOnPreDraw {
                it.x = (rootView.width - it.width).toFloat()
                it.y = (rootView.height - it.height) / 2f
            }

            rootView.addView(findFloatView)
        }

        if (iconUrl.startsWith("local://")) {
            val nameSubStr = iconUrl.substringAfter("local://")
            ImageViewUtil.getResourceInt(nameSubStr).takeIf { -1 != it }?.let {
                findFloatView.ivIcon.setImageResource(it)
            }
        } else {
            Glide.with(rootView.context).load(iconUrl).into(findFloatView.ivIcon)
        }

        // The listener is replaced on every call, so a click always opens the latest routeUrl.
        // Removal does nothing here.
        findFloatView.setMagnetViewListener(object : MagnetViewListener {
            override fun onRemove(magnetView: FloatingMagnetView?) {
            }

            override fun onClick(magnetView: FloatingMagnetView?) {
                rootView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(routeUrl)))
            }
        })
    }

    /**
     * Reads the child with id icon from the floating view library's layout.
     */
    val EnFloatingView.ivIcon: ImageView
        get() = this.findViewById(R.id.icon)

}
