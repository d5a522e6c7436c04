/*
 * getIntent packs each argument under its own literal string key, and onCreate reads only
 * DATA_TITLE back, for the title bar. Any key renamed in getIntent must also be renamed wherever
 * it is read. The back button simply finishes the screen.
 */
package com.selnotro.atwork.modules.dropbox.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox
import com.selnotro.atwork.support.AtworkBaseActivity

/** A source's dropbox (its files come with the dropbox part): its title and name. */
class OrgDropboxActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops before building views when the screen is already finishing after super.onCreate.
        if (isFinishing) return
        setContentView(R.layout.activity_titled_container)
        // If the extra is absent, getStringExtra gives null and the title shows empty.
        findViewById<TextView>(R.id.title_bar_common_title).text = intent.getStringExtra("DATA_TITLE")
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context?, sourceType: Dropbox.SourceType, sourceId: String?, domainId: String?, title: String?, sourceName: String?,
                      parentId: String?, parentPath: String?, orgCode: String?, needRefresh: Boolean, readOnly: Boolean): Intent =
            Intent(context, OrgDropboxActivity::class.java)
                .putExtra("DATA_SOURCE_TYPE", sourceType)
                .putExtra("DATA_SOURCE_ID", sourceId)
                .putExtra("DATA_DOMAIN_ID", domainId)
                .putExtra("DATA_TITLE", title)
                .putExtra("DATA_SOURCE_NAME", sourceName)
                .putExtra("DATA_PARENT_ID", parentId)
                .putExtra("DATA_PARENT_PATH", parentPath)
                .putExtra("DATA_ORG_CODE", orgCode)
                .putExtra("DATA_NEED_REFRESH", needRefresh)
                .putExtra("DATA_READ_ONLY", readOnly)
    }
}
