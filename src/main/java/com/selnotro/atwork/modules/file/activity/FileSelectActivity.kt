package com.selnotro.atwork.modules.file.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * Picks files of the phone (its downloads) to send or to get: the ticked ones come back as the
 * result's GET_FILE_LIST_FLAG (a list of FileData).
 */
class FileSelectActivity : AtworkBaseActivity() {

    enum class SelectMode { SEND, GET }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        val files = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.listFiles()?.filter { it.isFile }?.sortedBy { it.name }.orEmpty()
        val rows = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val boxes = files.map { file -> CheckBox(this).apply { text = file.name; tag = file; rows.addView(this) } }
        if (files.isEmpty()) rows.addView(TextView(this).apply { setText(R.string.file_select_empty) })
        rows.addView(Button(this).apply {
            id = R.id.btn_file_select_ok
            setText(R.string.file_select_ok)
            setOnClickListener {
                val picked = ArrayList(boxes.filter { it.isChecked }.map { box ->
                    val file = box.tag as java.io.File
                    FileData().apply { title = file.name; filePath = file.path; size = file.length() }
                })
                setResult(Activity.RESULT_OK, Intent().putExtra("GET_FILE_LIST_FLAG", picked))
                finish()
            }
        })
        setContentView(ScrollView(this).apply { addView(rows) })
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context?, selectMode: SelectMode, multiple: Boolean, fromChat: Boolean): Intent =
            Intent(context, FileSelectActivity::class.java).putExtra("SELECT_MODE", selectMode).putExtra("MULTIPLE", multiple)
    }
}
