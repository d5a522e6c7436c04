/*
 * Renders an incoming rich-text chat message as one row of a chat list. The constructor inflates
 * the layout, caches the child views, attaches click and long-click handlers, and creates the
 * reaction presenter, in that order, because the handlers attach to views that findView looks up.
 * Each refreshItemView call stores the message and updates its pin marker. For rich-text messages
 * it parses the message JSON and has JsonToRichTextUtil build the content views, which reports its
 * translation views back into the public caches. refreshTranslateStatusUI then fills those cached
 * views with the translated segments or hides them. Clicks toggle selection in select mode; long
 * presses outside select mode go to the item long-click listener.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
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

import org.json.JSONObject;

/**
 * Supplies its own views to the base user item through the getter overrides, and acts as the
 * reaction view and reaction sticker click target for its row.
 */
public class LeftRichTextChatItemView extends LeftBasicUserChatItemView implements IReactionMessageView, HasReactionStickerClickListener {

    /**
     * Session used to look up the pin state of the bound message; setSession replaces it for the
     * next refresh.
     */
    private Session mSession;

    /**
     * Set on each refreshItemView and read by the click, long-click and reaction handlers, so
     * those handlers expect a refresh to have happened first.
     */
    private ChatPostMessage mChatMessage;

    /**
     * Receives the shared long-click listener and is returned by vItemRootView.
     */
    private View mItemRootView;

    /**
     * Container the rich-text content is rendered into; it also takes both the click and
     * long-click listeners.
     */
    private LinearLayout mllContent;

    private View mVRoot;

    private ImageView mAvatarView;
    private ImageView mPortraitView;
    private ImageView mEmblemView;
    private TextView mTvName;
    private TextView mTvSubTitle;
    private TextView mTvInfo;
    private LinearLayout mLlTags;

    private ImageView mSelectView;

    private MessageSourceView mSourceView;

    /**
     * Message bubble returned as the content root; refreshEmergencyStatus switches its width
     * between full and wrap.
     */
    private LinearLayout mLlTextContent;

    private LinearLayout mLlSomeStatusInfoWrapperParent;
    private LinearLayout mLlSomeStatusInfo;
    private TextView mTvTime;

    /**
     * This flag view and the org title view below are passed together to setMessageTypeFlag on
     * each refresh.
     */
    private ImageView messageTypeFlagView;

    private TextView messageOrgTitleView;

    private PinChatView mPinChatView;

    /**
     * 已打开可直接关闭，不需再设置展开状态
     */
    private boolean resetRichExpandStatus = false;

    /**
     * Reaction strip returned by vMessageReaction.
     */
    private ReactionMessageView mMessageReactionView;
    /**
     * Set through setFlowItemClicked; reaction item clicks are dropped while it is null.
     */
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;

    /**
     * Shows either the translating text or the translation source, and is hidden when no
     * translation is shown.
     */
    private TextView mTvTranslateSourceLabel;
    // 缓存消息翻译后的文本段
    public List<View> translateViews = new ArrayList<>();// 需要更新的子视图列表
    public List<Integer> translateViewsChildCountList = new ArrayList<>();// 记录每个富文本包含的文本段数
    public List<LinkedHashMap<String, String>> textTypeList = new ArrayList<>();// 记录文本段类型
    public boolean hasTitle = false;// 当前富文本是否包含标题，用于确定标题的位置索引
    public View translateTitleView = null;// 记录翻译后的标题视图
    /**
     * Its LinearLayout children are filled one by one with the translated segments in
     * refreshTranslateStatusUI.
     */
    public LinearLayout translateView = null;// 记录翻译后的视图

    /**
     * Built in the constructor around this view and asked to refresh on every emergency-status
     * refresh.
     */
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;

    @Override
    @Nullable
    public View vItemSubView() {
        return null;
    }

    @Override
    @Nullable
    public View vItemRootView() {
        return mItemRootView;
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        return mLlTextContent;
    }

    @NonNull
    @Override
    public ReactionMessageView vMessageReaction() {
        return mMessageReactionView;
    }

    /**
     * findView must run before registerListener, because the listeners are set on views that
     * findView assigns.
     */
    public LeftRichTextChatItemView(Context context, Session session) {
        super(context);
        mSession = session;

        findView();

        registerListener();

        messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
    }

