/*
 * The root view must itself be a CommonItemView; otherwise the cast in the constructor throws
 * ClassCastException.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.View
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

/** A protected area's row. */
class BiometricAuthenticationProtectSettingItemViewHolder(view: View) : BaseViewHolder(view) {
    val protectSettingListItemView: CommonItemView = view as CommonItemView
}
