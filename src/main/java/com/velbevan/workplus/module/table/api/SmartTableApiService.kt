/*
 * Builds and sends the HTTP calls for smart tables and table templates on behalf of the logged-in
 * user, and hands back the HttpResult from the connection component. Each method reads the user's
 * access token, fills a URL pattern from TableUrlConstantManager with String.format, and sends a
 * GET or POST through HttpURLConnectionComponent. When the call reports network success, the body
 * is parsed with NetGsonHelper into a response type and stored back into the same HttpResult
 * through result(...). The table calls put the token in the URL and send plain org.json bodies.
 * Most template and approval calls add an auth header, encrypt the body with wrapAesEncrypt, and
 * run doDecryptHttpResult before parsing.
 */
package com.velbevan.workplus.module.table.api

import android.text.TextUtils

import com.velbevan.workplus.module.table.api.req.ApprovalTableReq
import com.velbevan.workplus.module.table.api.req.CreateTableTemplateReq
import com.velbevan.workplus.module.table.api.req.DeleteSmartTableReq
import com.velbevan.workplus.module.table.api.req.SetTableTemplateReq
import com.velbevan.workplus.module.table.api.req.ShareTemplateReq
import com.velbevan.workplus.module.table.api.req.SmartTableApiReq
import com.velbevan.workplus.module.table.api.resp.CreateTableResp
import com.velbevan.workplus.module.table.api.resp.MyRecentUseTableResp
import com.velbevan.workplus.module.table.api.resp.MySubmissionFormsResp
import com.velbevan.workplus.module.table.api.resp.MyTableResp
import com.velbevan.workplus.module.table.api.resp.TableFormPermissionResp
import com.velbevan.workplus.module.table.api.resp.TableTemplateResp
import com.velbevan.workplus.module.table.api.resp.TableTemplatesResp
import com.velbevan.workplus.module.table.manager.TableUrlConstantManager
import com.velbevan.workplus.module.table.model.encodeQueryValue
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.doDecryptHttpResult
import com.selnotro.atwork.api.sdk.util.postAuthRequest
import com.selnotro.atwork.api.sdk.util.urlAuthByGetRequest
import com.selnotro.atwork.api.sdk.util.wrapAesEncrypt
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.infrastructure.newmessage.post.chat.SmartTableChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.w6s.ctxApp
import com.w6s.model.table.SmartTable

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no fields of its own, so every method works only from its arguments, the login token and
 * the current org, and one shared instance is enough.
 */
class SmartTableApiService {

    companion object {

        @JvmField
        val instance = SmartTableApiService()

        /**
         * Returns the same object as instance, for callers that use the getter style.
         */
        fun getInstance() = instance

    }

    /**
     * Fills the pattern with orgId, skip, limit and token, in that order, and sends a GET. A
     * keyword is appended only when req.kw is non-empty. On network success the body becomes a
     * MyTableResp.
     */
    fun fetchMyCreateSmartTable(req: SmartTableApiReq): HttpResult {
        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().fetchMyCreateSmartTableUrl()
                .format(req.orgId, req.skip, req.limit, _token)
        // The keyword is joined with '&' after the parameters the pattern already filled in, and
        // is passed through encodeQueryValue so spaces or '&' in it cannot break the query string.
        val url = if (!TextUtils.isEmpty(req.kw)) "$_url&kw=${encodeQueryValue(req.kw)}" else _url

        val result = HttpURLConnectionComponent.getInstance().getHttp(url)
        // On failure the HttpResult is returned untouched and carries no parsed object, so callers
        // must check isNetSuccess before reading a MyTableResp from it.
        if (result.isNetSuccess) {
            val r = NetGsonHelper.fromNetJson(result.result, MyTableResp::class.java)
            result.result(r)
        }
        return result
    }

    /**
     * Builds the URL, adds the keyword and parses the result exactly as fetchMyCreateSmartTable
     * does, including the MyTableResp type. Only the URL pattern differs.
     */
    fun fetchMyAssistantSmartTables(req: SmartTableApiReq): HttpResult {
        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().fetchMyAssistantSmartTableUrl()
                .format(req.orgId, req.skip, req.limit, _token)
        val url = if (!TextUtils.isEmpty(req.kw)) "$_url&kw=${encodeQueryValue(req.kw)}" else _url

        val result = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (result.isNetSuccess) {
            val r = NetGsonHelper.fromNetJson(result.result, MyTableResp::class.java)
            result.result(r)
        }
        return result
    }


