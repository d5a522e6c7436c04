/*
 * Shows a full-screen, swipeable viewer over a shared list of chat messages: images, file-transfer
 * images, stickers and micro videos. Each page is loaded from local files or from downloads
 * through MediaCenterNetManager listeners keyed by delivery id. The pager adapter records each
 * created page view in a SparseArray by position, and every loader looks the view up there once
 * data arrives. One touch listener on the pager drives gestures for panning, double-tap zoom,
 * pinch and long press. Video pages share one current player, a seek bar and a one-second progress
 * runnable that the lifecycle callbacks pause and resume. A long press or the more button builds
 * an action list filtered by permissions, burn mode, anonymity and domain settings.
 */
package com.selnotro.atwork.modules.image.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velbevan.cache.BitmapCache;
import com.velbevan.db.service.daoService.FileDaoService;
import com.velbevan.qrcode.util.QrCodeUtils;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.velbevan.threadGear.ImageThreadPoolExecutor;
import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity;
import com.velbevan.workplus.textrecognize.api.ICharacterRecognizeApi;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData;
import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment;
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.velbevan.workplus.ui.component.skin.SkinW6sSelectDialogFragment;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.model.OriginType;
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ArrayUtil;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.selnotro.atwork.infrastructure.utils.BitmapUtil;
import com.selnotro.atwork.infrastructure.utils.CommonUtil;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.MicroVideoHelper;
import com.selnotro.atwork.infrastructure.utils.SaveImageGallery;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk;
import com.selnotro.atwork.infrastructure.utils.file.FileStreamHelper;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.chat.component.MoviePlayerView;
import com.selnotro.atwork.modules.chat.dao.BingDaoService;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.service.FileDownloadNotifyService;
import com.selnotro.atwork.modules.chat.util.AnonymityHelper;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;
import com.selnotro.atwork.modules.chat.util.MultipartMsgHelper;
import com.selnotro.atwork.modules.downLoad.component.MoviePlayerHolder;
import com.selnotro.atwork.modules.file.adapter.EnlargedImageAdapter;
import com.selnotro.atwork.modules.file.component.ItemLargeDetailViewPager;
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager;
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity;
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction;
import com.selnotro.atwork.modules.group.module.TransferMessageMode;
import com.selnotro.atwork.modules.image.SaveImageGalleryToast;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.image.component.GestureDetector;
import com.selnotro.atwork.modules.image.component.ItemEnlargeImageView;
import com.selnotro.atwork.modules.image.component.ScaleGestureDetector;
import com.selnotro.atwork.modules.qrcode.service.QrcodeManager;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.FileHelper;
import com.selnotro.atwork.utils.GifChatHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.ImageChatHelper;
import com.selnotro.watermark.WaterMark;
import com.selnotro.watermark.WaterMarkSourceContext;
import com.selnotro.watermark.WaterMarkSourceContextKt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.w6s.W6sKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 图片轮播Fragment
 */
public class ImageSwitchFragment extends BackHandledFragment {

    /**
     * Hosts one page per message. Its current item is the page index that getCurrentItem returns
     * and that nearly every handler below works from.
     */
    private ItemLargeDetailViewPager mViewPager;
    /**
     * Set when a pinch starts and cleared one second after it ends. While it is true, the touch
     * listener skips the gesture detector and stops forwarding events to the pager, and long press
     * does nothing.
     */
    boolean mOnScale = false;

    /**
     * The thumbnail last decoded by instantiateMicroVideo. It is overwritten on every call, so it
     * only ever matches the most recently prepared video page.
     */
    private Bitmap mBitmap;
    private View mWatermarkView;

    /**
     * Set in findViews from the watermark library's text color with its alpha forced to 20 out of
     * 255, which is about 8% opacity, so the watermark stays faint.
     */
    private int mWatermarkTextColor;

    private ImagePagerAdapter mImagePagerAdapter;

    /**
     * Holds the same list object as ImageSwitchInChatActivity.sImageChatMessageList, because the
     * assignment in initData copies nothing. Pager positions are indexes into this list.
     */
    private List<ChatPostMessage> mChatMessagesList;

    /**
     * The list size captured once in initData, and only when arguments exist. It is the
     * denominator of the counter text.
     */
    private int mTotal;
    private TextView mTvCounter;
    /**
     * position in the array
     */
    private int mCurrentPos = 0;
    /**
     * The last page reported by onPageSelected, starting at the initial index. Text recognition
     * reads the message at this index rather than the one passed to the dialog.
     */
    private int currentPos = 0;

    private ImageView mIvMoreBtn;

    private ImageView mIvClosePageBtn;

    private W6sSelectDialogFragment mW6sSelectDialogFragment;
    /**
     * Rebuilt on every popMessageSelectDialog call. It holds localized labels, and
     * setPopDialogClickEvent tells the items apart only by comparing label text.
     */
    private ArrayList<String> mLongClickList = new ArrayList<>();

    /**
     * Read from the "session" argument. When null, no watermark is drawn, and the doc center
     * option is treated as if the session were not a federation.
     */
    private Session mSession;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private boolean mPaused;

    /**
     * The controller overlay. It holds the close, more, pause, time and seek controls, so they
     * appear and disappear together. Taps on video pages toggle it, and resetVideoView and
     * playback completion hide it.
     */
    private RelativeLayout mRlVideoPlayLayout;

    private ImageView mIvVideoPauseBtn;
    private TextView mTvVideoPlayTime;
    private SeekBar mSeekVideoPlay;
    private TextView mTvVideoTotalTime;

    /**
     * When true, refreshFloatUI makes the counter invisible, while it keeps its layout space.
     */
    private boolean mNeedHideIndexPosUI = false;
    /**
     * When true, needTransfer, needDownload and needDocs all return false, so the action list can
     * only offer recognition options.
     */
    private boolean mIsBurnMessage = false;

    /**
     * The last position reported by the player. It is refreshed each second while playing and set
     * by the seek bar. It is reset to 0 on completion and in resetVideoView, and reapplied in
     * onStart and when the pause button resumes a stopped player.
     */
    private int mCurrentSeekPos = 0;
    private ProgressDialogHelper mProgressDialogHelper;
    private MoviePlayerView mCurrentPlayerView;

    /**
     * The duration from the player's prepare callback, the same value given to the seek bar's max.
     */
    private int mMaxProgress = 0;

    /**
     * True when playback was paused by the pause button or by onStop. onResume reads it to leave
     * the video paused after restoring the player.
     */
    private boolean mIsPause = false;

    /**
     * The play-overlay icon of the video page that started playing last. It is hidden again when
     * the pause button or a lifecycle callback touches playback.
     */
    private ImageView mCurrentPauseImageView;
    /**
     * From the "DATA_BING_ID" argument. When non-empty, a saved image message is routed to the
     * Bing status update instead of the file-status path.
     */
    private String mBingId;


    private TextView mTvDownloadFullImg;
    private TextView mTvFullDownloadProgress;
    private ImageView mIvFullDownloadCancel;

    private final boolean HAS_SET_GIF = true;
    private RelativeLayout mRlDownloadFullImg;

    /**
     * Set by every onPageScrolled callback and by scroll state 1, and cleared by any other state.
     * While it is set, the touch listener feeds neither gesture detector, so a swipe cannot also
     * pan or zoom.
     */
    private boolean mOnPagerScroll = false;

    // 保存全原图下载进度 key-消息id, value-消息下载进度
    private Map<String, Integer> mFullDownloadProgressMap = new ConcurrentHashMap<>();

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them. All
     * inputs arrive through the arguments bundle read in initData.
     */
    public ImageSwitchFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_image_switcher, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The call does nothing at present. It runs before initData, so anything later registered
        // here is active before the pager and its listeners exist.
        registerReceiver();

        // Builds the adapter and the page listener and selects the start page before
        // registerListener. The click handlers registered next read the current item, so they need
        // this step done first.
        initData();

        registerListener();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reapplied on every start so the overlay is redrawn after the fragment becomes visible
        // again. It does nothing without a session.
        handleWatermark();

        getCurrentItem();

        // Restores the seek position of a video that had progressed before the fragment stopped. A
        // position of 0 needs no seek.
        if (0 != mCurrentSeekPos && null != mCurrentPlayerView) {
            mCurrentPlayerView.seekTo(mCurrentSeekPos);
        }

