/*
 * Shows a schedule's attachments as rows with a cover, title and size. For viewers who are not the
 * sponsor, each row also shows a download state. The list given to the constructor is used
 * directly, so the item count and positions follow whatever the caller holds. Row taps go to a
 * listener typed by SchedulesMediaAttachAdapter's interface. Image taps are blocked with a toast
 * while setCanReceiveImg(false) is in effect, and that call rebinds every row so each cover
 * switches between the no-permission icon and the loaded image.
 */
package com.selnotro.atwork.modules.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.utils.FileMediaTypeUtil;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesMediaFollow;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.w6s.W6sKt;

import java.util.List;

public class SchedulesDetailMediaAttachAdapter extends RecyclerView.Adapter {

    public Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Reuses the click interface declared in SchedulesMediaAttachAdapter and stays null until
     * setSchedulesMediaAttachItemClickListener is called.
     */
    private SchedulesMediaAttachAdapter.SchedulesMediaAttachItemClickListener mSchedulesMediaAttachItemClickListener;
    private List<SchedulesMediaFollow> mBingMediaFollowList;
    /**
     * When true, handleAttachmentUI hides the bar, the percentage and the status text, and skips
     * the download-state branches.
     */
    private boolean mIsSelfSponsor;
    /**
     * 是否准许接收图片
     */
    private boolean mCanReceiveImg = true;

