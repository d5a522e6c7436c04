/*
 * Builds the request body for adding employees in bulk from three lists. Its private fields have
 * no getters, so they are read only by reflection-based serialization such as Gson.
 */
package com.selnotro.atwork.api.sdk.organization.invite.model

import com.google.gson.annotations.SerializedName

class OrganizationBatchEmployeesRequest(
    usernames: List<String> = emptyList(),
    phones: List<String> = emptyList(),
    emails: List<String> = emptyList()
) {

    // 空列表不序列化
    @SerializedName("usernames")
    private var usernames = usernames.takeIf { it.isNotEmpty() }

    /**
     * As with usernames, an empty list becomes null, and Gson by default leaves null fields out of
     * the JSON.
     */
    @SerializedName("phones")
    private var phones = phones.takeIf { it.isNotEmpty() }

    @SerializedName("emails")
    private var emails = emails.takeIf { it.isNotEmpty() }
}
