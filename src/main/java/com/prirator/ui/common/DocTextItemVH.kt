/*
 * Row holder whose cast to CommonTextLabelItemView throws for any other view.
 */
package com.prirator.ui.common

import android.view.View

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

class DocTextItemVH(view: View): BaseViewHolder(view) {

    val docItem: CommonTextLabelItemView = view as CommonTextLabelItemView

}
