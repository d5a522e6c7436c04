/*
 * Shows attachments being added to a schedule as editable rows, each in a sent, sending or failed
 * upload state. The list passed to the constructor is changed in place, and removals made by the
 * delete icon and the cancel/fail label are followed by a full rebind. Row taps go to
 * SchedulesMediaAttachItemClickListener and re-upload taps go to OnReUploadListener, both set
 * through setters. Every click handler resolves its item from the holder's current adapter
 * position and ignores the tap when that position is NO_POSITION.
 */
package com.selnotro.atwork.modules.calendar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.workplus.ui.component.utils.FileMediaTypeUtil;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesMediaFollow;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;

import java.util.List;

public class SchedulesMediaAttachAdapter extends RecyclerView.Adapter {

    public Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Shared with the caller and edited here, so the caller sees each removal.
     */
    private List<SchedulesMediaFollow> mediaFollowList;
    private SchedulesMediaAttachItemClickListener  mSchedulesMediaAttachItemClickListener;
    private OnReUploadListener mOnReUploadListener;

    public SchedulesMediaAttachAdapter(Context context, List<SchedulesMediaFollow> mediaFollowList) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mediaFollowList = mediaFollowList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.item_new_bing_media_attach, parent, false);
        MediaAttachViewHolder holder = new MediaAttachViewHolder(view);

        // The delete icon is visible only in the sent state, as set by setMediaAttachCompleteMode.
        holder.mIvDelete.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // remove(int) drops by index, and notifyDataSetChanged then rebinds every row so later
            // items shift up correctly.
            mediaFollowList.remove(position);

            notifyDataSetChanged();
        });

        // This label reads "cancel" while sending and "fail upload" after failure. In either case
        // a tap marks the item failed, resets its progress to 0, stops its transfer by mKeyId and
        // drops it from the list.
        holder.mTvFailUploadInfo.setOnClickListener(v -> {
            MediaCenterNetManager mediaCenterNetManager = new MediaCenterNetManager(mContext);
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            SchedulesMediaFollow schedulesAttachmentsData = mediaFollowList.get(position);
            SchedulesAttachmentsData schedulesAttachmentsData1 = (SchedulesAttachmentsData) schedulesAttachmentsData;
            // Status and progress are reset on the object itself before removal, so any other
            // reference to the same object sees it as failed at 0 progress.
            schedulesAttachmentsData1.mFileStatus = FileStatus.SEND_FAIL;
            schedulesAttachmentsData1.mProgress = 0;
            // A new MediaCenterNetManager is built per tap from the adapter's context to stop the
            // transfer keyed by mKeyId.
            mediaCenterNetManager.brokenDownloadingOrUploading(schedulesAttachmentsData1.mKeyId);
            // remove(Object) drops the item by equality rather than by position.
            mediaFollowList.remove(schedulesAttachmentsData);
            notifyDataSetChanged();
        });

        // Whole-row taps send image attachments to imageClick and other files to fileClick; unlike
        // the detail adapter, there is no image permission check here.
        holder.mRlRoot.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            SchedulesMediaFollow schedulesAttachmentsData = mediaFollowList.get(position);

            if (schedulesAttachmentsData instanceof SchedulesAttachmentsData) {
                SchedulesAttachmentsData schedulesAttachmentsData1 = (SchedulesAttachmentsData) schedulesAttachmentsData;
                if (schedulesAttachmentsData1.isImgType()) {
                    mSchedulesMediaAttachItemClickListener.imageClick(schedulesAttachmentsData1);
                } else {
                    mSchedulesMediaAttachItemClickListener.fileClick(schedulesAttachmentsData1);
                }
            }
        });

        // The re-upload label is visible only in the failed state. The listener receives the item
        // and handles the retry, and the list is not changed here.
        holder.mTvReload.setOnClickListener( v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            SchedulesMediaFollow schedulesAttachmentsData = mediaFollowList.get(position);
            if (schedulesAttachmentsData instanceof SchedulesAttachmentsData) {
                SchedulesAttachmentsData itemData = (SchedulesAttachmentsData) schedulesAttachmentsData;
                mOnReUploadListener.reUpload(itemData);
            }



        });

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaAttachViewHolder mediaAttachViewHolder = (MediaAttachViewHolder) holder;

        SchedulesMediaFollow schedulesMediaFollow = mediaFollowList.get(position);
        mediaAttachViewHolder.mTvTitle.setText(schedulesMediaFollow.getTitle());
        if (StringUtils.isEmpty(schedulesMediaFollow.getTitle())) {
            mediaAttachViewHolder.mTvTitle.setVisibility(View.GONE);
        } else {
            mediaAttachViewHolder.mTvTitle.setVisibility(View.VISIBLE);
        }

        if (schedulesMediaFollow instanceof SchedulesAttachmentsData) {
            SchedulesAttachmentsData schedulesAttachmentsData = (SchedulesAttachmentsData) schedulesMediaFollow;
            // The file-type icon is set first, so sending and failed rows show it; only sent rows
            // with a non-empty mediaId load the image over it.
            mediaAttachViewHolder.mIvCover.setImageResource(FileMediaTypeUtil.getFileTypeIcon(schedulesAttachmentsData.getFileType()));
            mediaAttachViewHolder.mTvContent.setText(ChatMessageHelper.getMBOrKBString(schedulesAttachmentsData.size));
            // Each branch sets every control's visibility through a mode method before setting
            // texts, so a recycled row never keeps another state's controls.
            if (FileStatus.SENDED == schedulesAttachmentsData.mFileStatus) {
                setMediaAttachCompleteMode(mediaAttachViewHolder);
                if (!TextUtils.isEmpty(schedulesAttachmentsData.mediaId)) {
                    ImageCacheHelper.displayImageByMediaId(schedulesAttachmentsData.mediaId, mediaAttachViewHolder.mIvCover, ImageCacheHelper.getRectOptions(FileMediaTypeUtil.getFileTypeIcon(schedulesAttachmentsData.getFileType())));

                }
            } else if (FileStatus.SENDING == schedulesAttachmentsData.mFileStatus) {
                setMediaAttachUploadingMode(mediaAttachViewHolder);
                mediaAttachViewHolder.mTvFailUploadInfo.setText(R.string.cancel);
                // For example, an mProgress of 42 sets the bar to 42 and the text to "42%".
                mediaAttachViewHolder.mPbProgress.setProgress(schedulesAttachmentsData.mProgress);
                mediaAttachViewHolder.mTvProgress.setText(schedulesAttachmentsData.mProgress + "%");

            } else if (FileStatus.SEND_FAIL == schedulesAttachmentsData.mFileStatus) {
                setMediaAttachUploadFailMode(mediaAttachViewHolder);
                mediaAttachViewHolder.mTvFailUploadInfo.setText(R.string.fail_upload);
            }
        }
    }

    public void setMediaAttachItemClickListener(SchedulesMediaAttachItemClickListener schedulesMediaAttachItemClickListener) {
        mSchedulesMediaAttachItemClickListener = schedulesMediaAttachItemClickListener;
    }

    public void setOnReUploadListener(OnReUploadListener onReUploadListener) {
        mOnReUploadListener = onReUploadListener;
    }

    /**
     * Sent state: delete is the only control left visible.
     */
    private void setMediaAttachCompleteMode(MediaAttachViewHolder mediaAttachViewHolder) {
        mediaAttachViewHolder.mPbProgress.setVisibility(View.GONE);
        mediaAttachViewHolder.mTvProgress.setVisibility(View.GONE);
        mediaAttachViewHolder.mTvFailUploadInfo.setVisibility(View.GONE);
        mediaAttachViewHolder.mTvReload.setVisibility(View.GONE);

        mediaAttachViewHolder.mIvDelete.setVisibility(View.VISIBLE);
    }

    /**
     * Sending state: the bar, the percentage and the cancel label are shown, while delete and
     * re-upload are hidden, so the cancel label is the only way to remove the item mid-upload.
     */
    private void setMediaAttachUploadingMode(MediaAttachViewHolder mediaAttachViewHolder) {
        mediaAttachViewHolder.mPbProgress.setVisibility(View.VISIBLE);
        mediaAttachViewHolder.mTvProgress.setVisibility(View.VISIBLE);
        mediaAttachViewHolder.mTvFailUploadInfo.setVisibility(View.VISIBLE);
        mediaAttachViewHolder.mTvReload.setVisibility(View.GONE);

        mediaAttachViewHolder.mIvDelete.setVisibility(View.GONE);
    }

    /**
     * Failed state: the fail label and re-upload are shown, while the bar, the percentage and
     * delete are hidden.
     */
    private void setMediaAttachUploadFailMode(MediaAttachViewHolder mediaAttachViewHolder) {
        mediaAttachViewHolder.mTvFailUploadInfo.setVisibility(View.VISIBLE);
        mediaAttachViewHolder.mTvReload.setVisibility(View.VISIBLE);

        mediaAttachViewHolder.mIvDelete.setVisibility(View.GONE);
        mediaAttachViewHolder.mPbProgress.setVisibility(View.GONE);
        mediaAttachViewHolder.mTvProgress.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mediaFollowList.size();
    }

    /**
     * imageClick receives image attachments and fileClick receives all others;
     * SchedulesDetailMediaAttachAdapter calls the same interface.
     */
    public interface SchedulesMediaAttachItemClickListener {
        void imageClick(SchedulesAttachmentsData schedulesAttachmentsData);
        void fileClick(SchedulesAttachmentsData schedulesAttachmentsData);
    }

    /**
     * Called with the tapped failed attachment; starting the new upload is left to the
     * implementer.
     */
    public interface OnReUploadListener {
        void reUpload(SchedulesAttachmentsData schedulesAttachmentsData);
    }

    /**
     * Looks up all nine row views once per inflated layout for reuse across binds.
     */
    private static class MediaAttachViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRlRoot;
        public ImageView mIvCover;
        public TextView mTvTitle;
        public TextView mTvContent;
        public ProgressBar mPbProgress;
        public TextView mTvFailUploadInfo;
        public ImageView mIvDelete;
        public TextView mTvProgress;
        public TextView mTvReload;

        public MediaAttachViewHolder(View itemView) {
            super(itemView);
            mRlRoot = itemView.findViewById(R.id.rl_root);
            mIvCover = itemView.findViewById(R.id.iv_cover);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mPbProgress = itemView.findViewById(R.id.pb_progress);
            mTvFailUploadInfo = itemView.findViewById(R.id.tv_failed_upload_info);
            mIvDelete = itemView.findViewById(R.id.iv_delete);
            mTvProgress = itemView.findViewById(R.id.tv_progress);
            mTvReload = itemView.findViewById(R.id.tv_re_upload);
        }
    }
}