        // Shows the play icon because onPause left the player paused.
        mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_play_video_white);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pauses only a video that is actually playing, and records mIsPause so onResume re-pauses
        // after it restores the player.
        if (mCurrentPlayerView != null) {
            if (mCurrentPlayerView.isPlaying()) {
                mIsPause = true;
                mCurrentPlayerView.pause();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes any queued progress tick so the runnable cannot touch views after destroy, then
        // aborts every full-image download still listed in the progress map.
        mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);
        cancelAllFullDownload();
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation changes the screen width that refreshPlayVideoViewSize sizes against, so the
        // current video page's thumbnail and player are resized.
        refreshCurrentPlayVideoViewSize();

    }

    @Override
    protected void findViews(View view) {
        mViewPager = view.findViewById(R.id.image_switcher_view_paper);
        mWatermarkView = view.findViewById(R.id.watermark_bg);

        mWatermarkTextColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(getActivity(), com.selnotro.watermark.R.color.watermark_text_color), 20);

        mTvCounter = view.findViewById(R.id.counter);
        mRlDownloadFullImg = view.findViewById(R.id.rl_full_download);
        mTvDownloadFullImg = view.findViewById(R.id.tv_full_download);
        mTvFullDownloadProgress = view.findViewById(R.id.tv_full_progress);
        mIvFullDownloadCancel = view.findViewById(R.id.iv_cancel_full_download);
        mRlVideoPlayLayout = view.findViewById(R.id.rl_micro_video_controller_area);
        // These controls are looked up inside the video controller layout, so hiding that layout
        // hides them all at once.
        mIvClosePageBtn = mRlVideoPlayLayout.findViewById(R.id.iv_close_page);
        mIvMoreBtn = mRlVideoPlayLayout.findViewById(R.id.iv_more);
        mIvVideoPauseBtn = mRlVideoPlayLayout.findViewById(R.id.iv_pause_video);
        mTvVideoPlayTime = mRlVideoPlayLayout.findViewById(R.id.tv_video_play_time);
        mSeekVideoPlay = mRlVideoPlayLayout.findViewById(R.id.seek_video);
        mTvVideoTotalTime = mRlVideoPlayLayout.findViewById(R.id.tv_video_total_time);
    }

    /**
     * Asks MediaCenterNetManager to break the transfer for each delivery id in the progress map.
     * An id is in the map from its first progress report until success or failure. The map is a
     * ConcurrentHashMap, so callbacks removing entries while this loop runs do not throw
     * ConcurrentModificationException.
     */
    private void cancelAllFullDownload() {
        MediaCenterNetManager mediaCenterNetManager = new MediaCenterNetManager(W6sKt.getCtxApp());

        for (String deliveryId : mFullDownloadProgressMap.keySet()) {
            MediaCenterNetManager.brokenDownloadingOrUploading(deliveryId);
        }
    }

    private void registerListener() {
        // The button toggles. If the current image's delivery id is already in the progress map, a
        // click cancels that download, otherwise it starts one. Clicks within 300 ms of the
        // previous trigger are ignored.
        mRlDownloadFullImg.setOnClickListener(v -> {
            if (!CommonUtil.isFastTrigger(300)) {
                // The cast to ImageChatMessage relies on refreshFloatUI showing this button only
                // on image message pages.
                ImageChatMessage imageChatMessage = (ImageChatMessage) getMessageSafelyOrNull(getCurrentItem());
                if (mFullDownloadProgressMap.containsKey(imageChatMessage.deliveryId)) {
                    MediaCenterNetManager mediaCenterNetManager = new MediaCenterNetManager(getActivity());
                    MediaCenterNetManager.brokenDownloadingOrUploading(imageChatMessage.deliveryId);
                } else {
                    downloadFullImg(getCurrentItem(), imageChatMessage);
                }
            }
        });

        mIvClosePageBtn.setOnClickListener(view -> finish());

        mIvMoreBtn.setOnClickListener(v -> popUp());

        // The pause button has three cases. If the player is not playing, it resumes, seeks back
        // to mCurrentSeekPos and restarts the progress ticks. If it is playing and mIsPause is
        // false, it pauses and stops the ticks. Otherwise it clears the flag and resumes.
        mIvVideoPauseBtn.setOnClickListener(v -> {
            if (mCurrentPlayerView == null) {
                return;
            }
            if (mCurrentPauseImageView != null) {
                mCurrentPauseImageView.setVisibility(View.GONE);
            }
            if (!mCurrentPlayerView.isPlaying()) {
                mIsPause = false;
                mCurrentPlayerView.resume();
                mCurrentPlayerView.seekTo(mCurrentSeekPos);
                mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_pause_video_white);
                // A delay of 0 queues the first tick at once. The runnable then reposts itself
                // every second while the player reports that it is playing.
                mUpdateProgressHandler.postDelayed(mUpdateProgressRunnable, 0);
            } else if (false == mIsPause) {
                mIsPause = !mIsPause;
                mCurrentPlayerView.pause();
                mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);
                mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_play_video_white);
            } else {
                mIsPause = !mIsPause;
                mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_pause_video_white);
                mCurrentPlayerView.resume();
                mUpdateProgressHandler.postDelayed(mUpdateProgressRunnable, 0);
            }
        });
    }

    @Override
    public void onUndoMsgReceive(UndoEventMessage undoEventMessage) {
        // Reacts only when the withdrawn message is the one on screen. The size check keeps an
        // out-of-range page index from reaching the lookup.
        int item = getCurrentItem();
        if (null != undoEventMessage && item < mChatMessagesList.size()) {
            ChatPostMessage message = getMessageSafelyOrNull(item);
            if (undoEventMessage.isMsgUndo(message.deliveryId)) {
                showUndoDialog(getActivity(), undoEventMessage);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mCurrentPlayerView == null) {
            return;
        }
        // The play overlay is hidden here because the pause button becomes the only resume control
        // once the fragment returns.
        if (mCurrentPauseImageView != null) {
            mCurrentPauseImageView.setVisibility(View.GONE);
        }
        mCurrentPlayerView.pause();
        mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);

        mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_play_video_white);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mCurrentPlayerView == null) {
            return;
        }

        if (mCurrentPauseImageView != null) {
            mCurrentPauseImageView.setVisibility(View.GONE);
        }

        mCurrentPlayerView.resume();

        // The player is resumed first to restore its surface. If the user had paused, it is paused
        // again at once so the video stays where it was left. Otherwise the progress ticks
        // restart.
        if (mIsPause) {
            mCurrentPlayerView.pause();
            mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);

            mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_play_video_white);
        } else {
            mUpdateProgressHandler.postDelayed(mUpdateProgressRunnable, 0);
        }
    }


    private void handleWatermark() {
        if (mSession == null) {
            return;
        }

        // Builds the watermark content from the session and marks it as a chat-file context before
        // it is drawn onto the overlay view.
        WaterMarkSourceContext waterMarkSourceContext = WaterMarkSourceContextKt.toWaterMarkSourceContext(mSession);
        waterMarkSourceContext.setChatFileContext(true);

        WaterMark.setWaterMark(mWatermarkView, null, waterMarkSourceContext,
                builder -> builder.withVisible(true).withTextColor(mWatermarkTextColor));
    }

    /**
     * Returns silently for anonymous messages, and for images whose parent annotation message is
     * anonymous. Image and file messages first go through background QR detection, video messages
     * open the dialog directly, and other types open nothing.
     */
    private void popUp() {
        ChatPostMessage message = getMessageSafelyOrNull(getCurrentItem());
        if (message != null && AnonymityHelper.isAnonymityMessage(message)) {
            return;
        }

        if (message instanceof ImageChatMessage) {
            AnnoImageChatMessage annoImageChatMessage = ((ImageChatMessage) message).parentAnnoImageChatMessage;
            if (annoImageChatMessage != null && AnonymityHelper.isAnonymityMessage(annoImageChatMessage)) {
                return;
            }
        }

        if (message instanceof ImageChatMessage || message instanceof FileTransferChatMessage) {
            handleQrCodeResult(message);
        } else if (message instanceof MicroVideoChatMessage) {
            popMessageSelectDialog(null, message);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void handleQrCodeResult(ChatPostMessage chatPostMessage) {
        // Decoding and QR parsing run on the thread pool to keep the main thread free.
        // onPostExecute checks isAdded because the fragment may have been detached while the task
        // ran.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {

                return getQrCodeResult(chatPostMessage);
            }

            @Override
            protected void onPostExecute(String qrCodeResult) {
                if (isAdded()) {
                    popMessageSelectDialog(qrCodeResult, chatPostMessage);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Nullable
    private String getQrCodeResult(ChatPostMessage chatPostMessage) {
        // Tries the memory cache under the key deliveryId + "-original" first. If that misses, it
        // decodes the original bytes from disk, skipping decoding when they are empty. A null
        // return means no bitmap or no code found, and then the QR option is left out.
        Bitmap bitmap = BitmapCache.getBitmapCache().getBitmapFromMemCache(chatPostMessage.deliveryId + "-" + "original");
        byte[] imgBytes;


        String result = null;
        if (null == bitmap) {
            imgBytes = ImageShowHelper.getOriginalImage(mActivity, chatPostMessage.deliveryId);
            if (imgBytes.length != 0) {
                bitmap = BitmapUtil.Bytes2Bitmap(imgBytes);
            }
        }

        if (null != bitmap) {
            result = QrCodeUtils.INSTANCE.parseCodeOneResult(mActivity, bitmap);
        }

        return result;
    }

    private void popMessageSelectDialog(String qrCodeResult, ChatPostMessage chatPostMessage) {
        // Options are added in a fixed order: QR recognition, text recognition, forward, save to
        // phone, save to doc center. The dialog lists them in that order.
        mLongClickList.clear();


        if (null != qrCodeResult) {
            mLongClickList.add(getResources().getString(R.string.qrcode_recognition));
        }

        if (chatPostMessage instanceof ImageChatMessage || chatPostMessage instanceof FileTransferChatMessage) {
            mLongClickList.add(getResources().getString(R.string.text_recognition));
        }

        if (needTransfer(chatPostMessage)) {
            mLongClickList.add(getResources().getString(R.string.forwarding_item));
        }

        if (needDownload(chatPostMessage)) {
            mLongClickList.add(getResources().getString(R.string.save_to_mobile));
        }

        if (needDocs(chatPostMessage)) {
            // Doc center saving is hidden for federation sessions. A null session counts as
            // non-federation.
            if (mSession == null || !mSession.isFederationType()) {
                mLongClickList.add(getResources().getString(R.string.save_to_doc_center));
            }
        }

        // For messages that are not image files, download permission is checked asynchronously. On
        // denial, both save options are removed before the dialog is built. Image-file messages
        // skip the check. The callback returns null to satisfy its return type.
        FilePermissionManager filePermissionManager = FilePermissionManager.INSTANCE;
        if (!filePermissionManager.isImageFileChatMessage(chatPostMessage)) {
            filePermissionManager.checkFileDownloadPermission(W6sKt.getCtxApp(), false, chatPostMessage, hasPermission -> {
                if (!hasPermission) {
                    if (mLongClickList.contains(getResources().getString(R.string.save_to_mobile))) {
                        mLongClickList.remove(getResources().getString(R.string.save_to_mobile));
                    }
                    if (mLongClickList.contains(getResources().getString(R.string.save_to_doc_center))) {
                        mLongClickList.remove(getResources().getString(R.string.save_to_doc_center));
                    }
                }
                // The dialog opens only if something is left to offer. For example, a burn-mode
                // video with no QR result adds no options, so nothing is shown.
                if (!ListUtil.isEmpty(mLongClickList)) {
                    mW6sSelectDialogFragment = new SkinW6sSelectDialogFragment();
                    mW6sSelectDialogFragment.setData(new CommonPopSelectData(mLongClickList, null))
                            .setOnClickItemListener((position, item) -> {
                                if (!TextUtils.isEmpty(item)) {
                                    setPopDialogClickEvent(qrCodeResult, chatPostMessage, item);
                                }
                            })
                            .show(getChildFragmentManager(), "VIEW_IMAGE_DIALOG");
                }
                return null;
            });
        } else {
            // Same dialog construction as the permission callback branch, reached without waiting
            // on an asynchronous check.
            if (!ListUtil.isEmpty(mLongClickList)) {
                mW6sSelectDialogFragment = new SkinW6sSelectDialogFragment();
                mW6sSelectDialogFragment.setData(new CommonPopSelectData(mLongClickList, null))
                        .setOnClickItemListener((position, item) -> {
                            if (!TextUtils.isEmpty(item)) {
                                setPopDialogClickEvent(qrCodeResult, chatPostMessage, item);
                            }
                        })
                        .show(getChildFragmentManager(), "VIEW_IMAGE_DIALOG");
            }
        }
    }

    /**
     * Returns false on the first rule that blocks forwarding: burn mode, a missing send or upload
     * permission, an expired file, a TFA or CLASSIFIED origin on the message or its parent
     * annotation, or an anonymous sender or receiver. If none blocks, the domain's file-transfer
     * switch decides.
     */
    private boolean needTransfer(ChatPostMessage message) {
        if (mIsBurnMessage) {
            return false;
        }
        if (FilePermissionManager.INSTANCE.isImageFileChatMessage(message)) {
            // Image-file messages need the send-image permission, and every other message needs
            // the file-upload permission.
            if (!FilePermissionManager.INSTANCE.hasSendImagePermission(false, "")) {
                return false;
            }
        } else if (!FilePermissionManager.INSTANCE.hasFileUploadPermission(false)) {
            return false;
        }

        if (message instanceof FileTransferChatMessage) {
            FileTransferChatMessage chatMessage = (FileTransferChatMessage) message;
            // Expiry is measured against the current time. Once the expired time has passed, the
            // file can no longer be forwarded.
            if (TimeUtil.isOverdueDate(TimeUtil.getCurrentTimeInMillis(), chatMessage.expiredTime)) {
                return false;
            }
        }

        if (OriginType.TFA == message.originType || OriginType.CLASSIFIED == message.originType) {
            return false;
        }

        if (message instanceof ImageChatMessage) {
            AnnoImageChatMessage parentAnnoImageChatMessage = ((ImageChatMessage) message).parentAnnoImageChatMessage;
            if (parentAnnoImageChatMessage != null) {
                if (OriginType.TFA == parentAnnoImageChatMessage.originType
                        || OriginType.CLASSIFIED == parentAnnoImageChatMessage.originType) {
                    return false;
                }
            }

        }

        if (ParticipantType.Anonymity == message.mFromType || ParticipantType.Anonymity == message.mToType) {
            return false;
        }

        return DomainSettingsManager.getInstance().handleChatFileTransferEnabled();
    }

    /**
     * Only burn mode and anonymity block saving to the doc center. Otherwise the domain setting
     * decides.
     */
    private boolean needDocs(ChatPostMessage message) {
        if (mIsBurnMessage) {
            return false;
        }

        if (ParticipantType.Anonymity == message.mFromType || ParticipantType.Anonymity == message.mToType) {
            return false;
        }

        return DomainSettingsManager.getInstance().needSaveToDocCenter();
    }

    /**
     * After the burn, domain, expiry and anonymity checks, saving is allowed when the config lets
     * images be saved despite encryption. If it does not, saving is allowed only when disk
     * encryption is off.
     */
    private boolean needDownload(ChatPostMessage message) {
        if (mIsBurnMessage) {
            return false;
        }


        if (!DomainSettingsManager.getInstance().handleChatFileDownloadEnabled()) {
            return false;
        }

        if (message instanceof FileTransferChatMessage) {
            FileTransferChatMessage chatMessage = (FileTransferChatMessage) message;
            if (TimeUtil.isOverdueDate(TimeUtil.getCurrentTimeInMillis(), chatMessage.expiredTime)) {
                return false;
            }
        }

        if (ParticipantType.Anonymity == message.mFromType || ParticipantType.Anonymity == message.mToType) {
            return false;
        }

        if (AtworkConfig.ENCRYPT_CONFIG.isImageSaveIgnoringEncrypt()) {
            return true;
        }

        return !AtworkConfig.OPEN_DISK_ENCRYPTION;
    }

    private void setPopDialogClickEvent(String qrCodeResult, ChatPostMessage chatPostMessage, String item) {
        if (isAdded()) {
            // The tapped item is matched by comparing its label text with each resource string,
            // because mLongClickList stores labels rather than ids.
            if (getResources().getString(R.string.forwarding_item).equals(item)) {
                // 消息转发
                transferMsg(chatPostMessage);
            } else if (getResources().getString(R.string.save_to_mobile).equals(item)) {
                // 下载到本地
                if (chatPostMessage instanceof ImageChatMessage || chatPostMessage instanceof FileTransferChatMessage) {
                    // Expired file messages are refused before any disk work. Video saves skip
                    // this check because only file-transfer messages carry an expiry.
                    if (isExpiredTimeFile(chatPostMessage)) {
                        toast(R.string.file_overdue_opt_fail);
                        return;
                    }
                    handleSaveImg(chatPostMessage);
                } else if (chatPostMessage instanceof MicroVideoChatMessage) {
                    handleSaveVideo(chatPostMessage);
                }
            } else if (getResources().getString(R.string.qrcode_recognition).equals(item)) {
                // 二维码解析
                handleQrCode(qrCodeResult);
            } else if (getString(R.string.save_to_doc_center).equals(item)) {
                if (isExpiredTimeFile(chatPostMessage)) {
                    toast(R.string.file_overdue_preview_fail);
                    return;
                }
                handleSaveToDoc(chatPostMessage);
            } else if (getResources().getString(R.string.text_recognition).equals(item)) {
                // Resolves the image path for the message at currentPos, maps it through
                // EncryptCacheDisk to a readable file path, and starts recognition only when the
                // recognizer instance exists.
                ChatPostMessage chatPostMessageCurrent = mChatMessagesList.get(currentPos);
                String imagePath = ImageShowHelper.getChatMsgImgPath(mActivity, chatPostMessageCurrent);
                String originalFilePathAndCheck = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(imagePath, false);
                ICharacterRecognizeApi iCharacterRecognizeApi = ICharacterRecognizeApi.getInstance();
                if (iCharacterRecognizeApi != null) {
                    iCharacterRecognizeApi.startRecognizeByHms(mActivity, originalFilePathAndCheck, requireActivity().getSupportFragmentManager());
                }
            }
        }
    }

    /**
     * Only FileTransferChatMessage carries an expiry time, so every other type is reported as not
     * expired.
     */
    private boolean isExpiredTimeFile(ChatPostMessage chatPostMessage) {
        if (chatPostMessage instanceof FileTransferChatMessage) {
            return TimeUtil.isOverdueDate(TimeUtil.getCurrentTimeInMillis(), ((FileTransferChatMessage) chatPostMessage).expiredTime);
        }

        return false;
    }

    /**
     * 转发聊天中的包括图片在内的聊天消息
     */
    private void transferMsg(ChatPostMessage message) {

        // Wraps the single message in a list and opens the transfer screen in FORWARD mode.
        List<ChatPostMessage> messageList = new ArrayList<>();
        messageList.add(message);

        TransferMessageControlAction action = new TransferMessageControlAction();
        action.setSendMessageList(messageList);
        action.setSendMode(TransferMessageMode.FORWARD);

        startActivity(TransferMessageActivity.Companion.getIntent(W6sKt.getCtxApp(), action));
    }

    private void handleSaveToDoc(ChatPostMessage chatPostMessage) {
        DocOpsActivity.Companion.startActivity(mActivity, chatPostMessage, 1);
    }

    /**
     * Does nothing for a null result. Otherwise it shows a loading dialog for a fixed second, then
     * dismisses it and hands the text to QrcodeManager. The no-argument Handler posts on the
     * calling thread's looper, which here is the main thread from the dialog click.
     */
    private void handleQrCode(String result) {
        if (null == result) {
            return;
        }

        ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(mActivity);
        progressDialogHelper.show(mActivity.getResources().getString(R.string.loading));

        new Handler().postDelayed(() -> {
            progressDialogHelper.dismiss();

            realHandleQrcodeResult(result);
        }, 1 * 1000);
    }

    @SuppressLint("StaticFieldLeak")
    private void handleSaveVideo(ChatPostMessage chatPostMessage) {

        // Fails fast with a toast when no local video file exists, before any dialog or background
        // work starts.
        final String path = getPathSaved(chatPostMessage);
        if (!FileUtil.isExist(path)) {
            AtworkToast.showResToast(R.string.save_micro_video_to_mobile_fail);
            return;
        }

        mProgressDialogHelper.show();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // Copies the video into the gallery off the main thread. The recent-file record is
                // written only when both the gallery path and the media id are non-empty.
                String galleryPath = MicroVideoHelper.saveVideoToGalleryAndGetPath(getActivity(), null, path);

                String mediaId = "";
                if (chatPostMessage instanceof MicroVideoChatMessage) {
                    mediaId = ((MicroVideoChatMessage) chatPostMessage).mediaId;
                }

                if (!StringUtils.isEmpty(galleryPath) && !TextUtils.isEmpty(mediaId)) {
                    // 保存成功后，本地记录该文件路径和文件Id
                    FileDaoService.getInstance().insertRecentFile(galleryPath, mediaId);
                }

                return !StringUtils.isEmpty(galleryPath);
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                mProgressDialogHelper.dismiss();
                if (!saved) {
                    AtworkToast.showResToast(R.string.save_micro_video_to_mobile_fail);
                    return;
                }

                if (chatPostMessage instanceof FileTransferChatMessage) {
                    FileDownloadNotifyService.handleFileDownloadSuccessfullyNotify((FileTransferChatMessage) chatPostMessage);
                }

                // The toast shows the gallery directory from the APP_FOLDER segment onward. For
                // example, "/storage/x/<APP_FOLDER>/gallery" is shown as "<APP_FOLDER>/gallery".
                AtworkToast.showResToast(R.string.save_micro_video_to_mobile_success,
                        AtWorkDirUtils.getInstance().getGalleryDir(LoginUserInfo.getInstance().getLoginUserUserName(mActivity))
                                .substring(AtWorkDirUtils.getInstance().getGalleryDir(LoginUserInfo.getInstance()
                                        .getLoginUserUserName(mActivity))
                                        .indexOf(AtworkConfig.APP_FOLDER)));
                updateStatus(chatPostMessage);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Picks the file to save. For images it uses the existing full-size image, for files the
     * existing file path, and for videos the existing video path. Otherwise it looks up the
     * original path by media id, and if that file is absent, by delivery id.
     */
    private String getPathSaved(ChatPostMessage chatPostMessage) {
        String mediaId = "";
        if (chatPostMessage instanceof ImageChatMessage) {
            if (((ImageChatMessage) chatPostMessage).isFullImgExist()) return ((ImageChatMessage) chatPostMessage).fullImgPath;
            mediaId = ((ImageChatMessage) chatPostMessage).mediaId;
        } else if (chatPostMessage instanceof FileTransferChatMessage) {
            if (FileUtil.isExist(((FileTransferChatMessage) chatPostMessage).filePath)) return ((FileTransferChatMessage) chatPostMessage).filePath;
            mediaId = ((FileTransferChatMessage) chatPostMessage).mediaId;
        } else if (chatPostMessage instanceof MicroVideoChatMessage) {
            return FileHelper.getMicroExistVideoFilePath(W6sKt.getCtxApp(), (MicroVideoChatMessage) chatPostMessage);
        }

        String path = ImageShowHelper.getOriginalPath(getActivity(), mediaId);
        if (!FileUtil.isExist(path)) {
            path = ImageShowHelper.getOriginalPath(getActivity(), chatPostMessage.deliveryId);
        }

        return path;
    }

    @SuppressLint("StaticFieldLeak")
    private void handleSaveImg(ChatPostMessage chatPostMessage) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // Boxed so that null means unknown. Only message types that are neither images nor
                // files stay null, and for them the GIF flag comes from inspecting the file.
                Boolean isGif = null;
                String mediaId = "";
                if (chatPostMessage instanceof ImageChatMessage) {
                    isGif = ((ImageChatMessage) chatPostMessage).isGif;
                    mediaId = ((ImageChatMessage) chatPostMessage).mediaId;
                } else if (chatPostMessage instanceof FileTransferChatMessage) {
                    isGif = ((FileTransferChatMessage) chatPostMessage).isGifType();
                    mediaId = ((FileTransferChatMessage) chatPostMessage).mediaId;
                }

                String pathSaved = getPathSaved(chatPostMessage);
                if (null == isGif) {
                    isGif = GifChatHelper.isGif(pathSaved);
                }

                // A missing source file returns false before any dialog is shown, so onPostExecute
                // then reports failure.
                if (!FileUtil.isExist(pathSaved)) return false;

                // doInBackground runs on a worker thread, so showing the dialog is posted to the
                // main looper. onPostExecute dismisses it in every case.
                new Handler(Looper.getMainLooper()).post(() -> mProgressDialogHelper.show());

                // Saving works from the path EncryptCacheDisk returns for the cached file, not
                // from the cache path itself.
                pathSaved = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(pathSaved, false);
                pathSaved = SaveImageGallery.saveImageToGalleryAndGetPath(getActivity(), null, pathSaved, isGif, false);

                if (!StringUtils.isEmpty(pathSaved) && !TextUtils.isEmpty(mediaId)) {
                    // 保存成功后，本地记录该文件路径和文件Id
                    FileDaoService.getInstance().insertRecentFile(pathSaved, mediaId);
                }

                return !StringUtils.isEmpty(pathSaved);
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                mProgressDialogHelper.dismiss();

                SaveImageGalleryToast.saveImageGalleryToast(mActivity, saved);

                if (saved) {
                    if (chatPostMessage instanceof FileTransferChatMessage) {
                        FileDownloadNotifyService.handleFileDownloadSuccessfullyNotify((FileTransferChatMessage) chatPostMessage);
                    }
                    updateStatus(chatPostMessage);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Returns whether a follow-up ran. Image messages in a Bing context take the Bing path, file
     * messages are marked downloaded and persisted, and other messages are left unchanged.
     */
    private boolean updateStatus(ChatPostMessage message) {

        if (!StringUtils.isEmpty(mBingId) && (message instanceof ImageChatMessage)) {
            updateBingMsgStatus((ImageChatMessage) message);
            return true;
        }

        if (message instanceof FileTransferChatMessage) {
            updateFileMsgStatus((FileTransferChatMessage) message);
            return true;
        }
        return false;
    }

    /**
     * Marks the message DOWNLOADED, persists it either directly or through its multipart parent,
     * then broadcasts so the chat list redraws its status.
     */
    private void updateFileMsgStatus(FileTransferChatMessage message) {
        message.fileStatus = FileStatus.DOWNLOADED;
        updateFileStatusData(message);
        ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
    }

    private void updateBingMsgStatus(ImageChatMessage imageChatMessage) {
        BingManager.getInstance().queryBingRoom(getActivity(), mBingId, bingRoom -> {
        });
    }

    private void realHandleQrcodeResult(String result) {
        QrcodeManager.getInstance().handleSelfProtocol(mActivity, result);
    }


    /**
     * The progress dialog is created here because later save and download calls reuse this one
     * instance. Without an arguments bundle, mTotal and the other fields keep their defaults.
     */
    private void initData() {
        mProgressDialogHelper = new ProgressDialogHelper(getActivity());
        mProgressDialogHelper.isNeedFinishWhenBackPress(true);
        mChatMessagesList = ImageSwitchInChatActivity.sImageChatMessageList;


        if (null != getArguments()) {
            mTotal = mChatMessagesList.size();
            // Despite the key name, "image_count" holds the index of the page to open on.
            mCurrentPos = getArguments().getInt("image_count");
            currentPos = mCurrentPos;

            mSession = getArguments().getParcelable("session");
            mBingId = getArguments().getString("DATA_BING_ID");
            mNeedHideIndexPosUI = getArguments().getBoolean("DATA_HIDE_INDEX_POS_UI");
            mIsBurnMessage = getArguments().getBoolean("DATA_BURN_MESSAGE", false);

        }

        handleInitAdapter();

        // Asks the pager to keep one page on each side of the current one, so neighbours are
        // prepared before they are swiped in.
        mViewPager.setOffscreenPageLimit(1);

        mViewPager.setOnPageChangeListener(new ItemLargeDetailViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int current, int position) {
                // Runs for every newly selected page. It resets any playing video, restores either
                // the download progress UI or the normal overlay, and then loads that page's
                // content by message type.
                currentPos = current;
                ChatPostMessage chatPostMessage = getMessageSafelyOrNull(current);
                resetVideoView();
                // If a full-image download for this message is still running, the progress UI
                // comes back with the last reported value. For example, an entry of 42 shows
                // "42%".
                if (mFullDownloadProgressMap.containsKey(chatPostMessage.deliveryId)) {
                    // 原图下载中，显示下载UI
                    showDownloadProgressUI();
                    int progress = mFullDownloadProgressMap.get(chatPostMessage.deliveryId);
                    mTvFullDownloadProgress.setText(progress + "%");
                } else {
                    refreshFloatUI(current, chatPostMessage);
                }
                if (chatPostMessage instanceof ImageChatMessage) {
                    ImageChatMessage imageChatMessage = (ImageChatMessage) chatPostMessage;
                    // GIF images load animated data. A non-GIF image shows its full-size file if
                    // one exists, and otherwise loadImage downloads only when the normal file is
                    // missing.
                    if (imageChatMessage.isGif) {
                        loadGif(current, imageChatMessage);
                    } else {
                        if (((ImageChatMessage) chatPostMessage).isFullImgExist()) {
                            displayImg(((ImageChatMessage) chatPostMessage).fullImgPath, current);
                        } else {
                            loadImage(current, imageChatMessage);
                        }
                    }
                } else if (chatPostMessage instanceof MicroVideoChatMessage) {
                    // A video starts only if its page view has been instantiated.
                    // release(position) first stops the player held in the view stored under
                    // position.
                    View view = mImagePagerAdapter.views.get(current);
                    if (null != view) {
                        release(position);
                        loadMicroVideo((MicroVideoChatMessage) chatPostMessage, view);
                    }
                } else if (chatPostMessage instanceof FileTransferChatMessage) {
                    FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage) chatPostMessage;
                    if (fileTransferChatMessage.isGifType()) {
                        loadGif(current, fileTransferChatMessage);

                    } else {
                        loadImage(current, fileTransferChatMessage);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mOnPagerScroll = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 marks a scroll in progress, and every other state clears the flag,
                // re-enabling gesture and scale detection.
                if (state == 1) {
                    mOnPagerScroll = true;
                } else if (state == 2) {
                    mOnPagerScroll = false;
                } else {
                    mOnPagerScroll = false;
                }
            }
        });
        setupOnTouchListeners(mViewPager);

        mViewPager.setCurrentItem(mCurrentPos);

        // Draws the counter and full-image button for the opening page directly, guarded against
        // an index past the end of the list.
        if (mCurrentPos < mChatMessagesList.size()) {
            refreshFloatUI(mCurrentPos, getMessageSafelyOrNull(mCurrentPos));
        }

    }

    private void handleInitAdapter() {

        initAdapter();

        mViewPager.setCurrentItem(mCurrentPos);
    }

    private void initAdapter() {
        // The adapter calls this at most once, when the opening page is a video, so the first
        // video starts without waiting for onPageSelected.
        mImagePagerAdapter = new ImagePagerAdapter(position -> {
            ChatPostMessage chatPostMessage = getMessageSafelyOrNull(position);

            if (chatPostMessage instanceof MicroVideoChatMessage) {
                View view = mImagePagerAdapter.views.get(position);
                if (null != view) {
                    loadMicroVideo((MicroVideoChatMessage) chatPostMessage, view);
                }

            }
        });
        mViewPager.setAdapter(mImagePagerAdapter);

    }

    /**
     * The counter is 1-based, so index 2 of 5 messages shows "3/5". The full-download button
     * appears only for an image that has a full image, whose original file is on disk and whose
     * full-size file is not yet present. Its label carries the formatted size.
     */
    private void refreshFloatUI(int current, ChatPostMessage chatPostMessage) {
        if (mNeedHideIndexPosUI) {
            mTvCounter.setVisibility(View.INVISIBLE);
        } else {
            mTvCounter.setVisibility(View.VISIBLE);
        }
        mTvCounter.setText((current + 1) + "/" + mTotal);

        if (chatPostMessage instanceof ImageChatMessage) {
            ImageChatMessage imageChatMessage = (ImageChatMessage) chatPostMessage;
            if (imageChatMessage.hasFullImg()) {
                // 消息有原图才显示原图下载布局
                String originPath = ImageShowHelper.getOriginalPath(mActivity, imageChatMessage.deliveryId);
                if (FileUtil.isExist(originPath) && !imageChatMessage.isFullImgExist()) {
                    // 原图存在时显示下载原图按钮
                    String fileSize = FileHelper.getFileSizeStr(imageChatMessage.info.size);
                    mTvDownloadFullImg.setText(getStrings(R.string.download_full_img, fileSize));
                    mTvDownloadFullImg.setVisibility(View.VISIBLE);
                    mTvFullDownloadProgress.setVisibility(View.GONE);
                    mIvFullDownloadCancel.setVisibility(View.GONE);
                    mRlDownloadFullImg.setVisibility(View.VISIBLE);
                } else {
                    mRlDownloadFullImg.setVisibility(View.GONE);
                }
            } else {
                mRlDownloadFullImg.setVisibility(View.GONE);
            }

        } else {
            mRlDownloadFullImg.setVisibility(View.GONE);
        }
    }

    /**
     * Starts at "0%" and swaps the label for the progress text and the cancel icon. The layout
     * itself stays visible so it remains clickable for cancelling.
     */
    private void showDownloadProgressUI() {
        mTvFullDownloadProgress.setText("0%");
        mRlDownloadFullImg.setVisibility(View.VISIBLE);
        mTvDownloadFullImg.setVisibility(View.INVISIBLE);
        mTvFullDownloadProgress.setVisibility(View.VISIBLE);
        mIvFullDownloadCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Video pages carry a MoviePlayerHolder tag. Only then is the embedded player released, and
     * image pages are left untouched.
     */
    private void release(int position) {
        View view1 = mImagePagerAdapter.views.get(position);
        Object o = view1.getTag();
        if (null != o && o instanceof MoviePlayerHolder) {
            ((MoviePlayerHolder) o).mMoviePlayerView.release();
        }
    }

    private void setupOnTouchListeners(View rootView) {
        mScaleGestureDetector = new ScaleGestureDetector(getActivity(),
                new ImageOnScaleGestureListener());
        mGestureDetector = new GestureDetector(getActivity(), new ImageGestureListener());

        rootView.setOnTouchListener((v, event) -> {
            // Taps, scrolls and long presses are detected only when no pinch and no page scroll is
            // in progress.
            if (!mOnScale && !mOnPagerScroll) {
                mGestureDetector.onTouchEvent(event);
            }

            if (!mOnPagerScroll) {
                try {
                    // The scale detector still sees events during a pinch. An
                    // IllegalArgumentException from it is logged, and the event continues through
                    // the rest of the listener.
                    mScaleGestureDetector.onTouchEvent(event);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            if (getCurrentImageView() instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView itemEnlargeImageView = (ItemEnlargeImageView) getCurrentImageView();

                if (null == itemEnlargeImageView) {
                    return true;
                }

                // With no bitmap displayed yet, the event is consumed without being passed to the
                // pager.
                if (null == itemEnlargeImageView.mBitmapDisplayed.getBitmap()) {
                    return true;
                }

                if (!mOnScale) {
                    Matrix m = itemEnlargeImageView.getImageViewMatrix();
                    RectF rect = new RectF(0, 0, itemEnlargeImageView.mBitmapDisplayed.getBitmap().getWidth(),
                            itemEnlargeImageView.mBitmapDisplayed.getBitmap().getHeight());
                    m.mapRect(rect);
                    // The bitmap bounds are mapped through the view matrix. The pager gets the
                    // event unless the image overflows both edges by more than 0.1 px. For
                    // example, in a 1080 px view, bounds from -200 to 1500 overflow both sides, so
                    // the drag pans the image. Bounds from 0 to 1080 pass through and page.
                    if (!(rect.right > itemEnlargeImageView.getWidth() + 0.1 && rect.left < -0.1)) {
                        try {
                            mViewPager.onTouchEvent(event);
                        } catch (ArrayIndexOutOfBoundsException e) {

                        }
                    }
                }
            }

            if (getCurrentImageView() instanceof RelativeLayout) {
                View view = getCurrentImageView();
                if (null == view) {
                    return true;
                }

                if (!mOnScale) {
                    RectF rect = new RectF(0, 0, view.getWidth(), view.getHeight());
                    // The rectangle is the view's own size, so its right edge never exceeds the
                    // view width. On video pages every event reaches the pager whenever no pinch
                    // is active.
                    if (!(rect.right > view.getWidth() + 0.1 && rect.left < -0.1)) {
                        try {
                            mViewPager.onTouchEvent(event);
                        } catch (ArrayIndexOutOfBoundsException e) {
                        }
                    }
                }
            }
            // Always consumes the event, so the pager sees touches only through the explicit
            // forwarding above.
            return true;
        });
    }

    /**
     * Shows the cached content or thumbnail bitmap first, then animates from local GIF bytes if
     * they exist. If they don't, it downloads only for the page that is both the opening page and
     * the current one. Other pages download when selected, through loadGif.
     */
    private void instantiateGif(ChatPostMessage chatPostMessage,
                                final ImageView imageView, final int position) {
        byte[] gifBytes = GifChatHelper.getChatMsgGifByte(mActivity, chatPostMessage);
        String mediaId = ImageShowHelper.getChatMsgImgMediaId(chatPostMessage);
        byte[] thumbBytes = ImageShowHelper.getChatMsgImgThumbnail(chatPostMessage);

        Bitmap bitmap = BitmapCache.getBitmapCache().getContentBitmap(mActivity, chatPostMessage.deliveryId,
                mediaId, true, thumbBytes);
        if (null != bitmap) {
            imageView.setImageBitmap(bitmap);
        }

        if (!ArrayUtil.isEmpty(gifBytes)) {

            showGif(imageView, gifBytes);
        } else {
            if ((mCurrentPos == position) && (getCurrentItem() == position)) {
                downloadOriginGif(position, chatPostMessage);
            }

        }
    }

    /**
     * Content found to be a GIF by file inspection wins over the message flag. Stickers are sized
     * to wrap their content. A local file is displayed directly, and otherwise a thumbnail is
     * shown while the original downloads, with the same opening-page rule as instantiateGif.
     */
    private void instantiateImage(ChatPostMessage chatPostMessage,
                                  final ItemEnlargeImageView itemEnlargeImageView, final int position) {
        boolean compatible = makeGifCompatible(chatPostMessage, itemEnlargeImageView, position);
        if (compatible) { // -- gif 显示逻辑
            return;
        }

        if (chatPostMessage instanceof StickerChatMessage) {
            itemEnlargeImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ImageChatHelper.initStickerContent((StickerChatMessage) chatPostMessage, itemEnlargeImageView);
            return;
        }

        String path = ImageShowHelper.getChatMsgImgPath(mActivity, chatPostMessage);
        if (FileUtil.isExist(path)) {
            displayImg(path, itemEnlargeImageView);
        } else {
            // 当前图片还没有下载， 先显示缩略图再下载全图
            byte[] thumbByte = ImageShowHelper.getChatMsgImgThumbnail(chatPostMessage);
            Bitmap bitmap = BitmapCache.getBitmapCache().getThumbBitmap(mActivity, chatPostMessage.deliveryId, thumbByte);
            if (null != bitmap) {
                itemEnlargeImageView.setImageBitmap(bitmap);
            }

            if ((mCurrentPos == position) && (getCurrentItem() == position)) {
                downloadOriginImg(position, chatPostMessage);
            }
        }
    }

    /**
     * Returns true only when a GIF path is known and its file content is a GIF. In that case
     * instantiateGif has already handled the view.
     */
    private boolean makeGifCompatible(ChatPostMessage chatPostMessage, ImageView imageView, int position) {
        boolean compatible = false;

        String path = ImageShowHelper.getChatMsgGifPath(mActivity, chatPostMessage);
        if (!TextUtils.isEmpty(path) && GifChatHelper.isGif(path)) {
            instantiateGif(chatPostMessage, imageView, position);
            compatible = true;
        }
        return compatible;
    }

    /**
     * Tries three thumbnail sources in order: bytes embedded in the message, the memory cache
     * under deliveryId + "-thumbnail", then the thumbnail file on disk. The item view's tag must
     * be a MoviePlayerHolder for the thumbnail to be applied and resized.
     */
    private void instantiateMicroVideo(MicroVideoChatMessage microVideoChatMessage, View itemView) {
        if (itemView == null) {
            return;
        }
        mBitmap = null;
        if (microVideoChatMessage.thumbnails != null) {
            mBitmap = BitmapUtil.Bytes2Bitmap(microVideoChatMessage.thumbnails);
        }

        if (mBitmap == null) {
            mBitmap = BitmapCache.getBitmapCache().getBitmapFromMemCache(microVideoChatMessage.deliveryId + "-" + "thumbnail");
        }

        if (null == mBitmap) {
            byte[] imgBytes = ImageShowHelper.getThumbnailImage(mActivity, microVideoChatMessage.deliveryId);
            if (imgBytes.length != 0) {
                mBitmap = BitmapUtil.Bytes2Bitmap(imgBytes);
            }
        }

        if (mBitmap != null) {
            MoviePlayerHolder viewHolder = (MoviePlayerHolder) itemView.getTag();
            viewHolder.mThumbnail.setImageBitmap(mBitmap);
            refreshPlayVideoViewSize(viewHolder, mBitmap);
        }
    }

    private void refreshCurrentPlayVideoViewSize() {
        ChatPostMessage chatPostMessage = null;
        // Exceptions from the lookup are logged. A null message skips the resize.
        try {
            chatPostMessage = getMessageSafelyOrNull(getCurrentItem());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != chatPostMessage) {
            if (chatPostMessage instanceof MicroVideoChatMessage) {

                MicroVideoChatMessage microVideoChatMessage = (MicroVideoChatMessage) chatPostMessage;
                final View view = getCurrentImageView();
                if (view != null) {
                    instantiateMicroVideo(microVideoChatMessage, view);
                }
            }
        }
    }

    /**
     * Width is the screen width and height keeps the thumbnail's aspect ratio. For example, a 640
     * x 360 bitmap on a 1080 px screen gives a ratio of 0.5625 and a height of 607, since 607.5 is
     * truncated. The player gets the same size so it lines up with the thumbnail.
     */
    private void refreshPlayVideoViewSize(MoviePlayerHolder viewHolder, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = viewHolder.mThumbnail.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(mActivity);
        float ratio = bitmap.getHeight() * 1.0f / bitmap.getWidth();
        layoutParams.height = (int) (layoutParams.width * ratio);
        viewHolder.mThumbnail.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams moviePlayViewLayoutParams = viewHolder.mMoviePlayerView.getLayoutParams();
        moviePlayViewLayoutParams.width = layoutParams.width;
        moviePlayViewLayoutParams.height = layoutParams.height;
        viewHolder.mMoviePlayerView.setLayoutParams(moviePlayViewLayoutParams);
    }

    private void playMicroVideo(String filePath, final View itemView) {

        // The handler uses the looper of the thread that calls playMicroVideo. A message is
        // delivered to it after 1 s, and playback starts from there.
        final Handler handler = new Handler(message -> {
            // The delayed callback hides the thumbnail and play icon, shows the player and makes
            // it the current one. It starts playback, attaches the seek bar, shows the pause icon
            // and starts the progress ticks.
            final MoviePlayerHolder viewHolder = (MoviePlayerHolder) itemView.getTag();

            viewHolder.mThumbnail.setVisibility(View.GONE);

            mCurrentPauseImageView = viewHolder.mIvPlay;
            mCurrentPauseImageView.setVisibility(View.GONE);
            viewHolder.mMoviePlayerView.setVisibility(View.VISIBLE);

            mCurrentPlayerView = viewHolder.mMoviePlayerView;

            mCurrentPlayerView.play(filePath, new MoviePlayerView.OnMoviePlayListener() {
                @Override
                public void onPlayCompletion() {
                    // On completion the play icon returns. Clicking it triggers the pause button,
                    // which resumes from position 0 because the player is no longer playing. The
                    // seek state and time are reset and the controls are hidden.
                    viewHolder.mIvPlay.setVisibility(View.VISIBLE);

                    viewHolder.mIvPlay.setOnClickListener(v -> {
                        viewHolder.mIvPlay.setVisibility(View.GONE);

                        mIvVideoPauseBtn.callOnClick();
                    });

                    mCurrentSeekPos = 0;
                    mCurrentPlayerView.seekTo(0);
                    mSeekVideoPlay.setProgress(0);

                    mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_play_video_white);
                    mTvVideoPlayTime.setText("00:00");

                    mRlVideoPlayLayout.setVisibility(View.GONE);
                }

                @Override
                public void onPrepareListener(int duration) {
                    // The seek bar's max and secondary progress are both set to the duration, so
                    // seek positions use the player's own units.
                    mMaxProgress = duration;

                    mTvVideoTotalTime.setText(TimeUtil.generateTime(duration));

                    mSeekVideoPlay.setMax(duration);
                    mSeekVideoPlay.setSecondaryProgress(duration);
                }
            });

            setSeekListener(viewHolder.mMoviePlayerView);

            mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_pause_video_white);

            mUpdateProgressHandler.postDelayed(mUpdateProgressRunnable, 0);

            // Returning false from the Handler callback lets the message also reach the Handler's
            // own handleMessage.
            return false;
        });

        handler.sendMessageDelayed(handler.obtainMessage(0), TimeUnit.SECONDS.toMillis(1));
    }


    /**
     * Created when the fragment is constructed, on that thread's looper, so the progress runnable
     * runs on the same thread.
     */
    private Handler mUpdateProgressHandler = new Handler();
    private Runnable mUpdateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick copies the player's position into mCurrentSeekPos, the seek bar and the
            // time label, then reposts itself one second later. Once the player stops playing the
            // chain ends, and it must be posted again to restart.
            if (mCurrentPlayerView != null && mCurrentPlayerView.isPlaying()) {
                mCurrentSeekPos = mCurrentPlayerView.getCurrentSeekPos();
                mSeekVideoPlay.setProgress(mCurrentSeekPos);

                mTvVideoPlayTime.setText(TimeUtil.generateTime(mCurrentSeekPos));

                mUpdateProgressHandler.postDelayed(this, 1000);
            }
        }
    };

    private void showGif(final ImageView imageView, final byte[] gifBytes) {
        new AsyncTask<Void, Void, GifDrawable>() {
            @Override
            protected GifDrawable doInBackground(Void... voids) {
                try {
                    // submit().get() blocks until Glide has decoded the bytes, which is why it
                    // runs inside doInBackground on the image thread pool. Any failure returns
                    // null.
                    return Glide.with(imageView.getContext()).asGif().load(gifBytes).submit().get();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                return null;
            }

            @Override
            protected void onPostExecute(GifDrawable gifDrawable) {
                super.onPostExecute(gifDrawable);

                if (null == gifDrawable || !isAdded()) {
                    return;
                }

                // Shows the first frame at once, then lets Glide animate the drawable. The tag
                // true marks the view so loadGif does not decode it again.
                imageView.setImageBitmap(gifDrawable.getFirstFrame());
                Glide.with(imageView.getContext()).load(gifDrawable).into((ImageView) imageView);
                imageView.setTag(true);
            }
        }.executeOnExecutor(ImageThreadPoolExecutor.getInstance());
    }

    /**
     * Downloads only when the message's image file is missing. An existing file was already
     * displayed when the page was instantiated.
     */
    private void loadImage(int index, ChatPostMessage chatPostMessage) {
        if (!FileUtil.isExist(ImageShowHelper.getChatMsgImgPath(mActivity, chatPostMessage))) {
            downloadOriginImg(index, chatPostMessage);
        }
    }

    /**
     * Downloads when no GIF bytes are cached locally. Otherwise it animates the page's view unless
     * its tag shows the GIF is already running. A page that is not instantiated is skipped.
     */
    private void loadGif(int position, ChatPostMessage chatPostMessage) {
        byte[] gifBytes = GifChatHelper.getChatMsgGifByte(mActivity, chatPostMessage);

        if (ArrayUtil.isEmpty(gifBytes)) {
            downloadOriginGif(position, chatPostMessage);
        } else {
            ItemEnlargeImageView view = (ItemEnlargeImageView) mImagePagerAdapter.views.get(position);

            if (null != view) {
                if (null != view.getTag() && true == (Boolean) view.getTag()) {
                    return;
                }

                showGif(view, gifBytes);
            }
        }
    }

    /**
     * The thumbnail appears first. The video path is then resolved through EncryptCacheDisk in a
     * callback, and the video plays if that file exists or is downloaded first.
     */
    private void loadMicroVideo(MicroVideoChatMessage microVideoChatMessage, View view) {

        instantiateMicroVideo(microVideoChatMessage, view);

        String path = FileHelper.getMicroExistVideoFilePath(mActivity, microVideoChatMessage);
        EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(path, false, filePath -> {
            if (!FileUtil.isExist(filePath)) {
                downloadMicroVideo(microVideoChatMessage, view);
            } else {
                playMicroVideo(filePath, view);
            }
        });
    }

    /**
     * Hides the play icon and shows a blocking progress dialog. Progress is stored in the shared
     * map under the delivery id, and the entry is removed on success or failure. On success the
     * downloaded file is resolved and played. On failure a toast appears and the play icon is
     * restored.
     */
    private void downloadMicroVideo(MicroVideoChatMessage microVideoChatMessage, View view) {
        handleViewPlayBtnVisibility(view, View.GONE);
        mProgressDialogHelper.show("", false, 0);

        final String deliveryId = microVideoChatMessage.deliveryId;
        // The listener is registered before downloadFile is called, so no callback for this
        // delivery id can arrive before it exists.
        MediaCenterNetManager mediaCenterNetManager = new MediaCenterNetManager(W6sKt.getCtxApp());
        MediaCenterNetManager.addMediaDownloadListener(new MediaCenterNetManager.MediaDownloadListener() {

            @Override
            public String getMsgId() {
                return deliveryId;
            }

            @Override
            public void downloadSuccess() {
                mProgressDialogHelper.dismiss();
                mFullDownloadProgressMap.remove(deliveryId);

                String path = FileHelper.getMicroExistVideoFilePath(mActivity, microVideoChatMessage);
                EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(path, false, filPath -> {
                    playMicroVideo(filPath, view);
                });
            }

            @Override
            public void downloadFailed(int statusCode, String responseBody, boolean isCallback) {
                mProgressDialogHelper.dismiss();
                mFullDownloadProgressMap.remove(deliveryId);

                if (isAdded()) {
                    AtworkToast.showToast(getString(R.string.download_micro_video_fail));
                    handleViewPlayBtnVisibility(view, View.VISIBLE);
                }
            }

            @Override
            public void downloadProgress(double progress, double total) {
                mFullDownloadProgressMap.put(deliveryId, (int) progress);
            }

            @Override
            public void downloadInfo(String resultJson, long size) {

            }

        });

        // The video is written to the new-file path, and downloadSuccess later reads it back
        // through the existing-file lookup.
        DownloadFileParamsMaker downloadFileParamsMaker = DownloadFileParamsMaker.Companion.newRequest()
                .setMediaId(microVideoChatMessage.mediaId)
                .setDownloadId(microVideoChatMessage.deliveryId)
                .setDownloadPath(FileHelper.getMicroNewFilePath(mActivity, microVideoChatMessage))
                .setDownloadType(MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.FILE);

        mediaCenterNetManager.downloadFile(downloadFileParamsMaker);
    }


    private void handleViewPlayBtnVisibility(View view, int visibility) {
        MoviePlayerHolder viewHolder = (MoviePlayerHolder) view.getTag();

        if (viewHolder != null) {
            viewHolder.mIvPlay.setVisibility(visibility);
        }
    }

    private void downloadOriginGif(final int position, final ChatPostMessage chatPostMessage) {

        String mediaId = ImageShowHelper.getChatMsgImgMediaId(chatPostMessage);
        final String filePath = ImageShowHelper.getChatMsgGifPath(mActivity, chatPostMessage);

        // The dialog is dismissed in both success and failure callbacks, so each started download
        // closes it exactly once.
        mProgressDialogHelper.show();
        MediaCenterNetManager mediaCenterNetManager = new MediaCenterNetManager(W6sKt.getCtxApp());
        MediaCenterNetManager.addMediaDownloadListener(new MediaCenterNetManager.MediaDownloadListener() {

            @Override
            public String getMsgId() {
                return chatPostMessage.deliveryId;
            }

            @Override
            public void downloadSuccess() {
                mProgressDialogHelper.dismiss();

                // The GIF is read back from the download path. Empty bytes mean the file cannot be
                // shown, and a toast is raised only while the fragment is still attached.
                final byte[] gifBytes = FileStreamHelper.readFile(filePath);
                if (!ArrayUtil.isEmpty(gifBytes)) {
                    try {
                        ItemEnlargeImageView view = (ItemEnlargeImageView) mImagePagerAdapter.views.get(position);
                        showGif(view, gifBytes);
                        ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (isAdded()) {
                        AtworkToast.showToast(getString(R.string.to_bitmap_fail));
                    }
                }

            }

            @Override
            public void downloadFailed(int statusCode, String responseBody, boolean isCallback) {
                mProgressDialogHelper.dismiss();

                if (isAdded()) {
                    AtworkToast.showToast(getString(R.string.download_org_image_fail));
                }
            }

            @Override
            public void downloadProgress(double progress, double total) {


            }

            @Override
            public void downloadInfo(String resultJson, long size) {

            }

        });

        DownloadFileParamsMaker downloadFileParamsMaker = DownloadFileParamsMaker.Companion.newRequest()
                .setMediaId(mediaId)
                .setDownloadId(chatPostMessage.deliveryId)
                .setDownloadPath(filePath)
                .setDownloadType(MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.ORIGINAL);
        mediaCenterNetManager.downloadFile(downloadFileParamsMaker);
    }

    private void downloadOriginImg(final int position, final ChatPostMessage chatPostMessage) {
        final String imgFilePath = ImageShowHelper.getChatMsgImgPath(mActivity, chatPostMessage);
        String mediaId = ImageShowHelper.getChatMsgImgMediaId(chatPostMessage);
        // Without a media id there is nothing to request, so the method logs, shows the failure
        // toast and returns before any dialog appears.
        if (StringUtils.isEmpty(mediaId)) {
            Logger.e("[image]", "[image][download] mediaId is EMPTY and toast download failed msgId: " + chatPostMessage.deliveryId);
            toast(R.string.download_org_image_fail);
            return;
        }
        mProgressDialogHelper.show();

        MediaCenterNetManager mediaCenterNetManager = new MediaCenterNetManager(W6sKt.getCtxApp());
        MediaCenterNetManager.addMediaDownloadListener(new MediaCenterNetManager.MediaDownloadListener() {

            @Override
            public String getMsgId() {
                return chatPostMessage.deliveryId;
            }

            @Override
            public void downloadSuccess() {
                mProgressDialogHelper.dismiss();

                // The downloaded file may turn out to be a GIF even when the message was not
                // marked as one. In that case it is animated and the normal display is skipped.
                if (handleDownloadGifSuccess(imgFilePath, position)) return;

                try {
                    final ItemEnlargeImageView view = (ItemEnlargeImageView) mImagePagerAdapter.views.get(position);
                    displayImg(imgFilePath, view);
                    ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
                    // The counter and full-image button are redrawn only if the user is still on
                    // this page, so the overlay of another page is not overwritten.
                    if (position == getCurrentItem()) {
                        refreshFloatUI(position, getMessageSafelyOrNull(position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void downloadFailed(int statusCode, String responseBody, boolean isCallback) {
                mProgressDialogHelper.dismiss();
                toast(R.string.download_org_image_fail);

            }

            @Override
            public void downloadProgress(double progress, double total) {

            }

            @Override
            public void downloadInfo(String resultJson, long size) {

            }

        });

        DownloadFileParamsMaker downloadFileParamsMaker = DownloadFileParamsMaker.Companion.newRequest()
                .setDownloadId(chatPostMessage.deliveryId)
                .setMediaId(mediaId)
                .setDownloadPath(imgFilePath)
                .setDownloadType(MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.ORIGINAL);
        mediaCenterNetManager.downloadFile(downloadFileParamsMaker);
    }

    /**
     * Returns true when the file at the path is a GIF and has been handed to showGif. Exceptions
     * while locating the view or animating are only logged, and true is still returned.
     */
    private boolean handleDownloadGifSuccess(String imgFilePath, int position) {
        if (!TextUtils.isEmpty(imgFilePath) && GifChatHelper.isGif(imgFilePath)) {
            final byte[] gifBytes = FileStreamHelper.readFile(imgFilePath);

            try {
                ItemEnlargeImageView view = (ItemEnlargeImageView) mImagePagerAdapter.views.get(position);
                showGif(view, gifBytes);
                ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
        return false;
    }

    /**
     * Shows the progress UI immediately. Success displays the full-size file, records its path on
     * the message and persists it. Failure restores the overlay and toasts unless the status is
     * -99. Both outcomes remove the map entry.
     */
    private void downloadFullImg(final int position, final ImageChatMessage imageChatMessage) {
        final String deliveryId = imageChatMessage.deliveryId;
        final String fullMediaId = imageChatMessage.fullMediaId;
        showDownloadProgressUI();
        MediaCenterNetManager mediaCenterNetManager = new MediaCenterNetManager(W6sKt.getCtxApp());
        final String fullPath = ImageShowHelper.getFullPath(mActivity, deliveryId);
        MediaCenterNetManager.addMediaDownloadListener(new MediaCenterNetManager.MediaDownloadListener() {

            @Override
            public String getMsgId() {
                return deliveryId;
            }

            @Override
            public void downloadSuccess() {
                mFullDownloadProgressMap.remove(deliveryId);
                // The full-size path is drawn only if the page's view still exists. Otherwise the
                // stored fullImgPath is shown the next time the page is instantiated.
                displayImg(fullPath, position);
                imageChatMessage.fullImgPath = fullPath;
                // 只在当前页面时刷新
                if (getCurrentItem() == position) {
                    refreshFloatUI(position, imageChatMessage);
                }
                updateFullImageMsgData(imageChatMessage);
            }

            @Override
            public void downloadFailed(int statusCode, String responseBody, boolean isCallback) {
                mFullDownloadProgressMap.remove(deliveryId);
                // 只在当前页面时刷新
                if (getCurrentItem() == position) {
                    refreshFloatUI(position, imageChatMessage);
                }
                if (-99 != statusCode) { // -99 时不提示
                    if (isAdded()) {
                        AtworkToast.showToast(getString(R.string.download_org_image_fail));
                    }
                }
            }

            @Override
            public void downloadProgress(double progress, double total) {
                // Progress is truncated to an int and shown as a percentage, so 42.7 becomes
                // "42%". The value is always stored, but the label changes only while this page is
                // current.
                int value = (int) progress;
                mFullDownloadProgressMap.put(deliveryId, value);
                if (getCurrentItem() == position) {
                    mTvFullDownloadProgress.setText(value + "%");
                }
            }

            @Override
            public void downloadInfo(String resultJson, long size) {

            }

        });

        DownloadFileParamsMaker downloadFileParamsMaker = DownloadFileParamsMaker.Companion.newRequest()
                .setMediaId(fullMediaId)
                .setDownloadId(deliveryId)
                .setFileSize(imageChatMessage.info.size)
                .setDownloadPath(fullPath)
                .setDownloadType(MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.FILE);
        mediaCenterNetManager.downloadFile(downloadFileParamsMaker);
    }

    /**
     * Standalone file messages are upserted directly. Files inside a multipart message are updated
     * through the parent so its stored copy is updated too.
     */
    private void updateFileStatusData(FileTransferChatMessage message) {
        MultipartChatMessage parentMultipartChatMessage = message.parentMultipartChatMessage;
        if (null == parentMultipartChatMessage) {
            ChatDaoService.getInstance().insertOrUpdateMessage(W6sKt.getCtxApp(), message);
        } else {
            MultipartMsgHelper.updateMultipartMsgFileMsgStatus(W6sKt.getCtxApp(), parentMultipartChatMessage, message);
        }
    }

    /**
     * Bing reply images, ordinary chat images and images inside a multipart message each persist
     * through a different store, so the new fullImgPath is kept for the next time the message is
     * loaded.
     */
    private void updateFullImageMsgData(ImageChatMessage imageChatMessage) {
        MultipartChatMessage parentMultipartChatMessage = imageChatMessage.parentMultipartChatMessage;
        if (null == parentMultipartChatMessage) {
            if (imageChatMessage.isBingReplyType()) {
                BingDaoService.getInstance().insertOrUpdateReplyMessage(W6sKt.getCtxApp(), imageChatMessage);
            } else {
                ChatDaoService.getInstance().insertOrUpdateMessage(W6sKt.getCtxApp(), imageChatMessage);
            }
        } else {
            MultipartMsgHelper.updateMultipartMsgMsgReplaced(W6sKt.getCtxApp(), parentMultipartChatMessage, imageChatMessage);
        }
    }

    private void displayImg(String filePath, int position) {
        // Returns quietly when no view is stored for the position, because the page has not been
        // instantiated yet.
        ItemEnlargeImageView view = (ItemEnlargeImageView) mImagePagerAdapter.views.get(position);
        if (view == null) {
            return;
        }

        displayImg(filePath, view);
    }

    private void displayImg(String filePath, ItemEnlargeImageView view) {
        // Caches in memory and on disk, honours EXIF orientation, and decodes as RGB_565 at 2
        // bytes per pixel instead of 4 for ARGB_8888. Both branches of the size test choose
        // ImageScaleType.NONE.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);

        File imageFile = new File(filePath);
        if (AtworkConfig.CHAT_IMG_SHOW_LIMIT < imageFile.length()) {
            builder.imageScaleType(ImageScaleType.NONE);
        } else {
            builder.imageScaleType(ImageScaleType.NONE);
        }

        ImageCacheHelper.displayImage(filePath, view, builder.build());
    }

    /**
     * Null when the current page's view has not been instantiated or has been destroyed.
     */
    private View getCurrentImageView() {
        return mImagePagerAdapter.views.get(getCurrentItem());
    }

    private int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Called by the adapter with the position of the opening page once that page's view exists.
     */
    public interface InstantiateItemListener {
        void onInstantiateItemFinish(int index);
    }

    /**
     * Creates an ItemEnlargeImageView for image, file and sticker messages and an inflated movie
     * layout for videos, and returns null for any other type. Every created view is stored in
     * views so the loaders can find it by position.
     */
    private class ImagePagerAdapter extends EnlargedImageAdapter {

        /**
         * key is item's position and value is image view
         */
        public SparseArray<View> views = new SparseArray<>();
        /**
         * Makes the opening-page callback fire at most once per adapter, however often that
         * position is instantiated again.
         */
        public boolean mHasCallBack = false;
        public InstantiateItemListener mListener;
        public int count = 0;

        public ImagePagerAdapter(InstantiateItemListener listener) {
            mListener = listener;
        }

        @Override
        public int getCount() {
            // Counts the shared list at call time, so the page count follows the list's current
            // size.
            return mChatMessagesList.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ChatPostMessage chatPostMessage = getMessageSafelyOrNull(position);

            if (chatPostMessage instanceof ImageChatMessage
                    || chatPostMessage instanceof FileTransferChatMessage
                    || chatPostMessage instanceof StickerChatMessage) {
                ItemEnlargeImageView view = new ItemEnlargeImageView(getActivity());

                if (chatPostMessage instanceof ImageChatMessage) {
                    ImageChatMessage imageChatMessage = (ImageChatMessage) chatPostMessage;

                    if (imageChatMessage.isGif) {
                        instantiateGif(imageChatMessage, view, position);
                    } else {
                        if (imageChatMessage.isFullImgExist()) {
                            displayImg(imageChatMessage.fullImgPath, view);
                        } else {
                            instantiateImage(imageChatMessage, view, position);
                        }
                    }
                }
                if (chatPostMessage instanceof FileTransferChatMessage) {
                    FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage) chatPostMessage;
                    if (fileTransferChatMessage.isGifType()) {
                        instantiateGif(fileTransferChatMessage, view, position);

                    } else {
                        instantiateImage(fileTransferChatMessage, view, position);
                    }
                }

                if (chatPostMessage instanceof StickerChatMessage) {
                    StickerChatMessage stickerMessage = (StickerChatMessage) chatPostMessage;
                    boolean gif = stickerMessage.isGif();
                    if (HAS_SET_GIF && gif) {
                        instantiateImage(stickerMessage, view, position);
                    } else {
                        instantiateImage(stickerMessage, view, position);
                    }
                }
                // MATRIX scale type lets the zoom and pan calls transform the image freely instead
                // of a fixed fit.
                view.setScaleType(ImageView.ScaleType.MATRIX);
                view.setFocusableInTouchMode(true);

                ((ViewGroup) container).addView(view);
                views.put(position, view);
                return view;
            } else if (chatPostMessage instanceof MicroVideoChatMessage) {

                int currentPosition = getCurrentItem();
                MicroVideoChatMessage microVideoChatMessage = (MicroVideoChatMessage) chatPostMessage;
                LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent because the container adds it explicitly below.
                View itemView = inflater.inflate(R.layout.movie_play_view, null);
                MoviePlayerHolder viewHolder = new MoviePlayerHolder();
                viewHolder.mMoviePlayerView = (MoviePlayerView) itemView.findViewById(R.id.moviePlayView);
                viewHolder.mThumbnail = (ImageView) itemView.findViewById(R.id.video_thumbnail);
                viewHolder.mIvPlay = (ImageView) itemView.findViewById(R.id.iv_play);

                // A tap on the player toggles the control overlay, and a long press opens the same
                // action list as the more button.
                viewHolder.mMoviePlayerView.setOnClickListener(v -> mRlVideoPlayLayout.setVisibility(mRlVideoPlayLayout.isShown() ? View.GONE : View.VISIBLE));

                viewHolder.mMoviePlayerView.setOnLongClickListener(v -> {
                    popUp();
                    return false;
                });

                viewHolder.mIvPlay.setOnClickListener(v -> handleClickPlayVideo(microVideoChatMessage, itemView));

                // The holder is stored in the view's tag, so release, resizing and playback can
                // recover the page's player and thumbnail from the view alone.
                itemView.setTag(viewHolder);

                instantiateMicroVideo(microVideoChatMessage, itemView);

                ((ViewGroup) container).addView(itemView);
                views.put(position, itemView);

                // The current item is read before this page exists, so the callback fires only
                // when the page being built is the pager's current page.
                if (!mHasCallBack && currentPosition == position) {
                    mHasCallBack = true;
                    mListener.onInstantiateItemFinish(position);
                }
                return itemView;
            }
            return null;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

            // Destroying any page, including an offscreen neighbour, releases the current player
            // and resets the video controls.
            resetVideoView();

            if (object instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView view = (ItemEnlargeImageView) object;
                ((ViewGroup) container).removeView(view);
            }

            if (object instanceof RelativeLayout) {
                RelativeLayout view = (RelativeLayout) object;
                // Players inside a video page are released before the view leaves the container.
                handleChildView(view);
                ((ViewGroup) container).removeView(view);
            }
            // Removing the entry makes later lookups for this position return null until the page
            // is instantiated again.
            views.remove(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Both branches compare by identity: a page matches only the exact view object that
            // instantiateItem returned.
            if (object instanceof ItemEnlargeImageView) {
                return view == ((ItemEnlargeImageView) object);
            } else {
                return view == ((View) object);
            }
        }

        private void handleChildView(RelativeLayout view) {

            for (int i = 0; i < view.getChildCount(); i++) {

                View childView = view.getChildAt(i);

                if (childView != null) {

                    if (childView instanceof MoviePlayerView) {
                        ((MoviePlayerView) childView).release();
                    }
                }
            }
        }

        @Override
        public void finishUpdate(@NonNull View container) {
        }

        @Override
        public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            // Returning null saves no pager state, and restoreState ignores what it receives.
            return null;
        }

        @Override
        public void startUpdate(@NonNull View container) {
        }
    }

    private class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            Log.d("AAABBB", mOnScale + ":" + mOnPagerScroll);
            // A long press that happens during a pinch is ignored, so ending a zoom does not open
            // the action list.
            if (mOnScale) {
                return;
            }

            popUp();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if (mOnScale) {
                return true;
            }

            // The scroll is handled only on image pages. The distances are negated before panBy,
            // so a finger moving right (distanceX -30) pans the image by +30, and center(true,
            // true) is then applied.
            if (mPaused) {
                return false;
            }

            if (getCurrentImageView() instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView itemEnlargeImageView = (ItemEnlargeImageView) getCurrentImageView();

                if (null == itemEnlargeImageView) {
                    return true;
                }

                itemEnlargeImageView.panBy(-distanceX, -distanceY);
                itemEnlargeImageView.center(true, true);
            }

            if (getCurrentImageView() instanceof RelativeLayout) {

            }
            return true;
        }

        @Override
        public boolean onUp(MotionEvent event) {
            return super.onUp(event);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Checks isAdded before using the activity. A single tap toggles the controls on video
            // pages and closes the viewer on any other page.
            if (isAdded()) {
                int item = getCurrentItem();
                ChatPostMessage chatPostMessage = getMessageSafelyOrNull(item);

                if (chatPostMessage instanceof MicroVideoChatMessage) {
                    mRlVideoPlayLayout.setVisibility(mRlVideoPlayLayout.isShown() ? View.GONE : View.VISIBLE);
                } else {
                    getActivity().finish();
                }
            }


            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {

            if (mPaused) {
                return false;
            }

            if (getCurrentImageView() instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView itemEnlargeImageView = (ItemEnlargeImageView) getCurrentImageView();

                if (null == itemEnlargeImageView) {
                    return true;
                }
                // With a base zoom below 1, the view switches between scale 1 and 3x at the tap
                // point, using 2 as the threshold. Otherwise it uses the midpoint of the min and
                // max zoom. For example, with min 1 and max 4 the midpoint is 2.5, so scale 3 goes
                // back to 1 and scale 1 zooms to 4 at the tap point.
                if (itemEnlargeImageView.mBaseZoom < 1f) {
                    if (itemEnlargeImageView.getScale() > 2f) {
                        itemEnlargeImageView.zoomTo(1f);
                    } else {
                        itemEnlargeImageView.zoomToPoint(3f, event.getX(), event.getY());
                    }
                } else {
                    if (itemEnlargeImageView.getScale() > (itemEnlargeImageView.mMinZoom + itemEnlargeImageView.mMaxZoom)
                            / 2f) {
                        itemEnlargeImageView.zoomTo(itemEnlargeImageView.mMinZoom);
                    } else {
                        itemEnlargeImageView.zoomToPoint(itemEnlargeImageView.mMaxZoom, event.getX(), event.getY());
                    }
                }
            }
            return true;
        }

    }

    /**
     * Records the target scale and focus point while fingers move, then clamps the result into the
     * view's zoom range when the pinch ends.
     */
    private class ImageOnScaleGestureListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        float currentMiddleX;
        float currentMiddleY;
        float currentScale;

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

            if (getCurrentImageView() instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView itemEnlargeImageView = (ItemEnlargeImageView) getCurrentImageView();

                if (null == itemEnlargeImageView) {
                    return;
                }

                // Above the maximum, the view animates back and the value is pinned to mMaxZoom.
                // For example, with max 4 a pinch to 5 passes 1.25 to the animation and ends at 4.
                // Below the minimum it is pinned to mMinZoom the same way.
                if (currentScale > itemEnlargeImageView.mMaxZoom) {
                    itemEnlargeImageView.zoomToNoCenterWithAni(currentScale / itemEnlargeImageView.mMaxZoom,
                            1, currentMiddleX, currentMiddleY);
                    currentScale = itemEnlargeImageView.mMaxZoom;
                    itemEnlargeImageView.zoomToNoCenterValue(currentScale, currentMiddleX,
                            currentMiddleY);
                } else if (currentScale < itemEnlargeImageView.mMinZoom) {
                    itemEnlargeImageView.zoomToNoCenterWithAni(currentScale, itemEnlargeImageView.mMinZoom,
                            currentMiddleX, currentMiddleY);
                    currentScale = itemEnlargeImageView.mMinZoom;
                    itemEnlargeImageView.zoomToNoCenterValue(currentScale, currentMiddleX,
                            currentMiddleY);
                } else {
                    itemEnlargeImageView.zoomToNoCenter(currentScale, currentMiddleX, currentMiddleY);
                }

                itemEnlargeImageView.center(true, true);

                // The flag clears a second after the pinch so the lifting fingers cannot trigger
                // taps, long presses or paging.
                itemEnlargeImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOnScale = false;
                    }
                }, 1000);
            }
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mOnScale = true;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector, float x, float y) {

            if (getCurrentImageView() instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView itemEnlargeImageView = (ItemEnlargeImageView) getCurrentImageView();

                if (null == itemEnlargeImageView) {
                    return true;
                }

                // The target is the current scale multiplied by this step's factor. The transform
                // is applied only while the detector reports the gesture in progress.
                currentScale = itemEnlargeImageView.getScale()
                        * detector.getScaleFactor();
                currentMiddleX = x;
                currentMiddleY = y;

                if (detector.isInProgress()) {
                    itemEnlargeImageView.zoomToNoCenter(currentScale, x, y);
                }
            }

            return true;
        }

    }

    private void setSeekListener(final MoviePlayerView playerView) {

        mSeekVideoPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The position is taken only when the user lets go of the thumb. It is applied at
                // once only if the video is playing. Otherwise it is kept in mCurrentSeekPos,
                // which the pause button seeks to when it resumes a stopped player.
                mCurrentSeekPos = seekBar.getProgress();
                if (null != playerView && playerView.isPlaying()) {
                    playerView.seekTo(mCurrentSeekPos);
                }
            }
        });
    }

    private void handleClickPlayVideo(MicroVideoChatMessage microVideoChatMessage, View view) {
        // The play icon always starts a fresh download and plays the video once it succeeds.
        downloadMicroVideo(microVideoChatMessage, view);
    }

    private ChatPostMessage getMessageSafelyOrNull(int index) {
        ChatPostMessage chatPostMessage = null;
        try {
            // An index outside the list returns null instead of throwing. Callers that branch with
            // instanceof then treat the page as matching no message type.
            chatPostMessage = mChatMessagesList.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatPostMessage;
    }


    @Override
    protected boolean onBackPressed() {
        // Finishes the hosting activity directly, so back closes the whole viewer rather than
        // popping this fragment.
        getActivity().finish();
        return false;
    }

    private void resetVideoView() {
        if (null != mCurrentPlayerView) {
            // Releases and forgets the current player, then returns the controls, times and seek
            // state to their starting values, so the next video starts clean.
            mCurrentPlayerView.release();
        }

        mCurrentPlayerView = null;

        mCurrentSeekPos = 0;

        mRlVideoPlayLayout.setVisibility(View.GONE);

        mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);
        mIsPause = false;
        mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_pause_video_white);
        mTvVideoTotalTime.setText("00:00");
        mTvVideoPlayTime.setText("00:00");
        mSeekVideoPlay.setProgress(0);
    }

    private void registerReceiver() {

    }


}
