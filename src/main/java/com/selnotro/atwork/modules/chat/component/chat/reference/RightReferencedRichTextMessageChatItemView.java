/*
 * Renders a right-aligned chat bubble for a message that quotes another message, with its reply
 * text, reaction bar, send status and an optional translation block. The constructor inflates the
 * layout into this view, binds the child views, attaches click handlers and then creates a text
 * presenter and a reaction presenter that call back into it. The base class reaches these children
 * through the protected getters. refreshItemView stores the message and then runs the base
 * refresh, the reaction presenter and finally the translation display, in that order.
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
import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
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
import com.selnotro.atwork.modules.chat.component.chat.definition.ITextChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.component.chat.presenter.TextChatViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.chat.util.TextTranslateHelper;

/**
 * The views it binds are exposed to the base class and to the ITextChatView and
 * IReactionMessageView contracts through the getter overrides below.
 */
public class RightReferencedRichTextMessageChatItemView extends RightBasicReferenceUserChatItemView implements ITextChatView, IReactionMessageView, HasReactionStickerClickListener {
    /**
     * Holds the message currently bound by refreshItemView; it is null until the first refresh,
     * and the click handlers and getMessage read it.
     */
    private ReferenceMessage mReferencedChatMessage;
    private View mItemRootView;
    private TextView mTvContent;
    private TextView mTvAuthorName;
    private TextView mTvReply;
    private TextView mTvTextTranslate;
    private TextView mTvTranslateSourceLabel;
    private View mVRoot;
    private LinearLayout mLlContent;
    private FrameLayout mFlReplay;
    private ChatSendStatusView mChatSendStatusView;
    private ImageView mIvAvatar;
    private ImageView mIvSelect;
    private LinearLayout mLlSomeStatusInfo;
    private TextView mTvTime;
    private ImageView mIvSomeStatus;
    private TextView mTvSomeInfo;
    private ImageView mPortraitView;
    private View mVLineTranslate;
    private LinearLayout mLlSomeStatusInfoWrapperParent;
    private PinChatView mPinChatView;
    private ReactionMessageView mMessageReactionView;
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;
    /**
     * Receives reaction chip clicks; it stays null until setFlowItemClicked is called.
     */
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;

    private ImageView messageTypeFlagView;
    private TextView messageOrgTitleView;


