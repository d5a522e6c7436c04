/*
 * Builds the left-side chat item for a message that quotes another message, with the quoted part
 * shown as a title and description block. The constructor inflates the layout and caches its child
 * views, then attaches tap and long-press handlers, then creates two presenters; the base class
 * and those presenters reach the cached views through the overridden getters. Each refreshItemView
 * call stores the ReferenceMessage that the click, reaction and selection handlers later act on,
 * so a refresh has to happen before any of them fire. The translation views are reset from the
 * message's translate state on every refresh.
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
import com.selnotro.atwork.modules.chat.component.chat.definition.IMultipartChatView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MultipartChatViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.inter.ChatItemLongClickListener;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.chat.util.TextTranslateHelper;
import com.selnotro.atwork.modules.pin.util.PinHelper;
import com.w6s.W6sKt;

/**
 * left referenced multipart message
 *
 */
public class LeftReferencedMultipartMessageChatItemView extends LeftBasicReferenceUserChatItemView implements IMultipartChatView, IReactionMessageView, HasReactionStickerClickListener {


    /**
     * Session passed in by the constructor; used only to look up whether the current message is
     * pinned.
     */
    private Session mSession;

    private TextView mTvName;

    private TextView mTvSubTitle;

    private TextView mTvInfo;

    private ImageView mIvAvatar;

    private LinearLayout mLlContent;

    private TextView mTvAuthorName;

    private TextView mTvTitle;

    private TextView mTvContent;

    private TextView mTvReply;

    private View mVLineTranslate;

    private TextView mTvTextTranslate;

    private LinearLayout mLlTags;

    private TextView mTvTranslateSourceLabel;

    private ImageView mIvSelect;

    private View mVRoot;

    private LinearLayout mLlSomeStatusInfoWrapperParent;

    private LinearLayout mLlSomeStatusInfo;

    private TextView mTvTime;

    private ImageView mIvSomeStatus;

    private FrameLayout mFlReply;

    private PinChatView viewPin;

    /**
     * Stays null until the first refreshItemView and is replaced on each one; getMessage, both
     * click handlers and the reaction callback all read it.
     */
    private ReferenceMessage mReferencedChatMessage;

    private ImageView mPortraitView;

    private ImageView mEmblemView;

    private View mItemRootView;

    private ReactionMessageView mMessageReactionView;

    /**
     * Optional; when it is null, taps on reaction items are dropped instead of forwarded.
     */
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;

    private ImageView messageTypeFlagView;

    private TextView messageOrgTitleView;

    /**
     * Refreshes the reaction strip on every refreshItemView; it is created in the constructor with
     * this view as its IReactionMessageView.
     */
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;

    @Override
    protected ImageView getEmblemView() {
        return mEmblemView;
    }

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    /**
     * findView must run before registerListener, because registerListener dereferences mLlContent
     * and would throw on a null field otherwise.
     */
    public LeftReferencedMultipartMessageChatItemView(Context context, Session session) {
        super(context);
        mSession = session;
        findView();
        registerListener();

        // Fills the inherited presenter field, handing it this view as an IMultipartChatView so it
        // can reach titleView and descView.
        mChatViewRefreshUIPresenter = new MultipartChatViewRefreshUIPresenter(this);
        messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    @NonNull
    protected View getContentRootView() {
        return mLlContent;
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
        // A tap records on the shared AutoLinkHelper that this gesture was not a long press. In
        // select mode it flips the message's select flag and redraws the check state; otherwise it
        // opens the quoted message through the item click listener.
        mLlContent.setOnClickListener(v -> {
            AutoLinkHelper.getInstance().setLongClick(false);
            if (mSelectMode) {
                mReferencedChatMessage.select = !mReferencedChatMessage.select;
                select(mReferencedChatMessage.select);
            } else {
                mChatItemClickListener.referenceClickV0(mReferencedChatMessage);
            }
        });

        // In select mode this returns false, so the long press is not consumed. Otherwise
        // NORMAL-origin messages get the reference menu and any other origin gets the other-type
        // menu, both anchored at getAnchorView, and the event is consumed.
        mLlContent.setOnLongClickListener(v -> {
            AutoLinkHelper.getInstance().setLongClick(true);
            if (!mSelectMode) {
                if (mReferencedChatMessage.originType == OriginType.NORMAL) {
                    mChatItemLongClickListener.referenceLongClick(mReferencedChatMessage, getAnchorView());
                } else {
                    mChatItemLongClickListener.otherTypeMessageLongClick(mReferencedChatMessage, getAnchorView());

                }
                return true;
            }

            return false;
        });
    }

    /**
     * Inflating with this as the root attaches the layout to this view, so the returned view is
     * this and every lookup below searches the inflated tree.
     */
    private void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_left_referenced_multipart_message, this);

