/*
 * Shows who holds a role on one docs-centre item. The CheckRole extra becomes a request, the
 * item's members are fetched on the IO dispatcher inside the activity's lifecycle scope, and they
 * are written one per line as "name · role" into a single text view. A null answer shows the
 * no-permission toast instead.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.prirator.api.request.DocCommonReq
import com.prirator.model.CheckRole
import com.prirator.repository.CommonRepository
import com.prirator.repository.RepositoryManager
import com.prirator.utli.showNoAuthToast
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity
import com.w6s.ioDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The members of a docs-centre item (a table's owner and assistants) and their roles. */
class DocRoleViewsActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the base class is already closing the screen, nothing is set up.
        if (isFinishing) return
        setContentView(R.layout.activity_doc_role_views)
        // Without a CheckRole extra the layout stays blank and no request is made.
        val checkRole = intent.getSerializableExtra("INTENT_CHECK_ROLE_PARAMS") as? CheckRole ?: return
        val req = DocCommonReq.Builder(this).volumeId(checkRole.volumeId).volumeType(checkRole.volumeType)
            .ownerCode(checkRole.ownerCode).itemId(checkRole.itemId).build()
        lifecycleScope.launch {
            val repository = RepositoryManager.instance.getRepository("CommonRepositoryTag") as CommonRepository
            // The call runs off the main thread. Because it sits in lifecycleScope, it is
            // cancelled with the activity.
            val members = withContext(ioDispatcher) { repository.getItemRoles(req) }
            if (members == null) {
                showNoAuthToast()
                return@launch
            }
            // Any role other than "owner" is shown as assistant. For example, Ann with "owner" and
            // Bo with "editor" give "Ann · <owner string>" and "Bo · <assistant string>".
            findViewById<TextView>(R.id.tvDocRoles).text = members.joinToString("\n") {
                "${it.name} · " + getString(if (it.role == "owner") R.string.doc_role_owner else R.string.doc_role_assistant)
            }
        }
    }
}
