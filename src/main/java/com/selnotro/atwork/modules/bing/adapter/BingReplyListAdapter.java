/*
 * Shows the replies of a discussion as rows of one shared layout, where each row has a sender
 * avatar, a name, a time and one content area picked by the message type. convert reads the
 * message type, runs the matching refresh method, and each of these calls
 * ReplyItemViewHolder.refreshUI so that one content view is shown and the others are hidden.
 * onCreateViewHolder attaches the click and long-click listeners once per holder, and they look up
 * the current message through getRealPosition. Voice playback state is kept in each
 * VoiceChatMessage's playing flag, so the click handler, playAudio and refreshVoiceUI all agree on
 * which icon to show.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.utils.FileMediaTypeUtil;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter;
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder;
import com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia;
import com.selnotro.atwork.infrastructure.utils.CommonUtil;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.inter.ReSendListener;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.listener.ReplyItemClickListener;
import com.selnotro.atwork.modules.bing.listener.VoicePlayListener;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.util.ArticleItemHelper;
import com.selnotro.atwork.modules.chat.util.AudioRecord;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.contact.route.PersonalInfoRouter;
import com.selnotro.atwork.modules.voip.utils.VoipHelper;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.ImageChatHelper;
import com.selnotro.atwork.utils.TimeViewUtil;
import com.w6s.W6sKt;

import java.util.List;

/**
 * Adapter whose rows share the item_bing_msg_list layout. Differences between message types are
 * handled only by switching which child views are visible.
 */
public class BingReplyListAdapter extends BaseQuickAdapter<ChatPostMessage, BingReplyListAdapter.ReplyItemViewHolder> {

    /**
     * Same list instance handed to the base adapter, so positions from getRealPosition index
     * straight into it when a click handler looks up its message.
     */
    public List<ChatPostMessage> mReplyList;
    private Context mContext;
    /**
     * Read at click time rather than copied into holders. It must be set before an image or file
     * row is clicked, because the content click handler calls it without a null check.
     */
    private ReplyItemClickListener mReplyItemClickListener;
    /**
     * Copied into each holder in onCreateViewHolder, so it reaches only holders created after
     * setReSendListener is called.
     */
    private ReSendListener mReSendListener;
    /**
     * Passed to BingManager.setReplyName so the sender name is resolved in the context of this
     * discussion.
     */
    private String mDiscussionId;
    private OnHandleClickListener mOnHandleClickListener;

    public BingReplyListAdapter(Context context, List<ChatPostMessage> replyList, String discussionId, OnHandleClickListener onHandleClickListener) {
        super(R.layout.item_bing_msg_list, replyList);

        mContext = context;
        mDiscussionId = discussionId;
        mReplyList = replyList;
        mOnHandleClickListener = onHandleClickListener;
    }

    /**
     * Call this before the list creates its holders; holders created earlier keep the value they
     * were given at creation time.
     */
    public void setReSendListener(ReSendListener reSendListener) {
        mReSendListener = reSendListener;
    }

    public void setReplyItemClickListener(ReplyItemClickListener replyItemClickListener) {
        mReplyItemClickListener = replyItemClickListener;
    }

    @Override
    public ReplyItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class inflates the layout and builds the holder; this override then attaches
        // listeners once per holder instead of on every bind.
        ReplyItemViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // A holder whose view has no rl_item_root is returned without listeners, because every
        // listener below uses views of the reply row layout.
        if (viewHolder.mRlItemRoot == null) {
            return viewHolder;
        }

        viewHolder.setReSendListener(mReSendListener);

        setOnClickListener(viewHolder);

        // The position is resolved when the click happens, not at creation time, because a
        // recycled holder shows a different message after each bind.
        viewHolder.mIvAvatar.setOnClickListener(v -> {
            ChatPostMessage message = mReplyList.get(viewHolder.getRealPosition());
            PersonalInfoRouter.routePersonalInfo(mContext, message.from, message.mFromDomain);
        });

        // Only images, files and voice react to a click on the content area; a click on any other
        // message type does nothing here.
        viewHolder.mFlContent.setOnClickListener(v -> {
            if (CommonUtil.isFastTrigger(500)) {
                // 处理回复快速点击
                return;
            }

            ChatPostMessage message = mReplyList.get(viewHolder.getRealPosition());
            // The instanceof checks run in order, so the first matching type decides which action
            // the click takes.
            if (message instanceof ImageChatMessage) {
                mReplyItemClickListener.imageClick((ImageChatMessage) message);
            } else if (message instanceof FileTransferChatMessage) {
                mReplyItemClickListener.fileCLick((FileTransferChatMessage) message);
            } else if (message instanceof VoiceChatMessage) {
                VoiceChatMessage voiceChatMessage = (VoiceChatMessage) message;
                // Tapping a voice row that is playing stops playback and clears the flag; tapping
                // one that is idle starts it through playAudio, which sets the flag.
                if (voiceChatMessage.playing) {
                    AudioRecord.stopPlaying();
                    ((VoiceChatMessage) message).playing = false;
                } else {
                    playAudio(viewHolder, (VoiceChatMessage) message);
                }
            }
        });

