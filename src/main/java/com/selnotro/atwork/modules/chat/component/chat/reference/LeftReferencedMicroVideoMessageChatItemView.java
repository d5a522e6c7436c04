/*
 * Renders an incoming chat bubble for a reference message that quotes media. The bubble shows the
 * quoted item's cover image, the reply text, a status line, a translation area, a reaction strip
 * and a pin marker. The constructor inflates the layout, wires the click handlers and creates the
 * presenters. The base class reaches the views through the getter overrides. refreshItemView must
 * run before any handler fires, because the handlers read the message it stores and would fail on
 * null before the first refresh.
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

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.model.OriginType;
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.modules.chat.component.ReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.component.chat.SomeStatusView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IMicroVideoChatView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MicroVideoChatViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.inter.ChatItemLongClickListener;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.chat.util.TextTranslateHelper;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.pin.util.PinHelper;
import com.w6s.W6sKt;

/**
 * Supplies the views that the base reference-bubble class and the micro-video and reaction
 * presenters expect. It also forwards reaction clicks to the listeners held by this view or its
 * base.
 */
public class LeftReferencedMicroVideoMessageChatItemView  extends LeftBasicReferenceUserChatItemView implements IMicroVideoChatView, IReactionMessageView, HasReactionStickerClickListener {

    private ImageView mCoverView;
    private LinearLayout mLlContent;
    private TextView mTvName;
    private ImageView mIvAvatar;
    private TextView mTvSubTitle;
    private TextView mTvInfo;
    private LinearLayout mLlTags;
    private TextView messageOrgTitleView;
    private View mVRoot;
    private TextView mTvReply;
    private TextView mTvAuthorName;
    private TextView mTvTime;
    private LinearLayout mLlSomeStatusInfo;
    private LinearLayout mLlSomeStatusInfoWrapperParent;
    private FrameLayout mFlReply;
    private ImageView mIvSelect;
    private ImageView mIvSomeStatus;
    /**
     * Set by refreshItemView and null until the first refresh. Every click handler and reaction
     * callback reads it.
     */
    private ReferenceMessage mReferencedChatMessage;
    private PinChatView viewPin;
    /**
     * Used only to look up whether the displayed message is pinned in this session.
     */
    private Session mSession;
    private ImageView mPortraitView;
    private ImageView mEmblemView;

    private ReactionMessageView mMessageReactionView;
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;

    private TextView mTvTranslateSourceLabel;
    private TextView mTvTextTranslate;
    private View mVLineTranslate;

    /**
     * Optional. Reaction item clicks are dropped while it is null.
     */
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;
    private ImageView messageTypeFlagView;

    /**
     * Returned from vItemRootView for the reaction presenter's layout needs.
     */
    private View mItemRootView;

    /**
     * findView must run before registerListener, because the listeners attach to the views it
     * looks up. The presenters are created last so they receive a fully wired view.
     */
    public LeftReferencedMicroVideoMessageChatItemView(Context context, Session session) {
        super(context);
        mSession = session;
        findView();
        registerListener();
        mChatViewRefreshUIPresenter = new MicroVideoChatViewRefreshUIPresenter(context, this);
        messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected ImageView getAvatarView() {
        return mIvAvatar;
    }

    @Override
    protected ImageView getEmblemView() {
        return mEmblemView;
    }

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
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
        // A tap clears the shared long-click flag so the link helper treats the gesture as a plain
        // click. In select mode the tap toggles selection instead of opening the reference.
        mLlContent.setOnClickListener((v) -> {
            AutoLinkHelper.getInstance().setLongClick(false);

            if (mSelectMode) {
                mReferencedChatMessage.select = !mReferencedChatMessage.select;
                select(mReferencedChatMessage.select);
                return;
            }

            mChatItemClickListener.referenceClickV0(mReferencedChatMessage);
        });

        // The long press marks the gesture in the link helper. Outside select mode it opens a
        // context menu and consumes the event. In select mode it returns false, so Android can
        // still deliver the click on release, and that click toggles selection.
        mLlContent.setOnLongClickListener((v) -> {
            AutoLinkHelper.getInstance().setLongClick(true);

            if (!mSelectMode) {
                // NORMAL-origin messages get the reference-specific menu. Every other origin type
                // falls back to the generic handler.
                if(mReferencedChatMessage.originType == OriginType.NORMAL) {
                    mChatItemLongClickListener.referenceLongClick(mReferencedChatMessage, getAnchorView());
                } else {
                    mChatItemLongClickListener.otherTypeMessageLongClick(mReferencedChatMessage, getAnchorView());
                }
                return true;
            }

            return false;
        });

        // The permission flag is checked before opening the viewer. Without it the user only sees
        // a toast, and the viewer receives the quoted message, not the wrapping reference.
        mCoverView.setOnClickListener((v) -> {
            if (!mReferencedChatMessage.canReceiveImage) {
                AtworkToast.showToast(getContext().getString(R.string.file_no_permission));
                return;
            }
            ImageSwitchInChatActivity.showImageSwitchView(getContext(), mReferencedChatMessage.referencingChatMessage, null);
        });
    }

