/*
 * Renders the invite-member screen entirely from an OrganizationInviteViewState and reports every
 * user action through the constructor callbacks, so it never changes form data itself. Each render
 * call matches account rows by id against the cached row bindings, updates them in place, and then
 * shows, rebuilds or dismisses the result dialog. Focus and scroll requests are posted to the
 * message queue and acknowledged through onPendingFocusConsumed and onPendingInvalidConsumed so
 * the state owner can clear them. Calling clear() dismisses any open dialog.
 */
package com.selnotro.atwork.modules.organization.invite.fragment

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.DialogOrganizationInviteResultBinding
import com.selnotro.atwork.databinding.FragmentOrganizationInviteBinding
import com.selnotro.atwork.databinding.ItemOrganizationInviteAccountBinding
import com.selnotro.atwork.listener.TextWatcherAdapter
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteAccountRow
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteAccountType
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteBatchResult
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteShareState
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteViewState

/**
 * The view owns no business state; the caller must call render again after each callback for the
 * screen to change.
 */
class OrganizationInviteFragmentView(
    context: Context,
    private val onBackClick: () -> Unit,
    private val onRowChanged: (rowId: Long, value: String) -> Unit,
    private val onAddRowClick: () -> Unit,
    private val onDeleteRowClick: (rowId: Long) -> Unit,
    private val onRowTypeClick: (rowId: Long) -> Unit,
    private val onChannelSettingsClick: () -> Unit,
    private val onPendingFocusConsumed: (rowId: Long) -> Unit,
    private val onPendingInvalidConsumed: (rowId: Long) -> Unit,
    private val onSubmitClick: () -> Unit,
    private val onCopyShareClick: () -> Unit,
    private val onCopyResultClick: () -> Unit,
    private val onAcknowledgeResultClick: () -> Unit
) : FrameLayout(context) {

    /**
     * Inflated with attachToParent true, so the layout becomes this FrameLayout's child.
     */
    private val binding: FragmentOrganizationInviteBinding =
        FragmentOrganizationInviteBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Maps row id to its inflated item, holding exactly the rows present in the last render. A new
     * row's view is appended to llRows when first created, and existing row views are never
     * reordered.
     */
    private val rowBindings = LinkedHashMap<Long, ItemOrganizationInviteAccountBinding>()

    /**
     * Id whose focus runnable is already posted, so repeated renders that still carry the same
     * pending id do not queue it twice.
     */
    private var postedFocusRowId: Long? = null

    /**
     * Invalid row ids from the latest state, read by renderRow to pick the text colour.
     */
    private var stateInvalidRows: Set<Long> = emptySet()

    /**
     * Result currently shown in the dialog, compared by equality to skip rebuilding it.
     */
    private var displayedResult: OrganizationInviteBatchResult? = null

    private var resultDialog: Dialog? = null

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.organization_invite_member)
        findViewById<View>(R.id.title_bar_common_back).setOnClickListener { onBackClick() }

        binding.tvAddRow.setOnClickListener { onAddRowClick() }
        binding.tvSubmit.setOnClickListener { onSubmitClick() }
        binding.tvCopyLink.setOnClickListener { onCopyShareClick() }
        binding.ivChannelSettings.setOnClickListener { onChannelSettingsClick() }
        stateInvalidRows = emptySet()
    }

    /**
     * 渲染页面主体与结果弹窗。
     *
     * 表单和分享链接由同一份 ViewState 驱动；
     * 结果弹窗只在结果对象变化或弹窗未显示时重建。
     */
    fun render(state: OrganizationInviteViewState) {
        // The title is formatted with the app's display label.
        binding.tvHeroTitle.text = context.getString(
            R.string.organization_invite_hero_title,
            context.applicationInfo.loadLabel(context.packageManager)
        )
        binding.tvHeroDescription.setText(R.string.organization_invite_hero_description)
        // This must be assigned before renderRows, because renderRow reads it for the text colour.
        stateInvalidRows = state.invalidRowIds

        // Rows are rendered first so that a row added in this same state is already in rowBindings
        // when the focus and invalid lookups run. Otherwise those lookups return null and the
        // request waits for a later render.
        renderRows(state)
        renderPendingFocus(state.pendingFocusRowId)
        renderPendingInvalid(state.pendingInvalidRowId)

        binding.tvAddRow.isVisible = state.canAddRow
        binding.tvAddRow.isEnabled = !state.submitting && state.canAddRow
        binding.ivChannelSettings.isEnabled = !state.submitting
        // The submit button's enabled state depends only on canSubmit, and the 0.45 alpha marks it
        // as disabled.
        binding.tvSubmit.isEnabled = state.canSubmit
        binding.tvSubmit.alpha = if (state.canSubmit) 1f else 0.45f

        // Any share state other than Available, or a blank url, hides the share section.
        val shareUrl = (state.shareState as? OrganizationInviteShareState.Available)?.url
        binding.llShareSection.isVisible = !shareUrl.isNullOrBlank()
        binding.tvShareUrl.text = shareUrl.orEmpty()

        renderResult(state.result)
    }

    fun getFakeStatusBarView(): View {
        return findViewById(R.id.v_fake_statusbar)
    }

    /**
     * Returns the result of post, which is true when the scroll runnable was queued.
     */
    fun scrollToTop(): Boolean {
        return binding.svInvite.post {
            binding.svInvite.smoothScrollTo(0, 0)
        }
    }

    /**
     * displayedResult is kept, but renderResult also checks isShowing, so a later render with the
     * same result builds a new dialog.
     */
    fun clear() {
        resultDialog?.dismiss()
        resultDialog = null
    }

    private fun renderPendingFocus(rowId: Long?) {
        // A null id resets the marker so a later request for the same row posts again.
        if (rowId == null) {
            postedFocusRowId = null
            return
        }

        if (postedFocusRowId == rowId) {
            return
        }

        // When the row has no binding yet, the request is not marked as posted, so the next render
        // can retry it.
        val rowBinding = rowBindings[rowId] ?: return
        postedFocusRowId = rowId
        rowBinding.etAccount.post {
            // 用户在 post 事件执行前删除该行时延迟聚焦会失去目标，直接放弃即可。
            if (rowBindings[rowId] !== rowBinding) {
                // The marker is cleared so that a new request for this id is not skipped.
                postedFocusRowId = null
                return@post
            }
            rowBinding.etAccount.requestFocus()
            // The target is the row's top inside llRows plus llRows' own top offset.
            binding.svInvite.smoothScrollTo(0, binding.llRows.top + rowBinding.root.top)
            // Once the state clears the pending id, the next render passes null and resets
            // postedFocusRowId.
            onPendingFocusConsumed(rowId)
        }
    }

    private fun renderRows(state: OrganizationInviteViewState) {
        val currentRowIds = state.rows.map { it.id }.toSet()
        // filter copies the stale keys into a list first, so removing them does not change the map
        // while it is being iterated.
        rowBindings.keys.filter { it !in currentRowIds }.forEach {
            binding.llRows.removeView(rowBindings.remove(it)?.root)
        }

        state.rows.forEach { row ->
            val rowBinding = rowBindings.getOrPut(row.id) {
                createRow(row).also { binding.llRows.addView(it.root) }
            }
            renderRow(rowBinding, row, state.shouldShowDelete, state.submitting)
        }
    }

    private fun createRow(row: OrganizationInviteAccountRow): ItemOrganizationInviteAccountBinding {
        val rowBinding = ItemOrganizationInviteAccountBinding.inflate(
            LayoutInflater.from(context),
            binding.llRows,
            false
        )
        // This also fires for the programmatic setText in setTextIfNeeded, so values pushed from
        // the state are echoed back through onRowChanged.
        rowBinding.etAccount.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(editable: Editable) {
                onRowChanged(row.id, editable.toString())
            }
        })
        // Both listeners capture the row id, which stays fixed because each binding is keyed by
        // that id.
        rowBinding.ivDelete.setOnClickListener { onDeleteRowClick(row.id) }
        rowBinding.tvType.setOnClickListener { onRowTypeClick(row.id) }
        return rowBinding
    }

    private fun renderRow(
        rowBinding: ItemOrganizationInviteAccountBinding,
        row: OrganizationInviteAccountRow,
        showDelete: Boolean,
        submitting: Boolean
    ) {
        // Comparing before setting breaks the loop render → setText → onRowChanged → new state →
        // render, and avoids resetting the cursor while the user types.
        rowBinding.etAccount.setTextIfNeeded(row.value)
        rowBinding.tvType.setText(
            when (row.type) {
                OrganizationInviteAccountType.CUSTOM -> R.string.organization_invite_custom
                OrganizationInviteAccountType.PHONE -> R.string.organization_invite_phone
                OrganizationInviteAccountType.EMAIL -> R.string.organization_invite_email
            }
        )
        rowBinding.etAccount.setHint(
            when (row.type) {
                OrganizationInviteAccountType.CUSTOM -> R.string.organization_invite_account_hint
                OrganizationInviteAccountType.PHONE -> R.string.organization_invite_phone_hint
                OrganizationInviteAccountType.EMAIL -> R.string.organization_invite_email_hint
            }
        )
        val inputType = when (row.type) {
            OrganizationInviteAccountType.CUSTOM -> InputType.TYPE_CLASS_TEXT
            OrganizationInviteAccountType.PHONE -> InputType.TYPE_CLASS_PHONE
            OrganizationInviteAccountType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        // The input type is assigned only when it differs, so it is not reapplied on every render.
        if (rowBinding.etAccount.inputType != inputType) {
            rowBinding.etAccount.inputType = inputType
        }
        rowBinding.root.setBackgroundResource(R.drawable.shape_organization_invite_row)
        // Text in rows whose id is invalid turns red, and all other rows use the default dark
        // colour.
        rowBinding.etAccount.setTextColor(
            if (row.id in stateInvalidRows) 0xFFFF3B30.toInt() else 0xFF111827.toInt()
        )
        rowBinding.ivDelete.isVisible = showDelete
        rowBinding.vDeleteDivider.isVisible = showDelete
        rowBinding.etAccount.isEnabled = !submitting
        rowBinding.ivDelete.isEnabled = !submitting
        rowBinding.tvType.isEnabled = !submitting
    }

    /**
     * There is no deduplication here: every render that carries a non-null id posts another scroll
     * until the state owner clears it after the callback.
     */
    private fun renderPendingInvalid(rowId: Long?) {
        val row = rowId ?: return
        val rowBinding = rowBindings[row] ?: return
        val rowView = rowBinding.root ?: return
        binding.svInvite.post {
            binding.svInvite.smoothScrollTo(0, binding.llRows.top + rowView.top)
            onPendingInvalidConsumed(row)
        }
    }

    private fun renderResult(result: OrganizationInviteBatchResult?) {
        if (result == null) {
            displayedResult = null
            resultDialog?.dismiss()
            resultDialog = null
            return
        }

        // 同一结果且弹窗仍在显示时不重复弹出。
        if (displayedResult == result && resultDialog?.isShowing == true) {
            return
        }
        // Reached for a new result, or when the previous dialog is no longer showing, and any old
        // dialog is dismissed first.
        resultDialog?.dismiss()
        displayedResult = result

        val dialogBinding = DialogOrganizationInviteResultBinding.inflate(LayoutInflater.from(context))
        val successes = result.successes
        val exists = result.exists
        val hasSuccess = successes.isNotEmpty()
        // A null or blank password shows as "--". The same value feeds both the description and
        // the password field.
        val password = result.defaultPassword?.takeIf { it.isNotBlank() } ?: "--"

        dialogBinding.tvTitle.setText(
            if (hasSuccess) R.string.organization_invite_result_success_title
            else R.string.organization_invite_result_failed_title
        )
        dialogBinding.tvDescription.isVisible = hasSuccess
        // The text is set even when the description is hidden, because it is visible only when
        // there are successes.
        dialogBinding.tvDescription.text = successDescription(password)

        dialogBinding.tvSuccessSection.isVisible = hasSuccess
        dialogBinding.llSuccessCard.isVisible = hasSuccess
        dialogBinding.tvSuccess.text = result.successDisplayText(
            context.getString(R.string.organization_invite_account_information),
            context.getString(R.string.organization_invite_phone),
            context.getString(R.string.organization_invite_email)
        )
        dialogBinding.tvPassword.text = password

        dialogBinding.tvFailedSection.isVisible = exists.isNotEmpty()
        dialogBinding.tvExists.isVisible = exists.isNotEmpty()
        dialogBinding.tvExists.text = result.existingDisplayText(
            context.getString(R.string.organization_invite_account_information),
            context.getString(R.string.organization_invite_phone),
            context.getString(R.string.organization_invite_email)
        )
        // The 22 dp gap is used only when the success card sits above the failed section.
        dialogBinding.tvFailedSection.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = if (hasSuccess) dp(22) else 0
        }

        // With successes, the Copy and Known buttons align to the end and Known is 106 dp wide.
        // Without them, Known is shown alone, centred and 126 dp wide.
        dialogBinding.llActions.gravity = if (hasSuccess) Gravity.END else Gravity.CENTER_HORIZONTAL
        dialogBinding.tvKnown.updateLayoutParams<ViewGroup.LayoutParams> {
            width = if (hasSuccess) dp(106) else dp(126)
        }
        dialogBinding.tvCopy.isVisible = hasSuccess
        dialogBinding.tvCopy.setOnClickListener { onCopyResultClick() }
        dialogBinding.tvKnown.setOnClickListener { onAcknowledgeResultClick() }

        val dialog = Dialog(context)
        dialog.setContentView(dialogBinding.root)
        // The dialog cannot be cancelled, so it closes only when the caller clears the result
        // after onAcknowledgeResultClick and the next render dismisses it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        dialog.window?.apply {
            // 背景变暗，弹窗居中并保留左右边距。
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes = attributes.apply {
                dimAmount = 0.35f
            }
            decorView.setPadding(dp(14), 0, dp(14), 0)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
        resultDialog = dialog
        // The runnable runs after layout so that measuredHeight is known. For example, on a 2000
        // px tall screen the cap is 1100 px.
        dialogBinding.svResult.post {
            // 内容过长时限制滚动区域的最大高度。
            val maxHeight = (resources.displayMetrics.heightPixels * 0.55f).toInt()
            if (dialogBinding.svResult.measuredHeight > maxHeight) {
                dialogBinding.svResult.updateLayoutParams<ViewGroup.LayoutParams> {
                    height = maxHeight
                }
            }
        }
    }

    private fun EditText.setTextIfNeeded(text: String) {
        if (this.text.toString() != text) {
            setText(text)
        }
    }

    /**
     * Only the first occurrence of the password in the formatted string is bolded and darkened.
     * When indexOf returns -1, no span is added.
     */
    private fun successDescription(password: String): SpannableString {
        val text = context.getString(R.string.organization_invite_result_success_description, password)
        return SpannableString(text).apply {
            val start = text.indexOf(password)
            if (start >= 0) {
                val end = start + password.length
                setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(0xFF111827.toInt()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * The result is truncated toward zero. For example, at density 2.75, dp(14) gives 38.5, which
     * becomes 38.
     */
    private fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }
}
