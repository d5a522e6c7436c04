/*
 * Function object that binds FragmentLiteBindServiceDiagnosticsBinding to an existing view, for
 * use wherever a (View) -> binding function is expected.
 */
package com.selnotro.atwork.modules.lite.fragment

import android.view.View
import com.selnotro.atwork.databinding.FragmentLiteBindServiceDiagnosticsBinding

internal object LiteBindServiceDiagnosticsBinding : (View) -> FragmentLiteBindServiceDiagnosticsBinding {
    override fun invoke(view: View): FragmentLiteBindServiceDiagnosticsBinding {
        return FragmentLiteBindServiceDiagnosticsBinding.bind(view)
    }
}
