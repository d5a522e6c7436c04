package com.velbevan.workplus.module.table.model

import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.w6s.model.table.TableTemplate

/**
 * Template entry that holds only a title. The other fields are empty or zero, and every instance
 * has the same id.
 */
class TableTemplateTitle : TableTemplate {

    var title: String = ""
    override val id: String
        get() = "TemplateTitle"
    override val templateId: String
        get() = ""
    override val templateName: String
        get() = title
    override val skeletonId: String
        get() = ""
    /**
     * Read fresh on each access, so two reads can differ.
     */
    override val modifiedTime: Long
        get() = TimeUtil.getCurrentTimeInMillis()
    override val templateVolumeId: String
        get() = ""
    override val templateVolumeType: String
        get() = ""
    override val templateOwnerCode: String
        get() = ""
    override val coverId: String
        get() = ""
    override val showItemType: Int
        get() = 0
    override val isShareToMeType: Boolean
        get() = false

}
