/*
 * Binds each CommonTextLabel to a fresh CommonTextLabelItemView, wrapped in DocTextItemVH, and can
 * cap how many rows are shown.
 */
package com.prirator.ui.common

import android.view.ViewGroup

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter

import java.util.ArrayList

class CommonTextLabelAdapter(private var textList: List<CommonTextLabel>):
        BaseQuickAdapter<CommonTextLabel, DocTextItemVH>(textList) {


    private val selectedItems = ArrayList<String>()
    private var defItemCount = -1

    override fun onCreateDefViewHolder(viewGroup: ViewGroup?, viewType: Int): DocTextItemVH {
        val item = CommonTextLabelItemView(mContext)
        return DocTextItemVH(item)
    }

    override fun convert(helper: DocTextItemVH?, item: CommonTextLabel) {
        // With a null holder nothing is bound.
        helper?.docItem?.setTextLabel(item)

    }

    override fun getItemCount(): Int {
        // -1 means no cap, and a cap above the list size is ignored: a cap of 5 over 3 items still
        // shows 3.
        if(defItemCount != -1 && defItemCount <= super.getItemCount()) {
            return defItemCount
        }else {
            return super.getItemCount()
        }
    }

}
