/*
 * Binds an app-store row: the companion's inflate builds it from its layout, optionally adds it to
 * the parent, and the private constructor finds the icon, texts, progress bar and more icon under
 * the LinearLayout root by id, exposing the root as both vRoot and getRoot.
 */
package com.selnotro.atwork.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.selnotro.atwork.R
import com.velbevan.workplus.ui.component.loading.AppDownloadCircleProgressBar

/** Binding of view_app_store_item_info: an app-store row. */
class ViewAppStoreItemInfoBinding private constructor(private val rootView: LinearLayout) : ViewBinding {

    val vRoot: LinearLayout = rootView
    val ivAppIcon: ImageView = rootView.findViewById(R.id.iv_app_icon)
    val tvAppName: TextView = rootView.findViewById(R.id.tv_app_name)
    val tvAppSummary: TextView = rootView.findViewById(R.id.tv_app_summary)
    val tvAppInstallCount: TextView = rootView.findViewById(R.id.tv_app_install_count)
    val tvStatus: TextView = rootView.findViewById(R.id.tv_status)
    val appLoadingProgress: AppDownloadCircleProgressBar = rootView.findViewById(R.id.app_loading_progress)
    val ivMore: ImageView = rootView.findViewById(R.id.iv_more)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewAppStoreItemInfoBinding {
            val root: View = inflater.inflate(R.layout.view_app_store_item_info, parent, false)
            // The safe call means attachToParent true with a null parent skips the add silently
            // instead of failing.
            if (attachToParent) parent?.addView(root)
            // An as cast, so a root that is not a LinearLayout throws ClassCastException.
            return ViewAppStoreItemInfoBinding(root as LinearLayout)
        }
    }
}