    /**
     * Takes no paging or keyword: only orgId and the token go into the pattern, so skip, limit and
     * kw in the request are ignored here.
     */
    fun fetchMyRecentUseSmartTables(req: SmartTableApiReq): HttpResult {
        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().fetchMyRecentUseSmartTableUrl()
                .format(req.orgId, _token)
        val result = HttpURLConnectionComponent.getInstance().getHttp(_url)
        if (result.isNetSuccess) {
            val r = NetGsonHelper.fromNetJson(result.result, MyRecentUseTableResp::class.java)
            result.result(r)
        }
        return result
    }

    /**
     * Follows the same paging and keyword steps as the other list calls, but parses into
     * MySubmissionFormsResp rather than MyTableResp.
     */
    fun fetchMyEditableSmartTables(req: SmartTableApiReq): HttpResult {
        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().fetchMyEditableSmartTableUrl()
                .format(req.orgId, req.skip, req.limit, _token)
        val url = if (!TextUtils.isEmpty(req.kw)) "$_url&kw=${encodeQueryValue(req.kw)}" else _url

        val result = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (result.isNetSuccess) {
            val r = NetGsonHelper.fromNetJson(result.result, MySubmissionFormsResp::class.java)
            result.result(r)
        }
        return result
    }

    /**
     * Puts the table's volume id, volume type and owner code into the URL. It then POSTs a JSON
     * body naming the single item to delete, plus the acting user.
     */
    fun deleteMyTable(table: SmartTable): HttpResult {
        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().deleteMyTableUrl()
                .format(
                        table.tableItemVolumeId,
                        table.tableItemVolumeType,
                        table.tableItemOwnerCode,
                        _token)
        // The body looks like {"parent_id":"","ids":[itemId],"user":{"name":...}}. ids is a
        // one-element array, so each call deletes a single item.
        val r = JSONObject().apply {
            put("parent_id", "")
            val j = JSONArray()
            j.put(table.tableItemId)
            put("ids", j)
            // Adds the current user's display name, built by getOpsUserParams, as the acting user.
            put("user", getOpsUserParams())
        }

        val result = HttpURLConnectionComponent.getInstance().postHttp(_url, r.toString())
        if (result.isNetSuccess) {
            NetGsonHelper.fromNetJson(
                    result.result, BasicResponseJSON::class.java).let {
                result.result(it)
            }
        }
        return result
    }

    /**
     * Addresses the form through the URL alone, using the form id, owner code and token. The POST
     * body is therefore an empty string.
     */
    fun deleteMyTableForm(table: SmartTable) : HttpResult {
        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().deleteMyTableFormUrl()
                .format(
                        table.formId,
                        table.tableItemOwnerCode,
                        _token)
        val result = HttpURLConnectionComponent.getInstance().postHttp(_url, "")
        if (result.isNetSuccess) {
            NetGsonHelper.fromNetJson(
                    result.result, BasicResponseJSON::class.java).let {
                result.result(it)
            }
        }
        return result
    }

    /**
     * Removes one entry from the recent-use list. The body sends the table item id under item_ids
     * and the doc id under ids, each as a one-element array.
     */
    fun deleteRecentUseItem(table: SmartTable): HttpResult {
        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().deleteRecentUseUrl().format(_token)
        val r = JSONObject().apply {
            val jItemIds = JSONArray()
            jItemIds.put(table.tableItemId)
            put("item_ids", jItemIds)

            // JSONArray.put returns the same array, which allows it to be built and filled in one
            // expression.
            val jIds = JSONArray().put(table.docId)
            put("ids", jIds)
        }
        val result = HttpURLConnectionComponent.getInstance().postHttp(_url, r.toString())
        if (result.isNetSuccess) {
            NetGsonHelper.fromNetJson(
                    result.result, BasicResponseJSON::class.java).let {
                result.result(it)
            }
        }
        return result
    }

    /**
     * The URL arguments go in the order volumeId, itemId, volumeType, ownerCode, token. This
     * differs from the parameter order, where itemId comes first, so swapping them silently
     * targets the wrong item. The body carries only the new name.
     */
    fun renameTableName(
            itemId: String,
            volumeId: String,
            volumeType: String,
            ownerCode: String,
            newName: String): HttpResult {

        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().renameTableNameUrl().format(
                volumeId,
                itemId,
                volumeType,
                ownerCode,
                _token)

        val r = JSONObject().apply {
            put("name", newName)
        }
        val result = HttpURLConnectionComponent.getInstance().postHttp(_url, r.toString())
        if (result.isNetSuccess) {
            NetGsonHelper.fromNetJson(
                    result.result, BasicResponseJSON::class.java).let {
                result.result(it)
            }
        }
        return result
    }

