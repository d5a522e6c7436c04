/*
 * Hosts a docs-centre folder screen. onCreate reads INTENT_MOVE_MODE: any nonzero mode hides the
 * floating button, and only mode 0 hands the button to DocDirFragment. All intent extras become
 * the fragment's arguments. As the fragment's IDocOpsListener, the activity forwards a document
 * message to the transfer screen.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prirator.api.request.DocIntentParams
import com.prirator.model.DocShower
import com.prirator.ui.inter.IDocOpsListener
import com.prirator.ui.protal.DocDirFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.support.AtworkBaseActivity

/** A docs-centre folder (DocDirFragment), in the pick mode it was opened with (INTENT_MOVE_MODE). */
class DocDirActivity : AtworkBaseActivity(), IDocOpsListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_doc_dir_host)
        // An absent extra gives 0, the same as mode 0.
        val moveMode = intent.getIntExtra("INTENT_MOVE_MODE", 0)
        // The button is found even in move mode, so it can be hidden; the fragment then gets null
        // instead.
        val fab = findViewById<FloatingActionButton>(R.id.fab_doc).apply { if (moveMode != 0) hide() }
        // Only on first creation. After recreation the restored fragment is kept, so no second
        // copy is stacked.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_doc_fragment, DocDirFragment(if (moveMode == 0) fab else null, moveMode).apply { arguments = intent.extras ?: Bundle() })
                .commitNow()
        }
    }

    override fun onSendDocMessage(message: ChatPostMessage) {
        // The transfer screen receives this single message, with max set to 100 and fromDocCenter
        // marked on the action.
        startActivity(TransferMessageActivity.getIntent(this, TransferMessageControlAction().apply {
            sendMessageList = arrayListOf(message)
            max = 100
            fromDocCenter = true
        }))
    }

    override fun renameFileDialog(docShower: DocShower, adapterType: String) {
    }

    companion object {
        private const val INTENT_PARAMS = "INTENT_PARAMS"
        private const val INTENT_IS_ROOT_DIR = "INTENT_IS_ROOT_DIR"

        /** isRootDir: the folder is the volume's top level; the header and org options are the folder screen's own. */
        fun startActivity(activity: Activity?, params: DocIntentParams, isRootDir: Boolean, showSetHeader: Boolean, isOrgVolume: Boolean) {
            // The null-safe call means nothing starts when no activity is given. Only params and
            // isRootDir go into the intent.
            activity?.startActivity(Intent(activity, DocDirActivity::class.java)
                .putExtra(INTENT_PARAMS, params).putExtra(INTENT_IS_ROOT_DIR, isRootDir))
        }
    }
}
