/*
 * Builds the left-side chat item for a message that quotes another message, with the quoted part
 * shown as a single text body. The constructor inflates the layout and caches its child views,
 * attaches tap and long-press handlers, then creates a text presenter and a reaction presenter
 * that read those views back through the getters. refreshItemView stores the ReferenceMessage
 * before delegating, so the base refresh and later click handlers see the new message. The content
 * root falls back from the item root view to the content layout, and translation views follow the
 * message's translate state.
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
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.definition.ITextChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.component.chat.presenter.TextChatViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.chat.util.TextTranslateHelper;

public class LeftReferencedRichTextMessageChatItemView extends LeftBasicReferenceUserChatItemView implements ITextChatView, IReactionMessageView, HasReactionStickerClickListener {

    private TextView mTvName;
    private TextView mTvSubTitle;
    private TextView mTvInfo;
    private ImageView mIvAvatar;
    private LinearLayout mLlContent;
    private TextView mTvAuthorName;
    private TextView mTvContent;
    private TextView mTvReply;
    private View mVLineTranslate;
    private TextView mTvTextTranslate;
    private LinearLayout mLlTags;
    private TextView mTvTranslateSourceLabel;
    private ImageView mIvSelect;

    private View mVRoot;

    /**
     * Bounds the width of the reply text in the status view built by getSomeStatusView.
     */
    private FrameLayout mFlReplay;

    private LinearLayout mLlSomeStatusInfoWrapperParent;
    private LinearLayout mLlSomeStatusInfo;
    private TextView mTvTime;
    private ImageView mIvSomeStatus;

    private PinChatView mPinChatView;

    /**
     * Null until the first refreshItemView and replaced on each one; the getter, the click
     * handlers and the reaction callback all read it.
     */
    private ReferenceMessage mReferencedChatMessage;

    private ImageView mPortraitView;

    private ImageView mEmblemView;

    private View mItemRootView;

    private ReactionMessageView mMessageReactionView;

    /**
     * Optional; when it is null, reaction item taps are not forwarded.
     */
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;

    private ImageView messageTypeFlagView;
    private TextView messageOrgTitleView;

    /**
     * Updates the reaction strip on each refreshItemView; it gets this view as its
     * IReactionMessageView.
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
     * findView must come before registerListener, which dereferences mLlContent; the presenters
     * are created last, after the views they read exist.
     */
    public LeftReferencedRichTextMessageChatItemView(Context context) {
        super(context);
        findView();
        registerListener();
        // Fills the inherited presenter field, handing it this view as an ITextChatView so it can
        // reach contentView.
        mChatViewRefreshUIPresenter = new TextChatViewRefreshUIPresenter(this);
        messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
    }

    @Override
    public TextView contentView() {
        return mTvContent;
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
        return mReferencedChatMessage;
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // A tap marks the shared AutoLinkHelper as not a long press. In select mode it toggles the
        // message's select flag and redraws the check state; otherwise it opens the quoted message
        // through the item click listener.
        mLlContent.setOnClickListener(v -> {
            AutoLinkHelper.getInstance().setLongClick(false);
            if (mSelectMode) {
                mReferencedChatMessage.select = !mReferencedChatMessage.select;
                select(mReferencedChatMessage.select);
            } else {
                mChatItemClickListener.referenceClickV0(mReferencedChatMessage);
            }
        });

        // Outside select mode, NORMAL-origin messages open the reference menu and any other origin
        // opens the other-type menu, both anchored at getAnchorView, and true consumes the event.
        // In select mode it returns false and the press is not consumed.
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
     * Inflating with this as the root attaches the layout to this view and returns this, so the
     * lookups below search the attached tree.
     */
    private void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_left_referenced_text_message, this);

        mVRoot = view.findViewById(R.id.rl_root);
        mTvName = view.findViewById(R.id.chat_left_text_username);
        mPortraitView = view.findViewById(R.id.iv_portrait);
        mEmblemView = view.findViewById(R.id.iv_emblem);
        mTvSubTitle = view.findViewById(R.id.chat_left_text_sub_title);
        mTvInfo = view.findViewById(R.id.tv_left_user_info);
        mIvAvatar = view.findViewById(R.id.chat_left_text_avatar);

        mLlContent = view.findViewById(R.id.ll_chat_left_content);
        mTvAuthorName = view.findViewById(R.id.tv_title);
        mTvContent = view.findViewById(R.id.tv_content);


        mFlReplay = view.findViewById(R.id.fl_reply);
        mTvReply = view.findViewById(R.id.tv_reply);

        // translate
        mVLineTranslate = view.findViewById(R.id.v_line);
        mTvTextTranslate = view.findViewById(R.id.chat_left_text_translate);
        mTvTranslateSourceLabel = view.findViewById(R.id.tv_translate_source);

        mIvSelect = view.findViewById(R.id.left_text_select);

        // send status
        mLlSomeStatusInfoWrapperParent = view.findViewById(R.id.ll_some_status_info_wrapper_parent);
        mLlSomeStatusInfo = view.findViewById(R.id.ll_some_status_info);
        mTvTime = view.findViewById(R.id.tv_time);
        mIvSomeStatus = view.findViewById(R.id.iv_some_status);

        mLlTags = view.findViewById(R.id.ll_tags);

        mPinChatView = view.findViewById(R.id.view_pin);

        mItemRootView = view.findViewById(R.id.chat_right_root_layout);

        mMessageReactionView = view.findViewById(R.id.vMessageReaction);

        messageTypeFlagView = view.findViewById(R.id.iv_message_type_flag);
        messageOrgTitleView = view.findViewById(R.id.tv_org_title);
    }

    /**
     * Creates a new SomeStatusView on every call. It links the reply text, status icon and time,
     * and caps the reply text width from mFlReplay and mLlSomeStatusInfo; unlike a tinted variant,
     * it sets no content tint colour here.
     */
    @Override
    protected SomeStatusView getSomeStatusView() {
        return SomeStatusView.newSomeStatusView()
                .setVgSomeStatusWrapperParent(mLlSomeStatusInfoWrapperParent)
                .setTvContentShow(mTvReply)
                .setIvStatus(mIvSomeStatus)
                .setTvTime(mTvTime)
                .setMaxTvContentWidthBaseOn(mFlReplay, mLlSomeStatusInfo)
                .setLlSomeStatusInfo(mLlSomeStatusInfo);
    }

    /**
     * The message is stored before the reaction presenter and the base refresh run, so any
     * getMessage call made during them returns this message rather than the previous one. The cast
     * throws ClassCastException for anything other than a ReferenceMessage.
     */
    @Override
    public void refreshItemView(ChatPostMessage mMessage) {
        setMessageTypeFlag(messageTypeFlagView, messageOrgTitleView, mMessage);
        mReferencedChatMessage = (ReferenceMessage) mMessage;
        messageReactionViewRefreshUIPresenter.refreshItemView(mMessage);
        super.refreshItemView(mMessage);
        refreshTranslateStatusUI((ReferenceMessage) mMessage);
    }

    /**
     * Chooses between three layouts. While the message is translating, only the label is shown,
     * reading "translating". When there is a non-empty translated result, the divider, the result
     * and the source label are shown. Otherwise everything is hidden. The translating check wins
     * when both a running translation and an existing result are present.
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
    public @Nullable
    View getTagLinerLayout() {
        return mLlTags;
    }

    /**
     * Returns null because this layout has no emergency-confirm view.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }


    /**
     * There is no sub-item view in this layout.
     */
    @Override
    public @Nullable
    View vItemSubView() {
        return null;
    }

    @Override
    protected @NonNull
    View getContentRootView() {
        if(mItemRootView != null) {
            return mItemRootView;
        }
        return mLlContent;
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
     * Opens the reaction menu for the stored message at getAnchorView, but only when a long-click
     * listener is present.
     */
    @Override
    public void onReactionMessageMoreClicked() {
        if (null != mChatItemLongClickListener) {
            mChatItemLongClickListener.reactionMessageClick(mReferencedChatMessage, getAnchorView());
        }
    }

    /**
     * Passes the tapped reaction through unchanged to the flow listener, if one has been set.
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
}
