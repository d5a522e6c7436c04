package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.newmessage.model.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The status line under a chat row's content: the message's time and, for a message the user
 * sent, one tick while unread and two once read. A row hands in the views its layout holds.
 */
public class SomeStatusView {

    private ViewGroup mVgSomeStatusWrapperParent;
    private ViewGroup mLlSomeStatusInfo;
    private TextView mTvTime;
    private ImageView mIvStatus;
    private TextView mTvInfo;
    private int mIconDoubleTick;
    private int mIconOneTick;
    private TextView mTvContentShow;
    private View mMaxWidthParent;
    private View mMaxWidthInfo;
    private Integer mContentTintColor;

    public static SomeStatusView newSomeStatusView() {
        return new SomeStatusView();
    }

    public SomeStatusView setVgSomeStatusWrapperParent(ViewGroup parent) {
        mVgSomeStatusWrapperParent = parent;
        return this;
    }

    public SomeStatusView setLlSomeStatusInfo(ViewGroup info) {
        mLlSomeStatusInfo = info;
        return this;
    }

    public SomeStatusView setTvTime(TextView tvTime) {
        mTvTime = tvTime;
        return this;
    }

    public SomeStatusView setIvStatus(ImageView ivStatus) {
        mIvStatus = ivStatus;
        return this;
    }

    public SomeStatusView setTvInfo(TextView tvInfo) {
        mTvInfo = tvInfo;
        return this;
    }

    public SomeStatusView setIconDoubleTick(int icon) {
        mIconDoubleTick = icon;
        return this;
    }

    public SomeStatusView setIconOneTick(int icon) {
        mIconOneTick = icon;
        return this;
    }

    /** The row's text the status line sits beside. */
    public SomeStatusView setTvContentShow(TextView tvContentShow) {
        mTvContentShow = tvContentShow;
        return this;
    }

    /** The text beside the status line keeps to the parent's width less the status line's. */
    public SomeStatusView setMaxTvContentWidthBaseOn(View parent, View info) {
        mMaxWidthParent = parent;
        mMaxWidthInfo = info;
        return this;
    }

    /** The colour of the time and the status icon. */
    public SomeStatusView setContentTintColor(int color) {
        mContentTintColor = color;
        return this;
    }

    /** Shows the message's time (HH:mm) and, where the row has a status icon, its read tick. */
    public void refresh(ChatPostMessage message) {
        if (mVgSomeStatusWrapperParent != null) {
            mVgSomeStatusWrapperParent.setVisibility(View.VISIBLE);
        }
        if (mLlSomeStatusInfo != null) {
            mLlSomeStatusInfo.setVisibility(View.VISIBLE);
        }
        if (mTvTime != null) {
            mTvTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(message.deliveryTime)));
        }
        if (mIvStatus != null) {
            mIvStatus.setImageResource(ReadStatus.AbsolutelyRead == message.read ? mIconDoubleTick : mIconOneTick);
        }
        if (mTvInfo != null) {
            mTvInfo.setVisibility(View.GONE);
        }
        if (mContentTintColor != null && mTvTime != null) {
            mTvTime.setTextColor(mContentTintColor);
        }
        if (mContentTintColor != null && mIvStatus != null) {
            mIvStatus.setColorFilter(mContentTintColor);
        }
        if (mTvContentShow != null && mMaxWidthParent != null && mMaxWidthParent.getWidth() > 0) {
            int infoWidth = mMaxWidthInfo == null ? 0 : mMaxWidthInfo.getWidth();
            mTvContentShow.setMaxWidth(mMaxWidthParent.getWidth() - infoWidth);
        }
    }
}
