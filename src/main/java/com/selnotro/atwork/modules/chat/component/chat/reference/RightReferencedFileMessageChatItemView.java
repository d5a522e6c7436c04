/*
 * Shows a reference message whose quoted content is a file, inflating
 * chat_right_referenced_file_message into this view and exposing its cover image and file name
 * through IFileChatView to a file presenter. The constructor finds the child views, registers
 * handlers, creates the file presenter, sets its expired-file-name colour and then creates the
 * reaction presenter. refreshItemView stores the message before refreshing pin state, reactions
 * and the translation block, so those steps see the new message. Content taps toggle selection in
 * select mode or open the reference; long presses choose a menu by the message's origin type.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.model.OriginType;
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.component.ReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.component.chat.SomeStatusView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IFileChatView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.FileChatViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.chat.util.TextTranslateHelper;
import com.selnotro.atwork.modules.pin.util.PinHelper;

public class RightReferencedFileMessageChatItemView extends RightBasicReferenceUserChatItemView implements IFileChatView, IReactionMessageView, HasReactionStickerClickListener {
    private LinearLayout mLlContent;
    private ImageView mPortraitView;
    private ReactionMessageView mMessageReactionView;
    private ImageView messageTypeFlagView;
    private TextView messageOrgTitleView;

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    private TextView mTvAuthorName;
    private ImageView mIvSelect;
    private ImageView mIvCover;
    private TextView mTvFileName;
    private TextView mTvTextTranslate;
    private TextView mTvTranslateSourceLabel;
    private View mVLineTranslate;
    private TextView mTvReply;
    private PinChatView viewPin;
    /**
     * Used only to look up whether the current message's deliveryId is pinned.
     */
    private Session mSession;
    private View mVRoot;
    /**
     * Null until refreshItemView first runs; the content handlers and reaction callbacks read it
     * without a null check.
     */
    private ReferenceMessage mReferencedChatMessage;
    private ChatSendStatusView mChatSendStatusView;
    private ImageView mIvAvatar;
    private FrameLayout mFlReply;
    private LinearLayout mLlSomeStatusInfoWrapperParent;
    private LinearLayout mLlSomeStatusInfo;
    private TextView mTvTime;
    private ImageView mIvSomeStatus;
    private TextView mTvSomeInfo;
    private View mItemRootView;
    /**
     * Optional; a null value makes showReactionMessageItemClicked a no-op.
     */
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;

    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;

    /**
     * findView must run before registerListener, which attaches handlers to mLlContent, and before
     * the presenters are built from this view.
     */
    public RightReferencedFileMessageChatItemView(Context context, Session session) {
        super(context);
        mSession = session;
        findView();
        registerListener();
        mChatViewRefreshUIPresenter = new FileChatViewRefreshUIPresenter(this);
        ((FileChatViewRefreshUIPresenter)mChatViewRefreshUIPresenter).setExpiredFileNameColor(0x80ffffffL);
        messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return mChatSendStatusView;
    }

    @Override
    protected ImageView getAvatarView() {
        return mIvAvatar;
    }

    @Override
    protected ImageView getSelectView() {
        return mIvSelect;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mReferencedChatMessage;
    }

    @Override
    protected void registerListener() {
        super.registerListener();

        // Clears the shared AutoLinkHelper long-click flag on every tap, whether or not select
        // mode is on.
        mLlContent.setOnClickListener(v -> {
            AutoLinkHelper.getInstance().setLongClick(false);

            // Select mode turns a tap into a toggle of the message's select field, and select
            // shows the new state; referenceClickV0 is skipped.
            if (mSelectMode) {
                mReferencedChatMessage.select = !mReferencedChatMessage.select;
                select(mReferencedChatMessage.select);

                return;
            }

            mChatItemClickListener.referenceClickV0(mReferencedChatMessage);
        });
        // The flag is set to true on every long press, before the select-mode check.
        mLlContent.setOnLongClickListener(v -> {
            AutoLinkHelper.getInstance().setLongClick(true);
            if(!mSelectMode){
                // Only OriginType.NORMAL messages get referenceLongClick; any other origin gets
                // otherTypeMessageLongClick, both with getAnchorView as anchor.
                if (mReferencedChatMessage.originType == OriginType.NORMAL) {
                    mChatItemLongClickListener.referenceLongClick(mReferencedChatMessage, getAnchorView());
                } else {
                    mChatItemLongClickListener.otherTypeMessageLongClick(mReferencedChatMessage, getAnchorView());
                }
                // Returning true consumes the long press once a menu handler has been called; in
                // select mode false is returned and no handler runs.
                return true;
            }
            return false;
        });
    }


    private void findView() {
        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this as its root, so the returned view and the lookups below
        // refer to the tree now inside this view.
        View view = inflater.inflate(R.layout.chat_right_referenced_file_message, this);

        mVRoot = (View) view.findViewById(R.id.rl_root);
        mIvAvatar = (ImageView) view.findViewById(R.id.chat_right_text_avatar);
        mLlContent = (LinearLayout)view.findViewById(R.id.ll_chat_right_content);
        mTvAuthorName = (TextView)view.findViewById(R.id.tv_title);
        mIvCover = (ImageView) view.findViewById(R.id.iv_cover);
        mTvFileName = (TextView) view.findViewById(R.id.tv_name);
        mTvReply = (TextView) view.findViewById(R.id.tv_reply);
        mVLineTranslate = (View) view.findViewById(R.id.v_line);
        mTvTextTranslate = (TextView) view.findViewById(R.id.chat_right_text_translate);
        mTvTranslateSourceLabel = (TextView) view.findViewById(R.id.tv_translate_source);
        mIvSelect = (ImageView) view.findViewById(R.id.right_text_select);
        mChatSendStatusView = (ChatSendStatusView) view.findViewById(R.id.chat_right_text_send_status);
        mFlReply = (FrameLayout) view.findViewById(R.id.fl_reply);
        mLlSomeStatusInfoWrapperParent = (LinearLayout) view.findViewById(R.id.ll_some_status_info_wrapper_parent);
        mLlSomeStatusInfo = (LinearLayout) view.findViewById(R.id.ll_some_status_info);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mIvSomeStatus = (ImageView) view.findViewById(R.id.iv_some_status);
        mTvSomeInfo = (TextView) view.findViewById(R.id.tv_some_info);
        viewPin = view.findViewById(R.id.view_pin);
        mPortraitView = view.findViewById(R.id.iv_portrait);
        mItemRootView = view.findViewById(R.id.chat_right_root_layout);
        mMessageReactionView = view.findViewById(R.id.vMessageReaction);
        messageTypeFlagView = view.findViewById(R.id.iv_message_type_flag);
        messageOrgTitleView = view.findViewById(R.id.tv_org_title);
    }

    @Override
    protected SomeStatusView getSomeStatusView() {
        // A fresh SomeStatusView is built on each call, binding the reply text, status icon, info
        // text and time, with white one-tick and double-tick icons.
        return SomeStatusView.newSomeStatusView()
                .setVgSomeStatusWrapperParent(mLlSomeStatusInfoWrapperParent)
                .setTvContentShow(mTvReply)
                .setIvStatus(mIvSomeStatus)
                .setTvInfo(mTvSomeInfo)
                .setIconDoubleTick(R.mipmap.icon_double_tick_white)
                .setIconOneTick(R.mipmap.icon_one_tick_white)
                .setTvTime(mTvTime)
                .setMaxTvContentWidthBaseOn(mFlReply, mLlSomeStatusInfo)
                .setLlSomeStatusInfo(mLlSomeStatusInfo);
    }

    @Override
    public void refreshItemView(ChatPostMessage chatMessage) {
        super.refreshItemView(chatMessage);
        setMessageTypeFlag(messageTypeFlagView, messageOrgTitleView, chatMessage);
        // Stored right after the type flag, so the pin update, reaction refresh and translation
        // block all run with this message; a message that is not a ReferenceMessage makes the cast
        // throw.
        this.mReferencedChatMessage = (ReferenceMessage)chatMessage;
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, chatMessage.deliveryId);
        messageReactionViewRefreshUIPresenter.refreshItemView(chatMessage);

        refreshTranslateStatusUI(mReferencedChatMessage);
    }

    /**
     * Example: a message whose status is visible and not translating but whose translated result
     * is empty falls through to the last inner branch and hides the line, text and label; with a
     * non-empty result all three show, filled from the message and TextTranslateHelper.
     */
    private void refreshTranslateStatusUI(ReferenceMessage mReferencedChatMessage) {
        if(mReferencedChatMessage.isTranslateStatusVisible()){
            if (mReferencedChatMessage.isTranslating()){
                showTranslatingView();
                mTvTranslateSourceLabel.setText(R.string.text_translating);
            } else if (!StringUtils.isEmpty(mReferencedChatMessage.getTranslatedResult()) && mReferencedChatMessage.isTranslateStatusVisible()) {
                showTranslateUI(true);
                mTvTextTranslate.setText(mReferencedChatMessage.getTranslatedResult());
                mTvTranslateSourceLabel.setText(TextTranslateHelper.getSource(mReferencedChatMessage));
            } else {
                showTranslateUI(false);
            }
        } else {
            showTranslateUI(false);
        }
    }

    /**
     * While translating, only the source label stays visible, carrying the text_translating
     * string.
     */
    private void showTranslatingView(){
        ViewUtil.setVisible(mVLineTranslate, false);
        ViewUtil.setVisible(mTvTextTranslate, false);
        ViewUtil.setVisible(mTvTranslateSourceLabel, true);
    }

    /**
     * Applies one visibility to the divider, translated text and source label.
     */
    private void showTranslateUI(boolean show){
        ViewUtil.setVisible(mVLineTranslate, show);
        ViewUtil.setVisible(mTvTextTranslate, show);
        ViewUtil.setVisible(mTvTranslateSourceLabel, show);
    }


    @Override
    @NonNull
    protected View getContentRootView() {
        return mLlContent;
    }

    @Override
    TextView getAuthorNameView() {
        return mTvAuthorName;
    }

    @Override
    TextView getReplyView() {
        return mTvReply;
    }


    @Override
    protected MessageSourceView getMessageSourceView() {
        // No message source view exists in this layout.
        return null;
    }

    @Override
    public TextView sizeView() {
        // This layout has no size text view, so callers of sizeView get null.
        return null;
    }

    @Override
    public TextView titleView() {
        return mTvFileName;
    }

    @Override
    public ImageView coverView() {
        return mIvCover;
    }

    @Override
    public View vItemRootView() {
        return mItemRootView;
    }

    @Override
    @NonNull
    public ReactionMessageView vMessageReaction() {
        return mMessageReactionView;
    }

    @Override
    public void onReactionMessageMoreClicked() {
        // Guarded by a null check on the long-click listener, unlike the content long-press
        // handler, which calls it directly.
        if(mChatItemLongClickListener != null) {
            mChatItemLongClickListener.reactionMessageClick(mReferencedChatMessage, getAnchorView());
        }
    }

    @Override
    public View vItemSubView() {
        // Returns null, as this item has no sub view.
        return null;
    }

    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage chatPostMessage, @NonNull ReactionMessageClient reactionMessageClient, @NonNull String shortName) {
        // Passes the reaction tap through only when a flow item listener has been set.
        if (mFlowItemClickListener != null) {
            mFlowItemClickListener.showReactionMessageItemClicked(chatPostMessage, reactionMessageClient, shortName);
        }
    }

    @Override
    public void setFlowItemClicked(ChatReactionMessageFlowItemClickListener listener) {
        mFlowItemClickListener = listener;
    }
}
