/*
 * Turns a batch employee-creation response into display and clipboard text. from flattens the
 * reported successful and existing accounts into trimmed lists; when the response reports neither,
 * the submitted accounts are treated as the successes. The display methods group typed accounts
 * under labels and fall back to the flat lists. copyText builds on the success text and appends a
 * password line.
 */
package com.selnotro.atwork.modules.organization.invite.model

import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationBatchEmployeesAccounts
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationBatchEmployeesResult

data class OrganizationInviteBatchResult(
    val successes: List<String>,
    val exists: List<String>,
    val defaultPassword: String?,
    private val successAccounts: OrganizationBatchEmployeesAccounts?,
    private val existingAccounts: OrganizationBatchEmployeesAccounts?
) {
    fun successDisplayText(
        accountLabel: String,
        phoneLabel: String,
        emailLabel: String
    ): String {
        return typedDisplayText(
            accounts = successAccounts,
            fallback = successes,
            accountLabel = accountLabel,
            phoneLabel = phoneLabel,
            emailLabel = emailLabel
        )
    }

    fun existingDisplayText(
        accountLabel: String,
        phoneLabel: String,
        emailLabel: String
    ): String {
        return typedDisplayText(
            accounts = existingAccounts,
            fallback = exists,
            accountLabel = accountLabel,
            phoneLabel = phoneLabel,
            emailLabel = emailLabel
        )
    }

    fun copyText(
        accountLabel: String,
        phoneLabel: String,
        emailLabel: String,
        passwordLabel: String
    ): String? {
        // A null or blank password is shown as "--".
        val password = defaultPassword?.takeUnless { it.isBlank() } ?: "--"
        // With no successes there is no copy text at all, even when a password is present.
        if (successes.isEmpty()) {
            return null
        }

        var displayText = successDisplayText(accountLabel, phoneLabel, emailLabel)
        // Without phones or emails the success text carries no type label (a plain username list
        // or the fallback), so the account label is prefixed; usernames [a, b] give
        // "Account：a、b\nPassword：--".
        if (successAccounts?.phones.isNullOrEmpty() && successAccounts?.emails.isNullOrEmpty()) {
            displayText = "$accountLabel：$displayText"
        }

        return "$displayText\n$passwordLabel：$password"
    }

    companion object {
        fun from(
            response: OrganizationBatchEmployeesResult,
            submittedAccounts: OrganizationBatchEmployeesAccounts
        ): OrganizationInviteBatchResult {
            val successes = values(response.successes)
            val existing = values(response.exists)
            // Any reported success or existing account means the response is used as is; if both
            // are empty, every submitted account counts as created, e.g. submitted phones ["138"]
            // become successes ["138"].
            val reportedCreatedAccounts = successes.isNotEmpty() || existing.isNotEmpty()
            return OrganizationInviteBatchResult(
                successes = if (reportedCreatedAccounts) successes else values(submittedAccounts),
                exists = existing,
                defaultPassword = response.defaultPassword,
                successAccounts = if (reportedCreatedAccounts) response.successes else submittedAccounts,
                existingAccounts = response.exists
            )
        }

        private fun values(accounts: OrganizationBatchEmployeesAccounts?): List<String> {
            // Order is usernames, then phones, then emails; null lists count as empty and blank
            // entries are dropped after trimming.
            return listOf(
                accounts?.usernames,
                accounts?.phones,
                accounts?.emails
            )
                .flatMap { it.orEmpty() }
                .map(String::trim)
                .filter(String::isNotEmpty)
        }

        private fun typedDisplayText(
            accounts: OrganizationBatchEmployeesAccounts?,
            fallback: List<String>,
            accountLabel: String,
            phoneLabel: String,
            emailLabel: String
        ): String {
            val usernames = accounts?.usernames.cleaned()
            val phones = accounts?.phones.cleaned()
            val emails = accounts?.emails.cleaned()
            val nonEmptyTypes = listOf(usernames, phones, emails).count { it.isNotEmpty() }
            if (nonEmptyTypes == 0) {
                return fallback.joinToString("、")
            }

            // Only a usernames-only result is returned unlabelled; a lone phone or email list
            // still gets its label, e.g. phones [" 1 ", ""] give "Phone：1".
            if (nonEmptyTypes == 1) {
                usernames.takeIf(List<String>::isNotEmpty)?.let { return it.joinToString("、") }
            }

            // One labelled line per non-empty type, joined by newlines.
            return buildList {
                usernames.takeIf(List<String>::isNotEmpty)?.let { add("$accountLabel：${it.joinToString("、")}") }
                phones.takeIf(List<String>::isNotEmpty)?.let { add("$phoneLabel：${it.joinToString("、")}") }
                emails.takeIf(List<String>::isNotEmpty)?.let { add("$emailLabel：${it.joinToString("、")}") }
            }.joinToString("\n")
        }

        private fun List<String>?.cleaned(): List<String> {
            return orEmpty()
                .map(String::trim)
                .filter(String::isNotEmpty)
        }
    }
}
