/*
 * Shows a list of string options and reports a tapped position to the parent fragment, together
 * with an action and target id stored in the arguments. newInstance hands the items to the base
 * dialog and writes the action name and target id into the arguments bundle. onCreate installs a
 * click listener that reads them back and forwards them. Taps are silently dropped if the stored
 * action can't be read or the parent fragment does not implement Listener.
 */
package com.selnotro.atwork.modules.organization.invite.fragment

import android.os.Bundle
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData
import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment

internal class OrganizationInviteSelectDialogFragment : W6sSelectDialogFragment() {

    fun interface Listener {
        fun onOrganizationInviteOptionSelected(
            action: OrganizationInviteSelectionAction,
            targetId: Long,
            position: Int
        )
    }

    init {
        // Colours are resolved through the skin theme; before a context is attached the handler
        // returns 0.
        setColorHandler { colorId -> context?.let { SkinThemeResource.getColor(it, colorId) } ?: 0 }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTextContentCenter(true)
        setOnClickItemListener { position, _ ->
            val serializedAction = arguments?.getString(ACTION_SELECTION) ?: return@setOnClickItemListener
            // valueOf throws for a name that matches no constant; runCatching turns that into null
            // so the tap is ignored instead of crashing.
            val action = runCatching { OrganizationInviteSelectionAction.valueOf(serializedAction) }.getOrNull()
                ?: return@setOnClickItemListener
            // Only parentFragment is checked, so a hosting activity never receives the selection.
            val listener = parentFragment as? Listener ?: return@setOnClickItemListener
            listener.onOrganizationInviteOptionSelected(
                action,
                arguments?.getLong(ACTION_TARGET_ID) ?: 0L,
                position
            )
        }
    }

    companion object {
        private const val ACTION_SELECTION = "organization_invite_select_action"
        private const val ACTION_TARGET_ID = "organization_invite_select_target_id"

        fun newInstance(
            items: List<String>,
            action: OrganizationInviteSelectionAction,
            targetId: Long = 0L
        ): OrganizationInviteSelectDialogFragment {
            return OrganizationInviteSelectDialogFragment().apply {
                setData(CommonPopSelectData(items))
                requireArguments().apply {
                    // Stored by name so the click listener can rebuild the enum with valueOf.
                    putString(ACTION_SELECTION, action.name)
                    putLong(ACTION_TARGET_ID, targetId)
                }
            }
        }
    }
}
