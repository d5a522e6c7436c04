/*
 * Declares a selectable list item that is also serializable. It redeclares the ShowListItem
 * members with non-null return types, except getBizId, and adds fields that describe a table
 * document: its path, form, display text, organization, access URL, metadata and the item, owner
 * and volume values.
 */
package com.w6s.model.table

import android.content.Context
import com.selnotro.atwork.infrastructure.model.ShowListItem
import java.io.Serializable

interface SmartTable : Serializable, ShowListItem
{
    override fun getTitleI18n(context: Context): String
    override fun getTitle(): String
    override fun getTitlePinyin(): String
    override fun getId(): String
    override fun getDomainId(): String
    override fun getInfo(): String
    // This is the only inherited getter here that may return null.
    override fun getBizId(): String?
    override fun select(selected: Boolean)
    override fun isSelect(): Boolean
    override fun getAvatar(): String
    override fun getParticipantTitle(): String
    override fun isOnline(): Boolean
    override fun getPhone(): String
    override fun getStatus(): String

    val docId: String

    val filePath: String

    val formName: String

    val showName: String

    val showTime: String

    val orgId: String

    val accessUrl: String

    // The form id is a number, while the other ids here are strings.
    val formId: Int

    // Carries item, owner and volume information as a TableMetadata, next to the separate
    // tableItem string fields below.
    val metaData: TableMetadata

    val tableItemId: String
    val tableItemOwnerCode: String
    val tableItemOwnerId: String
    val tableItemVolumeId: String
    val tableItemVolumeType: String
}