    public SchedulesDetailMediaAttachAdapter(Context context, List<SchedulesMediaFollow> bingMediaFollowList, boolean isSelfSponsor) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mBingMediaFollowList = bingMediaFollowList;
        mIsSelfSponsor = isSelfSponsor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.item_detail_bing_media_attach, parent, false);
        ScheduleMediaAttachViewHolder holder = new ScheduleMediaAttachViewHolder(view);

        // Attached once per holder; the item is looked up by the holder's current adapter position
        // at tap time, so a recycled row acts on the item it now shows.
        view.setOnClickListener(v -> {
            SchedulesMediaFollow schedulesMediaFollow = mBingMediaFollowList.get(holder.getAdapterPosition());

            // Items that are not SchedulesAttachmentsData do nothing when tapped.
            if (schedulesMediaFollow instanceof SchedulesAttachmentsData) {
                SchedulesAttachmentsData schedulesAttachmentsData = (SchedulesAttachmentsData) schedulesMediaFollow;

                if (schedulesAttachmentsData.isImgType()) {
                    // Only image attachments are gated by the permission flag; other files still
                    // reach fileClick.
                    if (!mCanReceiveImg) {
                        AtworkToast.showToast(W6sKt.getCtxApp().getString(R.string.file_no_permission));
                        return;
                    }
                    mSchedulesMediaAttachItemClickListener.imageClick(schedulesAttachmentsData);
                } else {
                    mSchedulesMediaAttachItemClickListener.fileClick(schedulesAttachmentsData);
                }
            }
        });


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScheduleMediaAttachViewHolder scheduleMediaAttachViewHolder = (ScheduleMediaAttachViewHolder) holder;

        SchedulesMediaFollow schedulesMediaFollow = mBingMediaFollowList.get(position);
        // The title is set and then hidden when empty, so a recycled row never keeps the previous
        // item's title visibility.
        scheduleMediaAttachViewHolder.mTvTitle.setText(schedulesMediaFollow.getTitle());
        if (StringUtils.isEmpty(schedulesMediaFollow.getTitle())) {
            scheduleMediaAttachViewHolder.mTvTitle.setVisibility(View.GONE);
        } else {
            scheduleMediaAttachViewHolder.mTvTitle.setVisibility(View.VISIBLE);
        }

        // Only attachments get a cover, size and status; other SchedulesMediaFollow types show
        // just the title.
        if (schedulesMediaFollow instanceof SchedulesAttachmentsData) {
            SchedulesAttachmentsData schedulesAttachmentsData = (SchedulesAttachmentsData) schedulesMediaFollow;
            handleAttachmentUI(scheduleMediaAttachViewHolder, schedulesAttachmentsData);
        }
    }

    public void setSchedulesMediaAttachItemClickListener(SchedulesMediaAttachAdapter.SchedulesMediaAttachItemClickListener schedulesMediaAttachItemClickListener) {
        mSchedulesMediaAttachItemClickListener = schedulesMediaAttachItemClickListener;
    }

    private void handleAttachmentUI(ScheduleMediaAttachViewHolder scheduleMediaAttachViewHolder, SchedulesAttachmentsData schedulesAttachmentsData) {
        // Without image permission the fixed no-permission icon is used, and nothing is loaded by
        // media id.
        if (!mCanReceiveImg) {
            scheduleMediaAttachViewHolder.mIvCover.setImageResource(R.mipmap.icon_no_image_permission);
        } else {
            // Loads the cover by media id and passes the attachment's file-type icon into the rect
            // display options.
            ImageCacheHelper.displayImageByMediaId(schedulesAttachmentsData.mediaId, scheduleMediaAttachViewHolder.mIvCover,
                    ImageCacheHelper.getRectOptions(FileMediaTypeUtil.getFileTypeIcon(schedulesAttachmentsData.getFileType())));
        }


        scheduleMediaAttachViewHolder.mTvContent.setText(ChatMessageHelper.getMBOrKBString(schedulesAttachmentsData.size));


        // In the sponsor view, showDownloadingStatus(GONE) hides the bar and the percentage, and
        // it always hides the status text, so no download state is shown; the return skips the
        // status chain.
        if (mIsSelfSponsor) {
            showDownloadingStatus(scheduleMediaAttachViewHolder, View.GONE);
            return;
        }

        // The downloaded, not-downloaded and failed states share showDownloadStatus, and only the
        // label text differs.
        if (FileStatus.DOWNLOADED == schedulesAttachmentsData.mFileStatus) {
            showDownloadStatus(scheduleMediaAttachViewHolder);
            scheduleMediaAttachViewHolder.mTvDownloadStatus.setText(R.string.file_transfer_status_downloaded);

        } else if (FileStatus.NOT_DOWNLOAD == schedulesAttachmentsData.mFileStatus) {
            showDownloadStatus(scheduleMediaAttachViewHolder);
            scheduleMediaAttachViewHolder.mTvDownloadStatus.setText(R.string.file_transfer_status_not_download);

        } else if (FileStatus.DOWNLOAD_FAIL == schedulesAttachmentsData.mFileStatus) {
            showDownloadStatus(scheduleMediaAttachViewHolder);
            scheduleMediaAttachViewHolder.mTvDownloadStatus.setText(R.string.file_transfer_status_download_fail);

        } else if (FileStatus.DOWNLOADING == schedulesAttachmentsData.mFileStatus){
            // Shows the bar and the percentage from the same value; for example, a progress of 42
            // sets the bar to 42 and the text to "42%".
            showDownloadingStatus(scheduleMediaAttachViewHolder, View.VISIBLE);
            scheduleMediaAttachViewHolder.mPbProgress.setProgress(schedulesAttachmentsData.getProgress());
            scheduleMediaAttachViewHolder.mTvProgress.setText(schedulesAttachmentsData.getProgress() + "%");
            scheduleMediaAttachViewHolder.mTvDownloadStatus.setText(R.string.file_transfer_status_downloading);
        }
    }


    /**
     * Sets the bar and the percentage to the given visibility and always hides the status text; it
     * is called with VISIBLE for downloading and with GONE for the sponsor view.
     */
    private void showDownloadingStatus(ScheduleMediaAttachViewHolder scheduleMediaAttachViewHolder, int visibleOrNot) {
        scheduleMediaAttachViewHolder.mPbProgress.setVisibility(visibleOrNot);
        scheduleMediaAttachViewHolder.mTvProgress.setVisibility(visibleOrNot);
        scheduleMediaAttachViewHolder.mTvDownloadStatus.setVisibility(View.GONE);
    }

    /**
     * Hides the bar and the percentage, and shows the status text.
     */
    private void showDownloadStatus(ScheduleMediaAttachViewHolder scheduleMediaAttachViewHolder) {
        scheduleMediaAttachViewHolder.mPbProgress.setVisibility(View.GONE);
        scheduleMediaAttachViewHolder.mTvProgress.setVisibility(View.GONE);
        scheduleMediaAttachViewHolder.mTvDownloadStatus.setVisibility(View.VISIBLE);
    }


    /**
     * The cover and the tap gate both read this flag, at bind time and tap time;
     * notifyDataSetChanged rebinds the rows so covers already on screen switch too.
     */
    public void setCanReceiveImg(boolean canReceiveImg) {
        mCanReceiveImg = canReceiveImg;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so the caller must notify this adapter after changing
        // it.
        return mBingMediaFollowList.size();
    }

    /**
     * Looks up the row's views once per inflated layout so that binding does not search the view
     * tree again.
     */
    private static class ScheduleMediaAttachViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvCover;
        public TextView mTvTitle;
        public TextView mTvContent;
        public ProgressBar mPbProgress;
        public TextView mTvDownloadStatus;
        public TextView mTvProgress;

        public ScheduleMediaAttachViewHolder(View itemView) {
            super(itemView);
            mIvCover = itemView.findViewById(R.id.iv_cover);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mPbProgress = itemView.findViewById(R.id.pb_progress);
            mTvDownloadStatus = itemView.findViewById(R.id.tv_download_status);
            mTvProgress = itemView.findViewById(R.id.tv_progress);
        }
    }
}
