/*
 * Reads an employee row from the organisation tree's JSON and converts it to and from the app's
 * Employee record. toEmployee and buildEmployee copy the same five values in opposite directions.
 */
package com.selnotro.atwork.infrastructure.model.orgization.data

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.ContactModel
import com.selnotro.atwork.infrastructure.model.Employee

/** An employee row of the organisation tree; selected and shown by the user id. */
class EmployeeResult : ContactModel() {

    @SerializedName("id")
    var employeeId: String = ""

    @SerializedName("user_id")
    var userId: String = ""

    /**
     * Kept private and reached only through getDomainId.
     */
    @SerializedName("domain_id")
    private var employeeDomainId: String = ""

    @SerializedName("org_code")
    var orgCode: String = ""

    /**
     * Returns the user id rather than the employee record id, so list selection and lookups key on
     * the user.
     */
    override fun getId(): String = userId

    override fun getDomainId(): String = employeeDomainId

    fun toEmployee(): Employee = Employee().also {
        it.id = employeeId
        it.userId = userId
        it.domainId = domainId
        it.orgCode = orgCode
        it.name = name
    }

    companion object {
        @JvmStatic
        fun buildEmployee(employee: Employee): EmployeeResult = EmployeeResult().also {
            it.employeeId = employee.id
            it.userId = employee.userId
            it.employeeDomainId = employee.domainId
            it.orgCode = employee.orgCode
            it.name = employee.name
        }
    }
}
