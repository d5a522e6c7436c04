package com.selnotro.atwork.modules.login.util

import android.content.Context
import android.provider.ContactsContract
import com.selnotro.atwork.modules.login.model.MyContacts

object ContactUtils {

    /** The phone's address book: each contact's name and number (needs READ_CONTACTS). */
    @JvmStatic
    fun getAllContacts(context: Context?): ArrayList<MyContacts> {
        val contacts = ArrayList<MyContacts>()
        val resolver = context?.contentResolver ?: return contacts
        resolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
            null, null, null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                contacts.add(MyContacts(cursor.getString(0).orEmpty(), cursor.getString(1).orEmpty().replace(" ", "")))
            }
        }
        return contacts
    }
}