    public RightReferencedRichTextMessageChatItemView(Context context) {
        super(context);
        // findView must run before registerListener, because the listeners dereference mLlContent
        // and mTvTime, which are null until the layout is bound.
        findView();
        registerListener();

        // mChatViewRefreshUIPresenter is an inherited field; both presenters get this view, so
        // they can only use views that findView has already bound.
        this.mChatViewRefreshUIPresenter = new TextChatViewRefreshUIPresenter(this);
        this.messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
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
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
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
    protected MessageSourceView getMessageSourceView() {
        // This bubble has no message source view, so the base class gets null here.
        return null;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mReferencedChatMessage;
    }

    @Override
    protected void registerListener() {
        super.registerListener();

        // The AutoLinkHelper singleton is told whether the latest gesture on the bubble was a long
        // press: false here, true in the long-click handler.
        mLlContent.setOnClickListener(v -> {
            AutoLinkHelper.getInstance().setLongClick(false);
            // In select mode a tap toggles the message's select flag and redraws the checkbox;
            // otherwise the tap goes to referenceClickV0.
            if (mSelectMode) {
                mReferencedChatMessage.select = !mReferencedChatMessage.select;
                select(mReferencedChatMessage.select);

            } else {
                mChatItemClickListener.referenceClickV0(mReferencedChatMessage);
            }
        });
        mTvTime.setTextColor(ContextCompat.getColor(getContext(), com.velbevan.workplus.resources.skin.R.color.skin_primary_text));
        mLlContent.setOnLongClickListener(v -> {
            AutoLinkHelper.getInstance().setLongClick(true);
            // The long press is consumed (true) only outside select mode; in select mode it
            // returns false, so it is left unconsumed.
            if (!mSelectMode) {

                // Only messages whose originType is NORMAL get the reference long-click menu;
                // every other origin type goes to otherTypeMessageLongClick, anchored at the same
                // view.
                if (OriginType.NORMAL == mReferencedChatMessage.originType) {
                    mChatItemLongClickListener.referenceLongClick(mReferencedChatMessage, getAnchorView());
                } else {
                    mChatItemLongClickListener.otherTypeMessageLongClick(mReferencedChatMessage, getAnchorView());
                }

                return true;
            }

            return false;
        });

    }

    private void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the inflated children to this view, and inflate then
        // returns this, so the lookups below search this view.
        View view = inflater.inflate(R.layout.chat_right_referenced_text_message, this);

        mVRoot = view.findViewById(R.id.rl_root);
        mIvAvatar = view.findViewById(R.id.chat_right_text_avatar);

        mLlContent = view.findViewById(R.id.ll_chat_right_content);

        mTvAuthorName = view.findViewById(R.id.tv_title);
        mTvContent = view.findViewById(R.id.tv_content);

        mFlReplay = view.findViewById(R.id.fl_reply);
        mTvReply = view.findViewById(R.id.tv_reply);

        mVLineTranslate = view.findViewById(R.id.v_line);
        mTvTextTranslate = view.findViewById(R.id.chat_right_text_translate);
        mTvTranslateSourceLabel = view.findViewById(R.id.tv_translate_source);

        mIvSelect = view.findViewById(R.id.right_text_select);

        mChatSendStatusView = view.findViewById(R.id.chat_right_text_send_status);
        mLlSomeStatusInfoWrapperParent = view.findViewById(R.id.ll_some_status_info_wrapper_parent);
        mLlSomeStatusInfo = view.findViewById(R.id.ll_some_status_info);
        mTvTime = view.findViewById(R.id.tv_time);
        mTvTime.setTextColor(ContextCompat.getColor(getContext(), com.velbevan.workplus.resources.skin.R.color.skin_primary_text));
        mIvSomeStatus = view.findViewById(R.id.iv_some_status);
        mTvSomeInfo = view.findViewById(R.id.tv_some_info);

        mPortraitView = view.findViewById(R.id.iv_portrait);

        mPinChatView = view.findViewById(R.id.view_pin);

        // findViewById returns null if the layout has no view with this id; getContentRootView
        // relies on that to fall back to mLlContent.
        mItemRootView = view.findViewById(R.id.chat_right_root_layout);

        mMessageReactionView = view.findViewById(R.id.vMessageReaction);

        messageTypeFlagView = view.findViewById(R.id.iv_message_type_flag);
        messageOrgTitleView = view.findViewById(R.id.tv_org_title);
    }


    @Override
    protected SomeStatusView getSomeStatusView() {
        // Builds a new SomeStatusView on every call, with the reply text as the content it manages
        // and white tick icons. Its content width is capped based on the reply frame and the
        // status info row.
        return SomeStatusView.newSomeStatusView()
                .setVgSomeStatusWrapperParent(mLlSomeStatusInfoWrapperParent)
                .setTvContentShow(mTvReply)
                .setIvStatus(mIvSomeStatus)
                .setTvInfo(mTvSomeInfo)
                .setIconDoubleTick(R.mipmap.icon_double_tick_white)
                .setIconOneTick(R.mipmap.icon_one_tick_white)
                .setTvTime(mTvTime)
                .setMaxTvContentWidthBaseOn(mFlReplay, mLlSomeStatusInfo)
                .setLlSomeStatusInfo(mLlSomeStatusInfo);
    }

