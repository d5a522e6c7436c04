/*
 * A TableTemplate whose only real data is its title: the id is the fixed "TemplateTitle", and
 * every other field is an empty string, zero or false. This lets a plain title be placed wherever
 * a TableTemplate is expected.
 */
package com.velbevan.workplus.module.table.model

import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.w6s.model.table.TableTemplate

class TableTemplateTitle : TableTemplate {

    var title: String = ""
    override fun getId(): String = "TemplateTitle"
    override fun getTemplateId(): String = ""
    override fun getTemplateName(): String = title
    override fun getSkeletonId(): String = ""
    /**
     * Returns the current time on each call, so repeated reads give different values.
     */
    override fun getModifiedTime(): Long = TimeUtil.getCurrentTimeInMillis()
    override fun getTemplateVolumeId(): String = ""
    override fun getTemplateVolumeType(): String = ""
    override fun getTemplateOwnerCode(): String = ""
    override fun getCoverId(): String = ""
    override fun getShowItemType(): Int = 0
    override fun isShareToMeType(): Boolean = false

}
