/*
 * A Parcelable bundle of identifiers and display options for a table, form or template to open, so
 * it can be passed between Android components.
 */
package com.velbevan.workplus.module.table.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class TableWebControlAction(
    var itemId: String = "",
    private var tableId: String = "",
    var templateId: String = "",
    var formId: Int = 0,
    var volumeId: String = "",
    var volumeType: String = "",
    var ownerCode: String = "",
    var accessUrl: String = "",
    var tableName: String = "",
    val formName: String = "",
    private var ticket: String = "",
    var openUrl: String = "",
    var isShowTemplatePreview: Boolean = false,
    var showRename: Boolean = true
) : Parcelable
