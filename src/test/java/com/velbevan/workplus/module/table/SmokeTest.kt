package com.velbevan.workplus.module.table

import com.velbevan.workplus.module.table.api.SmartTableApiService
import com.velbevan.workplus.module.table.api.req.SmartTableApiReq
import com.velbevan.workplus.module.table.repository.SmartTableRepository
import com.velbevan.workplus.module.table.repository.TableTemplateRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun smoke() = runBlocking {
        SmartTableTestEnv.start()
        val api = SmartTableApiService.instance
        val r = api.newSmartTable("vol-1", SmartTableTestEnv.ORG, "", "Budget")
        println("create: ${r.httpStatusCode} ${r.result}")
        println("raw: " + api.fetchMyCreateSmartTable(SmartTableApiReq()).result)
        val repo = SmartTableRepository()
        val mine = repo.loadRemoteSmartTableData(1, SmartTableApiReq()).first()
        println("mine: " + mine.map { it.showName + "/" + it.tableItemId })
        println("add recent " + api.addSmartTableToRecentUse(mine[0].tableItemId, "vol-1", "employee", SmartTableTestEnv.ORG).result)
        println("recent: " + repo.loadRemoteSmartTableData(0, SmartTableApiReq()).first().map { it.showName })
        println("forms: " + repo.loadRemoteSmartTableData(3, SmartTableApiReq()).first().map { it.showName + " " + it.formId })
        println("tpl: " + repo.setTableAsMyTemplate(mine[0], false).first())
        val t = TableTemplateRepository()
        println("my tpl: " + t.fetchSelfDefTemplateList(SmartTableApiReq()).first().first.map { it.templateName })
        println("pub tpl: " + t.fetchPublicTableTemplateList(SmartTableApiReq()).first().map { it.templateName })
    }
}
