package com.velbevan.workplus.module.contact.repository

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.organization.requstModel.OrganizationViewRangeAction
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.model.user.User
import com.velbevan.db.service.repository.UserRepository
import com.w6s.ctxApp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.io.IOException
import java.net.URLEncoder

/**
 * The organisation tree from the API server: a department's page of sub-departments and
 * employees (PAGE_SIZE each, from the range's offsets), every employee under a department, and an
 * employee search over the organisation. A failed request throws (the flows end in their catch).
 */
class EmployeeTreeRepository {

    class OrganizationPageResponse : BasicResponseJSON() {
        @SerializedName("result")
        var result: ArrayList<OrganizationResult> = arrayListOf()
    }

    class EmployeesResponse : BasicResponseJSON() {
        @SerializedName("result")
        var result: ArrayList<Employee> = arrayListOf()
    }

    /**
     * The department nodeId's page as the node itself (its rows inside), keyed by the node id; its
     * employees not kept on the device yet are kept as users (the search finds them).
     */
    fun queryUserOrgAndEmployeeCompat(orgCode: String, nodeId: String, level: Int, range: OrganizationViewRangeAction): Flow<Pair<String, ArrayList<OrganizationResult>>> = flow {
        val path = "organizations/%s/nodes/%s?level=%d&org_skip=%d&employee_skip=%d&limit=%d&filter_senior=%b"
            .format(encode(orgCode), encode(nodeId), level, range.orgSkip, range.employeeSkip, PAGE_SIZE, range.isMandatoryFilterSenior)
        val page = get(path, OrganizationPageResponse::class.java).result
        page.flatMap { it.employeeResults }.filter { UserRepository.getInstance().queryUserById(it.userId) == null }.forEach {
            UserRepository.getInstance().insertUser(User().apply { mUserId = it.userId; mDomainId = it.domainId; mName = it.name })
        }
        emit(nodeId to page)
    }

    /** Every employee under the department (the caller checks them against range.limit). */
    fun queryEmployeeRecursion(orgCode: String, nodeId: String, range: OrganizationViewRangeAction): Flow<List<Employee>> = flow {
        emit(get("organizations/%s/nodes/%s/employees?recursive=true&limit=%d".format(encode(orgCode), encode(nodeId), range.limit), EmployeesResponse::class.java).result)
    }

    /** The employees of the organisations whose name or account holds key. */
    fun searchEmployeesRemote(context: Context, rootOrgCodes: List<String>, key: String, targetRange: OrganizationViewRangeAction): Flow<List<Employee>> = flow {
        val found = ArrayList<Employee>()
        for (orgCode in rootOrgCodes) {
            found += get("organizations/%s/employees?key=%s".format(encode(orgCode), encode(key)), EmployeesResponse::class.java, context).result
        }
        emit(found)
    }

    private fun <T : BasicResponseJSON> get(path: String, type: Class<T>, context: Context = ctxApp): T {
        val url = UrlConstantManager.getInstance().verifyW6sApiUrl() + path + "&access_token=" +
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url, null, null)
        val response = if (httpResult.isNetSuccess) NetGsonHelper.fromNetJson(httpResult.result, type) else null
        if (response == null || response.status != 0) {
            throw IOException("$path: ${response?.message ?: httpResult.error}")
        }
        return response
    }

    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")

    companion object {
        const val PAGE_SIZE = 100
    }
}
