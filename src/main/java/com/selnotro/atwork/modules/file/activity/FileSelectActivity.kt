/*
 * Lists files and returns the user's picks to the caller. onCreate reads the ChooseFilesRequest
 * from requestExtra, gets the offered files from listFiles and shows them in a RecyclerView whose
 * rows toggle membership in picked. done wraps the picks with result and finishes with RESULT_OK.
 * Subclasses can change the extra key, the file source and the result by overriding those three
 * members. startFileSelectActivityAndGetFileUri launches the picker through a one-off result
 * registration.
 */
package com.selnotro.atwork.modules.file.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.support.AtworkBaseActivity
import java.io.File

/**
 * The file picker: the files in the device's Download folder (of the kind asked for, when one
 * is); a tap picks or drops one (a single pick returns at once), "Done" returns the picks as
 * GET_FILE_LIST_FLAG (FileData).
 */
open class FileSelectActivity : AtworkBaseActivity() {

    enum class SelectMode { SEND, GET }

    /**
     * Insertion-ordered set: picks return in the order they were tapped, and a file cannot appear
     * twice.
     */
    private val picked = LinkedHashSet<File>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_file_select)
        // A missing or wrongly typed extra falls back to a default request.
        val request = intent.getSerializableExtra(requestExtra) as? ChooseFilesRequest ?: ChooseFilesRequest()
        val files = listFiles(request)
        findViewById<View>(R.id.tv_file_select_empty).visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tv_file_select_done).setOnClickListener { done() }
        findViewById<RecyclerView>(R.id.rv_file_select).apply {
            layoutManager = LinearLayoutManager(this@FileSelectActivity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = files.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 28, 32, 28) }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val file = files[position]
                    (holder.itemView as TextView).text = (if (file in picked) "✓ " else "") + file.name
                    holder.itemView.setOnClickListener {
                        // A tap first tries to drop the file; only if it was not picked is it
                        // added, and only below mMaxSelectCount, so taps past the limit do
                        // nothing.
                        if (!picked.remove(file) && picked.size < request.mFileLimit.mMaxSelectCount) picked.add(file)
                        // In single mode the first pick returns at once; a tap that drops the only
                        // pick just redraws the row.
                        if (!request.mMultiple && picked.isNotEmpty()) done() else notifyItemChanged(position)
                    }
                }
            }
        }
    }

    /** The extra the caller's ChooseFilesRequest comes in. */
    protected open val requestExtra = "data_choose_files_request"

    /** The files offered: the Download folder's, of the kind asked for. */
    protected open fun listFiles(request: ChooseFilesRequest): List<File> =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles().orEmpty().filter { it.isFile }
            .filter { request.mAssignType == null || FileData.getFileType(it.name) == request.mAssignType }.sortedBy { it.name }

    /** The result handed back for the picks. */
    protected open fun result(picked: Collection<File>): Intent =
        Intent().putExtra("GET_FILE_LIST_FLAG", ArrayList(picked.map { FileData().apply { filePath = it.path; title = it.name; size = it.length() } }))

    /**
     * RESULT_OK is set even with no picks, which gives an empty list.
     */
    private fun done() {
        setResult(Activity.RESULT_OK, result(picked))
        finish()
    }

    companion object {
        /**
         * Builds a default request with only mMultiple set, under the key that requestExtra uses
         * by default.
         */
        @JvmStatic
        fun getIntent(context: Context?, selectMode: SelectMode, multiple: Boolean, fromChat: Boolean): Intent =
            Intent(context, FileSelectActivity::class.java).putExtra("SELECT_MODE", selectMode)
                .putExtra("data_choose_files_request", ChooseFilesRequest().apply { mMultiple = multiple })
    }
}

/** Opens the file picker (an intent of FileSelectActivity) and hands the picked files' uris to the block; nothing when cancelled. */
fun androidx.activity.result.ActivityResultCaller.startFileSelectActivityAndGetFileUri(intent: Intent, block: (List<android.net.Uri>) -> Unit) {
    // The cast requires the caller to be a ComponentActivity, whose registry handles the result.
    val registry = (this as androidx.activity.ComponentActivity).activityResultRegistry
    lateinit var launcher: androidx.activity.result.ActivityResultLauncher<Intent>
    // A nanoTime key keeps each launch's registration distinct, and the callback unregisters it
    // after its one result.
    launcher = registry.register("file-select-" + System.nanoTime(), androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()) { result ->
        launcher.unregister()
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val files = result.data?.getSerializableExtra("GET_FILE_LIST_FLAG") as? ArrayList<FileData> ?: return@register
        block(files.mapNotNull { it.filePath }.map { android.net.Uri.fromFile(File(it)) })
    }
    launcher.launch(intent)
}
