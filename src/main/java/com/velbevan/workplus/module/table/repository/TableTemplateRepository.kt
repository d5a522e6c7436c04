/*
 * Wraps SmartTableApiService table-template calls in cold Flows, each emitting the parsed result
 * or throwing the exception built by NetworkHttpResultErrorHandler. Custom templates come from two
 * paged endpoints, "created by me" and "shared to me". Recursive helpers page through each one,
 * collecting results into two instance lists that the emitted Pair refers to directly. Because
 * fetchSelfDefTemplateList clears those lists and changes req.skip, one repository and one req
 * object are shared state across collections.
 */
package com.velbevan.workplus.module.table.repository

import com.velbevan.workplus.module.table.api.SmartTableApiService
import com.velbevan.workplus.module.table.api.req.SmartTableApiReq
import com.velbevan.workplus.module.table.api.resp.CreateTableResp
import com.velbevan.workplus.module.table.api.resp.MyTableRecord
import com.velbevan.workplus.module.table.api.resp.TableTemplateRecord
import com.velbevan.workplus.module.table.api.resp.TableTemplateResp
import com.velbevan.workplus.module.table.api.resp.TableTemplatesResp
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.w6s.model.table.TableTemplate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class TableTemplateRepository {

    /**
     * Filled by fetchAllMyTableTemplates and emptied at the start of every
     * fetchSelfDefTemplateList collection.
     */
    val myTemplateList = arrayListOf<TableTemplate>()

    /**
     * Filled by fetchAllShareToMeTemplates, with record entries flagged isShareToMe, and emptied
     * alongside myTemplateList.
     */
    val shareToMeTemplateList = arrayListOf<TableTemplate>()

    /*
       获取公开模板
    */
    fun fetchPublicTableTemplateList(req: SmartTableApiReq): Flow<List<TableTemplate>> {

        return flow {
            val list = arrayListOf<TableTemplate>()

            val result = SmartTableApiService.instance.fetchDocumentTemplatesListUrl(req)

            // A null result fails this type check, so it reaches the else branch and is passed to
            // toException.
            if (result?.resultResponse is TableTemplatesResp) {
                list.addAll((result.resultResponse as TableTemplatesResp).records)
                emit(list)
            } else {
                throw NetworkHttpResultErrorHandler.toException(result)
            }

        }
    }

    /*
      获取 自定义模板 (自己创建和分享给自己)
    */
    fun fetchSelfDefTemplateList(req: SmartTableApiReq): Flow<Pair<List<TableTemplate>, List<TableTemplate>>> {

        return flow {

            // Clearing first keeps a second collection from appending duplicates to the previous
            // run's entries.
            myTemplateList.clear()
            shareToMeTemplateList.clear()

            fetchAllMyTableTemplates(req)

            // The first pass left skip past its last page of created templates, so the shared list
            // has to start again from its first page.
            req.skip = 0
            fetchAllShareToMeTemplates(req)

            // The live lists are emitted, not copies, so a later collection clearing them also
            // changes what earlier collectors hold.
            emit(Pair(myTemplateList, shareToMeTemplateList))
        }
    }

    // 一页满 20 条时继续拉取下一页
    fun fetchAllMyTableTemplates(req: SmartTableApiReq) {
        val list = fetchMyTableTemplateList(req)
        myTemplateList.addAll(list)

        // Paging stops at the first page with fewer than 20 records. With limit 20 and 45
        // templates, skip goes 0, 20, 40, and the 5-record third page ends the recursion.
        if (list.size >= 20) {
            // Each full page adds one level of recursion, and every request runs in order on the
            // collecting coroutine.
            req.skip = req.skip + req.limit
            fetchAllMyTableTemplates(req)
        }
    }

    fun fetchAllShareToMeTemplates(req: SmartTableApiReq) {
        val list = fetchTableTemplateShareToMeList(req)

        list.forEach {
            // Only TableTemplateRecord entries can carry the flag; other TableTemplate types are
            // added unmarked.
            if(it is TableTemplateRecord) it.isShareToMe = true
        }
        shareToMeTemplateList.addAll(list)

        if (list.size >= 20) {
            req.skip = req.skip + req.limit
            fetchAllShareToMeTemplates(req)
        }
    }

    /**
     * 获取我创建的templates
     */
    fun fetchMyTableTemplateList(req: SmartTableApiReq): List<TableTemplate> {

        // A blocking call whose failure throws straight out of the paging recursion, so
        // fetchSelfDefTemplateList emits nothing.
        val result = SmartTableApiService.instance.fetchMyCreateDocumentTemplatesUrl(req)

        if (result?.resultResponse is TableTemplatesResp) {

            val list = arrayListOf<TableTemplate>()
            list.addAll((result.resultResponse as TableTemplatesResp).records)
            return list

        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    /**
     * 获取加入我的templates
     */
    fun fetchTableTemplateShareToMeList(req: SmartTableApiReq): List<TableTemplate> {

        val result = SmartTableApiService.instance.fetchShareMeDocumentTemplatesUrl(req)

        if (result?.resultResponse is TableTemplatesResp) {

            val list = arrayListOf<TableTemplate>()
            list.addAll((result.resultResponse as TableTemplatesResp).records)

            return list

        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    /**
     * 把 已有表格模板 加入我 文档模板中
     */
    fun setTableAsMyTemplate(template: TableTemplate): Flow<TableTemplateRecord> {

        return flow {
            // The request is built from the template: templateOwnerCode is sent as orgId and
            // templateId as tableId.
            val result = SmartTableApiService.instance.setDocumentTemplateToMe(SmartTableApiReq().apply {
                id = template.id
                orgId = template.templateOwnerCode
                tableId = template.templateId
                title = template.templateName
            })

            // Unlike the list fetchers, success here is decided by isRequestSuccess, not by the
            // response type.
            if (result?.isRequestSuccess == true) {
                emit(((result.resultResponse as TableTemplateResp).template))
            } else {
                throw NetworkHttpResultErrorHandler.toException(result)
            }

        }

    }

    /**
     * 移出表格模板
     */
    fun deleteTableTemplate(itemId: String): Flow<Boolean> {

        return flow {
            val result = SmartTableApiService.instance.deleteDocumentTemplate(itemId)

            if (result?.isRequestSuccess == true) {
                // A failed request always throws, so collectors only ever receive true.
                emit(true)
            } else {
                throw NetworkHttpResultErrorHandler.toException(result)
            }
        }

    }

    /**
     * 新建表格 同时 返回新建的表格
     */
    fun newSmartTable(employeeId: String, ownerCode: String, templateId: String, tableName: String): Flow<MyTableRecord> {

        return flow {
            val result = SmartTableApiService.instance.newSmartTable(employeeId, ownerCode, templateId, tableName)

            // A failed request throws before the response is read; a successful one must still
            // carry a CreateTableResp.
            if (result.isRequestSuccess.not()) throw NetworkHttpResultErrorHandler.toException(result)

            val response = result.resultResponse

            if (response is CreateTableResp) {
                val tableResp = response.result
                // 新建成功后加入最近使用
                SmartTableApiService.instance.addSmartTableToRecentUse(tableResp._id, tableResp.tableItemVolumeId, tableResp.tableItemVolumeType,tableResp.tableItemOwnerCode)
                // The new table is emitted only after the recent-use call returns; that call's
                // result is not checked.
                emit(tableResp)
            } else {

                throw NetworkHttpResultErrorHandler.toException(result)
            }
        }

    }


}
