/*
 * Builds the incoming-side chat row for a message that quotes another message. It inflates its own
 * layout and hands the child views to the base class through getter overrides. The constructor
 * locates the views, attaches the tap and long-press handlers, and then creates the two refresh
 * presenters. Each refreshItemView call runs the base refresh and then updates the type flag and
 * reactions. It then stores the message, which the handlers read, and updates the pin indicator
 * and the translation area.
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
import com.selnotro.atwork.modules.chat.component.chat.definition.ILocationChatView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.LocationChatViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.chat.util.TextTranslateHelper;
import com.selnotro.atwork.modules.pin.util.PinHelper;
import com.w6s.W6sKt;

public class LeftReferencedLocationMessageChatItemView extends LeftBasicReferenceUserChatItemView implements ILocationChatView , IReactionMessageView, HasReactionStickerClickListener {

    /**
     * Set by refreshItemView to the message cast to ReferenceMessage. It is null until the first
     * refresh, so the click handlers and reaction callbacks rely on a refresh having happened
     * first.
     */
    private ReferenceMessage mReferencedChatMessage;

    private ImageView mIvAvatar;
    private TextView mTvName;

    private LinearLayout mLlContent;
    private FrameLayout mFlReply;
    private TextView mTvReply;


    private TextView mTvAuthorName;
    private TextView mTvDesc;
    private ImageView mIvCover;
    private ImageView mIvSelect;

    /**
     * The emblem and portrait views come from the inflated layout and are exposed to the base
     * class only through getEmblemView and getPortraitView.
     */
    private ImageView mEmblemView;
    private ImageView mPortraitView;

    private TextView mTvSubTitle;
    private TextView mTvInfo;

    private View mVRoot;

    private View mVLineTranslate;
    private TextView mTvTextTranslate;
    private TextView mTvTranslateSourceLabel;

    /**
     * Updated on every refresh by PinHelper from the session and the message's deliveryId.
     */
    private PinChatView viewPin;
    /**
     * Passed in at construction and used only to look up the pin state of the shown message.
     */
    private Session mSession;

    /**
     * Created in the constructor with this view as its target, and asked to redraw reactions on
     * every refreshItemView.
     */
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;

    private View mItemRootView;
    private ReactionMessageView mMessageReactionView;
    private ImageView messageTypeFlagView;

    private LinearLayout mLlSomeStatusInfo;
    private LinearLayout mLlSomeStatusInfoWrapperParent;
    private ImageView mIvSomeStatus;
    private LinearLayout mLlTags;
    private TextView mTvTime;
    private TextView messageOrgTitleView;

    /**
     * Optional and may be null, in which case taps on reaction flow items are dropped.
     */
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;

    @Override
    protected ImageView getEmblemView() {
        return mEmblemView;
    }

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    /**
     * Order matters here: findView must run before registerListener, because registerListener
     * attaches handlers to mLlContent, which findView assigns.
     */
    public LeftReferencedLocationMessageChatItemView(Context context, Session session) {
        super(context);
        this.mSession = session;
        findView();
        registerListener();

        // Replaces the inherited refresh presenter with one built around this view, so the base
        // refresh drives this row's specific UI.
        mChatViewRefreshUIPresenter = new LocationChatViewRefreshUIPresenter(this);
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
        return mReferencedChatMessage;
    }

    @Override
    protected void registerListener() {
        // The base listeners are registered first, and this row's content handlers are added on
        // top.
        super.registerListener();
        mLlContent.setOnClickListener(v -> {
            // Clears the shared long-click flag so the tap is handled as a plain click.
            AutoLinkHelper.getInstance().setLongClick(false);
            // In select mode a tap flips the message's select flag and redraws the selection mark,
            // so tapping twice returns it to its first state. Otherwise the tap is forwarded as a
            // reference click.
            if (mSelectMode) {
                mReferencedChatMessage.select = !mReferencedChatMessage.select;
                select(mReferencedChatMessage.select);
            } else {
                mChatItemClickListener.referenceClickV0(mReferencedChatMessage);
            }
        });

        mLlContent.setOnLongClickListener(v -> {
            // Sets the shared long-click flag before dispatching the long press.
            AutoLinkHelper.getInstance().setLongClick(true);
            if (!mSelectMode) {
                // Outside select mode, messages of origin NORMAL get the reference long-press
                // action and all other origins get the generic one, both anchored to
                // getAnchorView.
                if(mReferencedChatMessage.originType == OriginType.NORMAL) {
                    mChatItemLongClickListener.referenceLongClick(mReferencedChatMessage, getAnchorView());
                }else{
                    mChatItemLongClickListener.otherTypeMessageLongClick(mReferencedChatMessage, getAnchorView());
                }
                // Returning true consumes the long press so no click follows it. In select mode
                // false is returned and the press is left unconsumed.
                return true;

            }
            return false;
        });
    }

    private void findView() {
        // Inflating with this as root attaches the layout directly to this view, so every
        // findViewById below searches this row's own subtree.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_left_referenced_location_message, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mTvName = (TextView) view.findViewById(R.id.chat_left_text_username);
        mTvSubTitle = view.findViewById(R.id.chat_left_text_sub_title);
        mTvInfo =  view.findViewById(R.id.tv_left_user_info);
        mIvAvatar = (ImageView) view.findViewById(R.id.chat_left_text_avatar);


        mLlContent = (LinearLayout) view.findViewById(R.id.ll_chat_left_content);
        mTvAuthorName = view.findViewById(R.id.tv_title);
        mTvDesc = view.findViewById(R.id.tv_desc);
        mIvCover = view.findViewById(R.id.iv_cover);
        mTvReply = (TextView) view.findViewById(R.id.tv_reply);

        mVLineTranslate = view.findViewById(R.id.v_line);
        mTvTextTranslate =  view.findViewById(R.id.chat_left_text_translate);
        mTvTranslateSourceLabel = view.findViewById(R.id.tv_translate_source);

        mIvSelect = (ImageView) view.findViewById(R.id.left_text_select);

        mFlReply = view.findViewById(R.id.fl_reply);

        mLlSomeStatusInfoWrapperParent = (LinearLayout) view.findViewById(R.id.ll_some_status_info_wrapper_parent);
        mLlSomeStatusInfo =  view.findViewById(R.id.ll_some_status_info);


        mTvTime = view.findViewById(R.id.tv_time);
        mIvSomeStatus = view.findViewById(R.id.iv_some_status);

        mLlTags = (LinearLayout) view.findViewById(R.id.ll_tags);

        viewPin =  view.findViewById(R.id.view_pin);
        mPortraitView = view.findViewById(R.id.iv_portrait);
        mEmblemView = view.findViewById(R.id.iv_emblem);

        // Found by its id and handed to the reaction code through vItemRootView.
        mItemRootView = view.findViewById(R.id.chat_right_root_layout);

        mMessageReactionView = view.findViewById(R.id.vMessageReaction);

        messageTypeFlagView = view.findViewById(R.id.iv_message_type_flag);
        messageOrgTitleView = view.findViewById(R.id.tv_org_title);

    }

    @Override
    protected SomeStatusView getSomeStatusView() {
        // Builds a new SomeStatusView on each call that binds the reply text, status icon and
        // time. It tints the content with the skin's secondary text color and bases the reply
        // text's maximum width on mFlReply and mLlSomeStatusInfo.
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
        // The base refresh runs first, and the row-specific parts follow it.
        super.refreshItemView(chatMessage);

        setMessageTypeFlag(messageTypeFlagView, messageOrgTitleView, chatMessage);


        this.messageReactionViewRefreshUIPresenter.refreshItemView(chatMessage);

        // The cast requires every message passed here to be a ReferenceMessage; any other type
        // throws ClassCastException. Storing the message here keeps the click handlers pointed at
        // the current row data.
        mReferencedChatMessage = (ReferenceMessage) chatMessage;
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, chatMessage.deliveryId);
        refreshTranslateStatusUI((ReferenceMessage) chatMessage);
    }

    /**
     * Chooses one of three states. While translating, only the source label shows, with the
     * translating text. With a non-empty result, the divider, translated text and source label all
     * show. In every other case all three are hidden, for example when the status is visible, not
     * translating, and the result is empty.
     */
    private void refreshTranslateStatusUI(ReferenceMessage chatMessage) {

        if (chatMessage.isTranslateStatusVisible()) {
            if (chatMessage.isTranslating()) {
                showTranslatingView();
                mTvTranslateSourceLabel.setText(R.string.text_translating);
            } else if (!StringUtils.isEmpty(chatMessage.getTranslatedResult()) && chatMessage.isTranslateStatusVisible()) {
                showTranslateUI(true);
                mTvTextTranslate.setText(chatMessage.getTranslatedResult());
                mTvTranslateSourceLabel.setText(TextTranslateHelper.getSource(chatMessage));
            } else {
                showTranslateUI(false);
            }

        } else {
            showTranslateUI(false);
        }
    }

    /**
     * Hides the divider and the translated text, leaving only the source label, which the caller
     * fills with the in-progress text.
     */
    private void showTranslatingView() {
        ViewUtil.setVisible(mVLineTranslate, false);
        ViewUtil.setVisible(mTvTextTranslate, false);
        ViewUtil.setVisible(mTvTranslateSourceLabel, true);
    }

    /**
     * Shows or hides the divider, translated text and source label together, so they never drift
     * out of step.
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

    @Override
    public TextView descView() {
        return mTvDesc;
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
        // The reaction "more" action is routed to the long-click listener with the same anchor as
        // a long press, and it is ignored when no listener is set.
        if (mChatItemLongClickListener != null) {
            mChatItemLongClickListener.reactionMessageClick(mReferencedChatMessage, getAnchorView());
        }
    }

    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage message, @NonNull ReactionMessageClient client, @NonNull String reactionText) {
        // Forwards a reaction item tap with its message, client and reaction text, and does
        // nothing if no flow listener has been set.
        if (this.mFlowItemClickListener != null) {
            this.mFlowItemClickListener.showReactionMessageItemClicked(message, client, reactionText);
        }
    }

    @Override
    public void setFlowItemClicked(@Nullable ChatReactionMessageFlowItemClickListener flowItemClickListener) {
        this.mFlowItemClickListener = flowItemClickListener;
    }

    /**
     * This layout has no emergency-confirm view, so null is returned to the base class.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    /**
     * No message source view exists in this layout, so null is returned.
     */
    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    /**
     * This row provides no item sub view, so null is returned.
     */
    @Nullable
    @Override
    public View vItemSubView() {
        return null;
    }


}
