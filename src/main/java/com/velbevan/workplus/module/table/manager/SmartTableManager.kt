package com.velbevan.workplus.module.table.manager

import android.net.Uri

/**
 * Fills [urlTemplate] with the encoded table name followed by item id, volume id, volume type and owner code.
 */
fun buildSmartTableOpenUrl(
    urlTemplate: String,
    tableName: String,
    itemId: String,
    volumeId: String,
    volumeType: String,
    ownerCode: String,
    encode: (String) -> String = Uri::encode
): String {
    // Only the table name is encoded; the ids are inserted as given. The template needs five %s
    // slots in this order. For example, the name "Q1 plan" becomes "Q1%20plan" with Uri.encode.
    return String.format(urlTemplate, encode(tableName), itemId, volumeId, volumeType, ownerCode)
}
