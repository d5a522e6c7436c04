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
    }
}