    @Override
    protected ImageView getEmblemView() {
        return mEmblemView;
    }

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    public void setSession(Session session) {
        this.mSession = session;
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
    protected MessageSourceView getMessageSourceView() {
        return mSourceView;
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
    public View getTagLinerLayout() {
        return mLlTags;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mChatMessage;
    }

    /**
     * Runs the base listeners first, then the content click and long-click handlers.
     */
    @Override
    protected void registerListener() {
        super.registerListener();

        setContentViewClick();
        setContentViewLongClick();
    }

    /**
     * One listener object serves the bubble, the content container and the item root. It returns
     * the result of handleLongClick, so in select mode the press is not consumed.
     */
    private void setContentViewLongClick() {

        OnLongClickListener onLongClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return handleLongClick();
            }
        };

        mLlTextContent.setOnLongClickListener(onLongClickListener);

        mllContent.setOnLongClickListener(onLongClickListener);

        mItemRootView.setOnLongClickListener(onLongClickListener);


    }

    /**
     * Only the bubble and content container get the click handler; the item root gets long clicks
     * only.
     */
    private void setContentViewClick() {

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        };

        mLlTextContent.setOnClickListener(onClickListener);

        mllContent.setOnClickListener(onClickListener);
    }

    /**
     * 执行点击事件（原onclick内的东西）
     */
    private void handleClick() {

        // Records on the shared AutoLinkHelper instance that the gesture was a plain click, the
        // counterpart of the setLongClick(true) call in handleLongClick.
        AutoLinkHelper.getInstance().setLongClick(false);


        // In select mode a click flips the message's select flag and updates the check view to
        // match; outside select mode a click does nothing more here.
        if(mSelectMode) {
            mChatMessage.select = !mChatMessage.select;
            select(mChatMessage.select);
        }

    }

    /**
     * 执行长按事件（原longClick内的东西）
     */
    private boolean handleLongClick() {
        AutoLinkHelper.getInstance().setLongClick(true);

        // Only outside select mode; returning true consumes the press. A message with origin
        // NORMAL gets the rich-text menu, any other origin the generic one. Both branches cast to
        // RichTextChatMessage, so this view expects only that message type.
        if(!mSelectMode) {
            if (this.mChatMessage.originType == OriginType.NORMAL) {
                RichTextChatMessage richTextChatMessage = (RichTextChatMessage) this.mChatMessage;
                mChatItemLongClickListener.richTextLongClick(richTextChatMessage, getAnchorView());
            } else {
                RichTextChatMessage richTextChatMessage = (RichTextChatMessage) this.mChatMessage;
                mChatItemLongClickListener.otherTypeMessageLongClick(richTextChatMessage, getAnchorView());
            }
            return true;
        }

        return false;
    }


    private void findView() {
        // Inflating with this as root attaches the layout to this view; every lookup below is done
        // on the returned view.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_left_rich_text_message, this);

        mVRoot = view.findViewById(R.id.rl_root);
        mAvatarView = view.findViewById(R.id.chat_left_text_avatar);
        mTvName = view.findViewById(R.id.chat_left_text_username);
        mTvSubTitle = view.findViewById(R.id.chat_left_text_sub_title);
        mTvInfo = view.findViewById(R.id.tv_left_user_info);
        mLlTags = view.findViewById(R.id.ll_tags);
        mLlTextContent = view.findViewById(R.id.ll_chat_left_content);
        mSelectView = view.findViewById(R.id.left_text_select);
        // The selection check starts hidden.
        mSelectView.setVisibility(View.GONE);

        mSourceView = view.findViewById(R.id.message_srouce_from);

        //portrait and show emblem when session is discuss
        mPortraitView = view.findViewById(R.id.iv_portrait);
        mEmblemView = view.findViewById(R.id.iv_emblem);

        //some status
        mLlSomeStatusInfoWrapperParent = view.findViewById(R.id.ll_some_status_info_wrapper_parent);
        mLlSomeStatusInfo = view.findViewById(R.id.ll_some_status_info);
        mTvTime = view.findViewById(R.id.tv_time);
        // Time text takes the skin's primary text color.
        mTvTime.setTextColor(ContextCompat.getColor(getContext(), com.velbevan.workplus.resources.skin.R.color.skin_primary_text));

        mllContent = view.findViewById(R.id.ll_chat_left_text_content);

        //pin
        mPinChatView = view.findViewById(R.id.view_pin);

        mItemRootView = view.findViewById(R.id.chat_right_root_layout);

        //reset expand status
        resetRichExpandStatus = true;
        mItemRootView = view.findViewById(R.id.chat_right_root_layout);

        mMessageReactionView = view.findViewById(R.id.vMessageReaction);

        messageTypeFlagView = view.findViewById(R.id.iv_message_type_flag);

        messageOrgTitleView = view.findViewById(R.id.tv_org_title);

        mTvTranslateSourceLabel = view.findViewById(R.id.tv_translate_source);
    }


    @Override
    protected SomeStatusView getSomeStatusView() {
        // Builds a new SomeStatusView on each call, wrapping the wrapper parent, the time text and
        // the status info row.
        return SomeStatusView.newSomeStatusView().setVgSomeStatusWrapperParent(mLlSomeStatusInfoWrapperParent).setTvTime(mTvTime).setLlSomeStatusInfo(mLlSomeStatusInfo);
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    /**
     * Besides the base refresh, this redraws the reactions. An emergency message stretches the
     * bubble to MATCH_PARENT; any other message wraps its content.
     */
    @Override
    protected void refreshEmergencyStatus(ChatPostMessage chatMessage) {
        super.refreshEmergencyStatus(chatMessage);

        messageReactionViewRefreshUIPresenter.refreshItemView(chatMessage);
        if (chatMessage.isEmergency()) {
            mLlTextContent.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            mLlTextContent.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public void refreshItemView(ChatPostMessage chatMessage) {
        // The base refresh runs first, and the type flag is set from the incoming message before
        // it is stored.
        super.refreshItemView(chatMessage);

        setMessageTypeFlag(messageTypeFlagView, messageOrgTitleView, chatMessage);
        this.mChatMessage = chatMessage;

        // Pin state is looked up by the message's deliveryId in the current session.
        PinHelper.refreshMessagePinnedUI(mPinChatView, mSession, mChatMessage.deliveryId);


        // Non-rich-text messages get only the base refresh, the type flag and the pin state.
        if (mChatMessage instanceof RichTextChatMessage) {
            RichTextChatMessage message = (RichTextChatMessage) mChatMessage;
            // Stays empty when message.text is not valid JSON; the exception is printed and
            // rendering still runs with the empty string.
            String contentStr = "";
            try {
                JSONObject contentObj = new JSONObject(message.text);
                // Replaces the "content" entry with what filterEmptyLineAtLast returns for the
                // parsed object before it is serialized again.
                contentObj.put("content", JsonToRichTextUtil.INSTANCE.filterEmptyLineAtLast(contentObj));
                contentStr = contentObj.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Holding the monitor on this keeps the check-and-clear of the reset flag, the
            // rendering and the translation refresh in one block.
            synchronized (this) {
                // findView sets this flag, so the first refresh after construction forces the
                // message collapsed. The flag is then cleared so later refreshes keep the expand
                // state set by onTitleExpand.
                if (resetRichExpandStatus) {
                    message.richExpand = false;
                    resetRichExpandStatus = false;
                }
                JsonToRichTextUtil.INSTANCE.showContentView(getContext(), mllContent, contentStr
                        , true
                        , message.richExpand
                        , message.from
                        , message
                        , new JsonToRichTextUtil.TextAndImgOnLongClickLister() {
                            // Stores the expanded state on the message itself, so re-binding the
                            // same message keeps it expanded.
                            @Override
                            public void onTitleExpand() {
                                message.richExpand = true;
                            }

                            // Taps and long presses on rendered text and images go to the same
                            // handlers as the container, so select-mode toggling and the
                            // long-press menus behave the same.
                            @Override
                            public void onClickText() {
                                LeftRichTextChatItemView.this.handleClick();
                            }

                            @Override
                            public void onLongClickText() {
                                LeftRichTextChatItemView.this.handleLongClick();
                            }

                            @Override
                            public void onLongClickImg() {
                                LeftRichTextChatItemView.this.handleLongClick();
                            }
                        },
                        (translateTexts, viewList, childCountList, typeList, hasTitle, translateTitleView, translateView) -> {
                            message.translateTexts = translateTexts;
                            // 缓存译后的视图
                            translateViewsChildCountList.clear();
                            translateViewsChildCountList.addAll(childCountList);

                            translateViews.clear();
                            translateViews.addAll(viewList);

                            textTypeList.clear();
                            textTypeList.addAll(typeList);

                            this.hasTitle = hasTitle;

                            this.translateTitleView = translateTitleView;
                            this.translateView = translateView;

                            return null;
                        });

                // 刷新译文片段UI展示
                refreshTranslateStatusUI((RichTextChatMessage) chatMessage);
            }
        }


    }

    /**
     * 刷新译文片段UI展示
     * @param message
     */
    private void refreshTranslateStatusUI(RichTextChatMessage message) {
        // Four outcomes. Status not visible: everything hidden. Translating: cached views hidden
        // and the translating label shown. Finished with a non-empty result: segments shown.
        // Finished with an empty result: hidden.
        if (message.isTranslateStatusVisible()) {
            if (message.isTranslating()) {
                showTranslatingView();
                mTvTranslateSourceLabel.setText(R.string.text_translating);
            } else {
                if (!StringUtils.isEmpty(message.getTranslatedResult()) && message.isTranslateStatusVisible()) {

                    // This call hides translateView, so it must come before translateView is made
                    // visible below.
                    showTranslateUI(true);

                    // Splits the result on the literal segment marker; for example,
                    // "A<rich-text-segment>B" gives ["A", "B"]. String.split drops trailing empty
                    // strings.
                    String[] segmentArray = message.getTranslatedResult().split("<rich-text-segment>");
                    List<String> segmentList = new ArrayList<>();
                    Collections.addAll(segmentList, segmentArray);

                    // 获取视图
                    if (translateView != null) {
                        int childCount = translateView.getChildCount();

                        translateView.setVisibility(View.VISIBLE);
                        // Counts the non-LinearLayout children seen so far, so segment index = i -
                        // linearCount. Example without a title, children [LinearLayout, View,
                        // LinearLayout]: i=0 takes segment 0, i=1 raises the count to 1, i=2 takes
                        // segment 1.
                        int linearCount = 0;
                        boolean isExistTranslateLine = false;
                        for (int i=0; i < childCount; i++) {
                            View childView = translateView.getChildAt(i);
                            if (childView instanceof LinearLayout) {

                                // With a title, child 0 takes segment 0 as its title and shows its
                                // divider. Later content children keep index i, so child 1 takes
                                // segment 1.
                                if (i == 0 && hasTitle) {
                                    TextView tvTitle = childView.findViewById(R.id.tvTitle);
                                    tvTitle.setText(segmentList.get(0));
                                    View translateLine = childView.findViewById(R.id.translate_line);
                                    translateLine.setVisibility(View.VISIBLE);
                                }else {
                                    // 因为hasTitle为false确定校正不了index的位置，需要动态校正非LinearLayout视图的个数（即P标签的个数）
                                    TextView tvContent = childView.findViewById(R.id.tvContent);
                                    // There must be at least as many segments as the highest index
                                    // reached here, or get throws IndexOutOfBoundsException.
                                    tvContent.setText(segmentList.get(i - linearCount));

                                    // Without a title, only the first content child shows the
                                    // translation divider.
                                    if (!hasTitle && !isExistTranslateLine) {
                                        View translateLine = childView.findViewById(R.id.translate_line);
                                        translateLine.setVisibility(View.VISIBLE);
                                        isExistTranslateLine = true;
                                    }
                                }

                            } else {
                                // 动态校正非LinearLayout视图的个数（即P标签的个数）
                                linearCount ++;
                            }
                        }
                    }
                    // The label names the translation source given by TextTranslateHelper for this
                    // message.
                    mTvTranslateSourceLabel.setText(TextTranslateHelper.getSource(message));
                } else {
                    showTranslateUI(false);
                }
            }
        } else {
            showTranslateUI(false);
        }
    }


    /**
     * Hides the cached translation views but leaves translateView as it is, then shows the label.
     */
    private void showTranslatingView() {
        translateViews.forEach(item -> {
            item.setVisibility(View.GONE);
        });
        ViewUtil.setVisible(mTvTranslateSourceLabel, true);
    }

    /**
     * Always hides translateView; refreshTranslateStatusUI makes it visible again afterwards when
     * it fills in segments.
     */
    private void showTranslateUI(boolean isShowTranslate) {
        translateViews.forEach(item -> {
            item.setVisibility(isShowTranslate ? View.VISIBLE : View.GONE);
        });
        // 展开凭借LinearLayout一整套
        if (translateView != null) {
            translateView.setVisibility(View.GONE);
        }
        ViewUtil.setVisible(mTvTranslateSourceLabel, isShowTranslate);
    }

    /**
     * This layout has no confirm-emergency view.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    /**
     * The blink highlight uses a rounded-corner shape drawable.
     */
    @Override
    protected Drawable getBlinkDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.shape_chat_message_blink_with_corners);
    }

    @Override
    protected void themeSkin() {
        super.themeSkin();

    }


    /**
     * Opens the reaction picker through the item long-click listener, anchored like the long-press
     * menu; it does nothing when no listener is set.
     */
    @Override
    public void onReactionMessageMoreClicked() {
        if (mChatItemLongClickListener != null) {
            mChatItemLongClickListener.reactionMessageClick(mChatMessage, getAnchorView());
        }
    }

    /**
     * Forwards the tapped reaction to the flow listener, if one is set.
     */
    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage chatPostMessage,
                                               @NonNull ReactionMessageClient reactionMessageClient,
                                               @NonNull String key) {
        if (mFlowItemClickListener != null) {
            mFlowItemClickListener.showReactionMessageItemClicked(chatPostMessage, reactionMessageClient, key);
        }
    }

    /**
     * Passing null clears the listener, so later reaction item clicks are ignored.
     */
    @Override
    public void setFlowItemClicked(@Nullable ChatReactionMessageFlowItemClickListener listener) {
        mFlowItemClickListener = listener;
    }

}