        mVRoot = view.findViewById(R.id.rl_root);
        mTvName = view.findViewById(R.id.chat_left_text_username);
        mTvSubTitle = view.findViewById(R.id.chat_left_text_sub_title);
        mTvInfo = view.findViewById(R.id.tv_left_user_info);
        mIvAvatar = view.findViewById(R.id.chat_left_text_avatar);

        mLlContent = view.findViewById(R.id.ll_chat_left_content);
        mTvAuthorName = view.findViewById(R.id.tv_title);
        mTvTitle = view.findViewById(R.id.tv_multipart_title);
        mTvContent = view.findViewById(R.id.tv_multipart_content);

        mTvReply = view.findViewById(R.id.tv_reply);

        // translate
        mVLineTranslate = view.findViewById(R.id.v_line);
        mTvTextTranslate = view.findViewById(R.id.chat_left_text_translate);
        mTvTranslateSourceLabel = view.findViewById(R.id.tv_translate_source);

        mIvSelect = view.findViewById(R.id.left_text_select);

        //fl reply
        mFlReply = view.findViewById(R.id.fl_reply);

        // send status
        mLlSomeStatusInfoWrapperParent = view.findViewById(R.id.ll_some_status_info_wrapper_parent);
        mLlSomeStatusInfo = view.findViewById(R.id.ll_some_status_info);
        mTvTime = view.findViewById(R.id.tv_time);
        mIvSomeStatus = view.findViewById(R.id.iv_some_status);

        mLlTags = view.findViewById(R.id.ll_tags);

        viewPin = view.findViewById(R.id.view_pin);

        mPortraitView = view.findViewById(R.id.iv_portrait);
        mEmblemView = view.findViewById(R.id.iv_emblem);

        mItemRootView = view.findViewById(R.id.chat_right_root_layout);

        mMessageReactionView = view.findViewById(R.id.vMessageReaction);