    private void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout to this view, so the returned view
        // is this container. All lookups below search it.
        View view = inflater.inflate(R.layout.chat_left_referenced_micro_video_message,
                this);

        mVRoot = view.findViewById(R.id.rl_root);

        mTvName = (TextView) view.findViewById(R.id.chat_left_text_username);
        mTvSubTitle  = (TextView) view.findViewById(R.id.chat_left_text_sub_title);
        mTvInfo = (TextView) view.findViewById(R.id.tv_left_user_info);
        mIvAvatar = (ImageView) view.findViewById(R.id.chat_left_text_avatar);

        mLlContent = (LinearLayout) view.findViewById(R.id.ll_chat_left_content);
        mTvAuthorName = (TextView) view.findViewById(R.id.tv_title);
        mCoverView = (ImageView) view.findViewById(R.id.iv_video_cover);
        mTvReply = (TextView) view.findViewById(R.id.tv_reply);

        mVLineTranslate = view.findViewById(R.id.v_line);
        mTvTextTranslate = view.findViewById(R.id.chat_left_text_translate);
        mTvTranslateSourceLabel = view.findViewById(R.id.tv_translate_source);
        mIvSelect = (ImageView) view.findViewById(R.id.left_text_select);
        mFlReply = (FrameLayout) view.findViewById(R.id.fl_reply);
        mLlSomeStatusInfoWrapperParent = (LinearLayout) view.findViewById(R.id.ll_some_status_info_wrapper_parent);
        mLlSomeStatusInfo = (LinearLayout) view.findViewById(R.id.ll_some_status_info);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mIvSomeStatus = (ImageView) view.findViewById(R.id.iv_some_status);

        mLlTags = (LinearLayout) view.findViewById(R.id.ll_tags);
        viewPin = (PinChatView) view.findViewById(R.id.view_pin);

        mPortraitView = view.findViewById(R.id.iv_portrait);
        mEmblemView = view.findViewById(R.id.iv_emblem);

        mItemRootView = view.findViewById(R.id.chat_right_root_layout);
        mMessageReactionView = view.findViewById(R.id.vMessageReaction);
        messageTypeFlagView = view.findViewById(R.id.iv_message_type_flag);