        return viewHolder;
    }

    @Override
    protected void convert(ReplyItemViewHolder helper, ChatPostMessage item) {
        if (null != item) {
            int position = helper.getRealPosition();

            BingManager.getInstance().setReplyName(helper.mTvName, item, mDiscussionId);
            AvatarHelper.setUserAvatarById(helper.mIvAvatar, item.from, item.mFromDomain, true, true);

            helper.mTvTime.setText(TimeViewUtil.getMultipartItemViewTime(W6sKt.getCtxApp(), item.deliveryTime));

            //如果是最后一条，隐藏下部分线条
            if (position == getItemCount() - 1) {
                helper.mVLineBottom.setVisibility(View.GONE);
            } else {
                helper.mVLineBottom.setVisibility(View.VISIBLE);
            }

            // ImageChatMessage is tested first, so any type that also matches a later check is
            // still drawn as an image.
            if (item instanceof ImageChatMessage) {
                refreshImageUI((ImageChatMessage) item, helper);
            } else if (item instanceof TextChatMessage) {
                refreshTextUI((TextChatMessage) item, helper);
            } else if (item instanceof BingConfirmChatMessage) {
                refreshBingConfirmUI((BingConfirmChatMessage) item, helper);
            } else if (item instanceof VoiceChatMessage) {
                refreshVoiceUI((VoiceChatMessage) item, helper);
            } else if (item instanceof StickerChatMessage) {
                refreshStickerUI((StickerChatMessage) item, helper);
            } else {
                // Every type not matched above falls back to the MEDIA layout. Only file transfers
                // and link shares then fill in its icon, title and content.
                helper.refreshUI(ViewItemType.MEDIA, item);
                if (item instanceof FileTransferChatMessage) {
                    refreshFileUI((FileTransferChatMessage) item, helper);
                } else if (item instanceof ShareChatMessage) {
                    ShareChatMessage shareChatMessage = (ShareChatMessage) item;
                    // The share type is compared to the Link name without regard to case. Shares
                    // of any other type get the MEDIA layout but no content from this method.
                    if (ShareChatMessage.ShareType.Link.toString().equalsIgnoreCase(shareChatMessage.getShareType())) {
                        refreshLinkUI(helper, shareChatMessage);
                    }
                }
            }
        }
    }

    /**
     * All four views send a long click to the same callback with the row's current position.
     * Returning true consumes the event, so a normal click does not also fire.
     */
    private void setOnClickListener(ReplyItemViewHolder helper) {
        helper.mTvContent.setOnLongClickListener(v -> {
            mOnHandleClickListener.onLongClick(helper.getRealPosition());
            return true;
        });

        helper.mRlItemRoot.setOnLongClickListener(v -> {
            mOnHandleClickListener.onLongClick(helper.getRealPosition());
            return true;
        });

        helper.mFlContent.setOnLongClickListener(v -> {
            mOnHandleClickListener.onLongClick(helper.getRealPosition());
            return true;
        });

        helper.mTvTextMessage.setOnLongClickListener(v -> {
            mOnHandleClickListener.onLongClick(helper.getRealPosition());
            return true;
        });
    }

    /**
     * Runs three checks in order: an active VoIP call shows a toast and stops here, media still
     * downloading returns silently, and only then is the message marked as playing. Neither early
     * return sets the playing flag.
     */
    private void playAudio(ReplyItemViewHolder viewHolder, VoiceChatMessage message) {
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }

        if (MediaCenterNetManager.isDownloading(message.getMediaId())) {
            return;
        }

        // The flag is set before playback starts so that a rebind through refreshVoiceUI, and the
        // next tap, both see the row as playing.
        message.playing = true;

        // The callbacks may arrive off the main thread, so each icon change is posted to the voice
        // view to run on the UI thread.
        AudioRecord.playAudio(mContext, message, new VoicePlayListener() {
            @Override
            public void start() {
                viewHolder.mTvVoice.post(() -> {
                    Drawable drawableRight = ContextCompat.getDrawable(mContext, R.mipmap.icon_bing_voice_stop);
                    viewHolder.mTvVoice.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);
                });
            }

            @Override
            public void stop(VoiceMedia voiceMedia) {
                viewHolder.mTvVoice.post(() -> {
                    Drawable drawableRight = ContextCompat.getDrawable(mContext, R.mipmap.icon_bing_voice_play);
                    viewHolder.mTvVoice.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);
                });
                // Only a VoiceChatMessage is passed on to BingDetailFragment.stopVoice; other
                // VoiceMedia kinds only get the icon reset.
                if (voiceMedia instanceof VoiceChatMessage) {
                    BingDetailFragment.stopVoice((VoiceChatMessage) voiceMedia);
                }
            }
        });
    }

    /**
     * Fills the MEDIA layout for a file: a type icon, the file name as title and the size as an MB
     * or KB string as content. Progress is handled separately by refreshUI.
     */
    private void refreshFileUI(FileTransferChatMessage fileTransferChatMessage, ReplyItemViewHolder helper) {

        helper.mIvIconFlag.setImageResource(FileMediaTypeUtil.getFileTypeIcon(fileTransferChatMessage));

        helper.mTvTitle.setText(fileTransferChatMessage.name);
        helper.mTvContent.setText(ChatMessageHelper.getMBOrKBString(fileTransferChatMessage.size));

    }

    /**
     * Loads the article cover into the icon slot, using the default share link image as the
     * placeholder. With a title, the row shows the title above the URL; without one, the URL
     * becomes the title and the content line is cleared so a recycled row shows no leftover text.
     */
    private void refreshLinkUI(ReplyItemViewHolder helper, ShareChatMessage message) {
        ImageCacheHelper.displayImage(ArticleItemHelper.getCoverUrl(message.getContent()), helper.mIvIconFlag, ImageCacheHelper.getRectOptions(com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_share_url_default));
        if (!TextUtils.isEmpty(message.getContent().title)) {
            helper.mTvTitle.setText(message.getContent().title);
            helper.mTvContent.setText(message.getContent().url);
        } else {
            helper.mTvTitle.setText(message.getContent().url);
            helper.mTvContent.setText("");
        }
    }

    private void refreshTextUI(TextChatMessage tempMessage, ReplyItemViewHolder helper) {

        helper.refreshUI(ViewItemType.TEXT, tempMessage);

        if (tempMessage.atAll) {
            ChatMessageHelper.replaceAtAllText(mContext, tempMessage);
        }
        // AutoLinkHelper builds the spannable from the message text, with links colored in the
        // skin's secondary color.
        SpannableString spannableString = AutoLinkHelper.getInstance().getSpannableString(mContext, "", tempMessage, helper.mTvTextMessage, tempMessage.text, mContext.getResources().getColor(com.velbevan.workplus.resources.skin.R.color.skin_secondary));
        helper.mTvTextMessage.setText(spannableString);

    }

    /**
     * A GIF returns early after showGif, so the static image loader runs only for images that are
     * not GIFs. Both paths call refreshUI, which shows the upload or download progress.
     */
    private void refreshImageUI(ImageChatMessage imageChatMessage, ReplyItemViewHolder helper) {

        //gif
        if (imageChatMessage.isGif) {
            helper.refreshUI(ViewItemType.GIF, imageChatMessage);

            ImageChatHelper.showGif(mContext, helper.mIvGif, helper.mIvTagGif, imageChatMessage);
            return;
        }

        helper.refreshUI(ViewItemType.IMAGE, imageChatMessage);

        ImageChatHelper.initImageContent(imageChatMessage, helper.mIvImageMessage);
    }

    private void refreshStickerUI(StickerChatMessage stickerChatMessage, ReplyItemViewHolder helper) {
        //gif
        if (stickerChatMessage.isGif()) {
            // 动图
        }

        // Stickers always use the STICKER layout, whether or not they are animated.
        helper.refreshUI(ViewItemType.STICKER, stickerChatMessage);

        ImageChatHelper.initStickerContent(stickerChatMessage, helper.mIvStickerMessage);
    }

    /**
     * A confirm message only needs its visibility set; this adapter writes no text into the
     * confirm view.
     */
    private void refreshBingConfirmUI(BingConfirmChatMessage message, ReplyItemViewHolder helper) {
        helper.refreshUI(ViewItemType.BING_CONFIRM, message);
    }

    private void refreshVoiceUI(VoiceChatMessage voiceChatMessage, ReplyItemViewHolder helper) {
        helper.refreshUI(ViewItemType.VOICE, voiceChatMessage);

        // The duration is shown with a trailing double quote, so a duration of 12 appears as 12".
        helper.mTvVoice.setText(voiceChatMessage.duration + "\"");

        // Picks the icon from the stored playing flag, so a row bound while its audio plays keeps
        // the stop icon instead of going back to play.
        if (voiceChatMessage.playing) {
            helper.mTvVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_bing_voice_stop), null, null, null);
        } else {
            helper.mTvVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_bing_voice_play), null, null, null);
        }
    }

    /**
     * Tells refreshUI which one of the seven content views to show for a row.
     */
    private enum ViewItemType {
        IMAGE,
        GIF,
        TEXT,
        MEDIA,
        VOICE,
        BING_CONFIRM,
        STICKER,
    }

    /**
     * Looks up every child view once at creation. refreshUI then toggles their visibility on each
     * bind.
     */
    public static class ReplyItemViewHolder extends BaseViewHolder {

        private RelativeLayout mRlItemRoot;
        private ImageView mIvAvatar;
        private TextView mTvName;
        private TextView mTvTime;
        private FrameLayout mFlContent;
        private FrameLayout mFlGifMessage;
        private TextView mTvBingConfirm;
        private TextView mTvVoice;
        private ImageView mIvGif;
        private ImageView mIvTagGif;
        private ImageView mIvImageMessage;
        private ImageView mIvStickerMessage;
        private TextView mTvTextMessage;
        private RelativeLayout mRlOtherMessage;
        private ImageView mIvIconFlag;
        private TextView mTvTitle;
        private TextView mTvContent;
        private RelativeLayout mRlFileProgress;
        private ProgressBar mPbProgress;
        private TextView mTvProgress;
        private TextView mTvInfo;
        private ChatSendStatusView mChatSendStatusView;
        private View mVLineBottom;
        /**
         * Set from the adapter in onCreateViewHolder and handed to the send status view whenever
         * the current user's own message is bound.
         */
        private ReSendListener mReSendListener;

        public ReplyItemViewHolder(View itemView) {
            super(itemView);

            mRlItemRoot = itemView.findViewById(R.id.rl_item_root);
            mIvAvatar = itemView.findViewById(R.id.chat_left_multipart_avatar);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvTime = itemView.findViewById(R.id.tv_time);

            mFlContent = itemView.findViewById(R.id.fl_content);

            mFlGifMessage = itemView.findViewById(R.id.fl_gif_message);
            mTvBingConfirm = itemView.findViewById(R.id.tv_confirm);
            mTvVoice = itemView.findViewById(R.id.tv_bing_voice);

            mIvGif = itemView.findViewById(R.id.iv_gif);
            mIvTagGif = itemView.findViewById(R.id.iv_tag_gif);

            mIvImageMessage = itemView.findViewById(R.id.iv_image_message);
            mIvStickerMessage = itemView.findViewById(R.id.iv_sticker_message);
            mTvTextMessage = itemView.findViewById(R.id.tv_text_message);

            mRlOtherMessage = itemView.findViewById(R.id.rl_other_message);
            mIvIconFlag = itemView.findViewById(R.id.tv_icon_flag);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);

            mRlFileProgress = itemView.findViewById(R.id.rl_file_progress);
            mPbProgress = itemView.findViewById(R.id.pb_progress);
            mTvProgress = itemView.findViewById(R.id.tv_progress);
            mTvInfo = itemView.findViewById(R.id.tv_info);

            mChatSendStatusView = itemView.findViewById(R.id.chat_send_status);
            mVLineBottom = itemView.findViewById(R.id.v_bottom_line);
        }

        public void setReSendListener(ReSendListener reSendListener) {
            mReSendListener = reSendListener;
        }

        /**
         * Messages sent by the current user show the send status view, bound to the message and
         * the resend listener. Other users' messages call sendOk on it instead. Each type branch
         * then shows exactly one of the seven content views and hides the other six.
         */
        public void refreshUI(ViewItemType type, ChatPostMessage postMessage) {

            if (User.isYou(W6sKt.getCtxApp(), postMessage.from)) {
                mChatSendStatusView.setVisibility(View.VISIBLE);
                mChatSendStatusView.setChatPostMessage(postMessage);
                mChatSendStatusView.setReSendListener(mReSendListener);
            } else {
                mChatSendStatusView.sendOk();
            }

            if (ViewItemType.IMAGE == type) {
                mIvImageMessage.setVisibility(View.VISIBLE);
                mTvTextMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mTvVoice.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);

                // Image and GIF rows show the progress area. The cast is valid because only
                // refreshImageUI passes these two types, always with an ImageChatMessage.
                refreshProgress((ImageChatMessage) postMessage);
            } else if (ViewItemType.STICKER == type) {
                mIvImageMessage.setVisibility(View.GONE);
                mTvTextMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mTvVoice.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.VISIBLE);

                mRlFileProgress.setVisibility(View.GONE);
            } else if (ViewItemType.TEXT == type) {
                mTvTextMessage.setVisibility(View.VISIBLE);
                mIvImageMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mTvVoice.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);

                mRlFileProgress.setVisibility(View.GONE);
                mTvInfo.setVisibility(View.GONE);
            } else if (ViewItemType.GIF == type) {
                mFlGifMessage.setVisibility(View.VISIBLE);
                mTvTextMessage.setVisibility(View.GONE);
                mIvImageMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mTvVoice.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);

                refreshProgress((ImageChatMessage) postMessage);
            } else if (ViewItemType.VOICE == type) {
                mTvVoice.setVisibility(View.VISIBLE);
                // The voice view is widened to the full screen width, measured from the
                // application context.
                ViewUtil.setWidth(mTvVoice, ScreenUtils.getScreenWidth(W6sKt.getCtxApp()));
                mFlGifMessage.setVisibility(View.GONE);
                mTvTextMessage.setVisibility(View.GONE);
                mIvImageMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);

                mRlFileProgress.setVisibility(View.GONE);
                mTvInfo.setVisibility(View.GONE);
            } else if (ViewItemType.BING_CONFIRM == type) {
                mTvBingConfirm.setVisibility(View.VISIBLE);
                mTvVoice.setVisibility(View.GONE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvTextMessage.setVisibility(View.GONE);
                mIvImageMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);

                mRlFileProgress.setVisibility(View.GONE);
                mTvInfo.setVisibility(View.GONE);
            } else if (ViewItemType.MEDIA == type) {
                mRlOtherMessage.setVisibility(View.VISIBLE);
                mIvImageMessage.setVisibility(View.GONE);
                mTvTextMessage.setVisibility(View.GONE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mTvVoice.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);

                if (postMessage instanceof FileTransferChatMessage) {
                    refreshProgress((FileTransferChatMessage) postMessage);
                } else {
                    mRlFileProgress.setVisibility(View.GONE);
                    mTvInfo.setVisibility(View.GONE);
                }
            }

        }

        /**
         * Shows the progress area and info text, then shows the bar and percentage only while the
         * transfer is active. Because && binds tighter than ||, the test means (SENDING and chat
         * Sending) or DOWNLOADING.
         */
        public void refreshProgress(ImageChatMessage imageChatMessage) {

            mRlFileProgress.setVisibility(View.VISIBLE);
            mTvInfo.setVisibility(View.VISIBLE);

            // For example, fileStatus SENDING with a chatStatus other than Sending hides the bar,
            // while DOWNLOADING shows it whatever the chatStatus is.
            if (imageChatMessage.fileStatus.equals(FileStatus.SENDING) && imageChatMessage.chatStatus.equals(ChatStatus.Sending)
                    || imageChatMessage.fileStatus.equals(FileStatus.DOWNLOADING)) {

                mPbProgress.setVisibility(View.VISIBLE);
                mTvProgress.setVisibility(View.VISIBLE);

                mPbProgress.setProgress(imageChatMessage.progress);
                // The percentage text uses the same progress value as the bar, so a progress of 45
                // sets the bar to 45 and the label to 45%.
                mTvProgress.setText(imageChatMessage.progress + "%");
            } else {
                mPbProgress.setVisibility(View.GONE);
                mTvProgress.setVisibility(View.GONE);
            }

        }

        /**
         * Same rule as the image overload, applied to a file transfer's status and progress
         * fields.
         */
        public void refreshProgress(FileTransferChatMessage fileTransferChatMessage) {

            mRlFileProgress.setVisibility(View.VISIBLE);
            mTvInfo.setVisibility(View.VISIBLE);

            if (fileTransferChatMessage.fileStatus.equals(FileStatus.SENDING) && fileTransferChatMessage.chatStatus.equals(ChatStatus.Sending)
                    || fileTransferChatMessage.fileStatus.equals(FileStatus.DOWNLOADING)) {

                mPbProgress.setVisibility(View.VISIBLE);
                mTvProgress.setVisibility(View.VISIBLE);

                mPbProgress.setProgress(fileTransferChatMessage.progress);
                mTvProgress.setText(fileTransferChatMessage.progress + "%");
            } else {
                mPbProgress.setVisibility(View.GONE);
                mTvProgress.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Receives the adapter position of a long-pressed row. The same callback serves all four
     * long-click views.
     */
    public interface OnHandleClickListener {
        void onLongClick(int position);
    }
}
