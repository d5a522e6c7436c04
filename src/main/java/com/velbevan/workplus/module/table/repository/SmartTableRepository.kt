/*
 * Wraps SmartTableApiService calls, turning their results into SmartTable lists or Boolean flows,
 * and rejects any failed result by throwing the exception built by
 * NetworkHttpResultErrorHandler.toException. loadRemoteSmartTableData picks one of the four fetch
 * methods by type and emits its list once. Each Flow is cold, so its request runs only when the
 * flow is collected, on the collector's context, and a thrown exception reaches the collector as a
 * flow error. No state is kept between calls, and the service is looked up through getInstance on
 * every request.
 */
package com.velbevan.workplus.module.table.repository

import com.velbevan.workplus.module.table.api.SmartTableApiService
import com.velbevan.workplus.module.table.api.req.SmartTableApiReq
import com.velbevan.workplus.module.table.api.resp.MyRecentUseTableResp
import com.velbevan.workplus.module.table.api.resp.MySubmissionFormsResp
import com.velbevan.workplus.module.table.api.resp.MyTableResp
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.w6s.model.table.SmartTable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SmartTableRepository {

    // type: 0 recent use, 1 created by me, 2 my assistant, 3 editable to me; anything else falls back to recent use
    fun loadRemoteSmartTableData(type: Int, req: SmartTableApiReq): Flow<List<SmartTable>> = flow {
        val result = when (type) {
            0 -> {
                fetchMyRecentUseSmartTables(req)
            }
            1 -> {
                fetchMyCreateSmartTables(req)
            }
            2 -> {
                fetchMyAssistantSmartTables(req)
            }
            3 -> {
                fetchMyEditableSmartTables(req)
            }
            else -> {
                fetchMyRecentUseSmartTables(req)
            }
        }
        // Only one list is emitted per collection, and only if the selected fetch did not throw.
        emit(result)
    }

    fun fetchMyRecentUseSmartTables(req: SmartTableApiReq): List<SmartTable> {
        val ret = SmartTableApiService.getInstance().fetchMyRecentUseSmartTables(req)
        // Success needs both a successful request and a response of the expected type, so a
        // successful request carrying some other response type is thrown as an error too.
        return if (ret.isRequestSuccess && ret.resultResponse is MyRecentUseTableResp) {
            // The items are copied into a new ArrayList rather than returning the response's
            // collection itself.
            val smartTables = arrayListOf<SmartTable>()
            smartTables.addAll((ret.resultResponse as MyRecentUseTableResp).result)
            smartTables
        } else {
            throw NetworkHttpResultErrorHandler.toException(ret)
        }
    }

    fun fetchMyCreateSmartTables(req: SmartTableApiReq): List<SmartTable> {
        val ret = SmartTableApiService.getInstance().fetchMyCreateSmartTable(req)
        return if (ret.isRequestSuccess && ret.resultResponse is MyTableResp) {
            val smartTables = arrayListOf<SmartTable>()
            // Created tables and assistant tables both read result.records, while recent-use
            // tables read result directly.
            smartTables.addAll((ret.resultResponse as MyTableResp).result.records)
            smartTables
        } else {
            throw NetworkHttpResultErrorHandler.toException(ret)
        }
    }

    fun fetchMyAssistantSmartTables(req: SmartTableApiReq): List<SmartTable> {
        val ret = SmartTableApiService.getInstance().fetchMyAssistantSmartTables(req)
        return if (ret.isRequestSuccess && ret.resultResponse is MyTableResp) {
            val smartTables = arrayListOf<SmartTable>()
            smartTables.addAll((ret.resultResponse as MyTableResp).result.records)
            smartTables
        } else {
            throw NetworkHttpResultErrorHandler.toException(ret)
        }
    }

    fun fetchMyEditableSmartTables(req: SmartTableApiReq): List<SmartTable> {
        val ret = SmartTableApiService.getInstance().fetchMyEditableSmartTables(req)
        return if (ret.isRequestSuccess && ret.resultResponse is MySubmissionFormsResp) {
            val smartTables = arrayListOf<SmartTable>()
            // The editable endpoint answers with MySubmissionFormsResp, whose items sit in
            // result.results.
            smartTables.addAll((ret.resultResponse as MySubmissionFormsResp).result.results)
            smartTables
        } else {
            throw NetworkHttpResultErrorHandler.toException(ret)
        }
    }

    fun setTableAsMyTemplate(smartTable: SmartTable,openness: Boolean): Flow<Boolean> = flow {
        val ret = SmartTableApiService.getInstance().createDocumentTemplateUrl(smartTable, openness)
        // This is the only call here whose result is checked for null, and success here does not
        // depend on resultResponse.
        if (ret != null && ret.isRequestSuccess) {
            // These Boolean flows only ever emit true, so a failure shows up only as an exception
            // and never as false.
            emit(true)
        } else {
            throw NetworkHttpResultErrorHandler.toException(ret)
        }
    }

    fun deleteMyTable(smartTable: SmartTable): Flow<Boolean> = flow {
        val ret = SmartTableApiService.getInstance().deleteMyTable(smartTable)
        // A delete also needs a non-null resultResponse, so a successful request with no response
        // body is still thrown as a failure.
        if (ret.isRequestSuccess && ret.resultResponse != null) {
            emit(true)
        } else {
            throw NetworkHttpResultErrorHandler.toException(ret)
        }
    }

    fun deleteMyTableForm(smartTable: SmartTable): Flow<Boolean> = flow {
        val ret = SmartTableApiService.getInstance().deleteMyTableForm(smartTable)
        if (ret.isRequestSuccess && ret.resultResponse != null) {
            emit(true)
        } else {
            throw NetworkHttpResultErrorHandler.toException(ret)
        }
    }

    fun deleteRecentUseItem(smartTable: SmartTable): Flow<Boolean> = flow {
        val ret = SmartTableApiService.getInstance().deleteRecentUseItem(smartTable)
        if (ret.isRequestSuccess && ret.resultResponse != null) {
            emit(true)
        } else {
            throw NetworkHttpResultErrorHandler.toException(ret)
        }
    }
}
