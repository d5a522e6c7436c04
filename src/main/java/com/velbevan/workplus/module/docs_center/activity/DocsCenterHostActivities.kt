/*
 * Hosts the docs centre's smaller screens. DocFragmentHostActivity puts one fragment into a frame,
 * with the intent's extras as its arguments; the attribute and version screens only choose the
 * fragment. DocTransferActivity merges the download and upload repositories into one list, which
 * is redrawn whenever either repository's live transfer list changes. DocNamesActivity fetches a
 * JSON array from its subclass's URL, built from the owner code in INTENT_DOC_PARAMS, and lists
 * each record's name; the share, expiring and trash lists differ only in title and URL.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.model.DocTransfer
import com.prirator.repository.DocNet
import com.prirator.repository.RepositoryManager
import com.prirator.repository.TransferRepository
import com.prirator.repository.UploadingTransferRepository
import com.prirator.ui.inter.ITransferItemClickListener
import com.prirator.ui.protal.DocAttrFragment
import com.prirator.ui.share.DocEditHistoryFragment
import com.prirator.ui.transfer.component.CommonDocTransferItem
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.support.AtworkBaseActivity
import com.w6s.ioDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

// The docs centre's smaller screens: the hosts of the attribute and version screens, the transfer
// list, and the lists the title bar's more menu opens.

/** A screen holding one docs-centre fragment, given the intent's extras. */
abstract class DocFragmentHostActivity : AtworkBaseActivity() {

    /**
     * Called only on first creation. The fragment's arguments are the intent's extras, so it sees
     * the same keys the caller put in.
     */
    abstract fun makeFragment(): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_doc_fragment_host)
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // here would stack a second one.
        if (savedInstanceState == null) {
            // commitNow attaches the fragment before onCreate returns.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_doc_fragment, makeFragment().apply { arguments = intent.extras ?: Bundle() }).commitNow()
        }
    }
}

/** An item's attributes (INTENT_DOC_PARAMS). */
class DocAttrActivity : DocFragmentHostActivity() {
    override fun makeFragment() = DocAttrFragment()
}

/** A file's versions (INTENT_DOC_PARAMS). */
class DocEditHistoryActivity : DocFragmentHostActivity() {
    override fun makeFragment() = DocEditHistoryFragment()
}

/** The transfer list: the downloads, then the uploads, each a row with its state; opening it clears the list's dot. */
class DocTransferActivity : AtworkBaseActivity(), ITransferItemClickListener {

    /**
     * These are getters, not fields, so each access asks RepositoryManager again.
     */
    private val downloads get() = RepositoryManager.instance.downloadingTransferRepository
    private val uploads get() = RepositoryManager.instance.getRepository("UploadingRepository") as UploadingTransferRepository
    private lateinit var rows: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_doc_list)
        findViewById<TextView>(R.id.tv_doc_list_title).setText(com.prirator.R.string.doc_transfer_list)
        rows = findViewById<RecyclerView>(R.id.rv_doc_list_rows).apply { layoutManager = LinearLayoutManager(this@DocTransferActivity) }
        PersonalShareInfo.getInstance().setDocTransferNotice(this, false)
        // One observer serves both repositories. The delivered value is ignored; any change to
        // either list queries both again and rebuilds the merged list.
        val refresh = Observer<Any> { show() }
        downloads.transferList.observe(this, refresh)
        uploads.transferList.observe(this, refresh)
        // Fills the list now rather than waiting for an observer callback.
        show()
    }

    private fun show() {
        // Downloads come first, then uploads. For example, 2 downloads and 1 upload give rows 0–1
        // for the downloads and row 2 for the upload.
        val transfers = downloads.queryTransferList() + uploads.queryTransferList()
        findViewById<View>(R.id.tv_doc_list_empty).visibility = if (transfers.isEmpty()) View.VISIBLE else View.GONE
        // A new adapter is made each time over the snapshot just taken, so row positions match
        // this call's list.
        rows.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = transfers.size
            override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(CommonDocTransferItem(parent.context, this@DocTransferActivity)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
                (holder.itemView as CommonDocTransferItem).setTransferData(transfers[position])
        }
    }

    /**
     * The callback carries only an id, not the list it belongs to, so the id goes to both
     * repositories. The list is then redrawn at once.
     */
    override fun onDeleteClick(transferId: String) {
        downloads.deleteTransfer(transferId)
        uploads.deleteTransfer(transferId)
        show()
    }

    /** Pauses or continues a download, starts a failed upload again. */
    override fun onPauseClick(docTransfer: DocTransfer) {
        // Uploads are told apart by their transferTag; every other tag is treated as a download.
        // An upload is retried only in states 3 or 2, and a tap in any other upload state does
        // nothing.
        if (docTransfer.transferTag == "UploadingRepository") {
            if (docTransfer.state == 3 || docTransfer.state == 2) uploads.retryUpload(this, docTransfer)
        } else {
            downloads.pauseDownload(this, docTransfer.transferId)
        }
    }

    companion object {
        fun startActivity(context: Context) = context.startActivity(Intent(context, DocTransferActivity::class.java))
    }
}

