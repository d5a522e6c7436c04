/*
 * Reads the contact selection from the EmployeeTreeVM kept in the shared "EmployeeTree" view-model
 * store, so it sees what the tree screen picked. It shows each selected contact's title on its own
 * line as padded plain text.
 */
package com.selnotro.atwork.modules.contact.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.selnotro.atwork.infrastructure.vm.VMStores
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.workplus.module.contact.vm.EmployeeTreeVM

/** The people selected so far in the organisation tree (its shared view model), one a line. */
class CheckSelectedContactsActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val store = VMStores["EmployeeTree"]
        // ViewModelProvider over that store returns the EmployeeTreeVM already kept there rather
        // than a fresh one.
        val selected = store?.let { ViewModelProvider(it)[EmployeeTreeVM::class.java].selectedContacts.value?.values }
        // Converts 16dp to pixels, e.g. density 2.0 gives 32 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setContentView(TextView(this).apply {
            setPadding(padding, padding, padding, padding)
            // A missing store or null map leaves the screen empty.
            text = selected.orEmpty().joinToString("\n") { it.title }
        })
    }

    companion object {
        @JvmStatic
        fun startActivity(activity: Activity, nodeId: String) {
            activity.startActivity(Intent(activity, CheckSelectedContactsActivity::class.java).putExtra("NODE_ID", nodeId))
        }
    }
}
