/*
 * Draws the sender-side chat bubble for a reply that quotes a micro video. It inflates its layout,
 * wires tap and long-press handlers, and on each refresh binds the message, its pin marker,
 * reactions and translation state. The base class handles the shared bubble parts through the
 * overridden getters, which return the views located in findView. Video drawing goes to the
 * MicroVideoChatViewRefreshUIPresenter kept in mChatViewRefreshUIPresenter, and reactions go to a
 * second presenter. The click handlers read the message stored by the most recent refreshItemView
 * call.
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

/**
 * Implements the micro-video and reaction view interfaces so that the presenters built in the
 * constructor, which receive this view, can reach its cover and reaction widgets.
 */
public class RightReferencedMicroVideoMessageChatItemView extends RightBasicReferenceUserChatItemView implements IMicroVideoChatView, IReactionMessageView, HasReactionStickerClickListener {

    /**
     * Created once in the constructor and handed every message passed to refreshItemView.
     */
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;


    /**
     * Message currently bound to this row. It is replaced on every refreshItemView, and getMessage
     * and all click handlers read it.
     */
    private ReferenceMessage mReferencedChatMessage;

    private View mVRoot;
    private ImageView mIvAvatar;
    private ImageView mIvSelect;
    private LinearLayout mLlContent;
    private TextView mTvAuthorName;
    private ImageView mCoverView;
    private TextView mTvReply;
    private View mVLineTranslate;
    private TextView mTvTextTranslate;
    private TextView mTvTranslateSourceLabel;

    private ChatSendStatusView mChatSendStatusView;
    private FrameLayout mFlReply;

    private LinearLayout mLlSomeStatusInfoWrapperParent;
    private LinearLayout mLlSomeStatusInfo;
    private TextView mTvTime;
    private ImageView mIvSomeStatus;
    private TextView mTvSomeInfo;

    private PinChatView viewPin;
    private ImageView mPortraitView;
    /**
     * Session given to PinHelper, together with the message deliveryId, to decide the pinned
     * marker.
     */
    private Session mSession;

    /**
     * Stays null until setFlowItemClicked is called. While it is null, taps on reaction items are
     * ignored.
     */
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;

    private View mItemRootView;
    private ReactionMessageView mMessageReactionView;


    private ImageView messageTypeFlagView;
    private TextView messageOrgTitleView;


    @Override
    protected ImageView getPortraitView() { return mPortraitView; }


    /**
     * Setup order matters: views first, then listeners, then presenters.
     */
    public RightReferencedMicroVideoMessageChatItemView(Context context, Session session) {
        super(context);
        this.mSession = session;
        // Must come before registerListener, because the listeners are attached to mLlContent and
        // mCoverView, which findView assigns.
        findView();
        registerListener();

        // Presenters are built after the views exist, since each receives this view and reads
        // widgets through its getters.
        this.mChatViewRefreshUIPresenter = new MicroVideoChatViewRefreshUIPresenter(context, this);
        this.messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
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

        // Tapping the bubble in selection mode flips the message's select flag and updates the
        // check mark. Outside selection mode, the tap is passed to referenceClickV0.
        mLlContent.setOnClickListener(v -> {
            // Marks the shared AutoLinkHelper state as a plain tap, the opposite of the long-press
            // handler below.
            AutoLinkHelper.getInstance().setLongClick(false);

            if(mSelectMode) {
                mReferencedChatMessage.select = !mReferencedChatMessage.select;
                this.select(mReferencedChatMessage.select);
                return;
            }
            mChatItemClickListener.referenceClickV0(mReferencedChatMessage);
        });

        mLlContent.setOnLongClickListener(v -> {
            AutoLinkHelper.getInstance().setLongClick(true);

            // In normal mode, the long press is consumed by returning true. In selection mode it
            // returns false, so the press is not consumed here.
            if(!mSelectMode) {
                // Messages of NORMAL origin get the reference long-click menu. Every other origin
                // type goes to otherTypeMessageLongClick, and both are anchored on getAnchorView.
                if(mReferencedChatMessage.originType == OriginType.NORMAL) {
                    mChatItemLongClickListener.referenceLongClick(mReferencedChatMessage, getAnchorView());
                } else {
                    mChatItemLongClickListener.otherTypeMessageLongClick(mReferencedChatMessage, getAnchorView());
                }

                return true;
            }
            return false;
        });

        // Tapping the cover opens the image switcher with the quoted message
        // (referencingChatMessage), not the reply wrapping it. This handler does not check
        // selection mode.
        mCoverView.setOnClickListener(v -> ImageSwitchInChatActivity.showImageSwitchView(getContext(), mReferencedChatMessage.referencingChatMessage, null));

    }

