package com.selnotro.atwork.modules.discussion.manager;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The user's discussions (group chats): made and renamed on the server, kept here as it answers them. */
public class DiscussionManager {

    private static final DiscussionManager INSTANCE = new DiscussionManager();

    /** By discussion id. */
    private final Map<String, Discussion> mDiscussions = new ConcurrentHashMap<>();

    public static DiscussionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes a discussion of the people picked (the user among them or not; the server adds the
     * user as its owner), named after them, and enters its chat session.
     */
    public void createDiscussion(Context context, List<? extends ShowListItem> contacts, BaseNetWorkListener<Discussion> listener) {
        Discussion discussion = new Discussion();
        discussion.mDomainId = AtworkConfig.DOMAIN_ID;
        List<String> names = new ArrayList<>();
        for (ShowListItem contact : contacts) {
            DiscussionMember member = toMember(contact);
            discussion.mMemberContactList.add(member);
            names.add(member.displayName);
        }
        discussion.mName = TextUtils.join("、", names);
        DiscussionAsyncNetService.getInstance().createDiscussion(context, discussion, new BaseNetWorkListener<Discussion>() {
            @Override
            public void onSuccess(Discussion created) {
                mDiscussions.put(created.mDiscussionId, created);
                ChatSessionDataWrap.getInstance().entrySession(EntrySessionRequest.newDiscussionRequest(created.mDiscussionId, created.mDomainId));
                listener.onSuccess(created);
            }

            @Override
            public void networkFail(NetWorkFailReason reason) {
                listener.networkFail(reason);
            }
        });
    }

    /** Sends the discussion's changed name; once the server took it, the kept discussion has it. */
    public void modifyDiscussion(Context context, Discussion discussion, DiscussionAsyncNetService.HandledResultListener listener) {
        DiscussionAsyncNetService.getInstance().modifyDiscussion(context, discussion, new DiscussionAsyncNetService.HandledResultListener() {
            @Override
            public void success() {
                mDiscussions.put(discussion.mDiscussionId, discussion);
                listener.success();
            }

            @Override
            public void networkFail(NetWorkFailReason reason) {
                listener.networkFail(reason);
            }
        });
    }

    /** The discussion of that id as kept on this device; null when none is. */
    public Discussion queryDiscussionSync(Context context, String discussionId) {
        return discussionId == null ? null : mDiscussions.get(discussionId);
    }

    /** The discussion of that id, told to the listener: as this device keeps it, else as the server answers it (then kept). */
    public void queryDiscussion(Context context, String discussionId, DiscussionAsyncNetService.OnQueryDiscussionListener listener) {
        Discussion discussion = queryDiscussionSync(context, discussionId);
        if (discussion != null) {
            listener.onSuccess(discussion);
            return;
        }
        DiscussionAsyncNetService.getInstance().queryDiscussion(context, discussionId, kept(new BaseNetWorkListener<Discussion>() {
            @Override
            public void onSuccess(Discussion answered) {
                listener.onSuccess(answered);
            }

            @Override
            public void networkFail(NetWorkFailReason reason) {
                listener.networkFail(reason);
            }
        }));
    }

    /** Adds the people to the discussion; the listener hears it as the server keeps it then. */
    public void addMembers(Context context, Discussion discussion, List<? extends ShowListItem> contacts, BaseNetWorkListener<Discussion> listener) {
        List<DiscussionMember> members = new ArrayList<>();
        for (ShowListItem contact : contacts) {
            members.add(toMember(contact));
        }
        DiscussionAsyncNetService.getInstance().postChange(context, discussion.mDiscussionId, "members", Collections.singletonMap("members", members), kept(listener));
    }

    /** Takes the member out of the discussion (the owner's right); the listener hears it as the server keeps it then. */
    public void kickMember(Context context, Discussion discussion, ShowListItem member, BaseNetWorkListener<Discussion> listener) {
        DiscussionAsyncNetService.getInstance().postChange(context, discussion.mDiscussionId, "kick",
                Collections.singletonMap("members", Collections.singletonList(toMember(member))), kept(listener));
    }

    /** The user leaves the discussion, or (dismiss, the owner's right) ends it for all; this device then forgets it and its chat. */
    public void exitDiscussion(Context context, Discussion discussion, boolean dismiss, com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener listener) {
        DiscussionAsyncNetService.getInstance().postChange(context, discussion.mDiscussionId, dismiss ? "dismiss" : "quit", Collections.emptyMap(), new BaseNetWorkListener<Discussion>() {
            @Override
            public void onSuccess(Discussion result) {
                mDiscussions.remove(discussion.mDiscussionId);
                ChatSessionDataWrap.getInstance().removeSessionSafely(discussion.mDiscussionId);
                listener.onSuccess();
            }

            @Override
            public void networkFail(NetWorkFailReason reason) {
                listener.networkFail(reason);
            }
        });
    }

    /** The listener, once the discussion answered is kept here. */
    private BaseNetWorkListener<Discussion> kept(BaseNetWorkListener<Discussion> listener) {
        return new BaseNetWorkListener<Discussion>() {
            @Override
            public void onSuccess(Discussion answered) {
                mDiscussions.put(answered.mDiscussionId, answered);
                listener.onSuccess(answered);
            }

            @Override
            public void networkFail(NetWorkFailReason reason) {
                listener.networkFail(reason);
            }
        };
    }

    private static DiscussionMember toMember(ShowListItem contact) {
        DiscussionMember member = new DiscussionMember();
        member.userId = contact.getId();
        member.domainId = AtworkConfig.DOMAIN_ID;
        member.displayName = TextUtils.isEmpty(contact.getTitle()) ? contact.getId() : contact.getTitle();
        return member;
    }

    /** Sends the changed settings of the discussion (only those set). */
    public void setDiscussionSettings(Context context, String discussionId, com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionSettingsRequest request,
                                      com.selnotro.atwork.api.sdk.users.UserSyncNetService.OnUserConversationsListener listener) {
        DiscussionAsyncNetService.getInstance().postChange(context, discussionId, "settings", request, new BaseNetWorkListener<Discussion>() {
            @Override
            public void onSuccess(Discussion result) {
                listener.onSetConversationsSuccess();
            }

            @Override
            public void networkFail(NetWorkFailReason reason) {
                listener.networkFail(reason);
            }
        });
    }

    /** Hands the discussion to the member as its owner; once the server took it, the discussion has its new owner. */
    public void transferOwner(Context context, Discussion discussion, ShowListItem newOwner, com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener listener) {
        Discussion.DiscussionOwner owner = new Discussion.DiscussionOwner();
        owner.mUserId = newOwner.getId();
        owner.mDomainId = newOwner.getDomainId();
        DiscussionAsyncNetService.getInstance().postChange(context, discussion.mDiscussionId, "owner", owner, new BaseNetWorkListener<Discussion>() {
            @Override
            public void onSuccess(Discussion result) {
                discussion.mOwner = owner;
                listener.onSuccess();
            }

            @Override
            public void networkFail(NetWorkFailReason reason) {
                listener.networkFail(reason);
            }
        });
    }
}
