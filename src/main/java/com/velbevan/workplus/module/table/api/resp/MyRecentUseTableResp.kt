/*
 * Wraps the server's list of recently used table records in the shared BasicResponseJSON response,
 * with Gson filling result from its JSON key.
 */
package com.velbevan.workplus.module.table.api.resp

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class MyRecentUseTableResp(
        @SerializedName("result")
        val result: ArrayList<MyRecentUseTableRecord> = arrayListOf()
): BasicResponseJSON() {
    /**
     * Equality and hashing look only at result, so inherited response fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MyRecentUseTableResp) return false
        if (result != other.result) return false
        return true
    }

    override fun hashCode(): Int {
        return result.hashCode()
    }

    override fun toString(): String {
        return "MyRecentUseTableResp(result=$result)"
    }


}
