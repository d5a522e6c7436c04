package com.velbevan.workplus.module.table.model

import com.w6s.model.table.TableTemplate

/** The "create a table" tile at the head of the template library: no template behind it. */
class NewTableTemplate : TableTemplate {

    override fun getId(): String = "CreateNewTemplateId"

    override fun getTemplateId(): String = ""

    override fun getTemplateName(): String = ""

    override fun getSkeletonId(): String = ""

    override fun getModifiedTime(): Long = 0

    override fun getTemplateVolumeId(): String = ""

    override fun getTemplateVolumeType(): String = ""

    override fun getTemplateOwnerCode(): String = ""

    override fun getCoverId(): String = ""

    override fun getShowItemType(): Int = 1

    override fun isShareToMeType(): Boolean = false
}
