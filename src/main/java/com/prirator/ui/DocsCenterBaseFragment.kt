package com.prirator.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.prirator.ui.inter.IDocOpsListener

/** The docs centre's screens: their layout, the host that sends and renames for them, the organisation switch. */
abstract class DocsCenterBaseFragment : Fragment() {

    var docOpsListener: IDocOpsListener? = null

    abstract fun getLayoutResId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        if (docOpsListener == null) docOpsListener = context as? IDocOpsListener
    }

    /** The host's organisation changed; a list shows that organisation's items. */
    open fun onOrganizationSwitched(orgCode: String) {
    }
}
