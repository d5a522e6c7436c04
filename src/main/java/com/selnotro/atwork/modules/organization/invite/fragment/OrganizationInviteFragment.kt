/*
 * Runs the organization invite screen. It builds an OrganizationInviteFragmentView whose callbacks
 * call OrganizationInviteVM, and it renders each emitted view state back into that view. While the
 * fragment is started, it collects the state and the separate event flow. For each pending
 * channel-config request or error in the state, it performs the side effect and then tells the VM
 * the item is consumed. The org code comes from the fragment arguments and must be non-blank
 * before the VM is initialized. Choosing a row's account type goes through a child select dialog,
 * which reports back through the Listener interface this fragment implements.
 */
package com.selnotro.atwork.modules.organization.invite.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.organization.invite.activity.OrganizationInviteChannelConfigActivity
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteAccountType
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteErrorMapper
import com.selnotro.atwork.modules.organization.invite.vm.OrganizationInviteEvent
import com.selnotro.atwork.modules.organization.invite.vm.OrganizationInviteVM
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class OrganizationInviteFragment : BackHandledFragment(), OrganizationInviteSelectDialogFragment.Listener {

    private val viewModel: OrganizationInviteVM by viewModels()
    private lateinit var inviteView: OrganizationInviteFragmentView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Most callbacks are direct VM method references. Copying the result is the exception: the
        // localized header and field labels are resolved here and passed in, so the VM can build
        // the copied text without string resources.
        inviteView = OrganizationInviteFragmentView(
            context = requireContext(),
            onBackClick = { mActivity.finish() },
            onRowChanged = viewModel::onRowChanged,
            onAddRowClick = viewModel::addRow,
            onDeleteRowClick = viewModel::deleteRow,
            onRowTypeClick = ::showRowTypeOptions,
            onChannelSettingsClick = viewModel::openChannelSettings,
            onPendingFocusConsumed = viewModel::onPendingFocusConsumed,
            onPendingInvalidConsumed = viewModel::onPendingInvalidRowConsumed,
            onSubmitClick = { viewModel.submit() },
            onCopyShareClick = viewModel::copyShareUrl,
            onCopyResultClick = {
                viewModel.copyResult(
                    getString(R.string.organization_invite_account_information),
                    getString(R.string.organization_invite_phone),
                    getString(R.string.organization_invite_email),
                    getString(R.string.organization_invite_initial_password)
                )
            },
            onAcknowledgeResultClick = viewModel::acknowledgeResult
        )
        return inviteView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // Repeats on the fragment's own lifecycle
            this@OrganizationInviteFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.viewState
                    .onEach { state ->
                        inviteView.render(state)
                        val channelConfigMode = state.pendingChannelConfigMode
                        if (channelConfigMode != null) {
                            // The request is marked consumed before the activity starts, so a
                            // later emission of the same state does not open the screen again. If
                            // orgCode is blank, the request is consumed but dropped.
                            viewModel.onChannelConfigConsumed(channelConfigMode)
                            if (state.orgCode.isNotBlank()) {
                                startActivity(
                                    OrganizationInviteChannelConfigActivity.getIntent(
                                        context = requireContext(),
                                        orgCode = state.orgCode,
                                        mode = channelConfigMode
                                    )
                                )
                            }
                        }
                        val error = state.pendingError
                        if (error != null) {
                            // A result of 0 means the mapper has no specific message, so handling
                            // falls through to ErrorHandleUtil. Any non-zero resource is shown
                            // directly as a toast.
                            val fallbackRes = OrganizationInviteErrorMapper.messageRes(error)
                            when {
                                fallbackRes != 0 -> AtworkToast.showResToast(fallbackRes)
                                else -> ErrorHandleUtil.handleError(error)
                            }
                            // The error is cleared only after it has been shown, so each pending
                            // error surfaces once rather than on every later render.
                            viewModel.onPendingErrorConsumed()
                        }
                    }
                    .launchIn(this)

                // Events are collected in the same started scope as the state, so scroll and copy
                // requests are handled only while the fragment is at least started.
                viewModel.events
                    .onEach(::handleEvent)
                    .launchIn(this)
            }
        }

        // Without a non-blank org code the screen cannot work, so the host activity is closed and
        // initialize is never called.
        val orgCode = arguments?.getString("organization_invite_org_code").orEmpty()
        if (orgCode.isBlank()) {
            mActivity.finish()
        } else {
            viewModel.initialize(orgCode)
        }
    }

    override fun getFakeStatusBar(): View = inviteView.getFakeStatusBarView()

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the return from the channel config activity started
        // above, so channel availability reflects changes made there.
        viewModel.refreshChannelAvailability()
    }

    override fun onDestroyView() {
        // The view's clear runs before super, while inviteView is still the current view.
        inviteView.clear()
        super.onDestroyView()
    }

    private fun handleEvent(event: OrganizationInviteEvent) {
        when (event) {
            OrganizationInviteEvent.ScrollToTop -> inviteView.scrollToTop()
            is OrganizationInviteEvent.Copy -> copyToClipboard(event.content)
        }
    }

    /**
     * The rowId goes to the dialog as targetId, so the selection callback can tell which row to
     * update.
     */
    private fun showRowTypeOptions(rowId: Long) {
        val labels = listOf(
            getString(R.string.organization_invite_custom),
            getString(R.string.organization_invite_phone),
            getString(R.string.organization_invite_email)
        )
        OrganizationInviteSelectDialogFragment
            .newInstance(labels, OrganizationInviteSelectionAction.ACCOUNT_TYPE, rowId)
            .show(childFragmentManager, "organization_invite_select")
    }

    override fun onOrganizationInviteOptionSelected(
        action: OrganizationInviteSelectionAction,
        targetId: Long,
        position: Int
    ) {
        when (action) {
            OrganizationInviteSelectionAction.ACCOUNT_TYPE -> {
                // This order must match the labels built in showRowTypeOptions: position 0 is
                // CUSTOM, 1 is PHONE and 2 is EMAIL. A position outside the list returns without
                // changing the row.
                val type = listOf(
                    OrganizationInviteAccountType.CUSTOM,
                    OrganizationInviteAccountType.PHONE,
                    OrganizationInviteAccountType.EMAIL
                ).getOrNull(position) ?: return
                viewModel.onRowTypeSelected(targetId, type)
            }

            else -> Unit
        }
    }

    private fun copyToClipboard(content: String) {
        // The clip is stored as plain text, labelled with the member string, and a success toast
        // follows.
        val clipboardManager = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText(getString(R.string.organization_invite_member), content))
        AtworkToast.showResToast(R.string.copy_success)
    }

    private companion object {
    }
}
