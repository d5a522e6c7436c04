package com.selnotro.atwork.api.sdk.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.message.model.MessagesResult;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import java.util.List;
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The message requests whose answers are told to a listener. */
public class MessageAsyncNetService {

    private static final Pattern TITLE = Pattern.compile("<title[^>]*>([^<]*)</title>", Pattern.CASE_INSENSITIVE);

    /** Told one page of messages, with the begin time it was asked from. */
    /** A page of a chat's history from the server: its messages (oldest first), the page's first delivery time, how many the server gave. */
    public interface GetRoamingMessageListener extends com.selnotro.atwork.api.sdk.NetWorkFailListener {
        void getHistoryMessageSuccess(List<ChatPostMessage> historyMessages, long realFirstTimestamp, int realOfflineSize, long realPatchCount);
    }

    public interface GetMessagePerPageListener {
        void getMessagePerPage(MessagesResult messagesResult, long begin);
    }

    /** Told the shared page (its address and title), or why it could not be read. */
    public interface OnParseUrlForShareListener {
        void onParseSuccess(ArticleItem articleItem);

        void networkFail(NetWorkFailReason reason);
    }

    /** Reads the page at the address (in the background) for its title; the listener is told on the main thread. */
    public static void parseUrlForShare(Context context, String url, OnParseUrlForShareListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String address = url.trim().matches("(?i)https?://.*") ? url.trim() : "http://" + url.trim();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(10_000);
                connection.setReadTimeout(10_000);
                ByteArrayOutputStream page = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; page.size() < 65536 && (n = in.read(buffer)) > 0; ) {
                        page.write(buffer, 0, n);
                    }
                }
                ArticleItem item = new ArticleItem();
                item.mAddress = address;
                Matcher title = TITLE.matcher(new String(page.toByteArray(), StandardCharsets.UTF_8));
                item.title = title.find() ? title.group(1).trim() : address;
                main.post(() -> listener.onParseSuccess(item));
            } catch (Exception e) {
                main.post(() -> listener.networkFail(new NetWorkFailReason(-1, String.valueOf(e.getMessage()))));
            }
        }).start();
    }
}