    @Override
    public void refreshItemView(ChatPostMessage chatMessage) {

        // The type flag is drawn from the incoming argument, before the field is replaced.
        setMessageTypeFlag(messageTypeFlagView, messageOrgTitleView, chatMessage);

        // The cast throws ClassCastException for anything that is not a ReferenceMessage. The
        // field is set before the base refresh, so getMessage already returns the new message
        // during it.
        mReferencedChatMessage = (ReferenceMessage) chatMessage;
        super.refreshItemView(chatMessage);

        this.messageReactionViewRefreshUIPresenter.refreshItemView(chatMessage);


        // The translation block is refreshed last, from the stored message.
        refreshTranslateStatusUI(mReferencedChatMessage);
    }

    /**
     * Shows one of three states. If the message is translating, only the label is shown, reading
     * text_translating. If the translation is visible and has a result, the line, the translated
     * text and the source label are shown. Otherwise all three are hidden. For example, visible
     * with translating false and an empty result hides them all.
     */
    private void refreshTranslateStatusUI(ReferenceMessage message) {
        if (message.isTranslateStatusVisible()) {
            if (message.isTranslating()) {
                showTranslatingView();
                mTvTranslateSourceLabel.setText(R.string.text_translating);
                return;
            }

            String translated = message.getTranslatedResult();
            if (StringUtils.isEmpty(translated) || !message.isTranslateStatusVisible()) {
                showTranslateUI(false);
                return;
            }

            showTranslateUI(true);
            mTvTextTranslate.setText(translated);
            mTvTranslateSourceLabel.setText(TextTranslateHelper.getSource(message));
        } else {
            showTranslateUI(false);
        }
    }


    /**
     * Keeps only the source label visible, so the label can show the in-progress text while the
     * divider and translated text stay hidden.
     */
    private void showTranslatingView() {
        ViewUtil.setVisible(mVLineTranslate, false);
        ViewUtil.setVisible(mTvTextTranslate, false);
        ViewUtil.setVisible(mTvTranslateSourceLabel, true);
    }


    /**
     * Toggles the divider, translated text and source label together, so they are always shown or
     * hidden as a group.
     */
    private void showTranslateUI(boolean show) {
        ViewUtil.setVisible(mVLineTranslate, show);
        ViewUtil.setVisible(mTvTextTranslate, show);
        ViewUtil.setVisible(mTvTranslateSourceLabel, show);
    }

    @Nullable
    @Override
    public View vItemRootView() {
        return mItemRootView;
    }

    @Nullable
    @Override
    public View vItemSubView() {
        // There is no sub-view for this item type, so callers get null.
        return null;
    }

    @Override
    public TextView contentView() {
        return mTvContent;
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        // Prefers the outer item root and uses the content column only when the layout lacks
        // chat_right_root_layout. The non-null result assumes at least one of the two was found.
        View res = null;
        if(null != mItemRootView) {
            res = mItemRootView;
        }
        else {
            res = mLlContent;
        }

        return res;
    }

    @NonNull
    @Override
    public ReactionMessageView vMessageReaction() {
        return this.mMessageReactionView;
    }

    @Override
    public void onReactionMessageMoreClicked() {
        // Does nothing when no long-click listener is set; otherwise it opens the reaction menu
        // for the bound message at the anchor view.
        if (null != mChatItemLongClickListener) {
            mChatItemLongClickListener.reactionMessageClick(mReferencedChatMessage, getAnchorView());
        }
    }

    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage chatMessage, @NonNull ReactionMessageClient messageClient, @NonNull String type) {
        // Forwards the reaction chip click unchanged; it is a no-op until a listener is set
        // through setFlowItemClicked.
        if (null != mFlowItemClickListener) {
            mFlowItemClickListener.showReactionMessageItemClicked(chatMessage, messageClient, type);
        }
    }

    @Override
    public void setFlowItemClicked(@Nullable ChatReactionMessageFlowItemClickListener clickListener) {
        // Passing null detaches the current listener, so later chip clicks are ignored.
        this.mFlowItemClickListener = clickListener;
    }

}
