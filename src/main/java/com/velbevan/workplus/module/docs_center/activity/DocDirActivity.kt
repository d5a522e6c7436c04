package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.utli.showNoAuthToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.support.AtworkBaseActivity
import com.w6s.ioDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * A docs-centre folder: its name and the names of the items in it (the volume's top level when it
 * is the root). Browsing and the items' actions come with the docs-centre part.
 */
class DocDirActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_doc_dir)
        val params = intent.getParcelableExtra<DocIntentParams>(INTENT_PARAMS) ?: DocIntentParams()
        findViewById<TextView>(R.id.tvDocDirName).text = params.displayName
        val builder = DocCommonReq.Builder(this).volumeId(params.volumeId).volumeType(params.volumeType).ownerCode(params.ownerCode)
        if (!intent.getBooleanExtra(INTENT_IS_ROOT_DIR, false)) builder.parentId(params.parentId)
        lifecycleScope.launch {
            val names = withContext(ioDispatcher) {
                val result = HttpURLConnectionComponent.getInstance().getHttp(DocsCenterUrlConstantManager.getInstance().getDocsList(builder.build()))
                val json = if (result.isNetSuccess) JSONObject(result.result) else null
                val records = json?.takeIf { it.optInt("status") == 0 }?.optJSONObject("result")?.optJSONArray("records")
                records?.let { (0 until it.length()).map { i -> it.getJSONObject(i).optString("name") } }
            }
            if (names == null) {
                showNoAuthToast()
                return@launch
            }
            findViewById<TextView>(R.id.tvDocDirItems).text = names.joinToString("\n")
        }
    }

    companion object {
        private const val INTENT_PARAMS = "INTENT_PARAMS"
        private const val INTENT_IS_ROOT_DIR = "INTENT_IS_ROOT_DIR"

        /** isRootDir: the folder is the volume's top level; the other two are the docs-centre part's header and org options. */
        fun startActivity(activity: Activity?, params: DocIntentParams, isRootDir: Boolean, showSetHeader: Boolean, isOrgVolume: Boolean) {
            activity?.startActivity(Intent(activity, DocDirActivity::class.java)
                .putExtra(INTENT_PARAMS, params).putExtra(INTENT_IS_ROOT_DIR, isRootDir))
        }
    }
}