    /**
     * Creates a table in the given volume. The volume type is fixed to "employee" rather than
     * taken from the caller. The response is parsed into CreateTableResp.
     */
    fun newSmartTable(
            volumeId: String,
            ownerCode: String,
            templateId: String,
            tableName: String): HttpResult {

        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().createSmartTableUrl().format(
                volumeId,
                "employee",
                ownerCode,
                _token)

        val r = JSONObject().apply {
            // An empty name is replaced by a default chosen by locale. A Chinese locale gets the
            // Chinese label, and every other locale gets the English one.
            if (tableName.isNullOrEmpty()) {
                val name = if(LanguageUtil.isZhLocal(ctxApp)) "未命名多维表格" else "Unnamed JoyTable"
                put("name", name)
            }else {
                put("name", tableName)
            }
            // The template key is sent only for a non-empty templateId. With "" the body holds
            // just the name, which asks for a table without a template.
            if (templateId.isNotEmpty()) {
                put("template", templateId)
            }
        }
        val result = HttpURLConnectionComponent.getInstance().postHttp(_url, r.toString())
        if (result.isNetSuccess) {
            NetGsonHelper.fromNetJson(
                    result.result, CreateTableResp::class.java).let {
                result.result(it)
            }
        }
        return result
    }

    /**
     * Records an item as recently used. The volume fields and token go in the URL, and the body
     * gives the item id with the fixed type "recently_usage".
     */
    fun addSmartTableToRecentUse(
            itemId: String,
            volumeId: String,
            volumeType: String,
            ownerCode: String): HttpResult {
        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().addSmartTableToRecentUseUrl().format(
                volumeId,
                volumeType,
                ownerCode,
                _token)

        val r = JSONObject().apply {

            put("item_id", itemId)
            put("type", "recently_usage")
        }
        val result = HttpURLConnectionComponent.getInstance().postHttp(_url, r.toString())
        if (result.isNetSuccess) {
            NetGsonHelper.fromNetJson(
                    result.result, BasicResponseJSON::class.java).let {
                result.result(it)
            }
        }
        return result
    }

    /**
     * Asks whether the user may access a table or form with a GET. Item id, volume id, volume
     * type, owner code, form id and token fill the pattern in that order. The reply is parsed into
     * TableFormPermissionResp.
     */
    fun checkSmartTablePermission(
            itemId: String,
            volumeId: String,
            volumeType: String,
            ownerCode: String,
            formId: Int): HttpResult {
        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().checkSmartTablePermissionUrl().format(
                itemId,
                volumeId,
                volumeType,
                ownerCode,
                formId,
                _token
        )
        val result = HttpURLConnectionComponent.getInstance().getHttp(_url)
        if (result.isNetSuccess) {
            NetGsonHelper.fromNetJson(
                    result.result, TableFormPermissionResp::class.java).let {
                result.result(it)
            }
        }
        return result
    }

    /**
     * The caller builds the request body, and params is posted as given with no JSON built here.
     * The URL order is volumeId, itemId, volumeType, ownerCode, token.
     */
    fun applySmartTablePermission(
            volumeId: String,
            itemId: String,
            volumeType: String,
            ownerCode: String,
            params: String): HttpResult {

        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().applySmartTablePermissionUrl().format(
                volumeId,
                itemId,
                volumeType,
                ownerCode,
                _token
        )

        val result = HttpURLConnectionComponent.getInstance().postHttp(_url, params)
        if (result.isNetSuccess) {
            NetGsonHelper.fromNetJson(
                    result.result, BasicResponseJSON::class.java).let {
                result.result(it)
            }
        }
        return result
    }

    /**
     * Sends a signed GET for a page of templates. The URL is formatted with orgId, skip, limit and
     * token, then passed to urlAuthByGetRequest, so the auth is computed from the final URL and
     * handed to getHttp as its third argument.
     */
    fun fetchDocumentTemplatesListUrl(req: SmartTableApiReq): HttpResult {
        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().fetchDocumentTemplatesListUrl()
                .format(req.orgId, req.skip, req.limit, _token)

        val urlAuth = urlAuthByGetRequest(_url)
        val result = HttpURLConnectionComponent.getInstance().getHttp(_url, null, urlAuth)
        if (result.isNetSuccess) {
            // Decryption runs before parsing, and the text parsed is whatever getResultText reads
            // from result.result after that step.
            doDecryptHttpResult(result)
            val r = NetGsonHelper.fromNetJson(NetWorkHttpResultHelper.getResultText(result.result), TableTemplatesResp::class.java)
            result.result(r)
        }
        return result
    }