        messageOrgTitleView = view.findViewById(R.id.tv_org_title);
    }

    @Override
    protected SomeStatusView getSomeStatusView() {
        // Builds a new status helper on each call. The reply text view serves as the status
        // content, and its maximum width is derived from the reply frame and the status info row.
        return SomeStatusView.newSomeStatusView()
                .setVgSomeStatusWrapperParent(mLlSomeStatusInfoWrapperParent)
                .setTvContentShow(mTvReply)
                .setIvStatus(mIvSomeStatus)
                .setTvTime(mTvTime)
                .setContentTintColor(SkinThemeResource.getColor(W6sKt.getCtxApp(), com.velbevan.workplus.resources.skin.R.color.skin_secondary_text))
                .setMaxTvContentWidthBaseOn(mFlReply, mLlSomeStatusInfo)
                .setLlSomeStatusInfo(mLlSomeStatusInfo);
    }

    @Override
    public void refreshItemView(ChatPostMessage chatMessage) {
        // The outer message's image permission is copied onto the quoted message before the base
        // refresh. This way the quoted message that is handed to the image viewer carries the same
        // permission.
        if (chatMessage instanceof ReferenceMessage) {
            ReferenceMessage message = ((ReferenceMessage) chatMessage);
            message.referencingChatMessage.canReceiveImage = message.canReceiveImage;
        }

        super.refreshItemView(chatMessage);

        setMessageTypeFlag(messageTypeFlagView, messageOrgTitleView, chatMessage);

        messageReactionViewRefreshUIPresenter.refreshItemView(chatMessage);

        // The cast assumes the caller always passes a ReferenceMessage. Any other type throws
        // here, after the earlier refresh steps have already run.
        mReferencedChatMessage = (ReferenceMessage) chatMessage;

        // The pinned marker is resolved by this session and the message's delivery id.
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, chatMessage.deliveryId);

        refreshTranslateStatusUI(mReferencedChatMessage);
    }

    /**
     * Chooses one of three states. A translation in progress shows only the label, with the
     * "translating" text. A visible, non-empty result shows the divider, the translated text and a
     * source label. Every other case hides all three views. For example, a visible status that is
     * not translating but has an empty result ends in the hidden state.
     */
    private void refreshTranslateStatusUI(ReferenceMessage message) {
        if (message.isTranslateStatusVisible()){
            if(message.isTranslating()) {
                showTranslatingView();
                mTvTranslateSourceLabel.setText(R.string.text_translating);
                return;
            }

            if (!StringUtils.isEmpty(message.getTranslatedResult()) && message.isTranslateStatusVisible()) {

                showTranslateUI(true);

                mTvTextTranslate.setText(message.getTranslatedResult());
                mTvTranslateSourceLabel.setText(TextTranslateHelper.getSource(message));

            } else {
                showTranslateUI(false);
            }
        } else {
            showTranslateUI(false);
        }

    }

    /**
     * The divider and translated text are hidden while only the label stays visible, so an earlier
     * result does not show during a new translation.
     */
    private void showTranslatingView() {
        ViewUtil.setVisible(mVLineTranslate, false);
        ViewUtil.setVisible(mTvTextTranslate, false);

        ViewUtil.setVisible(mTvTranslateSourceLabel, true);

    }

    /**
     * Toggles the divider, translated text and source label together, so they always share one
     * visibility.
     */
    private void showTranslateUI(boolean visible) {
        ViewUtil.setVisible(mVLineTranslate, visible);
        ViewUtil.setVisible(mTvTextTranslate, visible);

        ViewUtil.setVisible(mTvTranslateSourceLabel, visible);
    }

    @Override
    protected TextView getNameView() {
        return mTvName;
    }

    @Override
    protected TextView getSubTitleView() {
        return mTvSubTitle;
    }

    @Override
    protected TextView getInfoView() {
        return mTvInfo;
    }

    @Nullable
    @Override
    public View getTagLinerLayout() {
        return mLlTags;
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

    /**
     * This layout has no emergency-confirmation view, so null is returned.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    /**
     * This layout has no message-source view, so null is returned.
     */
    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    public ImageView coverView() {
        return mCoverView;
    }

    @Override
    @Nullable
    public View vItemRootView() {
        return mItemRootView;
    }

    @Nullable
    @Override
    public View vItemSubView() {
        // This bubble has no sub view for the reaction presenter, so null is returned.
        return null;
    }

    @NonNull
    @Override
    public ReactionMessageView vMessageReaction() {
        return mMessageReactionView;
    }

    /**
     * Opens the reaction menu through the long-click listener, anchored like the long-press menu.
     * It does nothing if no listener has been set.
     */
    @Override
    public void onReactionMessageMoreClicked() {
        if (mChatItemLongClickListener != null) {
            mChatItemLongClickListener.reactionMessageClick(mReferencedChatMessage, getAnchorView());
        }
    }

    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage message, @NonNull ReactionMessageClient item, @NonNull String userId) {
        // Forwards a tapped reaction entry only after setFlowItemClicked has supplied a listener.
        if(mFlowItemClickListener != null) {
            mFlowItemClickListener.showReactionMessageItemClicked(message, item, userId);
        }
    }

    @Override
    public void setFlowItemClicked(@Nullable ChatReactionMessageFlowItemClickListener flowItemClicked) {
        // Passing null disables forwarding of reaction item clicks.
        mFlowItemClickListener = flowItemClicked;
    }
}
