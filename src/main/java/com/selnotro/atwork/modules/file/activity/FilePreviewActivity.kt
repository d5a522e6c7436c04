/*
 * Previews a local file whose path comes in the PATH extra. Image and GIF types are decoded into
 * the image view, and every other type is read whole as text. A watermark view shows the login
 * user's name, or their id when the name is empty, when WATERMARK is true.
 */
package com.selnotro.atwork.modules.file.activity

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.support.AtworkBaseActivity
import java.io.File

/** The app's previewer of a local file: an image shown, a text file's text; the user's name over it as a watermark when asked. */
class FilePreviewActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_file_preview)
        val file = File(intent.getStringExtra(PATH).orEmpty())
        findViewById<TextView>(R.id.tv_file_preview_name).text = file.name
        val type = FileData.getFileType(file.name)
        // The kind is judged from the name alone, since getFileType is given nothing else.
        if (type == FileData.FileType.File_Image || type == FileData.FileType.File_Gif) {
            findViewById<ImageView>(R.id.iv_file_preview).setImageBitmap(BitmapFactory.decodeFile(file.path))
        } else {
            findViewById<TextView>(R.id.tv_file_preview_text).text = file.readText()
        }
        findViewById<TextView>(R.id.tv_file_preview_watermark).apply {
            // Hidden when the extra is missing; the text below is set either way.
            visibility = if (intent.getBooleanExtra(WATERMARK, false)) View.VISIBLE else View.GONE
            text = LoginUserInfo.getInstance().getLoginUserName(this@FilePreviewActivity).orEmpty().ifEmpty { LoginUserInfo.getInstance().getLoginUserId(this@FilePreviewActivity) }
        }
    }

    companion object {
        const val PATH = "PATH"
        const val WATERMARK = "WATERMARK"
    }
}
