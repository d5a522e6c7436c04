/*
 * Shows a small popup above an anchor view with a thumbnail of a recent image or video and a tip
 * text. The popup hides itself after five seconds. The popup and its views are built once, on the
 * first showPreviewPop call, and reused afterwards. Each later call updates the stored URI, the
 * video flag, the text and the thumbnail. Tapping the thumbnail dismisses the popup and sends a
 * local broadcast asking for a preview of that stored media. Width and height come from a single
 * unconstrained measurement of the content view.
 */
package com.selnotro.atwork.modules.image.pop

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.FileAlbumService
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.richtext.utils.screenWidth
import com.w6s.ctxApp
import java.lang.ref.WeakReference

class LatestImagePopupWindow {

    companion object

    @LayoutRes
    private fun getLayoutResId(): Int {
        return R.layout.layout_latest_image_pop
    }

    private var mPopWindow: PopupWindow? = null

    private lateinit var mContentView: View

    private lateinit var mTipsTv: TextView

    private lateinit var mVideoIconIv: ImageView

    private lateinit var mPreviewIv: ImageView

    private lateinit var mPreviewContainer: FrameLayout

    /**
     * Used only by isVideoUri to reach a content resolver. If the context is gone, the media is
     * treated as an image.
     */
    private var mContext: WeakReference<Context>? = null

    /**
     * Written by the delayed block in showPreviewPop and read by the click handler, so a tap
     * always refers to the most recently shown media.
     */
    private var mMediaUri: Uri? = null

    private var mIsVideo: Boolean = false

    private val mAutoHideHandler = Handler(Looper.getMainLooper())

    /**
     * Only dismisses the popup if it is still showing, so a popup the user has already closed is
     * left alone.
     */
    private val mAutoHideRunnable = Runnable {
        mPopWindow?.takeIf { it.isShowing }?.dismiss()
    }

    @SuppressLint("InflateParams")
    private fun initPop(context: Context) {
        // Inflating with a null parent drops the root element's layout params, which is why the
        // lint warning is suppressed.
        mContentView = LayoutInflater.from(context).inflate(getLayoutResId(), null)
        // Measuring before the popup is shown lets getPopWidth and getPopHeight return real sizes
        // for the offset maths in showPreviewPop.
        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        mPreviewIv = mContentView.findViewById(R.id.iv_latest_media_thumb)
        mTipsTv = mContentView.findViewById(R.id.tv_tips)
        mVideoIconIv = mContentView.findViewById(R.id.iv_video_icon)
        mPreviewContainer = mContentView.findViewById(R.id.fl_latest_media_thumb)

        mPopWindow = PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // The transparent background, together with outside-touchable, lets a touch outside
            // the popup dismiss it.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        mPopWindow?.isOutsideTouchable = true

        mPreviewContainer.setOnClickListener {
            mPopWindow?.dismiss()
            // If FileAlbumService cannot build an item for the URI, nothing is routed and the
            // popup simply closes.
            mMediaUri?.let {
                val mediaItem: MediaItem? = when (mIsVideo) {
                    true -> FileAlbumService.getInstance().generateVideoItemByUri(it)
                    false -> FileAlbumService.getInstance().generateImageItemByUri(it)
                }
                mediaItem?.let { mediaItem ->
                    routeToPreviewActivity(mediaItem)
                }
            }
        }
    }

    private fun getPopWidth(): Int {
        return mContentView.measuredWidth
    }

    private fun getPopHeight(): Int {
        return mContentView.measuredHeight
    }

    private fun routeToPreviewActivity(mediaItem: MediaItem?) {
        mediaItem ?: return
        // Only receivers registered with LocalBroadcastManager for "route_to_preview" in this
        // process get the item. They also get the video flag as it stands when the broadcast is
        // sent.
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent("route_to_preview").apply {
            putExtra("media_item", mediaItem)
            putExtra("is_video_media", mIsVideo)
        })
    }

    private fun isVideoUri(uri: Uri?): Boolean {
        // Decides by MIME type: "video/mp4" gives true. An unknown type or a missing context gives
        // false. The only caller passes the non-null mediaUri.
        return mContext?.get()?.contentResolver?.getType(uri!!)?.startsWith("video/") ?: false
    }

    fun showPreviewPop(context: Context, anchorView: View?, mediaUri: Uri) {
        // Without an anchor nothing is shown and no state changes.
        anchorView ?: return
        mContext = WeakReference(context)
        if (mPopWindow == null) {
            initPop(context)
        }
        anchorView.postDelayed({
            mMediaUri = mediaUri
            mIsVideo = isVideoUri(mediaUri)
            mTipsTv.text = if (mIsVideo) ApplicationHelper.getResourceString(R.string.send_latest_video_tips) else ApplicationHelper.getResourceString(R.string.send_latest_image_tips)
            mVideoIconIv.visibility = if (mIsVideo) View.VISIBLE else View.GONE
            Glide.with(context).load(mediaUri)
                    .override(DensityUtil.dip2px(72F))
                    .centerCrop()
                    .into(mPreviewIv)
            // The popup is shifted left so it is centred on the anchor plus a 16dp margin, and
            // shifted further left when it would run past the screen's right edge. Example: screen
            // 1080, anchor left 1000 (rightMost 80), popup 300, anchor 60, 16dp = 48px. The base
            // offset is -144, and the overflow adds -220, for -364.
            val rightMost = screenWidth - anchorView.left
            val xOffset = if (rightMost < getPopWidth()) {
                -(getPopWidth() - anchorView.measuredWidth + DensityUtil.dip2px(16F)) / 2 - (getPopWidth() - rightMost)
            } else {
                -(getPopWidth() - anchorView.measuredWidth + DensityUtil.dip2px(16F)) / 2
            }
            // showAsDropDown starts below the anchor. Subtracting the anchor height, the popup
            // height and 8dp puts the popup above the anchor with an 8dp gap.
            mPopWindow?.showAsDropDown(anchorView, xOffset, -(anchorView.measuredHeight + getPopHeight() + DensityUtil.dip2px(8F)), Gravity.LEFT)
            // Clearing the pending hide first makes each new show restart the five-second timer.
            mAutoHideHandler.removeCallbacks(mAutoHideRunnable)
            mAutoHideHandler.postDelayed(mAutoHideRunnable, 5000L)
        }, 100L)
    }
}
