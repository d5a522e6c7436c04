/*
 * Maps provider identifier strings to enum constants. fromIdentifier matches exactly and
 * case-sensitively, so "Aliyun" or any unlisted string yields UNKNOWN.
 */
package com.selnotro.atwork.modules.organization.invite.model

enum class InviteSmsProvider(val identifier: String) {
    ALIYUN("aliyun"),
    TENCENT("tencent"),
    HUAWEI("huawei"),
    EMAY("emay"),
    SMSBAO("smsbao"),
    UMS("ums"),
    ZHIXUNTONG("zhixuntong"),
    UNKNOWN("");

    companion object {
        fun fromIdentifier(identifier: String): InviteSmsProvider {
            return entries.firstOrNull { it != UNKNOWN && it.identifier == identifier } ?: UNKNOWN
        }
    }
}
