/*
 * Previews a single picture above an OK button; the path comes from the intent extra, and tapping
 * OK returns that path as the data_img_path extra and closes the screen.
 */
package com.selnotro.atwork.modules.image.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.support.AtworkBaseActivity

/** Shows the picture just taken (the first of "image_select_list"); OK sends it on (RESULT_OK), back drops it. */
class MediaPreviewActivity : AtworkBaseActivity() {

    enum class FromAction { CAMERA }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        // Null when the extra is missing or not a list, holds no MediaItem, or the first MediaItem
        // has no path.
        val path = (intent.getSerializableExtra("image_select_list") as? List<*>)?.filterIsInstance<MediaItem>()?.firstOrNull()?.filePath
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // A null path or an undecodable file leaves the view empty; height 0 with weight 1
            // lets the image take whatever height the button leaves.
            addView(ImageView(context).apply { setImageBitmap(path?.let { BitmapFactory.decodeFile(it) }) },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(Button(context).apply {
                setText(R.string.ok)
                setOnClickListener {
                    // The result carries the path shown, which may be null.
                    setResult(Activity.RESULT_OK, Intent().putExtra("data_img_path", path))
                    finish()
                }
            })
        })
    }

    companion object {
        @JvmStatic
        fun getImagePreviewIntent(context: Context?, fromAction: FromAction): Intent =
            Intent(context, MediaPreviewActivity::class.java).putExtra("from_action", fromAction)
    }
}
