/*
 * Manages the invite and management entries over an organization's employee tree, and switches
 * between the normal tree and an "only self" empty state. start() wires the click handlers and
 * registers a local broadcast receiver. It then renders once from the cached state and starts an
 * asynchronous preflight request. The request's callback re-renders only after
 * OrganizationInviteCallbackPolicy accepts its generation, the binding and the lifecycle state.
 * dispose() bumps the generation, unregisters the receiver, clears the listeners and drops the
 * binding, so later events and callbacks have no views to touch. Tree reloads go back to the host
 * through reloadOrganizationTree.
 */
package com.selnotro.atwork.modules.organization.invite.controller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationPreflightResult
import com.selnotro.atwork.databinding.FragmentEmployeeTreeBinding
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.organization.event.matchesOrganizationEvent
import com.selnotro.atwork.modules.organization.invite.activity.OrganizationInviteActivity
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteCallbackPolicy
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteEntryContext
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteEntryPolicy
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInvitePreflightRefreshState
import com.selnotro.atwork.modules.organization.invite.model.OrganizationTreeRefreshDecision
import com.selnotro.atwork.modules.organization.invite.model.OrganizationTreeRefreshPolicy
import com.selnotro.atwork.modules.organization.invite.service.OrganizationInvitePreflightCallback
import com.selnotro.atwork.modules.organization.invite.service.OrganizationInviteService
import java.lang.ref.WeakReference

/**
 * The mode lambdas are called each time they are needed, so every decision reads the host's
 * current mode rather than a value captured at construction.
 */
