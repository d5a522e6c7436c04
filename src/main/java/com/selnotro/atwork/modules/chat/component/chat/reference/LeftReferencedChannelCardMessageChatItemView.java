/*
 * Renders an incoming chat row whose message quotes another message and displays it as a
 * channel-style card, with pin, reaction and translation states layered on top. The constructor
 * inflates the layout, caches its child views, wires the content tap and long-press handlers, and
 * then creates two presenters that fill the card and the reaction strip. Each bind goes through
 * refreshItemView, which stores the ReferenceMessage that getMessage, the click handlers and the
 * reaction callbacks later read. Overridden getters pass the cached views to the inherited row
 * logic and to the presenters, so a missing id in the layout reaches them as null.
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
import com.selnotro.atwork.modules.chat.component.chat.definition.IChannelCardChatView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.ChannelCardChatViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.chat.util.TextTranslateHelper;
import com.selnotro.atwork.modules.pin.util.PinHelper;
import com.w6s.W6sKt;

/**
 * Card row for a ReferenceMessage. It also implements the reaction-view callbacks and accepts a
 * flow-item listener so reaction clicks can be passed on to the screen.
 */
public class LeftReferencedChannelCardMessageChatItemView extends LeftBasicReferenceUserChatItemView implements IChannelCardChatView, IReactionMessageView, HasReactionStickerClickListener {


    private View mVRoot;
    private TextView mTvName;
    private TextView mTvSubTitle;
    private TextView mTvInfo;
    private ImageView mIvAvatar;
    private LinearLayout mLlContent;
    private TextView mTvAuthorName;
    private ImageView mIvGender;
    private ImageView mCoverView;
    private TextView mTitleView;

    private TextView mTvJobTitle;
    private TextView mTvSignature;
    private TextView mTvReply;
    private View mVLineTranslate;
    private TextView mTvTextTranslate;
    private TextView mTvTranslateSourceLabel;
    private ImageView mIvSelect;
    private FrameLayout mFlReply;
    private LinearLayout mLlSomeStatusInfoWrapperParent;
    private LinearLayout mLlSomeStatusInfo;

    private ImageView mIvSomeStatus;
    private TextView mTvTime;
    private LinearLayout mLlTags;
    private ImageView messageTypeFlagView;
    private TextView messageOrgTitleView;
    private PinChatView viewPin;
    private ImageView mPortraitView;
    private ImageView mEmblemView;
    /**
     * Optional target for reaction item clicks, set through setFlowItemClicked. While it is null,
     * those clicks are dropped.
     */
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;

    private Session mSession;
    private View mItemRootView;
    private ReactionMessageView mMessageReactionView;
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;

    /**
     * Message bound by the latest refreshItemView. It stays null until the first bind, so the
     * click handlers and getMessage depend on a bind having happened.
     */
    private ReferenceMessage mReferencedChatMessage;

    @Override
    protected ImageView getEmblemView() {
        return mEmblemView;
    }

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    /**
     * The order matters: findView must run before registerListener, because registerListener
     * attaches handlers to mLlContent. Both presenters are created only after the views exist,
     * since they take this row and read its views.
     */
    public LeftReferencedChannelCardMessageChatItemView(Context context, Session session) {
        super(context);
        this.mSession = session;
        findView();
        registerListener();
        // mChatViewRefreshUIPresenter is inherited, and assigning the channel-card presenter here
        // decides how the card body is drawn.
        mChatViewRefreshUIPresenter = new ChannelCardChatViewRefreshUIPresenter(this);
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
    protected ImageView getSelectView() {
        return mIvSelect;
    }

    @Override
    protected ChatPostMessage getMessage() {
        // Returns the bound message as the generic type the superclass works with, or null before
        // any bind.
        return mReferencedChatMessage;
    }

    @Override
    protected void registerListener() {
        // Handlers set up by the superclass come first, then the content area gets its own tap and
        // long-press handlers.
        super.registerListener();

        mLlContent.setOnClickListener(v -> {
            // Records on the shared AutoLinkHelper instance that this gesture was a plain tap, so
            // link handling can tell it apart from a long press.
            AutoLinkHelper.getInstance().setLongClick(false);
            // In select mode a tap flips the message's select flag and redraws the checkbox. For
            // example, select false becomes true and select(true) is called.
            if (mSelectMode) {
                mReferencedChatMessage.select = !mReferencedChatMessage.select;
                select(mReferencedChatMessage.select);
            } else {
                // Outside select mode a tap passes the quoted message to the item click listener.
                mChatItemClickListener.referenceClickV0(mReferencedChatMessage);
            }
        });

        mLlContent.setOnLongClickListener(v -> {
            AutoLinkHelper.getInstance().setLongClick(true);
            if (!mSelectMode) {
                // Messages with NORMAL origin get the reference long-press handling, and every
                // other origin type goes to the generic handler. Both receive the anchor view for
                // positioning.
                if (mReferencedChatMessage.originType == OriginType.NORMAL) {
                    mChatItemLongClickListener.referenceLongClick(mReferencedChatMessage, getAnchorView());
                } else {
                    mChatItemLongClickListener.otherTypeMessageLongClick(mReferencedChatMessage, getAnchorView());
                }

                // Returning true consumes the long press so no tap follows it. In select mode
                // false is returned and the long press is left unhandled.
                return true;
            }
            return false;

        });
    }

    private void findView() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout to the row and returns the row
        // itself, so every lookup below searches this view's own children.
        View v = inflater.inflate(R.layout.chat_left_referenced_channel_card_message, this);
        mVRoot = v.findViewById(R.id.rl_root);
        mTvName = v.findViewById(R.id.chat_left_text_username);
        mTvSubTitle = v.findViewById(R.id.chat_left_text_sub_title);
        mTvInfo = v.findViewById(R.id.tv_left_user_info);
        mIvAvatar = v.findViewById(R.id.chat_left_text_avatar);
        mLlContent= v.findViewById(R.id.ll_chat_left_content);
        mTvAuthorName = v.findViewById(R.id.tv_title);
        mIvGender = v.findViewById(R.id.iv_gender);
        mCoverView = v.findViewById(R.id.chat_left_share_cover_card);
        mTitleView = v.findViewById(R.id.tv_share_name);
        mTvJobTitle = v.findViewById(R.id.tv_job_title);
        mTvSignature = v.findViewById(R.id.tv_signature);
        mTvReply = v.findViewById(R.id.tv_reply);
        mVLineTranslate = v.findViewById(R.id.v_line);
        mTvTextTranslate = v.findViewById(R.id.chat_left_text_translate);
        mTvTranslateSourceLabel = v.findViewById(R.id.tv_translate_source);
        mIvSelect = v.findViewById(R.id.left_text_select);
        mFlReply = v.findViewById(R.id.fl_reply);
        mLlSomeStatusInfoWrapperParent = v.findViewById(R.id.ll_some_status_info_wrapper_parent);
        mLlSomeStatusInfo = v.findViewById(R.id.ll_some_status_info);

        mTvTime = v.findViewById(R.id.tv_time);
        mIvSomeStatus = v.findViewById(R.id.iv_some_status);
        mLlTags = v.findViewById(R.id.ll_tags);

        viewPin = v.findViewById(R.id.view_pin);
        mPortraitView = v.findViewById(R.id.iv_portrait);
        mEmblemView = v.findViewById(R.id.iv_emblem);
        mItemRootView = v.findViewById(R.id.chat_right_root_layout);

        mMessageReactionView = v.findViewById(R.id.vMessageReaction);
        messageTypeFlagView = v.findViewById(R.id.iv_message_type_flag);
        messageOrgTitleView = v.findViewById(R.id.tv_org_title);
    }

