/*
 * Holds the count and list of submission forms from the response JSON; count is private and only
 * used by equals, hashCode and toString.
 */
package com.velbevan.workplus.module.table.api.resp

import com.google.gson.annotations.SerializedName

class MySubmissionFormsList(
        @SerializedName("count")
        private val count: Int = 0,
        @SerializedName("results")
        val results: List<MySubmissionForm> = arrayListOf()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MySubmissionFormsList) return false

        if (count != other.count) return false
        if (results != other.results) return false
        return true
    }

    /**
     * Combines with the usual 31 multiplier: count 2 and a results hash of 5 give 31 * 2 + 5 = 67.
     */
    override fun hashCode(): Int {
        var result = count
        result = 31 * result + results.hashCode()
        return result
    }

    override fun toString(): String {
        return "MySubmissionFormsList(count=$count, results=$results)"
    }

}
