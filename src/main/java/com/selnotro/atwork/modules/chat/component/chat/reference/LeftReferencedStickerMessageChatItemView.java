/*
 * Renders an incoming chat row for a reference message whose quoted content is a sticker, together
 * with the author name, reply text, translation area, pin marker, reactions and status line. The
 * constructor inflates and binds every view in findView before registerListener runs, because the
 * listeners are attached to mLlContent and mIvContent found there; it then creates the sticker and
 * reaction presenters. The base class does the shared rendering through the overridden getters,
 * while refreshItemView stores the bound message and updates the type flag, reactions, pin and
 * translation UI. All click handlers read mReferencedChatMessage, so they expect refreshItemView
 * to have bound a message first.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbevan.workplus.module.sticker.activity.StickerViewActivity;
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.model.OriginType;
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.modules.chat.component.ReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.component.chat.SomeStatusView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IStickerChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.component.chat.presenter.StickerChatViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.inter.ChatItemLongClickListener;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.chat.util.TextTranslateHelper;
import com.selnotro.atwork.modules.pin.util.PinHelper;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.w6s.W6sKt;

/**
 * Reaction events from the reaction view are passed on to the long-click listener or to the
 * flow-item listener, whichever fits the event.
 */
public class LeftReferencedStickerMessageChatItemView extends LeftBasicReferenceUserChatItemView implements IStickerChatView, IReactionMessageView, HasReactionStickerClickListener {

    /**
     * Assigned by a cast in findView with no null check, so the layout must contain the
     * vMessageReaction view for this contract to hold.
     */
    @NonNull
    private ReactionMessageView mMessageReactionView;

    //私有常用ui变量
    private View mVRoot;
    private TextView mTvName;
    private TextView mTvSubTitle;
    private TextView mTvInfo;

    private ImageView messageTypeFlagView;
    private TextView messageOrgTitleView;

    private LinearLayout mLlTags;
    private PinChatView viewPin;

    private ImageView mEmblemView;
    private ImageView mPortraitView;
    private View mItemRootView;

    private ImageView mIvAvatar;
    private LinearLayout mLlContent;
    private TextView mTvAuthorName;
    private ImageView mIvContent;
    private FrameLayout mFlReply;
    private TextView mTvReply;

    private View mVLineTranslate;
    private TextView mTvTextTranslate;
    private TextView mTvTranslateSourceLabel;

    private ImageView mIvSelect;
    private LinearLayout mLlSomeStatusInfoWrapperParent;
    private LinearLayout mLlSomeStatusInfo;
    private TextView mTvTime;
    private ImageView mIvSomeStatus;

    //The reference message shown by this item
    private ReferenceMessage mReferencedChatMessage;

    //Presenters
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;

    //相关 listeners
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;

    /**
     * Kept only to look up this message's pinned state in refreshItemView.
     */
    private Session mSession;

