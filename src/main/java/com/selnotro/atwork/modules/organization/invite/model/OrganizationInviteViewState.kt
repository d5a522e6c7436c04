/*
 * Holds the immutable state of an organization invite form: typed account rows, share and channel
 * availability, validation patterns, and one-shot pending signals for focus, invalid-row
 * scrolling, channel dialogs and errors. Each mutator returns a new instance through copy, so
 * callers replace the whole state rather than editing it. Derived properties recompute submitted
 * values and validity from rows and patterns on every read. A pending field is set by one call and
 * cleared by the matching consume call only when the same id or value is passed back. Submission
 * runs beginSubmitting, then completeSubmitting or failSubmitting, and resetAfterResult restores
 * one empty row.
 */
package com.selnotro.atwork.modules.organization.invite.model

/**
 * The default rows hold a single row with id 0, so the form starts with one input; a null
 * emailConfigured or smsConfigured means availability is not yet known.
 */
data class OrganizationInviteViewState(
    val orgCode: String = "",
    val organizationName: String = "",
    val rows: List<OrganizationInviteAccountRow> = listOf(
        OrganizationInviteAccountRow(id = 0L)
    ),
    val shareState: OrganizationInviteShareState = OrganizationInviteShareState.Loading,
    val submitting: Boolean = false,
    val result: OrganizationInviteBatchResult? = null,
    val emailConfigured: Boolean? = null,
    val smsConfigured: Boolean? = null,
    val channelRefreshGeneration: Long = 0L,
    val phoneRegex: String = "",
    val emailRegex: String = "",
    val pendingChannelSelection: OrganizationInvitePendingChannelSelection? = null,
    val pendingChannelConfigMode: InviteChannelMode? = null,
    val invalidRowIds: Set<Long> = emptySet(),
    val pendingFocusRowId: Long? = null,
    val pendingInvalidRowId: Long? = null,
    val pendingError: Throwable? = null
) {
    companion object {
        /**
         * canAddRow stops additions once ten rows exist.
         */
        private const val MAX_ACCOUNT_ROWS = 10
    }

    val submittedUsernames: List<String>
        get() = submittedValues(OrganizationInviteAccountType.CUSTOM)

    val submittedPhones: List<String>
        get() = submittedValues(OrganizationInviteAccountType.PHONE)

    val submittedEmails: List<String>
        get() = submittedValues(OrganizationInviteAccountType.EMAIL)

    /**
     * Values are grouped by type, not by row order: rows [email "a@x", custom "bob"] give ["bob",
     * "a@x"].
     */
    val submittedAccounts: List<String>
        get() = submittedUsernames + submittedPhones + submittedEmails

    /**
     * Blank rows are ignored, so one filled valid row plus several empty rows can still submit,
     * while any filled row that fails its pattern blocks submission.
     */
    val canSubmit: Boolean
        get() = submittedAccounts.isNotEmpty() && formatInvalidRowIds().isEmpty() && !submitting

    val canAddRow: Boolean
        get() = rows.size < MAX_ACCOUNT_ROWS && !submitting

    val shouldShowDelete: Boolean
        get() = rows.size > 1

    /**
     * Editing a row removes its invalid mark at once; the row is only checked again when validate
     * runs.
     */
    fun updateRow(id: Long, value: String): OrganizationInviteViewState {
        return copy(
            rows = rows.map { row ->
                if (row.id == id) row.copy(value = value) else row
            },
            invalidRowIds = invalidRowIds - id,
            pendingInvalidRowId = if (pendingInvalidRowId == id) null else pendingInvalidRowId
        )
    }

    fun updateRowType(id: Long, type: OrganizationInviteAccountType): OrganizationInviteViewState {
        // Choosing the type a row already has keeps its text; a real switch clears the value.
        if (rows.firstOrNull { it.id == id }?.type == type) {
            return this
        }
        return copy(
            rows = rows.map { row ->
                if (row.id == id) row.copy(type = type, value = "") else row
            },
            invalidRowIds = invalidRowIds - id,
            pendingInvalidRowId = if (pendingInvalidRowId == id) null else pendingInvalidRowId
        )
    }

    /**
     * Uniqueness of nextId is not checked here; with duplicate ids, updateRow and deleteRow would
     * act on every matching row.
     */
    fun addRow(nextId: Long): OrganizationInviteViewState {
        if (!canAddRow) {
            return this
        }
        return copy(
            rows = rows + OrganizationInviteAccountRow(id = nextId),
            pendingFocusRowId = nextId
        )
    }

    /**
     * The last remaining row cannot be removed, matching shouldShowDelete.
     */
    fun deleteRow(id: Long): OrganizationInviteViewState {
        if (rows.size <= 1) {
            return this
        }
        return copy(
            rows = rows.filterNot { it.id == id },
            pendingFocusRowId = if (pendingFocusRowId == id) null else pendingFocusRowId,
            invalidRowIds = invalidRowIds - id,
            pendingInvalidRowId = if (pendingInvalidRowId == id) null else pendingInvalidRowId
        )
    }

    /**
     * Only clears the request when the ids match, so a late consume for an older row leaves a
     * newer focus request in place.
     */
    fun consumePendingFocus(rowId: Long): OrganizationInviteViewState {
        if (pendingFocusRowId == rowId) {
            return copy(pendingFocusRowId = null)
        }
        return this
    }

    fun updateShareState(state: OrganizationInviteShareState): OrganizationInviteViewState {
        return copy(shareState = state)
    }

    fun updateChannelAvailability(
        emailConfigured: Boolean?,
        smsConfigured: Boolean?
    ): OrganizationInviteViewState {
        // A null argument keeps the previous value, so this method can fill in availability but
        // never reset it to unknown.
        return copy(
            emailConfigured = emailConfigured ?: this.emailConfigured,
            smsConfigured = smsConfigured ?: this.smsConfigured
        )
    }

    fun updateValidationRules(
        phoneRegex: String,
        emailRegex: String
    ): OrganizationInviteViewState {
        return copy(
            phoneRegex = phoneRegex,
            emailRegex = emailRegex
        )
    }

    fun consumeChannelSelection(selection: OrganizationInvitePendingChannelSelection): OrganizationInviteViewState {
        if (pendingChannelSelection == selection) {
            return copy(pendingChannelSelection = null)
        }
        return this
    }

    fun requestChannelConfig(mode: InviteChannelMode): OrganizationInviteViewState {
        return copy(pendingChannelConfigMode = mode)
    }

    fun consumeChannelConfig(mode: InviteChannelMode): OrganizationInviteViewState {
        if (pendingChannelConfigMode == mode) {
            return copy(pendingChannelConfigMode = null)
        }
        return this
    }

    fun validate(): OrganizationInviteViewState {
        // The set keeps row order, so pendingInvalidRowId becomes the topmost invalid row.
        val invalidIds = formatInvalidRowIds()
        return copy(
            invalidRowIds = invalidIds,
            pendingInvalidRowId = invalidIds.firstOrNull()
        )
    }

    /**
     * Blank rows and CUSTOM rows are never reported; for example, a PHONE row "12a" with pattern
     * \d+ is reported as invalid.
     */
    private fun formatInvalidRowIds(): Set<Long> {
        return rows.asSequence()
            .filter { it.value.trim().isNotEmpty() }
            .filter { row ->
                when (row.type) {
                    OrganizationInviteAccountType.CUSTOM -> false
                    OrganizationInviteAccountType.PHONE -> !matchesDomainRegex(row.value.trim(), phoneRegex)
                    OrganizationInviteAccountType.EMAIL -> !matchesDomainRegex(row.value.trim(), emailRegex)
                }
            }
            .map { it.id }
            .toSet()
    }

    fun consumePendingInvalidRow(rowId: Long): OrganizationInviteViewState {
        if (pendingInvalidRowId == rowId) {
            return copy(pendingInvalidRowId = null)
        }
        return this
    }

    /**
     * Clears any pending channel selection when submission begins.
     */
    fun beginSubmitting(): OrganizationInviteViewState {
        return copy(
            submitting = true,
            pendingChannelSelection = null
        )
    }

    /**
     * Rows stay as entered until resetAfterResult is called.
     */
    fun completeSubmitting(batchResult: OrganizationInviteBatchResult): OrganizationInviteViewState {
        return copy(
            submitting = false,
            result = batchResult
        )
    }

    /**
     * Rows are kept so the user can retry; pendingError stays set until consumePendingError.
     */
    fun failSubmitting(throwable: Throwable): OrganizationInviteViewState {
        return copy(
            submitting = false,
            pendingError = throwable
        )
    }

    fun withPendingError(throwable: Throwable): OrganizationInviteViewState {
        return copy(pendingError = throwable)
    }

    fun consumePendingError(): OrganizationInviteViewState {
        return copy(pendingError = null)
    }

    /**
     * Share state, channel availability, patterns, pending channel fields and pendingError are
     * left unchanged.
     */
    fun resetAfterResult(): OrganizationInviteViewState {
        return copy(
            rows = listOf(OrganizationInviteAccountRow(id = 0L)),
            result = null,
            submitting = false,
            invalidRowIds = emptySet(),
            pendingFocusRowId = null,
            pendingInvalidRowId = null
        )
    }

    /**
     * Values are trimmed, so whitespace-only entries are excluded.
     */
    private fun submittedValues(type: OrganizationInviteAccountType): List<String> {
        return rows.asSequence()
            .filter { it.type == type }
            .map { it.value.trim() }
            .filter { it.isNotEmpty() }
            .toList()
    }

    // A blank or malformed pattern accepts every value.
    private fun matchesDomainRegex(value: String, pattern: String): Boolean {
        if (pattern.isBlank()) {
            return true
        }
        // The pattern is compiled on every call and must match the whole trimmed value, ignoring
        // case: \d+ rejects "12a".
        return runCatching {
            Regex(pattern, RegexOption.IGNORE_CASE).matches(value)
        }.getOrDefault(true)
    }
}