class OrganizationInviteTreeCoordinator(
    private val activity: FragmentActivity,
    private val lifecycleOwner: LifecycleOwner,
    binding: FragmentEmployeeTreeBinding,
    private val organization: Organization,
    private val isSelectionMode: () -> Boolean,
    private val isNormalBrowsingMode: () -> Boolean,
    private val reloadOrganizationTree: () -> Unit
) {
    /**
     * Nullable so that dispose() can release the views; render() and the callback checks treat
     * null as "no longer attached".
     */
    private var binding: FragmentEmployeeTreeBinding? = binding
    /**
     * Incremented by both start() and dispose(). A preflight request started at generation 1
     * carries 1 in its callback; if dispose() has since raised it to 2, the policy can reject the
     * stale result.
     */
    private var generation = 0
    private var receiverRegistered = false
    /**
     * Set when a refresh event arrives but the policy says to defer; consumed in
     * onBrowsingModeChanged().
     */
    private var pendingTreeRefresh = false
    /**
     * Records what the previous render() showed, so a switch from the empty state back to the tree
     * can be detected.
     */
    private var onlySelfVisible = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val orgCode = intent?.getStringExtra("orgCode")
            // Events for other organizations are dropped before the action is looked at.
            if (!matchesOrganizationEvent(organization.mOrgCode, orgCode)) {
                return
            }
            // Any other action falls through the when without effect.
            when (intent?.action) {
                "EVENT_ORGANIZATION_INVITE_PREFLIGHT_UPDATED" -> render()
                "EVENT_ORGANIZATION_TREE_SHOULD_REFRESH" -> handleTreeRefreshEvent()
            }
        }
    }

    fun start() {
        generation++
        binding?.organizationInviteTreeEntry?.setOnClickListener {
            openOrganizationInvite()
        }
        binding?.organizationInviteOnlySelfInvite?.setOnClickListener {
            openOrganizationInvite()
        }
        binding?.organizationInviteOnlySelfCreateDepartment?.setOnClickListener {
            openOrganizationManager(R.string.organization_invite_create_department)
        }
        binding?.titleBarEmployeeTree?.titleBarCommonRightText?.setOnClickListener {
            openOrganizationManager(R.string.manager)
        }
        // The receiver is registered before the first render, so updates posted while the
        // preflight is running are not missed.
        registerReceiver()
        render()
        // Runs last, so the first render already reflects the cached permission before the network
        // result arrives.
        refreshPreflight()
    }

    fun onBrowsingModeChanged() {
        render()
        // A deferred refresh is replayed at most once: the flag is cleared before the reload.
        if (OrganizationTreeRefreshPolicy.shouldConsumePendingRefresh(
                hasPendingRefresh = pendingTreeRefresh,
                isSelectionMode = isSelectionMode(),
                isNormalBrowsingMode = isNormalBrowsingMode()
            )
        ) {
            pendingTreeRefresh = false
            reloadOrganizationTree()
        }
    }

    fun render() {
        // After dispose() the binding is null and rendering stops here.
        val targetBinding = binding ?: return
        val context = entryContext()
        val wasOnlySelfVisible = onlySelfVisible
        val showOnlySelf = OrganizationInviteEntryPolicy.shouldShowOnlySelfEmptyState(context)
        val shouldRefreshNormalTree = OrganizationInviteEntryPolicy.shouldReloadTreeAfterOnlySelf(
            wasOnlySelfVisible,
            context
        )

        targetBinding.organizationInviteOnlySelfEmpty.visibility = if (showOnlySelf) View.VISIBLE else View.GONE
        targetBinding.organizationInviteTreeEntry.visibility =
            if (!showOnlySelf && OrganizationInviteEntryPolicy.shouldShowTreeInviteEntry(context)) View.VISIBLE else View.GONE
        targetBinding.titleBarEmployeeTree.titleBarCommonRightText.apply {
            // The label is reset on every render because the right text is shared with the title
            // bar.
            setText(R.string.manager)
            visibility =
                if (OrganizationInviteEntryPolicy.shouldShowOrganizationManageEntry(
                        context,
                        organization.isMeAdmin(activity)
                    )
                ) View.VISIBLE else View.GONE
        }

        if (showOnlySelf) {
            targetBinding.organizationInviteOnlySelfTitle.text = activity.getString(
                R.string.organization_invite_org_no_department,
                organization.getNameI18n(activity) ?: ""
            )
            targetBinding.organizationInviteOnlySelfActions.visibility =
                if (OrganizationInviteEntryPolicy.shouldShowOnlySelfActions(context)) View.VISIBLE else View.GONE
            hideOrganizationTree(targetBinding)
        } else if (wasOnlySelfVisible) {
            // Views are restored only on the transition out of the empty state, not on every
            // render.
            restoreOrganizationTree(targetBinding)
        }

        onlySelfVisible = showOnlySelf
        // The reload comes after the views are restored and the flag is updated, so the host
        // repopulates visible lists.
        if (shouldRefreshNormalTree) {
            reloadOrganizationTree()
        }
    }

    fun dispose() {
        generation++
        if (receiverRegistered) {
            // The flag guards against unregistering a receiver that was never registered.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver)
            receiverRegistered = false
        }
        binding?.organizationInviteTreeEntry?.setOnClickListener(null)
        binding?.organizationInviteOnlySelfInvite?.setOnClickListener(null)
        binding?.organizationInviteOnlySelfCreateDepartment?.setOnClickListener(null)
        binding?.titleBarEmployeeTree?.titleBarCommonRightText?.setOnClickListener(null)
        binding = null
    }

    private fun registerReceiver() {
        val filter = IntentFilter().apply {
            addAction("EVENT_ORGANIZATION_INVITE_PREFLIGHT_UPDATED")
            addAction("EVENT_ORGANIZATION_TREE_SHOULD_REFRESH")
        }
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter)
        receiverRegistered = true
    }

    private fun refreshPreflight() {
        // No preflight runs in selection mode or without backend modularization; entryContext()
        // likewise supplies no permission in the second case.
        if (isSelectionMode() || !AtworkConfig.MODULARIZATION_CONFIG.isBackendModularizationEnabled()) {
            return
        }
        val orgCode = organization.mOrgCode.orEmpty()
        val requestGeneration = generation
        // A weak reference keeps the pending request from holding the coordinator; if the
        // coordinator has been collected, the callback only finishes the refresh state.
        val binderRef = WeakReference(this)
        // begin and finish bracket the request in shared state keyed by orgCode; both callbacks
        // call finish before any rendering.
        OrganizationInvitePreflightRefreshState.begin(orgCode)
        OrganizationInviteService.refreshPreflightAsync(orgCode, object : OrganizationInvitePreflightCallback {
            override fun onSuccess(result: OrganizationPreflightResult) {
                OrganizationInvitePreflightRefreshState.finish(orgCode)
                // The result object is not read here; render() gets the permission from
                // OrganizationInviteService.getCachedPermission.
                binderRef.get()?.renderAfterPreflight(requestGeneration, orgCode)
            }

            override fun onFailure(throwable: Throwable) {
                OrganizationInvitePreflightRefreshState.finish(orgCode)
                // Failure takes the same path as success, so the UI is re-evaluated either way.
                binderRef.get()?.renderAfterPreflight(requestGeneration, orgCode)
            }
        })
    }

    private fun renderAfterPreflight(requestGeneration: Int, orgCode: String) {
        // Rendering is refused for an old generation, a released binding, or a lifecycle below
        // STARTED.
        if (!OrganizationInviteCallbackPolicy.canRender(
                requestViewGeneration = requestGeneration,
                currentViewGeneration = generation,
                hasBinding = binding != null,
                isLifecycleStarted = lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
            )
        ) {
            return
        }
        // The org code is checked again against the one captured when the request began.
        if (matchesOrganizationEvent(organization.mOrgCode, orgCode)) {
            render()
        }
    }

    private fun handleTreeRefreshEvent() {
        when (
            OrganizationTreeRefreshPolicy.onMatchingRefreshEvent(
                isSelectionMode = isSelectionMode(),
                isNormalBrowsingMode = isNormalBrowsingMode()
            )
        ) {
            // IGNORE drops the event, RELOAD_NOW reloads at once, and MARK_PENDING waits for the
            // next browsing-mode change.
            OrganizationTreeRefreshDecision.IGNORE -> Unit
            OrganizationTreeRefreshDecision.RELOAD_NOW -> reloadOrganizationTree()
            OrganizationTreeRefreshDecision.MARK_PENDING -> pendingTreeRefresh = true
        }
    }

    private fun entryContext(): OrganizationInviteEntryContext {
        val backendEnabled = AtworkConfig.MODULARIZATION_CONFIG.isBackendModularizationEnabled()
        return OrganizationInviteEntryContext(
            isBackendModularizationEnabled = backendEnabled,
            isNormalOrganizationTree = !isSelectionMode(),
            isSearchOrSelectionMode = !isNormalBrowsingMode(),
            permission = if (backendEnabled) {
                OrganizationInviteService.getCachedPermission(organization.mOrgCode.orEmpty())
            } else {
                null
            }
        )
    }

    private fun hideOrganizationTree(targetBinding: FragmentEmployeeTreeBinding) {
        // Hides every tree, search and selection view so only the empty state remains.
        targetBinding.rlSearchView.visibility = View.GONE
        targetBinding.organizationInviteTreeEntry.visibility = View.GONE
        targetBinding.rlSelectedContact.visibility = View.GONE
        targetBinding.rvEmployeeNodeInfo.visibility = View.GONE
        targetBinding.ivSelectAll.visibility = View.GONE
        targetBinding.rvEmployeeTree.visibility = View.GONE
        targetBinding.rvSearchResult.visibility = View.GONE
    }

    private fun restoreOrganizationTree(targetBinding: FragmentEmployeeTreeBinding) {
        targetBinding.rlSearchView.visibility = View.VISIBLE
        targetBinding.rlSelectedContact.visibility = View.GONE
        targetBinding.rvEmployeeNodeInfo.visibility = View.VISIBLE
        targetBinding.ivSelectAll.visibility = View.GONE
        targetBinding.rvEmployeeTree.visibility = View.VISIBLE
        targetBinding.rvSearchResult.visibility = View.GONE
    }

    private fun openOrganizationInvite() {
        val orgCode = organization.mOrgCode.orEmpty()
        // Both the invite and the manager entries are gated by canInvite.
        if (!OrganizationInviteService.canInvite(orgCode)) {
            AtworkToast.showResToast(R.string.organization_invite_no_permission)
            // On denial the entries are re-rendered so that controls which should no longer show
            // can be hidden.
            render()
            return
        }
        activity.startActivity(OrganizationInviteActivity.getIntent(activity, orgCode))
    }

    private fun openOrganizationManager(@StringRes titleRes: Int) {
        val orgCode = organization.mOrgCode.orEmpty()
        if (!OrganizationInviteService.canInvite(orgCode)) {
            AtworkToast.showResToast(R.string.organization_invite_no_permission)
            render()
            return
        }
        activity.startActivity(
            WebViewActivity.getIntent(
                activity,
                WebViewControlAction.newAction()
                    .setUrl(String.format(UrlConstantManager.getInstance().orgManagerUrl, orgCode))
                    .setTitle(activity.getString(titleRes))
                    .setNeedShare(false)
            )
        )
    }
}
