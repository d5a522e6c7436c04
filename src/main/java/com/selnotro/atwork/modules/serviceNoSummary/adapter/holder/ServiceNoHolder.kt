/*
 * Binds one service-number row: the app's localized title, its avatar, and a single action label
 * whose text, background drawable and skin colour depend on whether the app is a shortcut. Taps on
 * that label are passed, with the bound row data, to the listener set through
 * setOnKotlinItemClickListener. The listener is read when the tap happens, not when the row is
 * bound, so it can be set before or after bindHolder.
 */
package com.selnotro.atwork.modules.serviceNoSummary.adapter.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.skin.theme.core.skin.extension.setSkinTextColor
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.serviceNoSummary.adapter.ServiceNoAdapter
import com.selnotro.atwork.modules.serviceNoSummary.data.ServiceNoRVData
import com.selnotro.atwork.utils.AvatarHelper

class ServiceNoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val tvTitleName: TextView = itemView.findViewById(R.id.app_name)
    private val ivAvatar: ImageView = itemView.findViewById(R.id.app_icon)
    private val tvSecondTitleName: TextView = itemView.findViewById(R.id.app_management)
    /**
     * Taken from itemView and used for the localized title and for resolving skin drawables.
     */
    private val context: Context = itemView.context

    private var itemClickListener: ServiceNoAdapter.IKotlinItemClickListener? = null

    fun bindHolder(rvData: ServiceNoRVData) {
        // Only rows whose app is non-null are filled in; with a null app no view is touched.
        rvData.app?.apply {
            tvTitleName.text = getTitleI18n(context)
            AvatarHelper.setAppAvatarByAvaId(ivAvatar, this.avatar, true, true)

            // isShortCut picks both the label text here and the styling below: a shortcut gets the
            // force-install drawable with skin_common_text0, any other app gets the delete
            // drawable with skin_accent0.
            if (isShortCut) {
                tvSecondTitleName.text = "强制安装"
            } else {
                tvSecondTitleName.text = "删除应用"
            }

            if (isShortCut) {
                tvSecondTitleName.background = SkinThemeResource.getDrawable(context, SkinR.drawable.skin_round_rect_app_force_install)
                tvSecondTitleName.setSkinTextColor(SkinR.color.skin_common_text0)
            } else {
                tvSecondTitleName.background = SkinThemeResource.getDrawable(context, SkinR.drawable.skin_round_rect_app_delete)
                tvSecondTitleName.setSkinTextColor(SkinR.color.skin_accent0)
            }

            // Replaced on every bind, so a recycled holder reports the row it was last bound to.
            tvSecondTitleName.setOnClickListener {
                itemClickListener?.onItemClickListener(tvSecondTitleName,rvData)
            }
        }
    }

    /**
     * May be null; a tap on the label then does nothing.
     */
    fun setOnKotlinItemClickListener(itemClickListener: ServiceNoAdapter.IKotlinItemClickListener?) {
        this.itemClickListener = itemClickListener
    }
}
