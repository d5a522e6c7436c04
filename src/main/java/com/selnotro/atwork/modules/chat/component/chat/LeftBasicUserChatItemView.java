package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.model.OriginType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.component.chat.presenter.IChatViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.inter.ChatItemLongClickListener;
import com.selnotro.atwork.modules.chat.util.AnonymityHelper;

/**
 * A chat row of a message another user (or an app) sent: the sender's avatar and name on the left,
 * the message's own content beside them, and a check box while the chat is in select mode. Each
 * message type's row inflates its layout into this view and hands its views out through the getters.
 */
public abstract class LeftBasicUserChatItemView extends LinearLayout {

    /** The chat is in select mode: taps select rows instead of acting on them. */
    protected boolean mSelectMode;

    /** The chat screen's menus for the row (set by the screen that shows it). */
    protected ChatItemLongClickListener mChatItemLongClickListener;

    /** The chat screen's handling of a tap on the row (set by the screen that shows it). */
    protected ChatItemClickListener mChatItemClickListener;

    /** Fills the row's content from its message on every bind; null for a row that fills its own. */
    protected IChatViewRefreshUIPresenter mChatViewRefreshUIPresenter;

    public LeftBasicUserChatItemView(Context context) {
        super(context);
    }

    public LeftBasicUserChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract ImageView getAvatarView();

    protected abstract ImageView getPortraitView();

    protected abstract ImageView getEmblemView();

    protected abstract TextView getNameView();

    protected abstract TextView getSubTitleView();

    protected abstract TextView getInfoView();

    protected abstract TextView getConfirmEmergencyView();

    protected abstract MessageSourceView getMessageSourceView();

    @Nullable
    public abstract View getTagLinerLayout();

    protected abstract ImageView getSelectView();

    protected abstract View getMessageRootView();

    @NonNull
    protected abstract View getContentRootView();

    protected abstract ChatPostMessage getMessage();

    /** In select mode a tap on the check box selects or unselects the row's message. */
    protected void registerListener() {
        getSelectView().setOnClickListener(v -> {
            if (mSelectMode && getMessage() != null) {
                getMessage().select = !getMessage().select;
                select(getMessage().select);
            }
        });
    }

    /** Binds the sender's name (an anonymous sender's as such) and the selection; the row binds its content after this. */
    public void refreshItemView(ChatPostMessage message) {
        getNameView().setText(AnonymityHelper.isAnonymityMessage(message) ? getContext().getString(R.string.anonymity_user)
                : TextUtils.isEmpty(message.mMyName) ? message.from : message.mMyName);
        getSelectView().setVisibility(mSelectMode ? VISIBLE : GONE);
        select(message.select);
        SomeStatusView someStatusView = getSomeStatusView();
        if (someStatusView != null) {
            someStatusView.refresh(message);
        }
        refreshEmergencyStatus(message);
        if (mChatViewRefreshUIPresenter != null) {
            mChatViewRefreshUIPresenter.refreshItemView(message);
        }
    }

    /** The row's status line (time, read ticks); null for a row without one. */
    protected SomeStatusView getSomeStatusView() {
        return null;
    }

    /** Binds what depends on the message's urgency and reactions; the row adds its own. */
    protected void refreshEmergencyStatus(ChatPostMessage message) {
    }

    /** Marks a TFA or classified message with the type flag; the organisation title stays hidden. */
    protected void setMessageTypeFlag(ImageView flagView, TextView orgTitleView, ChatPostMessage message) {
        if (flagView != null) {
            flagView.setVisibility(OriginType.NORMAL == message.originType ? GONE : VISIBLE);
        }
        if (orgTitleView != null) {
            orgTitleView.setVisibility(GONE);
        }
    }

    /** The background a located message blinks with; none by default. */
    protected Drawable getBlinkDrawable() {
        return null;
    }

    /** Applies the skin's colours to the row; the base has none of its own. */
    protected void themeSkin() {
    }

    public void setChatItemLongClickListener(ChatItemLongClickListener listener) {
        mChatItemLongClickListener = listener;
    }

    /** The view a row's menu opens at: its content. */
    protected View getAnchorView() {
        return getContentRootView();
    }

    protected void select(boolean select) {
        getSelectView().setSelected(select);
    }
}
