/*
 * Runs a camera screen that takes a photo on tap or records a video on long press, set up from a
 * request action passed in the fragment arguments. onViewCreated reads that action to set the
 * video length limit, snapshot size caps and camera facing, then registers a CameraListener. A
 * photo is saved to the app files directory and its path is returned at once. A finished video
 * swaps the camera for a looping preview with confirm and back-to-record controls. A
 * self-reposting one-second tick, gated by stoppingTimeClock, counts recording time into
 * durationRecording, which becomes the reported video length.
 */
package com.selnotro.atwork.modules.video.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.component.CircleProgressButtonView
import com.selnotro.atwork.databinding.FragmentVideoRecordOrTakePictureBinding
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.file.FileStreamHelper
import com.selnotro.atwork.modules.video.model.VideoRecordOrTakePictureRequestAction
import com.selnotro.atwork.modules.video.model.VideoResultInfo
import com.selnotro.atwork.support.BackHandledFragment
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.controls.VideoCodec
import com.w6s.runOnMainThread
import com.w6s.ctxApp
import java.io.File
import org.apache.cordova.file.FileHelper

class VideoRecordOrTakePictureFragment: BackHandledFragment(R.layout.fragment_video_record_or_take_picture) {
    private val binding: FragmentVideoRecordOrTakePictureBinding by binding(FragmentVideoRecordOrTakePictureBinding::bind)
    var videoRecordOrTakePictureRequestAction: VideoRecordOrTakePictureRequestAction? = null
    /**
     * True means the clock is idle; startTimeClock returns immediately while it is set, so it must
     * be cleared before the clock can start.
     */
    private var stoppingTimeClock: Boolean = true
    /**
     * Milliseconds, grown in 1000 ms steps and reset to 0 on each long press; 5 ticks give 5000,
     * reported as "5".
     */
    private var durationRecording: Long = 0

    //计数器
    private val runnable = {
        LogUtil.e("recording -> ${durationRecording}s")

        if (!stoppingTimeClock) {
            // A second is counted only after it has fully passed, so a 3.5 s recording ticks at 1,
            // 2 and 3 s and ends at 3000.
            durationRecording += 1000
            startTimeClock()
        }
    }

    // single instance so that the posted callback can be removed again
    private val timeClockRunnable = Runnable {
        runnable.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        videoRecordOrTakePictureRequestAction = arguments?.getParcelable("DATA_VIDEO_RECORD_REQUEST_ACTION")

        videoRecordOrTakePictureRequestAction?.videoRequestAction?.let {
            // The request duration is multiplied by 1000 because CameraView's videoMaxDuration is
            // in milliseconds, so 15 becomes 15000.
            binding.vCameraViewKit.videoMaxDuration = (it.duration * 1000)
            binding.btnRecord.setProgressAni(it.duration)
            binding.btnRecord.setProgressColor(SkinThemeResource.getColor(context!!, color.skin_secondary))
        }

        // Quality 0, 1 and 2 cap snapshots at 1600, 1200 and 800 px per side; any other value,
        // including a missing action, falls back to 1200. These caps size the takeVideoSnapshot
        // output.
        when (videoRecordOrTakePictureRequestAction?.videoRequestAction?.quality) {
            0 -> {
                binding.vCameraViewKit.snapshotMaxHeight = 1600
                binding.vCameraViewKit.snapshotMaxWidth = 1600
            }
            1 -> {
                binding.vCameraViewKit.snapshotMaxHeight = 1200
                binding.vCameraViewKit.snapshotMaxWidth = 1200
            }
            2 -> {
                binding.vCameraViewKit.snapshotMaxHeight = 800
                binding.vCameraViewKit.snapshotMaxWidth = 800
            }
            else -> {
                binding.vCameraViewKit.snapshotMaxHeight = 1200
                binding.vCameraViewKit.snapshotMaxWidth = 1200
            }
        }
        // Only an explicit front == true selects the front camera; a missing action gives the back
        // camera.
        if (videoRecordOrTakePictureRequestAction?.front == true) {
            binding.vCameraViewKit.facing = Facing.FRONT
        } else {
            binding.vCameraViewKit.facing = Facing.BACK
        }

        // Binding to the fragment's lifecycle lets CameraView open and close the camera along with
        // the fragment.
        binding.vCameraViewKit.setLifecycleOwner(this)
        binding.vCameraViewKit.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                LogUtil.e("vCameraKit.captureImage ~~~")

                val executor = HighPriorityCachedTreadPoolExecutor.getInstance()

                // The name is the current time in milliseconds, appended directly to the string
                // returned for the files directory.
                val path = "${AtWorkDirUtils.getInstance().getFiles(context)}${System.currentTimeMillis()}.jpg"
                // The file is written on the callback's thread first; only the result Intent and
                // finish are posted to the main thread.
                FileStreamHelper.saveFile(false, path, result.data)

                runOnMainThread {
                    val data = Intent()
                    data.putExtra("DATA_FILE_PATH", path)
                    data.putExtra("SYNC_SYSTEM_ALBUM", videoRecordOrTakePictureRequestAction!!.syncSystemAlbum)
                    // Editing defaults to true when there is no imageRequestAction or its edit
                    // flag is null.
                    data.putExtra("GET_CAMERA_EDIT", videoRecordOrTakePictureRequestAction!!.imageRequestAction?.edit ?: true)
                    activity?.setResult(Activity.RESULT_OK, data)
                    finish()
                }


            }

