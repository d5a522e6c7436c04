package com.selnotro.atwork.modules.app.component

import android.content.Context
import android.view.View
import androidx.annotation.RequiresApi
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.modules.app.adapter.AppCategoryAdapter
import com.mikepenz.materialdrawer.model.AbstractDrawerItem

class AppDividerDrawerItemView(context: Context, private var datas: ArrayList<String>, private val itemClickListener: OnAppCategoryItemClickListener) : AbstractDrawerItem<AppDividerDrawerItemView, AppDividerDrawerItemView.ViewHolder>() {

        private var appCategoryAdapter: AppCategoryAdapter

        init {
            appCategoryAdapter = AppCategoryAdapter(context, datas)
            // The lambda reads the `datas` field when a click happens, so the position is looked
            // up in the same list the adapter shows.
            appCategoryAdapter.setOnItemClickListener { _, _, position -> itemClickListener.onItemClick(datas[position]) }
        }

        /**
         * Replaces the contents of the stored list and the highlighted tag, then redraws the whole grid.
         */
        fun updateCategories(newDatas: ArrayList<String>, currentTag: String) {
            if (this.datas !== newDatas) {
                this.datas.clear()
                this.datas.addAll(newDatas)
            }
            appCategoryAdapter.updateCurrentTag(currentTag)
            appCategoryAdapter.notifyDataSetChanged()
        }

        @RequiresApi(android.os.Build.VERSION_CODES.M)
        override fun bindView(holder: ViewHolder, payloads: List<Any>) {
            //call super so the selection is already handled for you
            super.bindView(holder, payloads)
            // Returning true consumes touches that reach the row view itself, so they never turn
            // into clicks on it.
            holder.view.setOnTouchListener { _, _ ->
                Logger.e("hello", "holder view on touch")
                true
            }
            //get the context
            val ctx = holder.itemView.context
            //set the identifier from the drawerItem here
            holder.itemView.id = hashCode()
            //bind the basic view parts
            holder.view.isClickable = false
            // Disabled and non-clickable so the drawer does not treat this row as a selectable
            // item.
            holder.view.isEnabled = false
            holder.view.minimumHeight = 1

            holder.rvAppCategory.adapter = appCategoryAdapter
            // Two-column grid, rebuilt on every bind.
            holder.rvAppCategory.layoutManager = GridLayoutManager(holder.rvAppCategory.context, 2)
            appCategoryAdapter.notifyDataSetChanged()
            // Hidden from accessibility services as a row.
            ViewCompat.setImportantForAccessibility(holder.view, View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            onPostBindView(this, holder.itemView)
        }

        override fun getViewHolder(v: View): ViewHolder {
            return ViewHolder(v)
        }

        override fun getLayoutRes(): Int {
            return R.layout.view_app_slider_item
        }

        override fun getType(): Int {
            // The drawer uses this value as the view type when recycling holders.
            return R.id.material_drawer_profile_item_divider
        }

        interface OnAppCategoryItemClickListener {
            fun onItemClick(title: String)
        }

        class ViewHolder(internal val view: View) : RecyclerView.ViewHolder(view) {
            val rvAppCategory: AppCategoryRecyclerview = view.findViewById(R.id.rv_category_item)
        }

    }