    private void findView() {
        // Inflating with this as the parent attaches the layout to this view, so rootView is this
        // view and the lookups below search the inflated children.
        View rootView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_right_referenced_micro_video_message, this);
        mVRoot = rootView.findViewById(R.id.rl_root);
        mIvAvatar = rootView.findViewById(R.id.chat_right_text_avatar);
        mLlContent = rootView.findViewById(R.id.ll_chat_right_content);
        mTvAuthorName = rootView.findViewById(R.id.tv_title);
        mCoverView = rootView.findViewById(R.id.iv_video_cover);
        mTvReply = rootView.findViewById(R.id.tv_reply);
        mVLineTranslate = rootView.findViewById(R.id.v_line);
        mTvTextTranslate = rootView.findViewById(R.id.chat_right_text_translate);
        mTvTranslateSourceLabel = rootView.findViewById(R.id.tv_translate_source);
        mIvSelect = rootView.findViewById(R.id.right_text_select);
        mChatSendStatusView = rootView.findViewById(R.id.chat_right_text_send_status);
        mFlReply = rootView.findViewById(R.id.fl_reply);
        mLlSomeStatusInfoWrapperParent = rootView.findViewById(R.id.ll_some_status_info_wrapper_parent);
        mLlSomeStatusInfo = rootView.findViewById(R.id.ll_some_status_info);
        mTvTime = rootView.findViewById(R.id.tv_time);
        mIvSomeStatus = rootView.findViewById(R.id.iv_some_status);
        mTvSomeInfo = rootView.findViewById(R.id.tv_some_info);
        viewPin = rootView.findViewById(R.id.view_pin);
        mPortraitView = rootView.findViewById(R.id.iv_portrait);
        mItemRootView = rootView.findViewById(R.id.chat_right_root_layout);
        mMessageReactionView = rootView.findViewById(R.id.vMessageReaction);
        messageTypeFlagView = rootView.findViewById(R.id.iv_message_type_flag);
        messageOrgTitleView = rootView.findViewById(R.id.tv_org_title);
    }

    @Override
    protected SomeStatusView getSomeStatusView() {
        // Builds a new SomeStatusView on each call. The reply text is the content, its maximum
        // width is based on mFlReply and mLlSomeStatusInfo, and white tick icons are used for the
        // delivery status.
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
        // The base refresh runs first and receives the message as a parameter, so it does not
        // depend on mReferencedChatMessage being updated yet.
        super.refreshItemView(message);

        setMessageTypeFlag(messageTypeFlagView, messageOrgTitleView, message);

        messageReactionViewRefreshUIPresenter.refreshItemView(message);

        // The cast requires every message routed to this row to be a ReferenceMessage. A different
        // type throws ClassCastException here.
        mReferencedChatMessage = (ReferenceMessage) message;
        // The pinned marker is looked up by the message's deliveryId within mSession.
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, message.deliveryId);

        // Runs last, because it reads mReferencedChatMessage after the assignment above.
        refreshTranslateStatusUI(mReferencedChatMessage);
    }


    /**
     * Produces one of three states. While translating, only the source label is shown, reading
     * "translating". With a non-empty result, the divider, translated text and source label are
     * all shown. Otherwise, or when the status is hidden, all three are hidden. For example, a
     * finished translation with an empty result hides everything, just like an untranslated
     * message.
     */
    private void refreshTranslateStatusUI(ReferenceMessage referenceChatMessage) {
        if(referenceChatMessage.isTranslateStatusVisible()) {
            //状态处于翻译中
            if(referenceChatMessage.isTranslating()) {
                showTranslatingView();
                mTvTranslateSourceLabel.setText(R.string.text_translating);
                // Returns early so the result branch below cannot overwrite the translating label.
                return;
            }

            if (!StringUtils.isEmpty(referenceChatMessage.getTranslatedResult()) && referenceChatMessage.isTranslateStatusVisible()) {
                showTranslateUI(true);
                mTvTextTranslate.setText(referenceChatMessage.getTranslatedResult());
                mTvTranslateSourceLabel.setText(TextTranslateHelper.getSource(referenceChatMessage));
            } else {
                showTranslateUI(false);
            }
        } else {
            showTranslateUI(false);
        }
    }

    /**
     * Hides the divider and text but keeps the label visible, so only the progress text appears
     * during translation.
     */
    private void showTranslatingView() {
        ViewUtil.setVisible(mVLineTranslate, false);
        ViewUtil.setVisible(mTvTextTranslate, false);
        ViewUtil.setVisible(mTvTranslateSourceLabel, true);
    }

    /**
     * Switches the divider, translated text and source label together, so they are always shown or
     * hidden as a group.
     */
    private void showTranslateUI(boolean b) {
        ViewUtil.setVisible(mVLineTranslate, b);
        ViewUtil.setVisible(mTvTextTranslate, b);
        ViewUtil.setVisible(mTvTranslateSourceLabel, b);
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

    /**
     * Exposes the cover image through IMicroVideoChatView.
     */
    @Override
    public ImageView coverView() {
        return this.mCoverView;
    }


    @Override
    @Nullable
    public View vItemRootView() {
        return mItemRootView;
    }

    @Override
    @NonNull
    public ReactionMessageView vMessageReaction() {
        return mMessageReactionView;
    }

    /**
     * Opens the reaction menu for the bound message, anchored like a long press. Nothing happens
     * if no long-click listener is set.
     */
    @Override
    public void onReactionMessageMoreClicked() {
        if (null != this.mChatItemLongClickListener) {
            this.mChatItemLongClickListener.reactionMessageClick(mReferencedChatMessage, this.getAnchorView());
        }
    }


    /**
     * Only forwards the reaction tap to the listener stored by setFlowItemClicked. It does nothing
     * when that listener is null.
     */
    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage chatPostMessage, @NonNull ReactionMessageClient reactionMessageClient, @NonNull String emoji) {
        if (null != mFlowItemClickListener) {
            mFlowItemClickListener.showReactionMessageItemClicked(chatPostMessage, reactionMessageClient, emoji);
        }
    }

    @Override
    public void setFlowItemClicked(@Nullable ChatReactionMessageFlowItemClickListener listener) {
        this.mFlowItemClickListener = listener;
    }

    /**
     * Returns null because this row supplies no message source view.
     */
    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }


    /**
     * Returns null because this row has no extra sub view for the reaction interface.
     */
    @Nullable
    @Override
    public View vItemSubView() {
        return null;
    }



}