    @Override
    protected SomeStatusView getSomeStatusView() {
        // Builds a new status descriptor on each call. The reply text view is reused as its
        // content, it is tinted with the skin's secondary text colour, and the maximum content
        // width is derived from the reply frame and the status info container.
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
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        // The superclass binds the shared parts first. The message-type flag and the cast follow.
        // The cast throws if the message is not a ReferenceMessage.
        super.refreshItemView(chatPostMessage);

        setMessageTypeFlag(messageTypeFlagView, messageOrgTitleView, chatPostMessage);


        mReferencedChatMessage = (ReferenceMessage) chatPostMessage;

        // Pin state is looked up by session and deliveryId, so the same message displays the same
        // pin marker wherever it is bound.
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, chatPostMessage.deliveryId);
        messageReactionViewRefreshUIPresenter.refreshItemView(chatPostMessage);

        // Translation state is applied last, after the presenters have filled the card.
        refreshTranslateStatusUI(mReferencedChatMessage);
    }

    /**
     * Chooses one of three states. While translating, only the source label shows, with the
     * translating text. With a non-empty result, the divider, the translated text and a source
     * label from TextTranslateHelper are shown. In every other case, including status hidden or an
     * empty result, all three are hidden. The parameter shadows the field of the same name.
     */
    private void refreshTranslateStatusUI(ReferenceMessage mReferencedChatMessage) {
        if (mReferencedChatMessage.isTranslateStatusVisible()) {
            if (mReferencedChatMessage.isTranslating()) {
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
     * 显示翻译的loading
     */
    private void showTranslatingView() {
        // The divider and the translated text stay hidden so that only the label carrying the
        // progress text is visible.
        ViewUtil.setVisible(mVLineTranslate, false);
        ViewUtil.setVisible(mTvTextTranslate, false);
        ViewUtil.setVisible(mTvTranslateSourceLabel, true);
    }

    /**
     * 是否显示翻译结果
     *
     * @param show
     */
    private void showTranslateUI(boolean show) {
        // Toggles the divider, the translated text and the source label together, so they always
        // share one visibility.
        ViewUtil.setVisible(mVLineTranslate, show);
        ViewUtil.setVisible(mTvTextTranslate, show);
        ViewUtil.setVisible(mTvTranslateSourceLabel, show);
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
    protected TextView getConfirmEmergencyView() {
        // This layout has no emergency-confirmation view, so null is returned.
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        // No message-source view exists in this row, so null is returned.
        return null;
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
    public ImageView coverView() {
        return mCoverView;
    }

    @Override
    public TextView titleView() {
        return mTitleView;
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

    @Nullable
    @Override
    public View vItemSubView() {
        // The card has no sub view, so null is returned.
        return null;
    }

    @Override
    public void onReactionMessageMoreClicked() {
        // A reaction "more" click is ignored until a long-click listener is set. When one is set,
        // it gets the bound message and the anchor view.
        if(mChatItemLongClickListener != null){
           mChatItemLongClickListener.reactionMessageClick(mReferencedChatMessage, getAnchorView());
        }
    }

    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage chatPostMessage, @NonNull ReactionMessageClient reactionMessageClient, @NonNull String s) {
        // The reaction item click is forwarded unchanged, and only when a flow-item listener has
        // been set.
        if(mFlowItemClickListener != null){
            mFlowItemClickListener.showReactionMessageItemClicked(chatPostMessage, reactionMessageClient, s);
        }
    }

    @Override
    public void setFlowItemClicked(@Nullable ChatReactionMessageFlowItemClickListener chatReactionMessageFlowItemClickListener) {
        this.mFlowItemClickListener = chatReactionMessageFlowItemClickListener;
    }

    @NonNull
    @Override
    public TextView secondTitleView() {
        // The job-title text view serves as the card's second title line.
        return mTvJobTitle;
    }
}
