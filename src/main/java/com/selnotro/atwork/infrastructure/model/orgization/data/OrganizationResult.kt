package com.selnotro.atwork.infrastructure.model.orgization.data

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.ContactModel

/** A department of the organisation tree with one page of its sub-departments and employees. */
class OrganizationResult : ContactModel() {

    @JvmField
    @SerializedName("id")
    var id: String = ""

    @JvmField
    @SerializedName("org_code")
    var orgCode: String = ""

    /** The domain the department's organisation is in; "" when the tree's answer doesn't say. */
    @JvmField
    @SerializedName("domain_id")
    var domainId: String = ""

    /** The department's path in its organisation's tree. */
    @JvmField
    @SerializedName("path")
    var path: String = ""

    @SerializedName("level")
    var level: Int = 0

    /** Every employee under the department, sub-departments included. */
    @SerializedName("all_employee_count")
    var allEmployeeCount: Int = 0

    @SerializedName("children")
    var children: ArrayList<OrganizationResult> = arrayListOf()

    @SerializedName("employees")
    var employeeResults: ArrayList<EmployeeResult> = arrayListOf()

    /** The rows under the department: its sub-departments, then its employees. */
    val contactModels: List<ContactModel>
        get() = children + employeeResults

    override fun getId(): String = id

    override fun getDomainId(): String = domainId
}
