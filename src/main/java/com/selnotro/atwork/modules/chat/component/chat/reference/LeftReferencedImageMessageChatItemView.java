/*
 * Renders an incoming chat message that quotes another message and shows that message's image,
 * with reactions, pin state and a translation area. The constructor inflates the layout, looks up
 * every child view, attaches click handlers and then builds the image and reaction presenters.
 * findView must run before registerListener, because the handlers are attached to views that
 * findView assigns. Each refreshItemView call copies the image permission onto the quoted message,
 * runs the base refresh, and stores the message. It then redraws the type flag, reactions, pin
 * marker and translation views. The click handlers read the stored message, so they rely on a
 * refresh having run.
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
import com.selnotro.atwork.modules.chat.component.chat.definition.IImageChatView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.ImageChatViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.chat.util.TextTranslateHelper;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.pin.util.PinHelper;
import com.w6s.W6sKt;

public class LeftReferencedImageMessageChatItemView extends LeftBasicReferenceUserChatItemView implements IImageChatView, IReactionMessageView, HasReactionStickerClickListener {

    /**
     * Outer container of the status row; SomeStatusView gets it as the wrapper parent.
     */
    private LinearLayout mLlSomeStatusInfoWrapperParent;
    private LinearLayout mLlSomeStatusInfo;
    private TextView mTvName;
    private TextView mTvSubTitle;
    private TextView mTvAuthorName;
    private TextView mTvInfo;
    private TextView mTvReply;
    private TextView mTvTime;
    private ImageView mIvContent;
    private ImageView mIvAvatar;
    private LinearLayout mLlContent;
    private ImageView mIvSelect;
    private ImageView mIvSomeStatus;
    private FrameLayout mFlReply;
    private LinearLayout mLlTags;
    private PinChatView viewPin;
    private View mItemRootView;
    private ReactionMessageView mMessageReactionView;
    /**
     * Set only through setFlowItemClicked and may stay null; showReactionMessageItemClicked checks
     * it before use.
     */
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;
    private ImageView messageTypeFlagView;
    private TextView messageOrgTitleView;

    /**
     * Session passed at construction and used with the message's deliveryId to look up pinned
     * state.
     */
    private Session mSession;

    @Override
    protected ImageView getEmblemView() {
        return mEmblemView;
    }

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    private ImageView mEmblemView;

    private ImageView mPortraitView;

    private TextView mTvTranslateSourceLabel;

    /**
     * Built in the constructor and given this view as its IReactionMessageView, so it can reach
     * vMessageReaction and vItemRootView.
     */
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;

    public LeftReferencedImageMessageChatItemView(Context context, Session session) {
        super(context);
        mSession = session;
        findView();
        registerListener();
        // mChatViewRefreshUIPresenter is inherited; the image presenter gets this view as an
        // IImageChatView, so contentView supplies the image view it works on.
        this.mChatViewRefreshUIPresenter = new ImageChatViewRefreshUIPresenter(this);
        messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
    }

    /**
     * Stays null until the first refreshItemView, after which it holds the last bound
     * ReferenceMessage.
     */
    private ReferenceMessage mReferencedChatMessage;


    private View mVRoot;
    private View mVLineTranslate;
    private TextView mTvTextTranslate;

    @Override
    public ImageView contentView() {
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
    protected ImageView getSelectView() {
        return mIvSelect;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mReferencedChatMessage;
    }


    @Override
    protected void registerListener() {
        // The base listeners are registered first; the handlers below then replace any listener
        // the base set on these same views.
        super.registerListener();
        mLlContent.setOnClickListener(v -> {
            // Clears the shared long-click flag that the long-click handler sets to true, so a
            // plain tap is not treated as the end of a long press.
            AutoLinkHelper.getInstance().setLongClick(false);

            // In select mode a tap only flips the message's select flag and redraws the check
            // mark; it never reaches the item click listener.
            if (LeftReferencedImageMessageChatItemView.this.mSelectMode) {
                mReferencedChatMessage.select = !mReferencedChatMessage.select;
                LeftReferencedImageMessageChatItemView.this.select(mReferencedChatMessage.select);
                return;
            }
            LeftReferencedImageMessageChatItemView.this.mChatItemClickListener.referenceClickV0(mReferencedChatMessage);
        });
        mLlContent.setOnLongClickListener(v -> {
            AutoLinkHelper.getInstance().setLongClick(true);

            // Returning false in select mode leaves the long press unconsumed, so no menu opens
            // while selecting.
            if (!LeftReferencedImageMessageChatItemView.this.mSelectMode) {
                // Messages with a NORMAL origin get the reference-specific long-press action; any
                // other origin type goes to otherTypeMessageLongClick with the same anchor.
                if (mReferencedChatMessage.originType == OriginType.NORMAL) {

                    LeftReferencedImageMessageChatItemView.this.mChatItemLongClickListener.referenceLongClick(mReferencedChatMessage, getAnchorView());

                } else {
                    LeftReferencedImageMessageChatItemView.this.mChatItemLongClickListener.otherTypeMessageLongClick(mReferencedChatMessage, LeftReferencedImageMessageChatItemView.this.getAnchorView());
                }

                return true;
            }
            return false;
        });

        mIvContent.setOnClickListener(v -> {
            // Checks the reference's own canReceiveImage, which refreshItemView has already copied
            // onto the quoted message; if it is set, the viewer opens on the quoted message,
            // otherwise a no-permission toast appears.
            if (mReferencedChatMessage.canReceiveImage) {
                ImageSwitchInChatActivity.showImageSwitchView(getContext(), mReferencedChatMessage.referencingChatMessage, null);
            } else {
                AtworkToast.showToast(getContext().getString(R.string.file_no_permission));
            }
        });
    }

    private void findView() {
        // inflate with a non-null root attaches the layout to this view and returns the root, so
        // view.findViewById and findViewById search the same tree.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_left_referenced_image_message, this);

        mVRoot = view.findViewById(R.id.rl_root);
        mTvName = findViewById(R.id.chat_left_text_username);
        mTvSubTitle = findViewById(R.id.chat_left_text_sub_title);
        mTvInfo = findViewById(R.id.tv_left_user_info);
        mIvAvatar = findViewById(R.id.chat_left_text_avatar);
        mLlContent = findViewById(R.id.ll_chat_left_content);
        mTvAuthorName = findViewById(R.id.tv_title);
        mIvContent = findViewById(R.id.iv_content);
        mTvReply = findViewById(R.id.tv_reply);
        mVLineTranslate = view.findViewById(R.id.v_line);
        mTvTextTranslate = view.findViewById(R.id.chat_left_text_translate);
        mTvTranslateSourceLabel = view.findViewById(R.id.tv_translate_source);
        mIvSelect = findViewById(R.id.left_text_select);
        mFlReply = findViewById(R.id.fl_reply);
        mLlSomeStatusInfoWrapperParent = findViewById(R.id.ll_some_status_info_wrapper_parent);

        //someStatus
        mLlSomeStatusInfo = findViewById(R.id.ll_some_status_info);
        mTvTime = findViewById(R.id.tv_time);
        mIvSomeStatus = findViewById(R.id.iv_some_status);

        mLlTags = findViewById(R.id.ll_tags);
        viewPin = findViewById(R.id.view_pin);
        mPortraitView = findViewById(R.id.iv_portrait);
        mEmblemView = findViewById(R.id.iv_emblem);
        mItemRootView = findViewById(R.id.chat_right_root_layout);
        mMessageReactionView = findViewById(R.id.vMessageReaction);

        messageTypeFlagView = view.findViewById(R.id.iv_message_type_flag);
        messageOrgTitleView = view.findViewById(R.id.tv_org_title);

    }

    @Override
    protected SomeStatusView getSomeStatusView() {
        // A new SomeStatusView is built on each call, with the reply text as the content being
        // shown. The content's maximum width is based on the reply frame and the status-info row.
        return SomeStatusView.newSomeStatusView()
                .setVgSomeStatusWrapperParent(mLlSomeStatusInfoWrapperParent)
                .setTvContentShow(mTvReply)
                .setIvStatus(mIvSomeStatus)
                .setTvTime(mTvTime)
                .setContentTintColor(SkinThemeResource.getColor(W6sKt.getCtxApp(), com.velbevan.workplus.resources.skin.R.color.skin_secondary_text))
                .setMaxTvContentWidthBaseOn(mFlReply,mLlSomeStatusInfo)
                .setLlSomeStatusInfo(mLlSomeStatusInfo);
    }

    @Override
    public void refreshItemView(ChatPostMessage chatData) {
        // The permission flag is copied before the base refresh so the quoted message already
        // carries it during that refresh and for later image taps.
        if (chatData instanceof ReferenceMessage) {
            ((ReferenceMessage) chatData).referencingChatMessage.canReceiveImage = ((ReferenceMessage) chatData).canReceiveImage;
        }
        // The base refresh runs before mReferencedChatMessage is reassigned below.
        super.refreshItemView(chatData);
        setMessageTypeFlag(messageTypeFlagView, messageOrgTitleView, chatData);
        messageReactionViewRefreshUIPresenter.refreshItemView(chatData);

        // Callers must pass a ReferenceMessage here; any other ChatPostMessage makes this cast
        // throw after the base refresh has already run.
        mReferencedChatMessage = (ReferenceMessage) chatData;

        // Pinned state is looked up by session and deliveryId, and the pin view is updated to
        // match.
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, chatData.deliveryId);
        refreshTranslateStatusUI(mReferencedChatMessage);

    }

    /**
     * Picks one of three display states. Hidden status or no result hides everything. Translating
     * shows only the source label, set to the translating text. A non-empty result shows the
     * divider, the translated text and the source label from TextTranslateHelper.
     */
    private void refreshTranslateStatusUI(ReferenceMessage reference) {

        if (!reference.isTranslateStatusVisible()) {
            showTranslateUI(false);
        } else {
            // Translating takes priority, so a stale translated result stays hidden while a new
            // translation runs.
            if (reference.isTranslating()) {
                showTranslatingView();
                mTvTranslateSourceLabel.setText(R.string.text_translating);
            } else if (!StringUtils.isEmpty(reference.getTranslatedResult()) && reference.isTranslateStatusVisible()) {
                showTranslateUI(true);
                mTvTextTranslate.setText(reference.getTranslatedResult());
                mTvTranslateSourceLabel.setText(TextTranslateHelper.getSource(reference));
            } else {
                showTranslateUI(false);

            }
        }
    }

    /**
     * The source label is kept visible on its own so it can show the translating text without the
     * divider or an empty result.
     */
    private void showTranslatingView() {
        ViewUtil.setVisible(mVLineTranslate, false);
        ViewUtil.setVisible(mTvTextTranslate, false);
        ViewUtil.setVisible(mTvTranslateSourceLabel, true);
    }

    /**
     * Sets the divider, translated text and source label to the same visibility.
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

    @Nullable
    @Override
    protected MessageSourceView getMessageSourceView() {
        // Null tells the base class that this layout has no message source view.
        return null;
    }

    @Nullable
    @Override
    protected TextView getConfirmEmergencyView() {
        // This layout has no emergency-confirm view, so null is returned.
        return null;
    }

    @Nullable
    @Override
    public View vItemSubView() {
        // This layout has no sub-view, so null is returned.
        return null;
    }

    @Nullable
    @Override
    public View vItemRootView() {
        // The view looked up by the chat_right_root_layout id in findView.
        return mItemRootView;
    }

    @NonNull
    @Override
    public ReactionMessageView vMessageReaction() {
        return mMessageReactionView;
    }

    @Override
    public void onReactionMessageMoreClicked() {
        // Does nothing if no long-click listener is set; otherwise it opens the reaction action
        // for the quoted message, anchored like the long-press menu.
        if (this.mChatItemLongClickListener != null) {
            this.mChatItemLongClickListener.reactionMessageClick(mReferencedChatMessage, getAnchorView());
        }
    }

    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage chatPostMessage, @NonNull ReactionMessageClient reactionMessageClient, @NonNull String toShowMessageId) {
        // Forwards the click unchanged, or does nothing until setFlowItemClicked has supplied a
        // listener.
        if (this.mFlowItemClickListener != null) {
            this.mFlowItemClickListener.showReactionMessageItemClicked(chatPostMessage, reactionMessageClient, toShowMessageId);
        }
    }

    @Override
    public void setFlowItemClicked(@Nullable ChatReactionMessageFlowItemClickListener flowItemClicked) {
        // Passing null clears the listener and turns reaction item clicks into no-ops.
        this.mFlowItemClickListener = flowItemClicked;
    }
}
