/*
 * Holds one table template as Gson maps it from JSON and adapts it to the TableTemplate interface,
 * so callers can use it without knowing the JSON keys. Most getters return one stored field;
 * volume type and show item type are fixed values.
 */
package com.velbevan.workplus.module.table.api.resp

import com.google.gson.annotations.SerializedName
import com.w6s.model.table.TableTemplate

data class TableTemplateRecord(
    @SerializedName("category_id")
    var categoryId: String = "",
    @SerializedName("cover")
    var cover: String = "",
    @SerializedName("create_time")
    var createTime: Long = -1L,
    @SerializedName("domain_id")
    var domainId: String = "",
    @SerializedName("id")
    var _id: String = "",
    @SerializedName("metadata")
    var metadata: List<Any> = mutableListOf(),
    @SerializedName("modify_time")
    var modifyTime: Long = -1L,
    @SerializedName("openness")
    var openness: Boolean = true,
    @SerializedName("owner_code")
    var ownerCode: String = "",
    @SerializedName("owner_id")
    var ownerId: String = "",
    @SerializedName("owner_name")
    var ownerName: String = "",
    @SerializedName("provider")
    var provider: String = "",
    @SerializedName("system")
    var system: Boolean = true,
    @SerializedName("template")
    var _template: String = "",
    @SerializedName("template_definitions")
    var templateDefinitions: TableTemplateDefinitions = TableTemplateDefinitions(),
    @SerializedName("title")
    var title: String = "",
    @SerializedName("display_title")
    var displayTitle: String = "",
    @SerializedName("type")
    var type: String = ""
) : TableTemplate {
    /**
     * Declared outside the constructor with no serialized name; it starts false, and
     * isShareToMeType reports whatever callers later assign.
     */
    var isShareToMe = false
    override fun getId(): String = _id
    /**
     * The shown name comes from display_title, not title.
     */
    override fun getTemplateName(): String = displayTitle
    /**
     * Reads skeletonId from the nested template_definitions object.
     */
    override fun getSkeletonId(): String = templateDefinitions.skeletonId
    override fun getTemplateId(): String = _template
    override fun getModifiedTime(): Long = modifyTime
    /**
     * The volume id is the owner id, paired with the fixed volume type "user" below.
     */
    override fun getTemplateVolumeId(): String = ownerId
    override fun getTemplateVolumeType(): String = "user"
    override fun getTemplateOwnerCode(): String = ownerCode
    override fun getCoverId(): String = cover
    override fun isShareToMeType(): Boolean = isShareToMe
    override fun getShowItemType(): Int = 1
}
