/*
 * Inflates and holds the views of a service account's main page: a title bar, an app bar with a
 * top section, and a TabLayout above a ViewPager of history messages. inflate is the only way to
 * build it, and every property is looked up once as the object is constructed.
 */
package com.selnotro.atwork.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.selnotro.atwork.R
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding

/** Binding of fragment_service_main: a service account's main page. */
class FragmentServiceMainBinding private constructor(private val rootView: LinearLayout) : ViewBinding {

    val vTitleBar: TitleBarCommonBinding = TitleBarCommonBinding.bind(rootView.findViewById(R.id.v_title_bar))
    val vAppBar: AppBarLayout = rootView.findViewById(R.id.v_app_bar)
    /**
     * The top section is its own binding, built from the v_top_view child inside the app bar area,
     * so its views are reached through vTopView.
     */
    val vTopView: ViewServiceMainTopBinding = ViewServiceMainTopBinding.bind(rootView.findViewById(R.id.v_top_view))
    val tbServiceMain: TabLayout = rootView.findViewById(R.id.tb_service_main)
    val vpServiceHistoryMessages: ViewPager = rootView.findViewById(R.id.vp_service_history_messages)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentServiceMainBinding {
            val root = inflater.inflate(R.layout.fragment_service_main, parent, false)
            if (attachToParent) parent?.addView(root)
            return FragmentServiceMainBinding(root as LinearLayout)
        }
    }
}