    /**
     * Shares the signed-GET, decrypt and parse steps of fetchDocumentTemplatesListUrl, with a
     * different URL pattern. The result is also parsed into TableTemplatesResp.
     */
    fun fetchMyCreateDocumentTemplatesUrl(req: SmartTableApiReq): HttpResult {
        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().fetchMyCreateDocumentTemplatesUrl()
                .format(req.orgId, req.skip, req.limit, _token)

        val urlAuth = urlAuthByGetRequest(_url)
        val result = HttpURLConnectionComponent.getInstance().getHttp(_url, null, urlAuth)
        if (result.isNetSuccess) {
            doDecryptHttpResult(result)
            val r = NetGsonHelper.fromNetJson(NetWorkHttpResultHelper.getResultText(result.result), TableTemplatesResp::class.java)
            result.result(r)
        }
        return result
    }

    /**
     * The pattern here also takes req.categoryId, placed between orgId and skip. The remaining
     * steps match the other template list calls.
     */
    fun fetchShareMeDocumentTemplatesUrl(req: SmartTableApiReq): HttpResult {
        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().fetchShareMeDocumentTemplatesUrl()
                .format(req.orgId, req.categoryId, req.skip, req.limit, _token)

        val urlAuth = urlAuthByGetRequest(_url)
        val result = HttpURLConnectionComponent.getInstance().getHttp(_url, null, urlAuth)
        if (result.isNetSuccess) {
            doDecryptHttpResult(result)
            val r = NetGsonHelper.fromNetJson(NetWorkHttpResultHelper.getResultText(result.result), TableTemplatesResp::class.java)
            result.result(r)
        }
        return result
    }

    /**
     * Saves a table as a template. The request object is filled from the table's volume, owner and
     * item fields, its display name becomes the title, and openness is passed through.
     */
    fun createDocumentTemplateUrl(smartTable: SmartTable, openness: Boolean): HttpResult {
        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().createDocumentTemplateUrl()
                .format(_token)
        val req = CreateTableTemplateReq().apply {
            volumeId = smartTable.tableItemVolumeId
            volumeType = smartTable.tableItemVolumeType
            ownerCode = smartTable.tableItemOwnerCode
            itemId = smartTable.tableItemId
            title = smartTable.showName
            this.openness = openness
        }
        // The auth header and the encrypted body are both derived from req, so every field must be
        // set before these two lines. The same req is also handed to postHttp beside the body.
        val headerAuth = postAuthRequest(req)
        val body = wrapAesEncrypt(req)

        val result = HttpURLConnectionComponent.getInstance().postHttp(_url, body, req, null, headerAuth)
        if (result.isNetSuccess) {
            // After decryption the result is parsed directly from result.result, without the
            // getResultText step used by the template GETs.
            doDecryptHttpResult(result)
            NetGsonHelper.fromNetJson(
                    result.result, BasicResponseJSON::class.java).let {
                result.result(it)
            }
        }
        return result
    }

    /**
     * req.id is used twice, in the URL and as documentId in the body, while req.orgId is sent as
     * ownerCode. The reply is parsed into TableTemplateResp.
     */
    fun setDocumentTemplateToMe(req: SmartTableApiReq): HttpResult {
        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().setDocumentTemplateToMeUrl()
                .format(req.id, _token)
        val r = SetTableTemplateReq().apply {
            ownerCode = req.orgId
            documentId = req.id
            title = req.title
        }
        val headerAuth = postAuthRequest(r)
        val body = wrapAesEncrypt(r)
        val result = HttpURLConnectionComponent.getInstance().postHttp(_url, body, r, null, headerAuth)
        if (result.isNetSuccess) {
            doDecryptHttpResult(result)
            NetGsonHelper.fromNetJson(
                    result.result, TableTemplateResp::class.java).let {
                result.result(it)
            }
        }
        return result
    }

