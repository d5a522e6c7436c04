/*
 * Shows a sent (right-side) chat bubble for a reference message that carries a shared link, using
 * the chat_right_referenced_share_link_message layout. The constructor inflates the layout and
 * keeps the child views, attaches tap handlers, then builds two presenters: one fills link title,
 * summary and cover through the IShareLinkChatView accessors, the other fills the reaction strip
 * through IReactionMessageView. Each refreshItemView call runs the base refresh, updates the type
 * flag and reactions, keeps the message, and then sets the pin and translation views. Taps, long
 * presses and reaction clicks go to listener fields held by the base class or set here.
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
import androidx.annotation.Nullable;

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
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IShareLinkChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareLinkChatViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.chat.util.TextTranslateHelper;
import com.selnotro.atwork.modules.pin.util.PinHelper;

/**
 * 右侧引用分享链接消息视图
 */

public class RightReferencedShareLinkMessageChatItemView extends RightBasicReferenceUserChatItemView implements IShareLinkChatView, IReactionMessageView, HasReactionStickerClickListener {

    /**
     * Built in the constructor with this view; each refreshItemView call passes the new message to
     * it to redraw the reactions.
     */
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;
    private ImageView mIvAvatar;
    private ImageView mIvSelect;
    private TextView mTvTextTranslate;
    private TextView mTvTranslateSourceLabel;
    private TextView mTvAuthorName;
    private LinearLayout mLlContent;
    private TextView mTvReply;
    private ImageView mPortraitView;
    private TextView mTitleView;
    private TextView mSummaryView;
    private ImageView mCoverView;
    private ChatSendStatusView mChatSendStatusView;
    private View mVRoot;
    private FrameLayout mFlReply;
    private LinearLayout mLlSomeStatusInfo;
    private LinearLayout mLlSomeStatusInfoWrapperParent;
    private TextView mTvTime;
    private ImageView mIvSomeStatus;
    private TextView mTvSomeInfo;
    private Session mSession;
    private PinChatView viewPin;
    /**
     * Null until the first refreshItemView call. The tap, long-press and reaction handlers read
     * it, so they act on whichever message was bound last.
     */
    private ReferenceMessage mReferencedChatMessage;
    private View mItemRootView;
    private ReactionMessageView mMessageReactionView;
    private ImageView messageTypeFlagView;
    private TextView messageOrgTitleView;
    /**
     * Optional. While it is null, taps on single reaction items are dropped.
     */
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;

    /**
     * Divider above the translation; only the finished-translation state shows it.
     */
    private View mVLineTranslate;

    /**
     * Returns the iv_portrait view, which is a separate view from the chat_right_text_avatar
     * returned by getAvatarView.
     */
    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    /**
     * Steps run in a fixed order. findView must fill the fields before registerListener attaches
     * handlers to mLlContent. Both presenters are built last, so the views they read through this
     * object's accessors already exist.
     */
    public RightReferencedShareLinkMessageChatItemView(Context context, Session session) {
        super(context);
        this.mSession = session;
        findView();
        registerListener();

        // Assigns the presenter field held by the base class; the link title, summary and cover
        // are filled through it.
        mChatViewRefreshUIPresenter = new ShareLinkChatViewRefreshUIPresenter(this);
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

        // A short tap clears the long-press flag on the shared AutoLinkHelper instance before
        // anything else runs.
        mLlContent.setOnClickListener((v) -> {
            AutoLinkHelper.getInstance().setLongClick(false);
            // In select mode a tap flips the message's select flag and redraws the check mark
            // instead of opening the referenced message.
            if (mSelectMode) {
                mReferencedChatMessage.select = !mReferencedChatMessage.select;
                select(mReferencedChatMessage.select);
                return;
            }

            mChatItemClickListener.referenceClickV0(mReferencedChatMessage);
        });

        // Sets the shared long-press flag. In select mode it returns false, so the long press is
        // not consumed; otherwise it returns true after choosing a menu.
        mLlContent.setOnLongClickListener((v) -> {
            AutoLinkHelper.getInstance().setLongClick(true);
            if (mSelectMode) { return false; }

            // Messages with a NORMAL origin get the reference menu; any other origin type gets the
            // generic menu for other message types.
            if (mReferencedChatMessage.originType == OriginType.NORMAL) {
                mChatItemLongClickListener.referenceLongClick(mReferencedChatMessage, getAnchorView());
            } else {
                mChatItemLongClickListener.otherTypeMessageLongClick(mReferencedChatMessage, getAnchorView());
            }
            return true;
        });
    }

