/*
 * Renders a rich-text chat message inside a right-side chat list item, together with its
 * reactions, pin marker, send status and translation. The constructor inflates the layout, looks
 * up the child views and attaches click and long-click handlers that open selection, text-click or
 * context-menu actions. Each bind goes through refreshItemView: it updates the base item, the type
 * flag, reactions and pin state, then renders the rich text with JsonToRichTextUtil. That render
 * reports its translation views back through a callback into the public fields.
 * refreshTranslateStatusUI then reads those fields to show the translating state or the translated
 * segments, so it must run after the render.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.model.OriginType;
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.component.ReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.chat.util.TextTranslateHelper;
import com.selnotro.atwork.modules.pin.util.PinHelper;
import com.selnotro.atwork.modules.richtext.utils.JsonToRichTextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public class RightRichTextChatItemView extends RightBasicUserChatItemView implements IReactionMessageView, HasReactionStickerClickListener {

    private ImageView mAvatarView;
    /**
     * Holds null until the first refreshItemView call, and the click and long-click handlers read
     * it.
     */
    private ChatPostMessage mChatMessage;
    private ChatSendStatusView mChatSendStatusView;
    private ImageView mSelectView;
    private LinearLayout mLlTextContent;
    private LinearLayout mllContent;
    private View mVRoot;
    private RelativeLayout mRlContentArea;
    private ImageView mPortraitView;
    private LinearLayout mLlSomeStatusInfo;
    private TextView mTvTime;
    private ImageView mIvSomeStatus;
    private PinChatView mPinChatView;
    /**
     * Set to true in findView, so the first rich-text message bound after construction has
     * richExpand forced to false. It is then cleared, so later binds keep whatever expand state
     * each message carries.
     */
    private boolean resetRichExpandStatus = false;
    private TextView mTvSomeInfo;
    private Session mSession;
    private View mItemRootView;
    private ReactionMessageView mMessageReactionView;
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;
    private ImageView messageTypeFlagView;
    private TextView messageOrgTitleView;

    /**
     * Replaced on every rich-text bind by the render callback, and shown or hidden together by
     * showTranslateUI and showTranslatingView.
     */
    public List<View> translateViews = new ArrayList<>();
    /**
     * Filled with the child counts from the render callback and only stored here.
     */
    public List<Integer> translateViewsChildCountList = new ArrayList<>();
    public List<LinkedHashMap<String, String>> textTypeList = new ArrayList<>();
    /**
     * Tells refreshTranslateStatusUI that child 0 of translateView is the title row, not a content
     * row.
     */
    public boolean hasTitle = false;
    public View titleTranslateView = null;
    /**
     * Container whose LinearLayout children each receive one translated segment, in order.
     */
    public LinearLayout translateView = null;


    private TextView mTvTranslateSourceLabel;


    /**
     * A random identifier made once per view instance and passed with every textClick, so the
     * listener gets the same tag for every click on this view.
     */
    private String mViewDoubleClickTag;

    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;


    /**
     * findView must run before registerListener, because the listeners attach to the views it
     * looks up. The presenter is created last and gets this view as its reaction view.
     */
    public RightRichTextChatItemView(Context context, Session session) {
        super(context);
        this.mSession = session;
        findView();
        registerListener();
        mViewDoubleClickTag = UUID.randomUUID().toString();
        messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
    }

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Nullable
    @Override
    protected View getMessageRootTotalContent() {
        return mRlContentArea;
    }

    public void setSession(Session session) {
        this.mSession = session;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return mChatSendStatusView;
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mChatMessage;
    }

    @Override
    protected void registerListener() {
        // Base listeners come first, then the content click and long-click handlers are added.
        super.registerListener();
        setContentViewClick();
        setContentViewLongClick();

    }

    private void setContentViewLongClick() {
        // Three containers share one long-click handler, so a long press on the bubble, the text
        // area or the item root opens the same menu.
        mLlTextContent.setOnLongClickListener(view -> {
            return handleLongClick();
        });


        mItemRootView.setOnLongClickListener(view -> {
            return handleLongClick();
        });
        mllContent.setOnLongClickListener(view -> {
            return handleLongClick();
        });
    }

    private void setContentViewClick() {
        // Only the two content containers get click handlers; the item root only reacts to long
        // presses.
        mLlTextContent.setOnClickListener(view -> {
            handleClick();
        });

        mllContent.setOnClickListener(view -> {
            handleClick();
        });
    }

    private boolean handleLongClick() {
        // Flags the gesture on AutoLinkHelper as a long press before any early return, so link
        // handling can tell it apart from a tap.
        AutoLinkHelper.getInstance().setLongClick(true);
        if (mSelectMode) {
            // In select mode the press is not consumed, so the long-click menu is not opened.
            return false;
        }

        // Messages with NORMAL origin get the rich-text menu and every other origin gets the
        // generic one. Both branches cast to RichTextChatMessage, so the bound message must be of
        // that type.
        if (mChatMessage.originType == OriginType.NORMAL) {
            RichTextChatMessage richTextChatMessage = (RichTextChatMessage) mChatMessage;
            mChatItemLongClickListener.richTextLongClick(richTextChatMessage, getAnchorView());
        } else {
            RichTextChatMessage singleCardMessage = (RichTextChatMessage) mChatMessage;
            mChatItemLongClickListener.otherTypeMessageLongClick(singleCardMessage, getAnchorView());
        }

        return true;
    }

    private void handleClick() {
        // Clears the long-press flag that handleLongClick set, so a later tap is treated as a tap.
        AutoLinkHelper.getInstance().setLongClick(false);
        if (mSelectMode) {
            // In select mode a tap toggles the message's selection flag and redraws the check
            // state instead of opening anything.
            mChatMessage.select = !mChatMessage.select;
            select(mChatMessage.select);
            return;
        }
        // Outside select mode, only a TextChatMessage is forwarded, and only when a click listener
        // is set.
        if (mChatMessage instanceof TextChatMessage) {
            if (mChatItemClickListener != null) {
                mChatItemClickListener.textClick((TextChatMessage) mChatMessage, mViewDoubleClickTag);
            }
        }
    }


    private void findView() {
        // Inflates with this view as the parent, so each lookup below finds a child of this item.
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.chat_right_rich_text_message, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mRlContentArea = view.findViewById(R.id.rl_content_area);

        mAvatarView = view.findViewById(R.id.chat_right_text_avatar);
        mLlTextContent = (LinearLayout) view.findViewById(R.id.ll_chat_right_content);
        mllContent = view.findViewById(R.id.ll_chat_right_text_content);
        mChatSendStatusView = (ChatSendStatusView) view.findViewById(R.id.chat_right_text_send_status);
        mSelectView = (ImageView) view.findViewById(R.id.right_text_select);
        mPortraitView = view.findViewById(R.id.iv_portrait);
        mLlSomeStatusInfo = view.findViewById(R.id.ll_some_status_info);
        mTvTime = view.findViewById(R.id.tv_time);
        // The time text takes the skin's primary text color instead of the layout's color.
        mTvTime.setTextColor(ContextCompat.getColor(getContext(), com.velbevan.workplus.resources.skin.R.color.skin_primary_text));
        mIvSomeStatus = view.findViewById(R.id.iv_some_status);
        mTvSomeInfo = view.findViewById(R.id.tv_some_info);
        mPinChatView = view.findViewById(R.id.view_pin);
        resetRichExpandStatus = true;
        mItemRootView = view.findViewById(R.id.chat_right_root_layout);
        mMessageReactionView = view.findViewById(R.id.vMessageReaction);
        messageTypeFlagView = view.findViewById(R.id.iv_message_type_flag);
        messageOrgTitleView = view.findViewById(R.id.tv_org_title);
        mTvTranslateSourceLabel = view.findViewById(R.id.tv_translate_source);
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        // The base item is refreshed before mChatMessage is replaced, and the presenter and pin UI
        // then read the new message.
        super.refreshItemView(chatPostMessage);
        setMessageTypeFlag(messageTypeFlagView, messageOrgTitleView, chatPostMessage);
        mChatMessage = chatPostMessage;
        messageReactionViewRefreshUIPresenter.refreshItemView(mChatMessage);
        PinHelper.refreshMessagePinnedUI(mPinChatView, mSession, mChatMessage.deliveryId);
        // Only rich-text messages render content and translation; for other types the content area
        // keeps what it showed before.
        if (chatPostMessage instanceof RichTextChatMessage) {
            RichTextChatMessage richTextChatMessage = (RichTextChatMessage) chatPostMessage;
            // Holding this view's lock makes the reset-flag check and clear, the render and the
            // translation refresh one step for any caller that also locks on this view.
            synchronized (this) {
                if (resetRichExpandStatus) {
                    richTextChatMessage.richExpand = false;
                    resetRichExpandStatus = false;
                }
                // Renders the JSON text into mllContent, collapsed or expanded by richExpand.
                // Expanding the title sets richExpand on the message, so the next bind of the same
                // message stays expanded.
                JsonToRichTextUtil.INSTANCE.showContentView(getContext(), mllContent, richTextChatMessage.text, true, richTextChatMessage.richExpand, richTextChatMessage.from, richTextChatMessage, new JsonToRichTextUtil.TextAndImgOnLongClickLister() {
                    @Override
                    public void onTitleExpand() {
                        richTextChatMessage.richExpand = true;
                    }

                    @Override
                    public void onClickText() {
                        handleClick();
                    }

                    @Override
                    public void onLongClickText() {

                        handleLongClick();
                    }

                    @Override
                    public void onLongClickImg() {

                        handleLongClick();
                    }
                }, (translateTexts, translateViewList, childCountList, textTypes, title, titleTranslateView, translateView) -> {

                    richTextChatMessage.translateTexts = translateTexts;
                    translateViewsChildCountList.clear();
                    translateViewsChildCountList.addAll(childCountList);
                    translateViews.clear();
                    translateViews.addAll(translateViewList);
                    textTypeList.clear();
                    textTypeList.addAll(textTypes);
                    hasTitle = title;
                    this.titleTranslateView = titleTranslateView;
                    this.translateView = translateView;
                    return null;
                });

                // Must follow showContentView, because it reads translateView and hasTitle from
                // the render that just ran.
                refreshTranslateStatusUI((RichTextChatMessage) mChatMessage);

            }

        }
    }

    private void refreshTranslateStatusUI(RichTextChatMessage richTextChatMessage) {
        // Has three states: translating, which hides the segments and shows a label; a translated
        // result, which fills the segment rows; or neither, which hides everything.
        if (richTextChatMessage.isTranslateStatusVisible()) {
            if (richTextChatMessage.isTranslating()) {
                showTranslatingView();
                mTvTranslateSourceLabel.setText(R.string.text_translating);

            } else if (!StringUtils.isEmpty(richTextChatMessage.getTranslatedResult()) && richTextChatMessage.isTranslateStatusVisible()) {

                // Hides translateView as a side effect, so the visible call inside the branch
                // below must come after it.
                showTranslateUI(true);
                // The result is split on the segment marker, and piece n goes to the n-th
                // LinearLayout child of translateView. There must be at least as many pieces as
                // LinearLayout children, or get throws IndexOutOfBoundsException.
                String[] texts = richTextChatMessage.getTranslatedResult().split("<rich-text-segment>");

                final ArrayList<String> textTranslatedList = new ArrayList<>();
                Collections.addAll(textTranslatedList, texts);

                final ArrayList<String> colorTranslatedList = new ArrayList<>();

                if (translateView != null) {
                    translateView.setVisibility(View.VISIBLE);
                    int childCount = translateView.getChildCount();
                    // children that are not LinearLayout hold no translated segment and are skipped in the index
                    int colorCount = 0;
                    boolean isInit = false;
                    // Example: children are [row, divider View, row, row], hasTitle is true and
                    // the pieces are [T, A, B]. Child 0 gets T as its title. The divider raises
                    // colorCount to 1. Child 2 gets get(2-1)=A and child 3 gets get(3-1)=B.
                    for (int i = 0; i < childCount; i++) {
                        View view = translateView.getChildAt(i);
                        if (view instanceof LinearLayout) {
                            View line = view.findViewById(R.id.translate_line);
                            // With a title, child 0 must hold tvTitle, and its separator line is
                            // the one that is shown.
                            if (i == 0 && hasTitle) {
                                String result = textTranslatedList.get(0);
                                TextView tvTitle = view.findViewById(R.id.tvTitle);
                                tvTitle.setText(result);
                                line.setVisibility(View.VISIBLE);
                            } else {
                                String result = textTranslatedList.get(i - colorCount);
                                TextView tvContent = view.findViewById(R.id.tvContent);
                                tvContent.setText(result);
                                // Without a title, only the first content row's separator line is
                                // shown, because isInit blocks the later rows.
                                if (!hasTitle && !isInit) {
                                    line.setVisibility(View.VISIBLE);
                                    isInit = true;
                                }
                            }
                        } else {
                            colorCount++;
                        }
                    }
                }

                // The label names the translation source once the segments are filled.
                mTvTranslateSourceLabel.setText(TextTranslateHelper.getSource(richTextChatMessage));
            } else {

                showTranslateUI(false);
            }

        } else {
            showTranslateUI(false);

        }

    }

    private void showTranslatingView() {

        // Hides the segment views but leaves translateView's own visibility unchanged, while the
        // label shows the translating text.
        translateViews.forEach(view -> view.setVisibility(View.GONE));
        ViewUtil.setVisible(mTvTranslateSourceLabel, true);

    }

    private void showTranslateUI(boolean bool) {

        // translateView is hidden for both true and false, and only the result branch makes it
        // visible again.
        translateViews.forEach(view -> view.setVisibility(bool ? View.VISIBLE : View.GONE));
        if (translateView != null) {
            translateView.setVisibility(View.GONE);

        }
        ViewUtil.setVisible(mTvTranslateSourceLabel, bool);
    }

    @Override
    protected SomeStatusView getSomeStatusView() {
        // Builds a new status descriptor on each call, wired to this layout's views and the white
        // tick icons.
        return SomeStatusView.newSomeStatusView()
                .setIvStatus(mIvSomeStatus)
                .setTvInfo(mTvSomeInfo)
                .setIconDoubleTick(R.mipmap.icon_double_tick_white)
                .setIconOneTick(R.mipmap.icon_one_tick_white)
                .setTvTime(mTvTime)
                .setLlSomeStatusInfo(mLlSomeStatusInfo);
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        return mLlTextContent;
    }

    @Override
    protected Drawable getBlinkDrawable() {
        // Returns a new drawable on each call, with rounded corners for the blink highlight.
        return ContextCompat.getDrawable(getContext(), R.drawable.shape_chat_message_blink_with_corners);
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        // This item has no message source view.
        return null;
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
        // This item has no sub view for reactions.
        return null;
    }

    @Override
    public void onReactionMessageMoreClicked() {
        // Opens the reaction menu anchored at this item, and does nothing when no long-click
        // listener is set.
        if (mChatItemLongClickListener != null) {
            mChatItemLongClickListener.reactionMessageClick(mChatMessage, getAnchorView());
        }
    }


    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage chatPostMessage, @NonNull ReactionMessageClient reactionMessageClient, @NonNull String anchorView) {
        // Forwards the reaction tap, and drops it when no flow listener has been set.
        if (mFlowItemClickListener != null) {
            mFlowItemClickListener.showReactionMessageItemClicked(chatPostMessage, reactionMessageClient, anchorView);
        }
    }

    @Override
    public void setFlowItemClicked(@Nullable ChatReactionMessageFlowItemClickListener flowItemClickListener) {
        // Passing null disables forwarding of reaction item taps.
        mFlowItemClickListener = flowItemClickListener;
    }
}