    /**
     * The caller supplies the share request. itemId appears only in the URL, and the request
     * itself is signed, encrypted and passed to postHttp as it is.
     */
    fun shareDocumentTemplate(itemId: String, req: ShareTemplateReq): HttpResult {
        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().shareDocumentTemplateUrl()
                .format(itemId, _token)

        val headerAuth = postAuthRequest(req)
        val body = wrapAesEncrypt(req)
        val result = HttpURLConnectionComponent.getInstance().postHttp(_url, body, req, null, headerAuth)

        if (result.isNetSuccess) {
            doDecryptHttpResult(result)
            NetGsonHelper.fromNetJson(
                    result.result, TableTemplateResp::class.java).let {
                result.result(it)
            }
        }
        return result
    }

    /**
     * DeleteSmartTableReq is sent empty, but it still goes through postAuthRequest and
     * wrapAesEncrypt. The template is identified only by templateId in the URL.
     */
    fun deleteDocumentTemplate(templateId: String): HttpResult {
        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().deleteDocumentTemplateUrl()
                .format(templateId, _token)

        val req = DeleteSmartTableReq()
        val headerAuth = postAuthRequest(req)
        val body = wrapAesEncrypt(req)
        val result = HttpURLConnectionComponent.getInstance().postHttp(_url, body, req, null, headerAuth)

        if (result.isNetSuccess) {
            doDecryptHttpResult(result)
            NetGsonHelper.fromNetJson(
                    result.result, TableTemplateResp::class.java).let {
                result.result(it)
            }
        }
        return result
    }

    /**
     * Approves an access request carried by a chat message. The message id goes in the URL, and
     * the body copies the volume, owner and form fields. applicantId is sent as applicantUser, and
     * deliveryId is sent as messageId.
     */
    fun approveTableAccessRequest(smartTableChatMessage: SmartTableChatMessage): HttpResult {
        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().approveTableAccessRequestUrl()
                .format(smartTableChatMessage.id, _token)

        val req = ApprovalTableReq().apply {
            volumeId = smartTableChatMessage.volumeId
            volumeType = smartTableChatMessage.volumeType
            ownerCode = smartTableChatMessage.ownerCode
            smartTableFormId = smartTableChatMessage.smartTableFormId
            applicantUser = smartTableChatMessage.applicantId
            messageId = smartTableChatMessage.deliveryId
        }
        val headerAuth = postAuthRequest(req)
        val body = wrapAesEncrypt(req)
        val result = HttpURLConnectionComponent.getInstance().postHttp(_url, body, req, null, headerAuth)

        if (result.isNetSuccess) {
            doDecryptHttpResult(result)
            NetGsonHelper.fromNetJson(
                    result.result, BasicResponseJSON::class.java).let {
                result.result(it)
            }
        }
        return result
    }

    /**
     * Builds the same body as approveTableAccessRequest from the message. Only the URL pattern
     * separates a rejection from an approval.
     */
    fun rejectTableAccessRequest(smartTableChatMessage: SmartTableChatMessage): HttpResult {
        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().rejectTableAccessRequestUrl()
                .format(smartTableChatMessage.id, _token)

        val req = ApprovalTableReq().apply {
            volumeId = smartTableChatMessage.volumeId
            volumeType = smartTableChatMessage.volumeType
            ownerCode = smartTableChatMessage.ownerCode
            smartTableFormId = smartTableChatMessage.smartTableFormId
            applicantUser = smartTableChatMessage.applicantId
            messageId = smartTableChatMessage.deliveryId
        }
        val headerAuth = postAuthRequest(req)
        val body = wrapAesEncrypt(req)
        val result = HttpURLConnectionComponent.getInstance().postHttp(_url, body, req, null, headerAuth)

        if (result.isNetSuccess) {
            doDecryptHttpResult(result)
            NetGsonHelper.fromNetJson(
                    result.result, BasicResponseJSON::class.java).let {
                result.result(it)
            }
        }
        return result
    }

    /**
     * Takes the org from the current org saved in PersonalShareInfo rather than from an argument.
     * The result is returned without decryption or parsing, so callers read the raw body from the
     * HttpResult themselves.
     */
    fun checkTableTemplateScope(): HttpResult {
        val _orgId = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)
        val _token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        val _url = TableUrlConstantManager.getInstance().checkTableTemplateScopeUrl()
                .format(_orgId, _token)
        val result = HttpURLConnectionComponent.getInstance().getHttp(_url)
        return result
    }

    /**
     * Returns an object holding only the current user's name, read from the login user's basic
     * info. deleteMyTable sends it as the user field.
     */
    private fun getOpsUserParams(): JSONObject {
        val name = LoginUserInfo.getInstance().getLoginUserBasic(ctxApp).mName
        return JSONObject().apply {
            put("name", name)
        }
    }

}