        messageTypeFlagView = view.findViewById(R.id.iv_message_type_flag);
        messageOrgTitleView = view.findViewById(R.id.tv_org_title);
    }

    /**
     * Builds a fresh SomeStatusView on each call from the cached views. The reply text is tinted
     * with the skin's secondary text colour, and its maximum width is derived from mFlReply and
     * mLlSomeStatusInfo.
     */
    @Override
    protected SomeStatusView getSomeStatusView() {
        return SomeStatusView.newSomeStatusView()
                .setVgSomeStatusWrapperParent(mLlSomeStatusInfoWrapperParent)
                .setTvContentShow(mTvReply)
                .setIvStatus(mIvSomeStatus)
                .setTvTime(mTvTime)
                .setContentTintColor(SkinThemeResource.getColor(W6sKt.getCtxApp(), com.velbevan.workplus.resources.skin.R.color.skin_secondary_text))
                .setMaxTvContentWidthBaseOn(mFlReply, mLlSomeStatusInfo)
                .setLlSomeStatusInfo(mLlSomeStatusInfo);
    }

    /**
     * The base refresh runs first, before mReferencedChatMessage is updated, so any getMessage
     * call inside it still sees the previous message (null on the first refresh). The casts throw
     * ClassCastException if the message is not a ReferenceMessage.
     */
    @Override
    public void refreshItemView(ChatPostMessage mMessage) {
        super.refreshItemView(mMessage);
        setMessageTypeFlag(messageTypeFlagView, messageOrgTitleView, mMessage);
        messageReactionViewRefreshUIPresenter.refreshItemView(mMessage);
        mReferencedChatMessage = (ReferenceMessage) mMessage;
        // Pin state is looked up by the session together with the message's deliveryId.
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, mMessage.deliveryId);
        refreshTranslateStatusUI((ReferenceMessage) mMessage);
    }

    /**
     * Maps the translate state onto three layouts. While a translation is running, only the label
     * is shown, reading "translating". When there is a non-empty result, the divider, the result
     * and the source label are all shown. In every other case all three are hidden. A message that
     * is translating and also already has a result shows the translating layout, because that
     * check comes first.
     */
    private void refreshTranslateStatusUI(ReferenceMessage message) {

        if (message.isTranslateStatusVisible()) {

            //文本正在翻译中
            if (message.isTranslating()) {
                showTranslatingView();
                mTvTranslateSourceLabel.setText(R.string.text_translating);
                return;
            }

            //翻译完成且有结果
            if (!StringUtils.isEmpty(message.getTranslatedResult()) && message.isTranslateStatusVisible()) {
                showTranslateUI(true);
                mTvTextTranslate.setText(message.getTranslatedResult());
                mTvTranslateSourceLabel.setText(TextTranslateHelper.getSource(message));
                return;
            }

            //无翻译结果
            showTranslateUI(false);


        } else {
            showTranslateUI(false);
        }
    }

    //展示翻译中的布局
    private void showTranslatingView() {
        ViewUtil.setVisible(mVLineTranslate, false);
        ViewUtil.setVisible(mTvTextTranslate, false);
        ViewUtil.setVisible(mTvTranslateSourceLabel, true);
    }

    //翻译展示Ui的显示和隐藏
    private void showTranslateUI(boolean isShow) {
        ViewUtil.setVisible(mVLineTranslate, isShow);
        ViewUtil.setVisible(mTvTextTranslate, isShow);
        ViewUtil.setVisible(mTvTranslateSourceLabel, isShow);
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

    @Override
    @Nullable
    public View getTagLinerLayout() {
        return mLlTags;
    }

    /**
     * This layout has no sub-item view, so it returns null.
     */
    @Override
    @Nullable
    public View vItemSubView() {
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

    /**
     * Returns null because this item shows no message source row.
     */
    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    public TextView titleView() {
        return mTvTitle;
    }

    @Override
    public TextView descView() {
        return mTvContent;
    }

    @Override
    public @Nullable
    View vItemRootView() {
        return mItemRootView;
    }

    @Override
    public @NonNull
    ReactionMessageView vMessageReaction() {
        return mMessageReactionView;
    }

    /**
     * Opens the reaction menu for the current message, anchored at getAnchorView; does nothing
     * when no long-click listener is set.
     */
    @Override
    public void onReactionMessageMoreClicked() {
        if (null != mChatItemLongClickListener) {
            mChatItemLongClickListener.reactionMessageClick(mReferencedChatMessage, getAnchorView());
        }
    }

    /**
     * Forwards the tapped reaction to the flow listener set through setFlowItemClicked; does
     * nothing when none is set.
     */
    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage chatPostMessage, @NonNull ReactionMessageClient reactionMessage, @NonNull String emoticonValue) {
        if (null != mFlowItemClickListener) {
            mFlowItemClickListener.showReactionMessageItemClicked(chatPostMessage, reactionMessage, emoticonValue);
        }
    }

    @Override
    public void setFlowItemClicked(@Nullable ChatReactionMessageFlowItemClickListener flowItemClicked) {
        mFlowItemClickListener = flowItemClicked;
    }

    /**
     * Returns null because this layout has no emergency-confirm view.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }
}