    private void findView() {
        // Inflating with this as the root attaches the layout to this view and returns it. All
        // later findViewById calls therefore search the whole inflated tree.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.chat_right_referenced_share_link_message, this);

        mVRoot = v.findViewById(R.id.rl_root);
        mIvAvatar = (ImageView) v.findViewById(R.id.chat_right_text_avatar);
        mLlContent = (LinearLayout) v.findViewById(R.id.ll_chat_right_content);
        mTvAuthorName = (TextView) v.findViewById(R.id.tv_title);
        mCoverView = (ImageView) v.findViewById(R.id.chat_right_share_cover);
        mTitleView = (TextView) v.findViewById(R.id.chat_right_share_title);
        mSummaryView = (TextView) v.findViewById(R.id.link_summary);
        mTvReply = (TextView) v.findViewById(R.id.tv_reply);
        mVLineTranslate = v.findViewById(R.id.v_line);

        mTvTextTranslate = v.findViewById(R.id.chat_right_text_translate);
        mTvTranslateSourceLabel = v.findViewById(R.id.tv_translate_source);

        mIvSelect = (ImageView) v.findViewById(R.id.right_text_select);
        mChatSendStatusView = (ChatSendStatusView) v.findViewById(R.id.chat_right_text_send_status);
        mFlReply = (FrameLayout) v.findViewById(R.id.fl_reply);

        mLlSomeStatusInfoWrapperParent = (LinearLayout) v.findViewById(R.id.ll_some_status_info_wrapper_parent);
        mLlSomeStatusInfo = (LinearLayout) v.findViewById(R.id.ll_some_status_info);
        mTvTime = (TextView) v.findViewById(R.id.tv_time);
        mIvSomeStatus = (ImageView) v.findViewById(R.id.iv_some_status);
        mTvSomeInfo = (TextView) v.findViewById(R.id.tv_some_info);

        viewPin = v.findViewById(R.id.view_pin);

        mPortraitView = v.findViewById(R.id.iv_portrait);
        mItemRootView = v.findViewById(R.id.chat_right_root_layout);
        mMessageReactionView = v.findViewById(R.id.vMessageReaction);

        messageTypeFlagView = v.findViewById(R.id.iv_message_type_flag);
        messageOrgTitleView = v.findViewById(R.id.tv_org_title);

    }

    @Override
    protected SomeStatusView getSomeStatusView() {
        // A new SomeStatusView is built on every call. It uses the white single and double tick
        // icons, and it limits the reply text width based on mFlReply and mLlSomeStatusInfo.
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
    public void refreshItemView(ChatPostMessage message) {
        super.refreshItemView(message);
        setMessageTypeFlag(messageTypeFlagView, messageOrgTitleView, message);
        messageReactionViewRefreshUIPresenter.refreshItemView(message);

        mReferencedChatMessage = (ReferenceMessage) message;

        // The pinned marker is looked up in the session by the message's deliveryId.
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, message.deliveryId);
        refreshTranslateStatusUI(mReferencedChatMessage);
    }

    /**
     * Picks one of three states. While a translation is in progress, only the source label shows,
     * with the translating text. With a non-empty result, the divider, the translated text and the
     * source label all show. In any other case, including when translation status is hidden, all
     * three are hidden. For example, visible status with an empty result hides everything.
     */
    private void refreshTranslateStatusUI(ReferenceMessage textMessage) {
        if (textMessage.isTranslateStatusVisible()) {
            if (textMessage.isTranslating()) {
                showTranslatingView();
                mTvTranslateSourceLabel.setText(R.string.text_translating);
            } else if (!StringUtils.isEmpty(textMessage.getTranslatedResult()) && textMessage.isTranslateStatusVisible()) {
                showTranslateUI(true);
                mTvTextTranslate.setText(textMessage.getTranslatedResult());
                mTvTranslateSourceLabel.setText(TextTranslateHelper.getSource(textMessage));
            } else {
                showTranslateUI(false);
            }
        } else {
            showTranslateUI(false);

        }
    }

    /**
     * Hides the divider and the text but keeps the label visible, so the translating text can show
     * alone.
     */
    private void showTranslatingView() {
        ViewUtil.setVisible(mVLineTranslate, false);
        ViewUtil.setVisible(mTvTextTranslate, false);
        ViewUtil.setVisible(mTvTranslateSourceLabel, true);
    }

    /**
     * Shows or hides all three translation views together.
     */
    private void showTranslateUI(boolean visible) {
        ViewUtil.setVisible(mVLineTranslate, visible);
        ViewUtil.setVisible(mTvTextTranslate, visible);
        ViewUtil.setVisible(mTvTranslateSourceLabel, visible);
    }

    @NonNull
    @Override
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
        return null;
    }

    @Override
    public TextView titleView() {
        return mTitleView;
    }

    @Override
    public TextView summaryView() {
        return mSummaryView;
    }

    @Override
    public ImageView coverView() {
        return mCoverView;
    }

    @Nullable
    @Override
    public View vItemRootView() {
        // Returns the root layout that the reaction presenter treats as this item's root.
        return mItemRootView;
    }

    @Nullable
    @Override
    public View vItemSubView() {
        return null;
    }

    @NonNull
    @Override
    public ReactionMessageView vMessageReaction() {
        return mMessageReactionView;
    }

    @Override
    public void onReactionMessageMoreClicked() {
        if (mChatItemLongClickListener != null) {
            mChatItemLongClickListener.reactionMessageClick(mReferencedChatMessage, getAnchorView());
        }

    }

    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage message, @NonNull ReactionMessageClient messageReaction, @NonNull String permissionType) {
        if (mFlowItemClickListener != null) {
            mFlowItemClickListener.showReactionMessageItemClicked(message, messageReaction, permissionType);
        }
    }

    @Override
    public void setFlowItemClicked(@Nullable ChatReactionMessageFlowItemClickListener mFlowItemClickListener) {
        this.mFlowItemClickListener = mFlowItemClickListener;
    }
}
