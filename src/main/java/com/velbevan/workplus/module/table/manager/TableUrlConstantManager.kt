/*
 * Builds the endpoint and web-page URL templates for smart tables, their forms, recently used
 * items and document templates, on top of the inherited UrlConstantManager helpers. Each method
 * returns a string whose %s placeholders are positional, so arguments must be supplied in the
 * order they appear in that string. Document-template and approval endpoints are further passed
 * through v1ConvertTov2Api after the token helper runs. The three open* methods build on
 * AtworkConfig.SMART_TABLE_CONFIG.webPageUrl and yield null when that value is null.
 */
package com.velbevan.workplus.module.table.manager

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.support.AtworkConfig

class TableUrlConstantManager : UrlConstantManager() {

    companion object {
        @JvmField
        val instance = TableUrlConstantManager()

        fun getInstance() = instance
    }

    /**
     * Differs from the next URL only by selves=true versus selves=false; placeholders are
     * owner_code, skip, limit.
     */
    fun fetchMyCreateSmartTableUrl(): String = appendApiWithAccessToken("volumes/smart-tables?selves=true&owner_code=%s&skip=%s&limit=%s")

    fun fetchMyAssistantSmartTableUrl(): String = appendApiWithAccessToken("volumes/smart-tables?selves=false&owner_code=%s&skip=%s&limit=%s")

    fun fetchMyRecentUseSmartTableUrl(): String = appendApiWithAccessToken("volumes/recently-items?file_type=smart_table&owner_code=%s")

    fun fetchMyEditableSmartTableUrl(): String = appendApiWithAccessToken("volumes/smart-tables/submission-forms?owner_code=%s&skip=%s&limit=%s")

    fun deleteMyTableUrl(): String = appendApiWithAccessToken("volumes/%s?volume_type=%s&owner_code=%s&ops=trash")

    fun deleteMyTableFormUrl(): String = appendApiWithAccessToken("volumes/smart-tables/submission-forms/%s/delete?owner_code=%s")

    /**
     * Takes no format arguments, unlike the other recent-items calls.
     */
    fun deleteRecentUseUrl(): String = setupApiWithAccessToken("volumes/recently-items")

    /**
     * Placeholder order is two path segments, then volume_type and owner_code.
     */
    fun renameTableNameUrl(): String = appendApiWithAccessToken("volumes/%s/%s?&volume_type=%s&owner_code=%s&ops=rename")

    fun createSmartTableUrl(): String = appendApiWithAccessToken("volumes/%s?volume_type=%s&owner_code=%s&ops=create_smart_document&is_dir=0")

    fun addSmartTableToRecentUseUrl(): String = appendApiWithAccessToken("volumes/%s?volume_type=%s&owner_code=%s&ops=favorite")

    /**
     * Five placeholders, filled in this order: item_id, volume_id, volume_type, owner_code,
     * smart_table_form_id.
     */
    fun checkSmartTablePermissionUrl(): String = appendApiWithAccessToken("volumes/smart-tables/check-form-permission?item_id=%s&volume_id=%s&volume_type=%s&owner_code=%s&smart_table_form_id=%s")

    fun applySmartTablePermissionUrl(): String = appendApiWithAccessToken("volumes/%s/smart-tables/%s?volume_type=%s&owner_code=%s&ops=apply")

    fun fetchDocumentTemplatesListUrl(): String = v1ConvertTov2Api(appendApiWithAccessToken("volumes/document-templates?openness=true&owner_code=%s&skip=%s&limit=%s"))

    fun fetchMyCreateDocumentTemplatesUrl(): String = v1ConvertTov2Api(appendApiWithAccessToken("volumes/document-templates?selves=true&owner_code=%s&skip=%s&limit=%s"))

    /**
     * Four placeholders here, with category placed between owner_code and skip.
     */
    fun fetchShareMeDocumentTemplatesUrl(): String = v1ConvertTov2Api(appendApiWithAccessToken("volumes/document-templates?selves=false&owner_code=%s&category=%s&skip=%s&limit=%s"))

    fun createDocumentTemplateUrl(): String = v1ConvertTov2Api(setupApiWithAccessToken("volumes/document-templates"))

    fun setDocumentTemplateToMeUrl(): String = v1ConvertTov2Api(setupApiWithAccessToken("volumes/document-templates/%s/copy"))

    fun shareDocumentTemplateUrl(): String = v1ConvertTov2Api(setupApiWithAccessToken("volumes/document-templates/%s/share"))

    fun deleteDocumentTemplateUrl(): String = v1ConvertTov2Api(setupApiWithAccessToken("volumes/document-templates/%s/remove"))

    fun fetchTableTemplateCoverUrl(): String = v1ConvertTov2Api(appendApiWithAccessToken("volumes/document-templates/%s/cover?modify_time=%s"))

    /**
     * Unlike the other template calls, this one is not passed through v1ConvertTov2Api.
     */
    fun checkTableTemplateScopeUrl(): String = appendApiWithAccessToken("organizations/%s/check-scope?type=volume_document_template_manager")

    fun approveTableAccessRequestUrl(): String = v1ConvertTov2Api(setupApiWithAccessToken("smart-documents/%s/approval/approve"))

    fun rejectTableAccessRequestUrl(): String = v1ConvertTov2Api(setupApiWithAccessToken("smart-documents/%s/approval/reject"))

    /**
     * The query is appended directly to webPageUrl, so that base must carry no query string of its
     * own; with a null base the whole result is null.
     */
    fun openSmartTableUrl(): String? = AtworkConfig.SMART_TABLE_CONFIG.webPageUrl?.let { it + "?file_name=%s&item_id=%s&volume_id=%s&volume_type=%s&owner_code=%s&is_bmw_docs=true&openType=template" }

    /**
     * Seven placeholders: form_name, item_id, volume_id, volume_type, owner_code, form_id,
     * access_url.
     */
    fun openTableFormUrl(): String? = AtworkConfig.SMART_TABLE_CONFIG.webPageUrl?.let { it + "?form_name=%s&item_id=%s&volume_id=%s&volume_type=%s&owner_code=%s&form_id=%s&access_url=%s&isFormType=true" }

    fun openTableTemplateUrl(): String? = AtworkConfig.SMART_TABLE_CONFIG.webPageUrl?.let { it + "?templateId=%s&skeleton_id=%s&owner_code=%s&is_bmw_docs=true" }


}
