package com.selnotro.atwork.modules.video.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.video.fragment.VideoRecordOrTakePictureFragment
import com.selnotro.atwork.modules.video.model.VideoRecordOrTakePictureRequestAction
import com.selnotro.atwork.support.SingleFragmentActivity

/** The capture screen (VideoRecordOrTakePictureFragment): what it is asked for comes as its extras, and its result is the fragment's. */
class VideoRecordOrTakePictureActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = VideoRecordOrTakePictureFragment()

    companion object {
        @JvmStatic
        fun getIntent(context: Context, action: VideoRecordOrTakePictureRequestAction): Intent =
            Intent(context, VideoRecordOrTakePictureActivity::class.java).putExtra("DATA_VIDEO_RECORD_REQUEST_ACTION", action)
    }
}