            override fun onVideoTaken(result: VideoResult) {
                LogUtil.e("onVideoTaken" + result.file.canonicalPath)

                // 2: recording stopped because the max duration was reached
                if (2 == result.terminationReason) {
                    // The dialog shows a single button, and the result is posted only on dismiss,
                    // so the preview appears after the user closes it.
                    AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC)
                        .setTitleText(R.string.stopped_recording)
                        .setContent(R.string.stopped_recording_tip)
                        .hideDeadBtn()
                        .setDismissListener {
                            finishAndPostResult(result)
                        }
                        .show()
                } else {
                    finishAndPostResult(result)
                }
            }

        })

        registerListener()

        binding.vCameraViewKit.videoCodec = VideoCodec.H_264
    }

    private fun finishAndPostResult(result: VideoResult) {
        // Whole kilobytes by integer division: 2,560,000 bytes gives 2500. The length comes from
        // the tick counter, not from the file.
        val videoSize = result.file.length() / 1024
        val videoTimeLength = durationRecording / 1000

        // Fully qualified to avoid a clash with CameraView's imported VideoResult.
        val videoResult = com.selnotro.atwork.modules.video.model.VideoResult(
            result.file.canonicalPath,
            videoTimeLength.toString(),
            videoSize.toString(),
            videoResultInfo = VideoResultInfo(
                videoTimeLength.toString(),
                videoSize.toString(),
                FileHelper.getMimeTypeForExtension(result.file.canonicalPath)
            )
        )

        updateVideoStatusUI(true)

        binding.videoView.setVideoPath(videoResult.path);
        binding.videoView.start()
        // Restarting on completion loops the preview until the user confirms or goes back.
        binding.videoView.setOnCompletionListener {
            binding.videoView.start();
        }


        // Re-registered on every finished recording, so confirm always returns the latest
        // videoResult.
        binding.tvConfirm.setOnClickListener {
            val data = Intent()
            data.putExtra("DATA_VIDEO_RECORD_RESPONSE", videoResult)
            activity?.setResult(Activity.RESULT_OK, data)
            finish()
        }

        binding.ivBackRecord.setOnClickListener {
            updateVideoStatusUI(false)

            if (binding.videoView.isPlaying) {
                binding.videoView.stopPlayback()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Finishes the host activity without setting a result and reports the back press as consumed.
     */
    override fun onBackPressed(): Boolean {
        mActivity.finish()
        return true
    }

    override fun findViews(view: View?) {

    }

    private fun registerListener() {
        binding.ivBack.setOnClickListener { finish() }

        binding.ivSwitchCamera.setOnClickListener {
            if (binding.vCameraViewKit.facing == Facing.BACK) {
                binding.vCameraViewKit.facing = Facing.FRONT
            } else {
                binding.vCameraViewKit.facing = Facing.BACK
            }
        }

        binding.btnRecord.setOnClickListener {
            // A missing action or a null disabled flag does not block taking a photo.
            if (videoRecordOrTakePictureRequestAction?.imageRequestAction?.disabled == true) {
                return@setOnClickListener
            }
            takePicture()
        }

        binding.btnRecord.setOnLongClickListener(object : CircleProgressButtonView.OnLongClickListener {
            override fun onLongClick() {
                // The custom button's callbacks can fire after the fragment is detached, when
                // binding and arguments are no longer usable.
                if (!isAdded) {
                    return
                }

                if (videoRecordOrTakePictureRequestAction?.videoRequestAction?.disabled == true) {
                    return
                }

                // The order matters: the flag must be cleared and the counter reset before
                // startTimeClock, or it returns early.
                stoppingTimeClock = false
                durationRecording = 0
                startTimeClock()

                // This records from the preview, so the snapshot caps chosen in onViewCreated
                // bound the video size.
                binding.vCameraViewKit.takeVideoSnapshot(File("${AtWorkDirUtils.getInstance().getFiles(ctxApp)}${System.currentTimeMillis()}.mp4"))
            }

            override fun onRecordFinishedListener() {
                if (!isAdded) {
                    return
                }

                // The clock is frozen before stopVideo because onVideoTaken later reads
                // durationRecording.
                stoppingTimeClock = true
                stopTimeClock()

                binding.vCameraViewKit.stopVideo()
            }

            override fun onNoMinRecord(currentTime: Int) {

            }

        })

        binding.ivFlashlight.setOnClickListener {
            // Only OFF and AUTO are toggled; any other flash mode is left unchanged by a tap.
            when (binding.vCameraViewKit.flash) {
                Flash.OFF -> {
                    binding.vCameraViewKit.flash = Flash.AUTO
                    binding.ivFlashlight.setImageResource(R.mipmap.icon_flash_auto);
                }
                Flash.AUTO -> {
                    binding.vCameraViewKit.flash = Flash.OFF
                    binding.ivFlashlight.setImageResource(R.mipmap.icon_flash_close);
                }
                else -> {
                }
            }
        }
    }

    /**
     * True shows the preview with its confirm and back controls and hides the camera controls;
     * false restores the camera UI.
     */
    private fun updateVideoStatusUI(recordFinish: Boolean) {
        binding.tvConfirm.visibility = if (recordFinish) View.VISIBLE else View.GONE
        binding.ivFlashlight.visibility = if (recordFinish) View.GONE else View.VISIBLE
        binding.tvVideoTip.visibility = if (recordFinish) View.GONE else View.VISIBLE
        binding.btnRecord.visibility = if (recordFinish) View.GONE else View.VISIBLE
        binding.videoView.visibility = if (recordFinish) View.VISIBLE else View.GONE
        binding.vCameraViewKit.visibility = if (recordFinish) View.GONE else View.VISIBLE
        binding.ivBackRecord.visibility = if (recordFinish) View.VISIBLE else View.GONE
    }


    private fun takePicture() {
        // Taps within 1000 ms of the previous trigger are ignored.
        if (CommonUtil.isFastTrigger(1000)) {
            return
        }

        binding.vCameraViewKit.takePicture()
    }

    private fun startTimeClock() {
        if (stoppingTimeClock) {
            return
        }

        // The delayed tick is posted on the camera view's handler, and the isAdded check avoids
        // touching binding after detach.
        runOnMainThread {
            if (!isAdded) {
                return@runOnMainThread
            }

            binding.vCameraViewKit.postDelayed(timeClockRunnable, 1000)
        }
    }

    private fun stopTimeClock() {
        stoppingTimeClock = true
        if (null != binding.vCameraViewKit) {
            // Removing the same Runnable instance cancels the pending tick; a tick that still runs
            // sees the flag set and does not reschedule.
            binding.vCameraViewKit.removeCallbacks(timeClockRunnable)
        }
    }

}
