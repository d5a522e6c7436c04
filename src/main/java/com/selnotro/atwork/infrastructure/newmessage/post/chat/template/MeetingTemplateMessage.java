/*
 * Reads and writes a meeting card message. getMeetingTemplateMessageFromJson fills the shared
 * header from the whole map, then reads the chat fields, the meeting's string fields and its data
 * lines from the "body" map. getChatBody writes the same keys back with a fixed "MEETING" template
 * id. isEnded compares the status with "ended", ignoring case.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.template;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A meeting's card sent in a chat (body type TEMPLATE, template "MEETING"): its title, number, type
 * (WORKPLUS_MEET for the meeting server's meetings), time and state, and the card's data lines
 * (name and value) that the meeting page gets.
 */
public class MeetingTemplateMessage extends ChatPostMessage {

    public String title = "";

    public String meetingNum = "";

    public String meetingType = "";

    public String meetingInfo = "";

    /** "ended" once the meeting is over. */
    public String meetingStatus = "";

    public List<Map<String, String>> templateDataList = new ArrayList<>();

    public boolean isEnded() {
        return "ended".equalsIgnoreCase(meetingStatus);
    }

    @SuppressWarnings("unchecked")
    public static MeetingTemplateMessage getMeetingTemplateMessageFromJson(Map<String, Object> message) {
        MeetingTemplateMessage meeting = new MeetingTemplateMessage();
        meeting.initPostTypeMessageValue(message);
        Map<String, Object> body = (Map<String, Object>) message.get("body");
        meeting.initChatTypeMessageValue(body);
        meeting.title = PostTypeMessage.getString(body, "title");
        meeting.meetingNum = PostTypeMessage.getString(body, "meeting_num");
        meeting.meetingType = PostTypeMessage.getString(body, "meeting_type");
        meeting.meetingInfo = PostTypeMessage.getString(body, "meeting_info");
        meeting.meetingStatus = PostTypeMessage.getString(body, "meeting_status");
        // The null check guards only this data read, because body.get would throw on a null body;
        // a "data" value that is not a list is skipped as well.
        Object data = body == null ? null : body.get("data");
        if (data instanceof List) {
            for (Object line : (List<Object>) data) {
                // Entries that are not maps are dropped, so the list can be shorter than the
                // received array.
                if (line instanceof Map) {
                    Map<String, String> item = new HashMap<>();
                    ((Map<String, Object>) line).forEach((key, value) -> item.put(key, String.valueOf(value)));
                    meeting.templateDataList.add(item);
                }
            }
        }
        return meeting;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("template_id", "MEETING");
        body.put("title", title);
        body.put("meeting_num", meetingNum);
        body.put("meeting_type", meetingType);
        body.put("meeting_info", meetingInfo);
        body.put("meeting_status", meetingStatus);
        // The list of string maps is written back as it is, so a value that arrived as a number
        // goes out as its text.
        body.put("data", templateDataList);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.TEMPLATE;
    }

    @Override
    public String getSessionShowTitle() {
        return "[Meeting] " + title;
    }

    @Override
    public String getSearchAbleString() {
        return title;
    }
}