    /**
     * The order matters: findView must run before registerListener, which would otherwise attach
     * listeners to null views.
     */
    public LeftReferencedStickerMessageChatItemView(Context context, Session session) {
        super(context);
        this.mSession = session;
        findView();
        registerListener();
        // Assigned to the presenter field inherited from the base class and given this view, whose
        // contentView() returns the sticker image.
        mChatViewRefreshUIPresenter = new StickerChatViewRefreshUIPresenter(this);
        messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);

    }

    //Sticker 一些方法
    @Override
    public ImageView contentView() {
        // The image that shows the quoted sticker.
        return mIvContent;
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
    protected TextView getConfirmEmergencyView() {
        // This layout has no emergency-confirm view, so null is returned.
        return null;
    }

    @Override
    protected ChatPostMessage getMessage() {
        // Null until the first refreshItemView call.
        return mReferencedChatMessage;
    }

    @Override
    protected void registerListener() {
        // The base listeners are registered first, then this row's own handlers for the content
        // area and the sticker image.
        super.registerListener();
        mLlContent.setOnClickListener(view -> {
            // Sets a flag on the shared AutoLinkHelper singleton so it can tell a plain tap from a
            // long press.
            AutoLinkHelper.getInstance().setLongClick(false);
            // In select mode a tap flips the message's select flag and redraws the checkbox;
            // outside it, the tap opens the referenced message through referenceClickV0.
            if (mSelectMode) {
                mReferencedChatMessage.select = !mReferencedChatMessage.select;
                select(mReferencedChatMessage.select);
            } else {
                mChatItemClickListener.referenceClickV0(mReferencedChatMessage);
            }
        });

        mLlContent.setOnLongClickListener(view -> {
            AutoLinkHelper.getInstance().setLongClick(true);
            // In select mode the long press returns false and is not consumed, so Android still
            // delivers the tap that follows and the selection toggles instead of a menu opening.
            if (!mSelectMode) {
                // Only messages with origin NORMAL get the reference menu; every other origin type
                // goes to otherTypeMessageLongClick.
                if (mReferencedChatMessage.originType == OriginType.NORMAL) {
                    mChatItemLongClickListener.referenceLongClick(mReferencedChatMessage, getAnchorView());
                } else {
                    mChatItemLongClickListener.otherTypeMessageLongClick(mReferencedChatMessage, getAnchorView());
                }
                return true;
            }
            return false;
        });

        mIvContent.setOnClickListener(v -> {
            // The viewer opens only when the quoted message is a StickerChatMessage; for any other
            // quoted type, tapping the image does nothing.
            if (mReferencedChatMessage.referencingChatMessage instanceof StickerChatMessage) {
                Context context = getContext();
                Intent intent = StickerViewActivity.Companion.getIntent(context, (StickerChatMessage) mReferencedChatMessage.referencingChatMessage);
                // Inside an AtworkBaseActivity its two-argument startActivity overload is used;
                // any other context uses the plain Android call.
                if (context instanceof AtworkBaseActivity) {
                    ((AtworkBaseActivity) context).startActivity(intent, false);
                } else {
                    context.startActivity(intent);
                }
            }
        });
    }

    private void findView() {
        // Inflating with this as the root attaches the layout's views directly to this item view.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_left_referenced_sticker_message, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mTvName = (TextView) view.findViewById(R.id.chat_left_text_username);
        mTvSubTitle = (TextView) view.findViewById(R.id.chat_left_text_sub_title);
        mTvInfo = (TextView) view.findViewById(R.id.tv_left_user_info);

        mIvAvatar = (ImageView) view.findViewById(R.id.chat_left_text_avatar);
        mLlContent = (LinearLayout) view.findViewById(R.id.ll_chat_left_content);
        mTvAuthorName = (TextView) view.findViewById(R.id.tv_title);
        mIvContent = (ImageView) view.findViewById(R.id.iv_content);
        mFlReply = (FrameLayout) view.findViewById(R.id.fl_reply);
        mTvReply = (TextView) view.findViewById(R.id.tv_reply);

        mVLineTranslate= view.findViewById(R.id.v_line);
        mTvTextTranslate = (TextView) view.findViewById(R.id.chat_left_text_translate);
        mTvTranslateSourceLabel = (TextView) view.findViewById(R.id.tv_translate_source);

        mIvSelect = (ImageView) view.findViewById(R.id.left_text_select);
        mLlSomeStatusInfoWrapperParent = (LinearLayout) view.findViewById(R.id.ll_some_status_info_wrapper_parent);
        mLlSomeStatusInfo = (LinearLayout) view.findViewById(R.id.ll_some_status_info);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mIvSomeStatus = (ImageView) view.findViewById(R.id.iv_some_status);
        mLlTags = (LinearLayout) view.findViewById(R.id.ll_tags);

        viewPin = view.findViewById(R.id.view_pin);

        mPortraitView = (ImageView) view.findViewById(R.id.iv_portrait);
        mEmblemView = (ImageView) view.findViewById(R.id.iv_emblem);
        // Looked up by the chat_right_root_layout id and returned from vItemRootView.
        mItemRootView = view.findViewById(R.id.chat_right_root_layout);

        mMessageReactionView = (ReactionMessageView) view.findViewById(R.id.vMessageReaction);

        messageTypeFlagView = (ImageView) view.findViewById(R.id.iv_message_type_flag);
        messageOrgTitleView = (TextView) view.findViewById(R.id.tv_org_title);
    }

    @Nullable
    @Override
    public View vItemSubView() {
        // This row has no separate sub view.
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        // No message-source view in this layout.
        return null;
    }

    @Override
    protected SomeStatusView getSomeStatusView() {
        // Builds a new SomeStatusView on each call. The reply text is its content, tinted with the
        // skin's secondary text color, and its maximum width is derived from mFlReply and
        // mLlSomeStatusInfo.
        return SomeStatusView.newSomeStatusView().setVgSomeStatusWrapperParent(mLlSomeStatusInfoWrapperParent)
                .setTvContentShow(mTvReply)
                .setIvStatus(mIvSomeStatus)
                .setTvTime(mTvTime)
                .setContentTintColor(SkinThemeResource.getColor(W6sKt.getCtxApp(), com.velbevan.workplus.resources.skin.R.color.skin_secondary_text))
                .setMaxTvContentWidthBaseOn(mFlReply, mLlSomeStatusInfo)
                .setLlSomeStatusInfo(mLlSomeStatusInfo);
    }

    @Override
    public void refreshItemView(ChatPostMessage message) {

        // mReferencedChatMessage is set only after this call, so any getMessage() call made inside
        // super.refreshItemView sees the previous message, or null on the first bind.
        super.refreshItemView(message);
        setMessageTypeFlag(messageTypeFlagView, messageOrgTitleView, message);
        messageReactionViewRefreshUIPresenter.refreshItemView(message);

        // The cast throws ClassCastException if a message other than a ReferenceMessage is bound.
        mReferencedChatMessage = (ReferenceMessage) message;

        //pin
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, message.deliveryId);

        refreshTranslateStatusUI((ReferenceMessage) message);

    }


    /**
     * Four outcomes: status hidden hides all three translation views; translating shows only the
     * label with the translating text; finished with a non-empty result shows the line, the
     * translated text and the source label; finished with an empty result hides everything.
     */
    private void refreshTranslateStatusUI(ReferenceMessage message) {
        if (message.isTranslateStatusVisible()) {
            if (message.isTranslating()) {
                showTranslatingView();
                mTvTranslateSourceLabel.setText(R.string.text_translating);
            } else {
                if (!StringUtils.isEmpty(message.getTranslatedResult()) && message.isTranslateStatusVisible()) {
                    showTranslateUI(true);
                    mTvTextTranslate.setText(message.getTranslatedResult());
                    String source = TextTranslateHelper.getSource(message);
                    mTvTranslateSourceLabel.setText(source);
                } else {
                    showTranslateUI(false);
                }
            }
        } else {
            showTranslateUI(false);
        }
    }

    /**
     * While a translation is running, the divider and the translated text stay hidden and only the
     * status label shows.
     */
    private void showTranslatingView() {
        ViewUtil.setVisible(mVLineTranslate,false);
        ViewUtil.setVisible(mTvTextTranslate, false);
        ViewUtil.setVisible(mTvTranslateSourceLabel, true);
    }

    /**
     * Toggles the divider, the translated text and the source label together, so they never get
     * out of step.
     */
    private void showTranslateUI(boolean show) {
        ViewUtil.setVisible(mVLineTranslate,show);
        ViewUtil.setVisible(mTvTextTranslate, show);
        ViewUtil.setVisible(mTvTranslateSourceLabel,show);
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
        // Package-private override, so the base class only reaches it from inside this package.
        return mTvAuthorName;
    }

    @Override
    TextView getReplyView() {
        return mTvReply;
    }

    @Nullable
    @Override
    public View vItemRootView() {
        return mItemRootView;
    }

    @NonNull
    @Override
    public ReactionMessageView vMessageReaction() {
        return mMessageReactionView;
    }

    @Override
    public void onReactionMessageMoreClicked() {
        // Read into a local once so the null check and the call use the same listener.
        ChatItemLongClickListener chatItemLongClickListener = this.mChatItemLongClickListener;
        if (chatItemLongClickListener != null) {
            chatItemLongClickListener.reactionMessageClick(mReferencedChatMessage, getAnchorView());
        }
    }

    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage chatPostMessage, @NonNull ReactionMessageClient reactionMessageClient, @NonNull String emoji) {
        // Reaction item taps are dropped silently until a flow listener is set.
        if (mFlowItemClickListener != null) {
            mFlowItemClickListener.showReactionMessageItemClicked(chatPostMessage, reactionMessageClient, emoji);
        }
    }


    @Override
    public void setFlowItemClicked(@Nullable ChatReactionMessageFlowItemClickListener flowItemClickListener) {
        // Passing null clears the listener and turns off reaction item forwarding.
        this.mFlowItemClickListener = flowItemClickListener;
    }
}