/** A list of docs-centre items the server gives (their names), titled. */
abstract class DocNamesActivity : AtworkBaseActivity() {

    /**
     * String resource used as the list's title.
     */
    abstract val titleRes: Int

    /**
     * The address fetched for this list, built from a request that carries only the owner code.
     */
    abstract fun url(request: DocCommonReq): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_doc_list)
        findViewById<TextView>(R.id.tv_doc_list_title).setText(titleRes)
        // A missing extra falls back to an empty DocIntentParams, so the request uses whatever
        // owner code that holds.
        val params = intent.getParcelableExtra<DocIntentParams>("INTENT_DOC_PARAMS") ?: DocIntentParams()
        val request = DocCommonReq.Builder(this).ownerCode(params.ownerCode).build()
        lifecycleScope.launch {
            // Any answer that is not a JSONArray, null included, is treated as empty, which shows
            // the empty text.
            val records = withContext(ioDispatcher) { DocNet.get(url(request)) as? JSONArray } ?: JSONArray()
            // A record may wrap its item. For example, {"item":{"name":"A"}} gives "A" and
            // {"name":"B"} gives "B"; a record without a name gives an empty row.
            val names = (0 until records.length()).map { records.getJSONObject(it).let { r -> (r.optJSONObject("item") ?: r).optString("name") } }
            findViewById<View>(R.id.tv_doc_list_empty).visibility = if (names.isEmpty()) View.VISIBLE else View.GONE
            findViewById<RecyclerView>(R.id.rv_doc_list_rows).apply {
                layoutManager = LinearLayoutManager(this@DocNamesActivity)
                adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    override fun getItemCount() = names.size
                    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) =
                        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) }) {}
                    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                        (holder.itemView as TextView).text = names[position]
                    }
                }
            }
        }
    }
}

/** The items the user shared. */
class DocShareListActivity : DocNamesActivity() {
    override val titleRes = com.prirator.R.string.docs_my_share
    override fun url(request: DocCommonReq) = DocsCenterUrlConstantManager.getInstance().getShareList(request)

    companion object {
        fun startActivity(context: Context, params: DocIntentParams) =
            context.startActivity(Intent(context, DocShareListActivity::class.java).putExtra("INTENT_DOC_PARAMS", params))
    }
}

/** The user's items expiring within 48 hours. */
class DocExpiringActivity : DocNamesActivity() {
    override val titleRes = com.prirator.R.string.docs_expiring
    /**
     * The expiring list also passes the cut-off time from getExpiringTime.
     */
    override fun url(request: DocCommonReq) = DocsCenterUrlConstantManager.getInstance().getExpiringDocList(request, com.prirator.utli.getExpiringTime())

    companion object {
        fun startActivity(context: Context, params: DocIntentParams) =
            context.startActivity(Intent(context, DocExpiringActivity::class.java).putExtra("INTENT_DOC_PARAMS", params))
    }
}

/** The items the user deleted. */
class DocTrashActivity : DocNamesActivity() {
    override val titleRes = com.prirator.R.string.docs_junk_file
    override fun url(request: DocCommonReq) = DocsCenterUrlConstantManager.getInstance().getDocTrashList(request)

    companion object {
        fun startActivity(context: Context, params: DocIntentParams) =
            context.startActivity(Intent(context, DocTrashActivity::class.java).putExtra("INTENT_DOC_PARAMS", params))
    }
}

/** The docs centre's settings: the space check (who may look into whose space). */
class DocSettingsActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_doc_settings)
        // The space check is this screen's only action.
        findViewById<View>(R.id.tv_doc_setting_check_space).setOnClickListener {
            startActivity(Intent(this, DocSettingCheckSpaceActivity::class.java))
        }
    }

    companion object {
        fun startActivity(context: Context) = context.startActivity(Intent(context, DocSettingsActivity::class.java))
    }
}
