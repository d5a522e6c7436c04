/*
 * Represents a chat message whose content arrives in pieces as a stream, tracked by a stream id, a
 * finished flag and a finish time. `parse` reads these from the body map and `getChatBody` writes
 * the same five keys back. While the stream is unfinished, the displayed text gets a trailing
 * ellipsis, and a message with no content yet shows a waiting label. Only that empty, unfinished
 * state counts toward unread and triggers a notification. Translation state follows the same
 * null-safe pattern as the other chat messages.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.model.translate.TextTranslateStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

public class StreamingChatMessage extends ChatPostMessage {

    /**
     * Key names for the stream fields; `parse` and `getChatBody` write the same names as literals.
     */
    public static final String STREAM_ID = "stream_id";
    public static final String FINISHED = "finished";
    public static final String FINISH_TIME = "finish_time";

    @Expose
    public String streamId = "";

    @Expose
    public boolean finished = false;

    @Expose
    public long finishTime;

    @Expose
    public String content;

    @Expose
    public String steamingSourceUrl;

    @Expose
    public TextTranslateStatus mTextTranslate;

    public static StreamingChatMessage parse(Map<String, Object> message) {
        StreamingChatMessage streamingChatMessage = new StreamingChatMessage();
        streamingChatMessage.initPostTypeMessageValue(message);

        Map body = (Map) message.get("body");
        streamingChatMessage.initChatTypeMessageValue(body);

        // The inherited `source` is set to null after the chat fields are initialised, so the
        // body's "source" value is kept only in `steamingSourceUrl`.
        streamingChatMessage.source = null;

        streamingChatMessage.steamingSourceUrl = PostTypeMessage.getString(body, "source");
        streamingChatMessage.content = PostTypeMessage.getString(body, "content");
        streamingChatMessage.finished = ChatPostMessage.getBoolean(body, "finished");
        streamingChatMessage.finishTime = ChatPostMessage.getLong(body, "finish_time");
        streamingChatMessage.streamId = PostTypeMessage.getString(body, "stream_id");
        return streamingChatMessage;
    }

    @Override
    public Map<String, Object> getChatBody() {
        // Writes exactly the keys that `parse` reads, so a round trip keeps the stream state.
        Map<String, Object> body = new HashMap<>();
        body.put("content", content);
        body.put("finished", finished);
        body.put("finish_time", finishTime);
        body.put("source", steamingSourceUrl);
        body.put("stream_id", streamId);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.STREAMING;
    }

    @Override
    public String getSessionShowTitle() {

        // For example, an unfinished message with empty content shows the waiting label, an
        // unfinished message with "Hi" shows "Hi...", and a finished message with empty content
        // shows "".
        if (!finished && StringUtils.isEmpty(content)) {
            return "正在回复中...";
        }

        return displayContent();
    }

    @Override
    public String getSearchAbleString() {
        // Returns the raw content, which can be null.
        return content;
    }

    @Override
    public boolean needNotify() {
        // Notification follows the counting rule, so both are true only for an unfinished stream
        // with no content yet.
        return needCount();
    }


    @Override
    public boolean needCount() {
        return !finished && StringUtils.isEmpty(content);
    }

    public boolean isTranslating() {
        if (mTextTranslate == null) {
            return false;
        }
        return mTextTranslate.mTranslating;
    }

    @Override
    public boolean isTranslateStatusVisible() {
        if (mTextTranslate == null) {
            return false;
        }

        return mTextTranslate.mVisible;
    }

    @Override
    public String getTranslatedResult() {

        if (mTextTranslate == null) {
            return "";
        }
        return mTextTranslate.mResult;

    }

    @Override
    public TextTranslateStatus getTextTranslate() {
        return mTextTranslate;
    }

    @Override
    public void setTextTranslate(TextTranslateStatus textTranslateStatus) {
        this.mTextTranslate = textTranslateStatus;
    }

    @Override
    public String getTranslatedLanguage() {
        if (mTextTranslate == null) {
            return "";
        }
        else if (mTextTranslate.mTranslationLanguage == null) {
            return "";
        }
        return mTextTranslate.mTranslationLanguage;

    }

    @Override
    public String getTranslateTexts() {
        // Returns the streamed content itself as the text to translate.
        return content;
    }

    @Override
    public void showTranslateStatus(boolean visible) {
        if(mTextTranslate != null) {
            mTextTranslate.mVisible = visible;
        }
    }

    /**
     * Null or empty content becomes "" before the ellipsis is added, so the result is never null.
     */
    public String displayContent() {
        String showContent;
        if (StringUtils.isEmpty(content)) {
            showContent = "";
        }
        else {
            showContent = content;
        }

        // unfinished streams get a trailing ellipsis
        if (!finished) {
            showContent += "...";
        }

        return showContent;
    }
}
