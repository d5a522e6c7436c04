/*
 * Holds one batch of pulled offline messages with its success flag and HTTP result, and derives
 * paging cursors from it. The "real" accessors read the unfiltered allPostTypeMessages list by
 * position, first at index 0 and last at the end. When that list is empty they fall back to
 * batchBegin and batchLastMsgId. Timestamp extremes instead scan postTypeMessages by deliveryTime,
 * while display counts use chatPostMessageDisplayList, so each list answers a different question.
 */
package com.selnotro.atwork.api.sdk.message.model;

import androidx.annotation.Nullable;

import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.ListUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取离线消息结果的 model
 */
public class MessagesResult {
    public boolean success;
    public HttpResult httpResult;

    public int realPatchCount;
    public int realOfflineMsgSize;
    public String sessionIdPullingMessages;

    /**
     * Unfiltered batch; getRealFirstMessage and getRealLastMessage pick by list position, not by
     * deliveryTime.
     */
    public List<PostTypeMessage> allPostTypeMessages = new ArrayList<>();

    // 可供展示的消息列表(所有类型的消息都返回)
    public List<PostTypeMessage> postTypeMessages = new ArrayList<>();

    // 可供展示的消息列表
    public List<ChatPostMessage> chatPostMessageDisplayList = new ArrayList<>();

    //回执列表
    public Map<String, String> receipts = new HashMap<>();

    public List<ReceiptMessage> receiptMessages = new ArrayList<>();

    // 当前批次的开始时间
    public long batchBegin = -1;


    // 最后一条消息的id, 没有消息时作为批次最后的消息 id 返回
    public String batchLastMsgId = null;


    @Nullable
    public PostTypeMessage getRealLastMessage() {
        if (!ListUtil.isEmpty(allPostTypeMessages)) {
            return allPostTypeMessages.get(allPostTypeMessages.size() - 1);
        }
        return null;
    }

    @Nullable
    public PostTypeMessage getRealFirstMessage() {
        if (!ListUtil.isEmpty(allPostTypeMessages)) {
            return allPostTypeMessages.get(0);
        }
        return null;
    }

    /**
     * With no messages this returns batchBegin, which stays -1 unless a caller sets it.
     */
    public long getRealLastTimestamp() {
        PostTypeMessage realLastMessage = getRealLastMessage();
        if(null != realLastMessage) {
            return realLastMessage.deliveryTime;
        }

        return batchBegin;
    }

    public String getRealLastMsgId() {
        PostTypeMessage realLastMessage = getRealLastMessage();
        if (null != realLastMessage) {
            return realLastMessage.deliveryId;
        }

        return batchLastMsgId;
    }


    /**
     * 本条时间戳下的数据与用户请求时提交的 pageSize 比较, 如果本次实际获取的消息数比用户请求的 pageSize 还少, 则需要调用接口补齐
     *
     * @param pageSize 分页数
     */
    public boolean needRepairAndRequestNextBatch(boolean needNextBatch, int pageSize, int offlineMsgResult) {
        // Example: pageSize 20, offlineMsgResult 20, needNextBatch true and success, but only 15
        // displayable messages gives true. With offlineMsgResult 19 the result is false whatever
        // the display count.
        return offlineMsgResult >= pageSize //本批次结果集数量
                && needNextBatch
                && this.success // 一定要是成功状态下的结果才可以
                && !matchDisplayMessageSize(pageSize); // 本批次结果集过滤后的size
    }


    /**
     * 本批次结果集 过滤后的 消息的数量与期望的比较结果
     *
     * @param expectedSize 用户期望的消息数
     */
    public boolean matchDisplayMessageSize(int expectedSize) {
        // Counts only chatPostMessageDisplayList, so messages kept in postTypeMessages but not in
        // that list do not help reach expectedSize.
        return getDisplayMessageSize() >= expectedSize;
    }


    public long getDisplayMessageSize() {
        return this.chatPostMessageDisplayList.size();
    }


    /**
     * 取到此次请求结果中的最大时间戳
     */
    public long getMaxTimeStamp() {
        // An empty list yields -1 through orElse, matching the explicit empty check in
        // getMinTimeStamp.
        return postTypeMessages.stream()
                .max(Comparator.comparingLong(postTypeMessage -> postTypeMessage.deliveryTime))
                .map(data -> data.deliveryTime)
                .orElse(-1L);
    }

    /**
     * 取到此次请求结果中的最小时间戳
     */
    public long getMinTimeStamp() {
        if(ListUtil.isEmpty(postTypeMessages)) {
            return -1L;
        }

        return postTypeMessages.stream()
                .min(Comparator.comparingLong(postTypeMessage -> postTypeMessage.deliveryTime))
                .map(data -> data.deliveryTime)
                .orElse(-1L);
    }

    /**
     * 由入参判断往哪一端取时间戳
     */
    public long getPoleTimestamp(String pole) {
        // A case-insensitive "last_in" selects the earliest deliveryTime; any other value, null
        // included, selects the latest.
        if("last_in".equalsIgnoreCase(pole)) {
            return getMinTimeStamp();
        }

        return getMaxTimeStamp();
    }



}
