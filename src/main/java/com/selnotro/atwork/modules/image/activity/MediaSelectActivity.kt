package com.selnotro.atwork.modules.image.activity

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
import com.selnotro.atwork.infrastructure.model.file.ImageItem
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.support.AtworkBaseActivity
import java.io.File

/**
 * The picture picker: the pictures in the device's Pictures and DCIM folders; a tap picks or drops
 * one (up to the request's limit; a single pick returns at once), "Done" returns the picks as
 * GET_IMAGE_LIST_FLAG (ImageItem).
 */
class MediaSelectActivity : AtworkBaseActivity() {

    private val picked = LinkedHashSet<File>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_file_select)
        val request = intent.getSerializableExtra("data_choose_image_request") as? ChooseFilesRequest ?: ChooseFilesRequest()
        val files = listOf(Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM)
            .flatMap { Environment.getExternalStoragePublicDirectory(it).listFiles().orEmpty().toList() }
            .filter { it.isFile && FileData.getFileType(it.name).let { t -> t == FileData.FileType.File_Image || t == FileData.FileType.File_Gif } }
            .sortedBy { it.name }
        findViewById<View>(R.id.tv_file_select_empty).visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tv_file_select_done).setOnClickListener { done() }
        findViewById<RecyclerView>(R.id.rv_file_select).apply {
            layoutManager = LinearLayoutManager(this@MediaSelectActivity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = files.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 28, 32, 28) }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val file = files[position]
                    (holder.itemView as TextView).text = (if (file in picked) "✓ " else "") + file.name
                    holder.itemView.setOnClickListener {
                        if (!picked.remove(file) && picked.size < request.mFileLimit.mMaxSelectCount) picked.add(file)
                        if (!request.mMultiple && picked.isNotEmpty()) done() else notifyItemChanged(position)
                    }
                }
            }
        }
    }

    private fun done() {
        val list = ArrayList(picked.map { ImageItem().apply { filePath = it.path } })
        setResult(Activity.RESULT_OK, Intent().putExtra("GET_IMAGE_LIST_FLAG", list))
        finish()
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context?): Intent = Intent(context, MediaSelectActivity::class.java)
    }
}
