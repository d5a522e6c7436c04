/*
 * Binds fragment_app_detail. The inflated LinearLayout root goes to the private constructor, which
 * resolves every view by id once, so a fragment can fill the detail screen through fields. The
 * title bar is a nested TitleBarCommonBinding over the included title_bar_app_detail view, and the
 * download progress uses a custom progress bar type.
 */
package com.selnotro.atwork.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selnotro.atwork.R
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding
import com.velbevan.workplus.ui.component.loading.AppDownloadCircleProgressBar

/** Binding of fragment_app_detail: an app's detail. */
class FragmentAppDetailBinding private constructor(private val rootView: LinearLayout) : ViewBinding {

    /**
     * The included title bar gets its own binding, and its lookups run inside that view only.
     */
    val titleBarAppDetail: TitleBarCommonBinding = TitleBarCommonBinding.bind(rootView.findViewById(R.id.title_bar_app_detail))
    val ivAppIcon: ImageView = rootView.findViewById(R.id.iv_app_icon)
    val tvAppName: TextView = rootView.findViewById(R.id.tv_app_name)
    val tvAppOps: TextView = rootView.findViewById(R.id.tv_app_ops)
    /**
     * The property type must match the class in the layout, or construction fails with a cast
     * error.
     */
    val appLoadingProgress: AppDownloadCircleProgressBar = rootView.findViewById(R.id.app_loading_progress)
    val vAppInfo: View = rootView.findViewById(R.id.v_app_info)
    val tvAppCategoryName: TextView = rootView.findViewById(R.id.tv_app_category_name)
    val tvInstallCount: TextView = rootView.findViewById(R.id.tv_install_count)
    val tvAppUpdateDate: TextView = rootView.findViewById(R.id.tv_app_update_date)
    val tvAppVersion: TextView = rootView.findViewById(R.id.tv_app_version)
    val tvAppDesc: TextView = rootView.findViewById(R.id.tv_app_desc)
    val rvScreenshots: RecyclerView = rootView.findViewById(R.id.rv_screenshots)
    val bottomLayout: View = rootView.findViewById(R.id.bottom_layout)
    val vSendMessage: View = rootView.findViewById(R.id.v_send_message)
    val vFeedBckApp: View = rootView.findViewById(R.id.v_feed_bck_app)
    val vDeleteApp: View = rootView.findViewById(R.id.v_delete_app)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAppDetailBinding {
            // Inflated detached, so the call returns this layout's root rather than the parent;
            // attaching follows only when requested and a parent is given.
            val root = inflater.inflate(R.layout.fragment_app_detail, parent, false)
            if (attachToParent) parent?.addView(root)
            // The layout's root must be a LinearLayout.
            return FragmentAppDetailBinding(root as LinearLayout)
        }
    }
}
