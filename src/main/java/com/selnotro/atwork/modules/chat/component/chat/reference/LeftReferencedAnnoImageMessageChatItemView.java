/*
 * Shows an incoming chat item for a reference message whose quoted content is an annotated image
 * message, with its author, reply, comment, image list, reactions, pin marker and translation. The
 * constructor inflates the layout, builds the two presenters and then registers listeners, which
 * need both the views and the image presenter's adapter. refreshItemView binds a message: it
 * stores it and updates the reaction, pin and translation UI. Every click and long-press handler
 * reads that stored message, so each acts on whichever message was bound last.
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
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.model.OriginType;
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.modules.chat.component.ReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.component.chat.SomeStatusView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoImageChatView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoImageChatViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.chat.util.TextTranslateHelper;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.pin.util.PinHelper;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the base class its views through the getter overrides and takes reaction callbacks,
 * passing them on to the long-click listener or the flow-item listener.
 */
public class LeftReferencedAnnoImageMessageChatItemView extends LeftBasicReferenceUserChatItemView implements IAnnoImageChatView, IReactionMessageView, HasReactionStickerClickListener {



    private TextView mTvName;
    private TextView mTvSubTitle;
    private TextView mTvInfo;
    private ImageView mIvAvatar;
    private LinearLayout mLlContent;
    private View mVRoot;
    private ImageView mIvSelect;
    /**
     * Also stored in the base field mChatViewRefreshUIPresenter, so the base refresh and this
     * class's image-click wiring share one presenter and its adapter.
     */
    private AnnoImageChatViewRefreshUIPresenter mAnnoImageChatViewRefreshUIPresenter;
    private TextView mTvAuthorName;
    private TextView mTvComment;
    private RecyclerView mRvImageContent;
    /**
     * Last message passed to refreshItemView; the click, long-click, selection and reaction
     * handlers all read it.
     */
    private ReferenceMessage mReferencedChatMessage;
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;
    private ReactionMessageView mMessageReactionView;
    private ImageView mPortraitView;
    private ImageView mEmblemView;

    private TextView mTvTextTranslate;
    private TextView mTvTranslateSourceLabel;
    private View mVLineTranslate;
    private FrameLayout mFlReply;
    /**
     * Set through setFlowItemClicked; while it is null, reaction item clicks are dropped.
     */
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;
    private LinearLayout mLlSomeStatusInfoWrapperParent;
    private LinearLayout mLlSomeStatusInfo;
    private TextView mTvTime;
    private ImageView mIvSomeStatus;
    private TextView mTvReply;

    private LinearLayout mLlTags;

    /**
     * Used with a message's deliveryId to look up whether that message is pinned.
     */
    private Session mSession;
    /**
     * Found by the chat_right_root_layout id; long-presses on it go to handleLongClick.
     */
    private View mItemRootView;
    private PinChatView viewPin;

    /**
     * These two views are passed with each bound message to setMessageTypeFlag.
     */
    private ImageView messageTypeFlagView;
    private TextView messageOrgTitleView;

