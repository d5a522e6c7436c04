/*
 * Posts system notifications for incoming bing messages and replies. notifyBing checks the user's
 * notice and mute settings, throttles sound and vibration, then has makeNotification build a
 * notification whose tap opens the bing detail screen for that bing id. Title and content come
 * from two helpers: the title names the sender through the contact name helper, and the content
 * follows the show-details setting and the message subtype. The bing id's hash serves both as the
 * notify key and as the PendingIntent request code.
 */
package com.selnotro.atwork.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.modules.notification.NotificationIcon;
import com.selnotro.atwork.utils.ContactShowNameHelper;
import com.w6s.W6sKt;

/**
 * 抖一抖通知管理类
 */
public class BingNoticeManager extends BasicNotificationManager {
    public static BingNoticeManager sInstance;
    private static final Object sLock = new Object();

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner one stops two threads that both passed it from each creating an instance.
     */
    public static BingNoticeManager getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new BingNoticeManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * Returns without posting when notices are off, or when a PC session is online and the device
     * is set to mute while it is.
     */
    public void notifyBing(Context context, ChatPostMessage chatPostMessage) {
        //如果不需要显示通知就直接返回
        boolean isNeedShowNotice = PersonalShareInfo.getInstance().getSettingNotice(W6sKt.getCtxApp());
        boolean needMute = PersonalShareInfo.getInstance().isPCOnline(context) && PersonalShareInfo.getInstance().isDeviceOnlineMuteMode(context);
        if (!isNeedShowNotice || needMute) {
            return;
        }
        long d = System.currentTimeMillis();
        boolean needVibrate = PersonalShareInfo.getInstance().getSettingVibrate(W6sKt.getCtxApp());
        boolean needVoice = PersonalShareInfo.getInstance().getSettingVoice(W6sKt.getCtxApp());
        // Effects are limited to one per 2000 ms: with a sounding notice at t=1000, one at t=2500
        // is posted silently and leaves the stamp at 1000, so one at t=3100 sounds again.
        if (d - mLastNotifyHavingEffectTime < 2000) {
            needVibrate = false;
            needVoice = false;
        } else {
            mLastNotifyHavingEffectTime = d;
        }
        // A null result means the PendingIntent could not be created, and then nothing is posted.
        Notification notification = makeNotification(context, chatPostMessage);
        if (null != notification) {
            NotifyParams params = NotifyParams.newNotifyParams()
                    .setContext(context)
                    .setKey(BingHelper.getBingId(chatPostMessage).hashCode())
                    .setVibrate(needVibrate)
                    .setVoice(needVoice)
                    .setNotification(notification);
            notify(params);
        }
    }


    /**
     * Builds the notification, or returns null when the PendingIntent cannot be obtained; the tap
     * intent carries the bing id under DATA_BING_ROOM_ID and opens the detail activity in a new
     * task, clearing activities above it.
     */
    @Nullable
    private Notification makeNotification(Context context, ChatPostMessage chatPostMessage) {

        //以下是抖一抖详情页的pendingIntent
        Intent intent = new Intent();
        intent.setClass(context, BingDetailActivity.class);
        intent.putExtra("DATA_BING_ROOM_ID", BingHelper.getBingId(chatPostMessage));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The request code follows the bing id, so each room gets its own PendingIntent.
        // UPDATE_CURRENT writes the newest room id into it.
        final int PendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = null;
        try {
            // Creation errors are caught and logged, so a failure yields null instead of an
            // exception.
            pendingIntent = PendingIntent.getActivity(context, BingHelper.getBingId(chatPostMessage).hashCode(),
                    intent, PendingIntentFlags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == pendingIntent) {
            return null;
        }

        String title = getBingNotificationTitle(context, chatPostMessage);
        String content = getBingNotificationContent(context, chatPostMessage);

        NotificationCompat.Builder b = new NotificationBuilder(context);
        b.setAutoCancel(true);
        b.setContentTitle(title);

        int sdkVersion = Build.VERSION.SDK_INT;

        b.setSmallIcon(NotificationIcon.getIconNoticeSmall(context));

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_logo);
        b.setLargeIcon(bitmap);
        b.setContentText(content);
        b.setTicker(title);
        b.setContentIntent(pendingIntent);
        //当前通知放到最前面
        b.setWhen(System.currentTimeMillis());

        // Notification channels exist from API 26 on, so the im_push channel id is set only there.
        if (26 <= sdkVersion) {
            b.setChannelId("im_push");
        }
        return b.build();
    }

    /**
     * With details hidden, every message shows the same generic text; otherwise text bings show
     * their raw content, voice bings a bracketed audio label, and others the helper's summary.
     */
    private String getBingNotificationContent(Context context, ChatPostMessage chatPostMessage) {
        // 隐藏详情时, 统一显示
        boolean settingShowDetails = PersonalShareInfo.getInstance().getSettingShowDetails(context);
        if (!settingShowDetails) {
            return context.getString(R.string.you_received_a_message);
        }
        if (chatPostMessage instanceof BingTextMessage) {
            BingTextMessage barTextMessage = (BingTextMessage) chatPostMessage;
            return barTextMessage.mContent;
        }
        if (chatPostMessage instanceof BingVoiceMessage) {
            return "[" + context.getString(R.string.audio3) + "]";
        }

        return BingHelper.getChatMsgContent(chatPostMessage);
    }

    /**
     * Bing posts take the discussion id from the message itself; replies use the recipient only
     * when it is a discussion, else null. The title holder string differs between the two cases.
     */
    private String getBingNotificationTitle(Context context, ChatPostMessage chatPostMessage) {
        //抖一抖消息, 标题以发送者名称显示
        if (chatPostMessage instanceof BingPostMessage) {
            BingPostMessage bingPostMessage = (BingPostMessage) chatPostMessage;
            return ContactShowNameHelper.getReadableNameSync(SetReadableNameParams.newSetReadableNameParams()
                    .setUserId(chatPostMessage.from)
                    .setDomainId(chatPostMessage.mFromDomain)
                    .setDiscussionId(bingPostMessage.getDiscussionId())
                    .setTitleHolder(context.getString(R.string.bing_msg_receive_title)));
        }

        //抖一抖回复消息, 标题以回复者名称显示, 发往讨论组时带上讨论组id
        String discussionMeetingIdStr = chatPostMessage.mToType == ParticipantType.Discussion ? chatPostMessage.to : null;
        return ContactShowNameHelper.getReadableNameSync(SetReadableNameParams.newSetReadableNameParams()
                .setUserId(chatPostMessage.from)
                .setDomainId(chatPostMessage.mFromDomain)
                .setDiscussionId(discussionMeetingIdStr)
                .setTitleHolder(context.getString(R.string.bing_reply_receive_title)));
    }

}
