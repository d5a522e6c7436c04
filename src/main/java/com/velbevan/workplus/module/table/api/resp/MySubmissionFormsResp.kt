/*
 * Wraps the submission form list in the server's standard response, with Gson filling result from
 * its JSON key on top of the BasicResponseJSON fields.
 */
package com.velbevan.workplus.module.table.api.resp

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class MySubmissionFormsResp(
        @SerializedName("result")
        val result: MySubmissionFormsList = MySubmissionFormsList()
): BasicResponseJSON() {
    /**
     * Compares only result, ignoring inherited response fields, so two responses with equal lists
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MySubmissionFormsResp) return false
        if (result != other.result) return false
        return true
    }

    override fun hashCode(): Int {
        return result.hashCode()
    }

    override fun toString(): String {
        return "MySubmissionFormsResp(result=$result)"
    }

}