    @Override
    protected ImageView getEmblemView() {
        return mEmblemView;
    }

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    /**
     * findView must run first, because the presenter and registerListener both use the inflated
     * views. registerListener runs last because it attaches handlers to the image presenter's
     * adapter.
     */
    public LeftReferencedAnnoImageMessageChatItemView(Context context, Session session) {
        super(context);
        this.mSession = session;
        findView();
        mAnnoImageChatViewRefreshUIPresenter = new AnnoImageChatViewRefreshUIPresenter(context, this);
        mChatViewRefreshUIPresenter = mAnnoImageChatViewRefreshUIPresenter;
        messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
        registerListener();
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

    /**
     * Returns the last bound message, or null if refreshItemView has not run yet.
     */
    @Override
    protected ChatPostMessage getMessage() {
        return mReferencedChatMessage;
    }

    /**
     * Adds handlers for image taps, image long-presses, content taps and long-presses on the
     * content and item root, on top of the base listeners.
     */
    @Override
    protected void registerListener() {
        super.registerListener();

        mAnnoImageChatViewRefreshUIPresenter.getAdapter().setOnItemClickListener((adapter, view, position) -> {
            // The permission check comes before the select-mode check, so a message without image
            // rights only shows a toast, even in select mode.
            if (!mReferencedChatMessage.canReceiveImage) {
                AtworkToast.showToast(getContext().getString(R.string.file_no_permission));
                return;
            }

            // Clears the long-click flag that handleLongClick sets, so this tap counts as a normal
            // click.
            AutoLinkHelper.getInstance().setLongClick(false);

            // In select mode a tap only flips the message's selection and updates the check view.
            if (mSelectMode) {
                mReferencedChatMessage.select = !mReferencedChatMessage.select;
                select(mReferencedChatMessage.select);
                return;
            }

            ChatPostMessage referencingChatMessage = mReferencedChatMessage.referencingChatMessage;
            // The image viewer opens only when the quoted message is an annotated image message;
            // for any other type the tap does nothing.
            if(referencingChatMessage instanceof AnnoImageChatMessage) {
                List imageContentInfoMessages = ((AnnoImageChatMessage) referencingChatMessage).getImageContentInfoMessages();
                // The tapped item comes from the original list and a copy is passed as the full
                // set, e.g. tapping the third image (position 2) opens images.get(2) within all of
                // them.
                List imageContentInfoMessagesNew = new ArrayList(imageContentInfoMessages);
                ImageSwitchInChatActivity.showImageSwitchView(getContext(), (ChatPostMessage) imageContentInfoMessages.get(position), imageContentInfoMessagesNew, null);  // 大图查看
            }
        });

        // A long-press on a single image is handled like a long-press on the whole bubble.
        mAnnoImageChatViewRefreshUIPresenter.getAdapter().setOnItemLongClickListener((adapter, view, position) -> handleLongClick());


        // Unlike an image tap, this has no permission check; outside select mode it passes the
        // message to referenceClickV0.
        mLlContent.setOnClickListener(view -> {
            AutoLinkHelper.getInstance().setLongClick(false);
            if (mSelectMode) {
                mReferencedChatMessage.select = !mReferencedChatMessage.select;
                select(mReferencedChatMessage.select);
                return;
            }


            mChatItemClickListener.referenceClickV0(mReferencedChatMessage);

        });

        mLlContent.setOnLongClickListener(view -> {
            return handleLongClick();
        });


        mItemRootView.setOnLongClickListener(view -> {
            return handleLongClick();
        });

    }

    /**
     * Sets the shared long-click flag, then returns false in select mode so the event is not
     * consumed. Otherwise it returns true after choosing the callback by originType: NORMAL goes
     * to referenceLongClick, and every other origin goes to otherTypeMessageLongClick.
     */
    private boolean handleLongClick() {
        AutoLinkHelper.getInstance().setLongClick(true);
        if(!mSelectMode) {
            //非原始信息不支持回复转发等操作
            if(mReferencedChatMessage.originType == OriginType.NORMAL) {
                mChatItemLongClickListener.referenceLongClick(mReferencedChatMessage, getAnchorView());
            }else{
                mChatItemLongClickListener.otherTypeMessageLongClick(mReferencedChatMessage, getAnchorView());
            }
            return true;
        }
        return false;
    }


    /**
     * Inflates with this as the root, so the returned view is this item and each lookup finds its
     * child by id; a field stays null if the layout lacks that id.
     */
    private void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_left_referenced_anno_image_message, this);

        mVRoot = view.findViewById(R.id.rl_root);
        mTvName = view.findViewById(R.id.chat_left_text_username);
        mTvSubTitle = view.findViewById(R.id.chat_left_text_sub_title);
        mTvInfo = view.findViewById(R.id.tv_left_user_info);
        mIvAvatar = view.findViewById(R.id.chat_left_text_avatar);
        mLlContent = view.findViewById(R.id.ll_chat_left_content);
        mTvAuthorName = view.findViewById(R.id.tv_title);
        mTvReply = view.findViewById(R.id.tv_reply);
        mRvImageContent = view.findViewById(R.id.rv_image_content);
        mTvComment = view.findViewById(R.id.tv_comment);
        mIvSelect = view.findViewById(R.id.left_text_select);
        mVLineTranslate = view.findViewById(R.id.v_line);
        mTvTextTranslate = view.findViewById(R.id.chat_left_text_translate);
        mTvTranslateSourceLabel = view.findViewById(R.id.tv_translate_source);
        mFlReply = view.findViewById(R.id.fl_reply);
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
     * Builds a new status view on each call, using the reply text as the content, the skin's
     * secondary text colour as the tint, and a maximum content width based on the reply frame and
     * the status row.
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
     * The caller must pass a ReferenceMessage, or the cast throws ClassCastException. The base
     * refresh runs first, and the translation UI is updated last, from the newly stored message.
     */
    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        super.refreshItemView(chatPostMessage);
        setMessageTypeFlag(messageTypeFlagView, messageOrgTitleView,chatPostMessage);

        // Runs before the message is stored, so the reaction presenter works from the argument,
        // not the field.
        messageReactionViewRefreshUIPresenter.refreshItemView(chatPostMessage);
        mReferencedChatMessage = (ReferenceMessage) chatPostMessage;
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, chatPostMessage.deliveryId);

        refreshTranslateStatusUI(mReferencedChatMessage);

    }


    /**
     * Picks one of three states. While translating, only the label shows, with the translating
     * text. With a non-empty result, the line, the translation and the source label all show, e.g.
     * a result of "Hello" sets the text to "Hello" and the label from
     * TextTranslateHelper.getSource. In every other case all three are hidden.
     */
    private void refreshTranslateStatusUI(ReferenceMessage referenceMessage) {
        if (referenceMessage.isTranslateStatusVisible()) {
            if (referenceMessage.isTranslating()) {
                showTranslatingView();
                mTvTranslateSourceLabel.setText(R.string.text_translating);
            } else if (!StringUtils.isEmpty(referenceMessage.getTranslatedResult()) && referenceMessage.isTranslateStatusVisible()) {
                showTranslateUI(true);
                mTvTextTranslate.setText(referenceMessage.getTranslatedResult());
                mTvTranslateSourceLabel.setText(TextTranslateHelper.getSource(referenceMessage));
            } else {
                showTranslateUI(false);
            }
        } else {
            showTranslateUI(false);
        }

    }

    /**
     * Hides the divider and the translated text but keeps the label, which then shows the
     * in-progress text.
     */
    private void showTranslatingView() {
        ViewUtil.setVisible(mVLineTranslate, false);
        ViewUtil.setVisible(mTvTextTranslate, false);
        ViewUtil.setVisible(mTvTranslateSourceLabel, true);
    }

    /**
     * Shows or hides the divider, the translated text and the source label together.
     */
    private void showTranslateUI(boolean showTranslate) {
        ViewUtil.setVisible(mVLineTranslate, showTranslate);
        ViewUtil.setVisible(mTvTextTranslate, showTranslate);
        ViewUtil.setVisible(mTvTranslateSourceLabel, showTranslate);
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
     * The same layout that has the content tap and long-press handlers.
     */
    @Override
    @NonNull
    protected View getContentRootView() {
        return mLlContent;
    }

    /**
     * This view, the emergency-confirm view, the comment-and-status view and the message source
     * view are all returned as null, so callers get no view of these kinds from this item.
     */
    @Override
    @Nullable
    public View vItemSubView() {
        return null;
    }


    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    public View commentAndSomeStatusInfoView() {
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
     * Comment text shown under the quoted images.
     */
    @Override
    public TextView commentView() {
        return mTvComment;
    }

    @Override
    public RecyclerView mediaContentView() {
        return mRvImageContent;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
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
     * Does nothing while no long-click listener is set; otherwise it passes the bound message with
     * the anchor view.
     */
    @Override
    public void onReactionMessageMoreClicked() {
        if (null != mChatItemLongClickListener) {
            mChatItemLongClickListener.reactionMessageClick(mReferencedChatMessage, getAnchorView());
        }
    }

    /**
     * The message, client and sticker are passed on unchanged, but only when a flow listener is
     * set.
     */
    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage chatPostMessage, @NonNull ReactionMessageClient reactionMessageClient, @NonNull String sticker) {
        if (null != mFlowItemClickListener) {
            mFlowItemClickListener.showReactionMessageItemClicked(chatPostMessage, reactionMessageClient, sticker);
        }
    }

    /**
     * Passing null clears the listener, so later reaction item clicks are ignored.
     */
    @Override
    public void setFlowItemClicked(@Nullable ChatReactionMessageFlowItemClickListener chatReactionMessageFlowItemClickListener) {
        mFlowItemClickListener = chatReactionMessageFlowItemClickListener;
    }




}
