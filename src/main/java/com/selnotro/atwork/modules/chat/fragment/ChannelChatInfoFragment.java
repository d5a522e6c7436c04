/*
 * Channel information screen for a chat: it loads a channel's details, members, scopes, bots and
 * per-conversation settings, then shows controls that depend on whether the current user owns,
 * administers or has joined the channel. onViewCreated binds labels, reads the fragment arguments
 * into mSession, mChatIdentifier, mChatInfoType and mDomainId, registers broadcasts and wires
 * click handlers, and each onResume reloads the channel and syncs pin and translation settings.
 * mChannel stays null until the channel detail callback runs, and only then are the role-dependent
 * handlers installed by channelRegisterListener. The users and members lists are parallel copies
 * of the valid members that feed the grid adapter and are rebuilt by getMembersData after invites
 * and trimmed after removals.
 */
package com.selnotro.atwork.modules.chat.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.chatroom.ChannelModifyRequest;
import com.selnotro.atwork.api.sdk.chatroom.model.Channel;
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelInviteMember;
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelInviteRequest;
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListMember;
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelScopeNode;
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelScopeNodes;
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelSettingRequest;
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.ConversionConfigSettingItem;
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.ConversionConfigSettingParticipant;
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.request.ConversionConfigSettingRequest;
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason;
import com.selnotro.atwork.component.NotScrollGridView;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.SourceContext;
import com.selnotro.atwork.infrastructure.model.bot.Bot;
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMemberRole;
import com.selnotro.atwork.infrastructure.model.orgization.Scope;
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult;
import com.selnotro.atwork.infrastructure.model.setting.BusinessCase;
import com.selnotro.atwork.infrastructure.model.setting.ConfigSetting;
import com.selnotro.atwork.infrastructure.model.setting.SourceType;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.OnlineManager;
import com.selnotro.atwork.modules.bot.BotConfig;
import com.selnotro.atwork.modules.bot.service.BotManager;
import com.selnotro.atwork.modules.bot.ui.activity.BotListActivity;
import com.selnotro.atwork.modules.bot.ui.component.BotColumnView;
import com.selnotro.atwork.modules.channel.helper.ChannelFuncHelper;
import com.selnotro.atwork.modules.channel.model.ChannelFuncType;
import com.selnotro.atwork.modules.channel.service.ChannelManager;
import com.selnotro.atwork.modules.channel.ui.activity.ChannelAdminManagerActivity;
import com.selnotro.atwork.modules.channel.ui.activity.ChannelChatBanActivity;
import com.selnotro.atwork.modules.channel.ui.activity.ChannelMemberCommonListActivity;
import com.selnotro.atwork.modules.channel.ui.activity.ChannelMemberListActivity;
import com.selnotro.atwork.modules.channel.ui.activity.ChannelModifyActivity;
import com.selnotro.atwork.modules.channel.ui.activity.ChannelShareListActivity;
import com.selnotro.atwork.modules.channel.ui.fragment.ChannelModifyFragment;
import com.selnotro.atwork.modules.chat.adapter.CanOperationType;
import com.selnotro.atwork.modules.chat.adapter.ChatInfoUserListBaseAdapter;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.inter.AddOrRemoveListener;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;
import com.selnotro.atwork.modules.common.fragment.ChangeAvatarFragment;
import com.selnotro.atwork.modules.configSettings.manager.ConfigSettingsManager;
import com.selnotro.atwork.modules.contact.route.PersonalInfoRouter;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.utils.DisplayInfo;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.ImageDisplayHelper;
import com.selnotro.translate.youdao.TranslateLanguageType;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Fragment behind the channel chat info page; it inherits avatar picking from
 * ChangeAvatarFragment, which calls changeAvatar with the uploaded media id, and it drives every
 * channel change through ChannelFuncHelper and settings changes through ConfigSettingsManager.
 */
public class ChannelChatInfoFragment extends ChangeAvatarFragment {

    private ConstraintLayout mClChatInfoChannelName;
    private NotScrollGridView mGridView;
    private View mChatInfoMoreView;

    private RelativeLayout mRlChatInfoChannelDesc;
    private RelativeLayout mRlCanMemberHandle;
    private RelativeLayout mRlSetChatPrivatelyBan;
    private RelativeLayout mRlTranslateIntoACertainLanguage;
    private LinearLayout mLlBot;
    private TextView mTvChatInfoChannelName;
    private TextView mTvChatInfoChannelType;
    private TextView mTvChatInfoChannelDesc;
    private TextView mTvTransferChannel;
    private TextView mTvDelChannel;
    private TextView mTvExitChannel;
    private TextView mTvBanChannel;
    private TextView mTvChannelShareLabel;
    private TextView mTvChannelNameLabel;
    private TextView mTvChannelTypeLabel;
    private TextView mTvChannelTopLabel;
    private TextView mTvSetChatPrivateylebanLabel;
    private TextView mTvChatPrivatelyBan;
    private TextView mTvTitle;
    private TextView mTvChatInfoTopChannelName;
    private TextView mTvSetChatPrivatelyBan;
    private TextView mTvTranslation;
    private TextView mChannelCreateTimeView;
    private TextView mChannelDetailInfoView;
    private TextView mChannelDetailLabel;

    private WorkplusSwitchCompat mSbCanMemberHandle,mTopSwitchButton,mWsSetChatPrivatelySwitcher, mIntelligentTranslationSwitcher;

    private LinearLayout mLlIntelligentTranslation;


    private ImageView mIvEditChannel, mIvChatInfoChannelAvatar, mIvDiscussionLabelInBasicInfoArea;

    private ConstraintLayout mClChatInfoChannelShare, mClChatInfoAdmin, mClChatInfoChannelBan;

    /**
     * Identifier of the conversation, taken from the session or from the arguments; broadcast
     * receivers compare incoming ids against it and every settings request uses it as the source
     * id.
     */
    private String mChatIdentifier;

    /**
     * Session passed in the arguments; it may be null, and loadChannelInfo,
     * initRefreshTranslationSwitcherStatus and setSessionTranslationSetting then skip their work.
     */
    private Session mSession;

    /**
     * Session type from the arguments; isChannelType calls equals on it directly, so it must be
     * set before onResume runs loadData.
     */
    private SessionType mChatInfoType;

    private ProgressDialogHelper mProgressDialogHelper;

    /**
     * Result code handed to the host activity in onBackPressed; it stays -1000 unless the
     * translation switch is tapped, which sets it to 20.
     */
    private int backResultCode = -1000;

    /**
     * Short language code of the current translation target; filled from the remote settings sync,
     * the stored language or the switch handler, cleared to an empty string when translation is
     * turned off, and sent with the pin request and to the language dialog.
     */
    private String mStrTranslationShortName;

    private ChatInfoUserListBaseAdapter mChatInfoUserListBaseAdapter;

    /**
     * Decides which extra add and remove cells the grid shows and how grid taps are routed; starts
     * as Noting and is recomputed by refreshOperationType once the channel detail arrives.
     */
    private CanOperationType mCanOperationType = CanOperationType.Noting;

    /**
     * Bots shown in the bot column; the instance comes from the arguments and is cleared and
     * refilled in place by the bot query in initData and by the bot-changed broadcast.
     */
    private ArrayList<Bot> botArrayList;

    private BotColumnView mBotColumnView;

    /**
     * Null until the first channel detail callback in loadChannelInfo, so handlers that read it
     * are installed from that callback or check it first.
     */
    private Channel mChannel;

    /**
     * Admin members returned with the channel detail; a copy is handed to the admin manager
     * screen.
     */
    private List<ChannelListMember> mAdminMembers;

    /**
     * Ids whose online state was requested; checkOnline prepends to it and a removed member's id
     * is dropped from it.
     */
    private List<String> mCheckList = new ArrayList<>();

    /**
     * Organization scopes of a scoped channel, filled by getChannelScopes and replaced by the
     * picked scopes after a scope change; the member picker preselects them for the owner.
     */
    private List<Scope> mScopeDataList = new ArrayList<>();

    /**
     * Grid items, one per valid member; cleared and rebuilt on each member load, and its size is
     * reported in the destroy broadcast when membership changed.
     */
    List<ShowListItem> users = new ArrayList<>();

    /**
     * Runs parallel to users with one DiscussionMember per shown user carrying role, join time and
     * mute data for the adapter.
     */
    List<DiscussionMember> members = new ArrayList<>();

    private String mDomainId;

    /**
     * Set after a successful invite or removal so onDestroy tells listeners the new member count.
     */
    private boolean hasMemberSizeChange = false;

    /**
     * Member count shown in the title; seeded from the channel detail and decremented locally
     * after each removal instead of reloading.
     */
    private int channelMemberCount = 0;

    /**
     * Whether the user has joined the channel, from the arguments; when false, editing, pinning,
     * sharing, exit and profile taps are disabled.
     */
    private boolean mHadJoinChannel;

    /**
     * Retaining the instance keeps fields such as mChannel and the member lists across
     * configuration changes, which is why onViewCreated unregisters receivers before registering
     * them again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_channel_chat_info, container, false);
        return inflate;
    }

    /**
     * Order matters: initViews needs the views bound in findViews, receivers are unregistered
     * first so a recreated view never registers them twice, and initData reads the arguments and
     * builds the adapter that the handlers in registerListener use.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        unregisterBroadcast();
        registerBroadcast();

        initData();

        registerListener();
    }

    /**
     * Sets the default title before the channel detail replaces it with name and member count,
     * applies skin colors and starts sizing the description preview.
     */
    private void initViews() {
        mTvTitle.setText(getResources().getString(R.string.chat_info_title));

        refreshSkinUI();
        setDetailInfoTvMaxWidth();
    }

    /**
     * For a Discussion session the progress dialog created in initData is shown here; the null
     * check covers the case where it was not built yet.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(SessionType.Discussion.equals(mChatInfoType) && null != mProgressDialogHelper) {
            mProgressDialogHelper.show();
        }

    }

    /**
     * Marks the fragment visible each time it starts.
     */
    @Override
    public void onStart() {
        super.onStart();

        setUserVisibleHint(true);
    }

    /**
     * Runs on every return to the screen: any pending remove mode in the grid is reset, channel
     * info and members are reloaded so edits made in launched screens (name, description, admins,
     * transfer) appear, and the remote pin and language settings are pulled again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mChatInfoUserListBaseAdapter != null) {
            mChatInfoUserListBaseAdapter.resetRemoveMode();
        }

        loadData();
        syncConversationSettings();
    }

    /**
     * When membership changed, the new count (the size of users) is broadcast before the receivers
     * are removed, so screens listening for member changes can refresh.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (hasMemberSizeChange) {
            Intent intent = new Intent("ACTION_CHANNEL_MEMBER_CHANGE");
            intent.putExtra("DATA_CHANNEL_MEMBER_CHANGE", users.size());
            LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(intent);
        }

        unregisterBroadcast();
    }

    /**
     * Closes this screen when another part of the app broadcasts a finish request naming this chat
     * identifier; broadcasts for other chats are ignored.
     */
    private BroadcastReceiver mSideBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_FINISH".equals(action)) {
                String channelId = intent.getStringExtra("DATA_CHAT_IDENTIFIER");
                if (mChatIdentifier.equals(channelId)) {
                    ChannelChatInfoFragment.this.finish(false);
                }
            }
        }
    };


    /**
     * Redraws the member grid on a refresh broadcast without reloading data.
     */
    private BroadcastReceiver mRefreshChatInfoBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mChatInfoUserListBaseAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Reacts to a session-invalid broadcast only when its id matches this chat, ignoring case, and
     * the exit-success flag is true; the reason code (default -1) is turned into the message shown
     * in the kick dialog.
     */
    private BroadcastReceiver mSessionInvalidBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                String sessionId = intent.getStringExtra("SESSION_INVALID_ID");
                int reason2 = intent.getIntExtra("SESSION_INVALID_TYPE", -1);
                boolean markRemove = intent.getBooleanExtra("SESSION_INVALID_TYPE_IS_EXIT_SUC", false);

                if (TextUtils.isEmpty(sessionId) || !sessionId.equalsIgnoreCase(mChatIdentifier)) {
                    return;
                }

                if (!markRemove) {
                    return;
                }

                String tip = ChatListFragment.getSessionInvalidContent(reason2);

                showKickDialog(tip);
            }
        }
    };

    /**
     * Bots from a bot-changed broadcast are filtered for access first, and the filtered list
     * replaces the current one before the bot column refreshes.
     */
    private BroadcastReceiver mBotBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
             ArrayList<Bot> bots = intent.getParcelableArrayListExtra("DATA_BOTS_CHANGED");
             BotManager.INSTANCE.filterAccessBots(context, bots, new Function1<List<? extends Bot>, Unit>() {
                 @Override
                 public Unit invoke(List<? extends Bot> bots) {
                     botArrayList.clear();
                     botArrayList.addAll(bots);

                     checkAndRefreshBotView();
                     return null;
                 }
             });


        }
    };

    /**
     * Binds views from the inflated layout; chat_info_detail_info is bound to both
     * mChannelDetailInfoView and mTvChatInfoChannelDesc, and chat_privately_ban to both
     * mTvSetChatPrivatelyBan and mTvChatPrivatelyBan, so each pair drives one widget.
     */
    @Override
    protected void findViews(View rootView) {

        mIvDiscussionLabelInBasicInfoArea = rootView.findViewById(R.id.iv_label_0_in_basic_info_area);
        // The discussion marker icon is configured as a 14dp icon-font glyph tinted with the
        // skin's primary icon color, with a mipmap image as the other display source.
        DisplayInfo displayInfo = new DisplayInfo();
        displayInfo.setIconRes(R.mipmap.icon_internal_discussion);
        displayInfo.setIconfontRes(com.velbevan.workplus.ui.iconfont.R.string.w6s_skin_icf_contact_internal_discussion_mark);
        displayInfo.setSizeDp(14);
        displayInfo.setTintColorInt(SkinThemeResource.getColor(W6sKt.getCtxApp(), com.velbevan.workplus.resources.skin.R.color.skin_icf_primary));
        ImageDisplayHelper.displayImage(mIvDiscussionLabelInBasicInfoArea, displayInfo);

        mGridView =  rootView.findViewById(R.id.chat_info_user_list);
        mChannelCreateTimeView = rootView.findViewById(R.id.chat_info_create_time);
        mChannelDetailInfoView = rootView.findViewById(R.id.chat_info_detail_info);
        mChannelDetailLabel = rootView.findViewById(R.id.chat_info_detail_info_title);
        mTvTitle = rootView.findViewById(R.id.title_bar_common_title);
        mTopSwitchButton = rootView.findViewById(R.id.chat_info_detail_set_top_switcher);
        mChatInfoMoreView = rootView.findViewById(R.id.chat_info_more_layout);

        mLlIntelligentTranslation = rootView.findViewById(R.id.ll_intelligent_translation);
        mIntelligentTranslationSwitcher = rootView.findViewById(R.id.intelligent_translation_switcher);
        mRlTranslateIntoACertainLanguage = rootView.findViewById(R.id.rl_translate_into_a_certain_language);
        mTvTranslation = rootView.findViewById(R.id.tv_translation);

        mLlBot = rootView.findViewById(R.id.ll_chat_info_bot);

        mIvChatInfoChannelAvatar = rootView.findViewById(R.id.iv_channel_avatar);

        mIvEditChannel = rootView.findViewById(R.id.iv_edit_channel);

        mTvChatInfoTopChannelName = rootView.findViewById(R.id.tv_chat_info_top_channel_name);
        mTvChatInfoChannelName =  rootView.findViewById(R.id.tv_chat_info_channel_name);
        mClChatInfoChannelName =  rootView.findViewById(R.id.rl_chat_info_channel_name);
        mTvChatInfoChannelType = rootView.findViewById(R.id.chat_info_channel_type);

        mTvChatInfoChannelDesc = rootView.findViewById(R.id.chat_info_detail_info);
        mRlChatInfoChannelDesc = rootView.findViewById(R.id.chat_info_detail_info_line);

        mClChatInfoChannelShare = rootView.findViewById(R.id.rl_chat_info_channel_share);
        mClChatInfoChannelBan = rootView.findViewById(R.id.rl_chat_info_channel_ban);
        mClChatInfoAdmin = rootView.findViewById(R.id.rl_chat_info_channel_admin);

        mRlSetChatPrivatelyBan = rootView.findViewById(R.id.rl_set_chat_privately_ban);
        mTvSetChatPrivatelyBan = rootView.findViewById(R.id.chat_privately_ban);

        mRlCanMemberHandle = rootView.findViewById(R.id.rl_owner_only_add);
        mSbCanMemberHandle = rootView.findViewById(R.id.sb_can_member_handle);

        mWsSetChatPrivatelySwitcher = rootView.findViewById(R.id.sw_set_chat_privately_ban);

        mTvTransferChannel = rootView.findViewById(R.id.tv_transfer_channel);
        mTvDelChannel = rootView.findViewById(R.id.tv_delete_channel);
        mTvExitChannel = rootView.findViewById(R.id.tv_exit_channel);
        mTvBanChannel = rootView.findViewById(R.id.tv_channel_ban_label);
        mTvChannelShareLabel = rootView.findViewById(R.id.tv_channel_share_label);
        mTvChannelNameLabel = rootView.findViewById(R.id.tv_channel_name_label);
        mTvChannelTypeLabel = rootView.findViewById(R.id.tv_channel_type_label);
        mTvChannelTopLabel = rootView.findViewById(R.id.chat_info_detail_set_top);
        mTvSetChatPrivateylebanLabel = rootView.findViewById(R.id.tv_set_chat_privately_ban);

        mTvChatPrivatelyBan = rootView.findViewById(R.id.chat_privately_ban);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Drops a removed member's id from the online-check list; called from the remove flow after
     * the server confirms.
     */
    public void removeOnlineList(ShowListItem item) {
        mCheckList.remove(item.getId());
    }

    /**
     * The new media id is put on the cached channel first, then sent to the server by
     * modifyChannelAvatar, which also refreshes the image and the stored session.
     */
    @Override
    protected void changeAvatar(String mediaId) {
        if (mChannel != null) {
            mChannel.setChannelAvatar(mediaId);

        }
        modifyChannelAvatar(mediaId);

    }

    /**
     * Request code 1 is the member picker started by the add listener and is handled whether or
     * not it succeeded; request code 3 with RESULT_OK carries a chosen language code that only
     * updates the label.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1) {
            addChannelMemberOnResult(resultCode, data);
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            String selectedLanguage = data.getStringExtra("DATA_SELECTEDLANGUAGE");
            if (!StringUtils.isEmpty(selectedLanguage)) {
                mTvTranslation.setText(com.selnotro.translate.youdao.TranslateLanguageType.getTranslateText(selectedLanguage));
            }
        }
    }

    /**
     * Reads the picker's static selection; org nodes and users are both sent as the new scope of a
     * scoped channel, while only non-org items are invited. Example: two users and one department
     * picked in a scoped channel give a scope request with three items and an invite with two
     * members. The invited items are appended to users at once, and after the invite succeeds
     * getMembersData clears and rebuilds users from the server.
     */
    private void addChannelMemberOnResult(int resultCode, Intent data) {
        if (getActivity() == null || Activity.RESULT_OK != resultCode) {
            return;
        }


        final List<ShowListItem> addList = SelectedContactList.getContactList();
        List<Scope> selectedScopeList = SelectedContactList.getScopeList();
        // Scope changes go out separately from the invite; on success mScopeDataList is replaced
        // by the picked scopes so the next picker opens with them.
        if (mChannel.getHasScope()) {
            ChannelFuncHelper.modifyChannelScope(mActivity, mChannel.getChannelId().getId(), ChannelFuncHelper.buildModifyChannelScopeRequest(addList), aBoolean -> {
                mScopeDataList.clear();
                mScopeDataList.addAll(selectedScopeList);
                return null;
            });
        }
        List<ShowListItem> contactList = new ArrayList<>();
        for (ShowListItem item : addList) {
            if(!(item instanceof OrganizationResult)) {
                contactList.add(item);
                users.add(item);
            }

        }

        // Picking only organization nodes ends here, so no invite request is sent.
        if (contactList.isEmpty()) {
            return;
        }

        List<ChannelInviteMember> members = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            ChannelInviteMember member = new ChannelInviteMember();
            ShowListItem user = contactList.get(i);
            member.setMemberId(user.getId());
            member.setName(user.getTitleI18n(getContext()));
            member.setAvatar(user.getAvatar());
            // Every invited person joins with the plain member role; roles change through the
            // admin screens.
            member.setRole("member");
            member.setStatus(user.getStatus());
            members.add(member);

        }


        ChannelInviteRequest channelInviteRequest = new ChannelInviteRequest(members);

        // On success the count-changed flag is set for onDestroy and the member list reloads from
        // the server.
        ChannelFuncHelper.inviteChannelMembers(mActivity, mChannel.getChannelId().getId(), channelInviteRequest, aBoolean -> {
            hasMemberSizeChange = true;
            getMembersData();
            return null;
        });

    }


    /**
     * Labels go through getChannelStr so the configured channel wording is used, and the
     * private-chat tip inserts the channel name twice into its format string.
     */
    private void initData() {
        this.mTvBanChannel.setText(ChannelUtil.INSTANCE.getChannelStr(getResources().getString(R.string.channel_ban_label)));
        this.mTvChannelShareLabel.setText(ChannelUtil.INSTANCE.getChannelStr(getResources().getString(R.string.channle_info_share)));
        this.mTvChannelNameLabel.setText(ChannelUtil.INSTANCE.getChannelStr(getResources().getString(R.string.channel_name)));
        this.mTvChannelTypeLabel.setText(ChannelUtil.INSTANCE.getChannelStr(getResources().getString(R.string.channel_type)));
        this.mTvChannelTopLabel.setText(ChannelUtil.INSTANCE.getChannelStr(getResources().getString(R.string.channle_info_top)));
        this.mTvTransferChannel.setText(ChannelUtil.INSTANCE.getChannelStr(getResources().getString(R.string.channle_info_transfer)));
        this.mTvDelChannel.setText(ChannelUtil.INSTANCE.getChannelStr(getResources().getString(R.string.channle_info_del)));
        this.mTvExitChannel.setText(ChannelUtil.INSTANCE.getChannelStr(getResources().getString(R.string.channle_info_exit)));
        this.mTvSetChatPrivateylebanLabel.setText(ChannelUtil.INSTANCE.getChannelStr(getResources().getString(R.string.channel_members_banned_to_chat_privately)));
        this.mTvChatPrivatelyBan.setText(String.format(getString(R.string.channel_members_banned_to_chat_privately_tip),ChannelUtil.INSTANCE.getChannelName(), ChannelUtil.INSTANCE.getChannelName()));
        mProgressDialogHelper = new ProgressDialogHelper(getActivity());

        // The adapter starts with Noting; refreshOperationType upgrades it after the channel
        // detail arrives.
        mChatInfoUserListBaseAdapter = new ChatInfoUserListBaseAdapter(getActivity(), CanOperationType.Noting, mAddOrRemoveListener);
        mGridView.setAdapter(mChatInfoUserListBaseAdapter);

        // A session argument takes precedence; without it, type, identifier and domain come from
        // separate argument keys, and with no arguments at all only an error toast is shown and
        // the fields stay null.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mSession = bundle.getParcelable("DATA_SESSION");
            mHadJoinChannel = bundle.getBoolean("DATA_HAD_JOIN_CHANNEL");
            this.botArrayList = bundle.getParcelableArrayList("DATA_BOTS");
            if (null != mSession) {
                mChatInfoType = mSession.type;
                mChatIdentifier = mSession.identifier;
                mDomainId = mSession.mDomainId;

            } else {
                mChatInfoType = (SessionType) bundle.getSerializable("CHAT_INFO_TYPE");
                mChatIdentifier = bundle.getString("DATA_CHAT_IDENTIFIER");
                mDomainId = bundle.getString("DATA_CHAT_DOMAIN_ID");
            }
        } else {
            AtworkToast.showToast(getResources().getString(R.string.get_param_error));
        }
        LogUtil.e("history appId : " + mChatIdentifier);

        // Pin and translation switch states are restored from stored settings before onResume
        // pulls the remote values.
        initRefreshSessionTopSwitcherStatus();
        initRefreshTranslationSwitcherStatus();

        // Bots are queried only for discussion or channel sessions; a null result keeps the
        // current list but still refreshes the column.
        if(null != mSession && (mSession.isDiscussionType() || mSession.isChannelType())) {
            BotManager.INSTANCE.queryConversationAccessBots(mActivity,
                    mChatIdentifier,
                    mChatInfoType.toParticipantType().stringValue(),
                    new Function1<List<? extends Bot>, Unit>() {
                        @Override
                        public Unit invoke(List<? extends Bot> bots) {
                            if (null != bots) {
                                botArrayList.clear();
                                botArrayList.addAll(bots);
                            }


                            checkAndRefreshBotView();
                            return null;
                        }
                    });
        }
    }

    /**
     * The bot column is created and attached once, on first refresh; later calls only push the
     * current list into it.
     */
    private void checkAndRefreshBotView() {
        if (null == mBotColumnView) {
            mBotColumnView = new BotColumnView(mActivity);
            mBotColumnView.setOnRootClickListener(v -> BotListActivity.Companion.startActivity(mActivity, getSourceContext(), isYouOwnerOrAdmin()));

            mLlBot.addView(mBotColumnView);

            showBotUI();
        }

        mBotColumnView.setDataAndRefreshUI(botArrayList);
    }

    /**
     * The bot row stays in its layout default state unless the bot feature is enabled.
     */
    private void showBotUI() {
        if (!BotConfig.isEnabled()) {
            return;
        }

        mLlBot.setVisibility(View.VISIBLE);
    }

    /**
     * The locally stored translation flag wins: if it is on, the switch is checked and the stored
     * language is shown. Otherwise the stored session setting is queried; a value of 1 marks
     * translation on, stores 1 as the language value and shows its text, and any other value keeps
     * the existing language, stores the flag as off and shows that language, with 0 shown as the
     * Chinese label. The language row is made visible in both query branches.
     */
    private void initRefreshTranslationSwitcherStatus() {
        if(mSession == null) {
            return;
        }
        ConfigSetting configSetting = new ConfigSetting();
        configSetting.mSourceId = mChatIdentifier;
        configSetting.mSourceType = SourceType.valueOf(mChatInfoType);
        configSetting.mBusinessCase = BusinessCase.SESSION_TRANSLATION;

        if (LoginUserInfo.getInstance().getSessionTranslationStatus(getContext(),  mSession.identifier)) {
            mIntelligentTranslationSwitcher.setChecked(LoginUserInfo.getInstance().getSessionTranslationStatus(getContext(), mSession.identifier));
            mRlTranslateIntoACertainLanguage.setVisibility(View.VISIBLE);

            int name = LoginUserInfo.getInstance().getSessionTranslationName(getContext(), mSession.identifier);
            mStrTranslationShortName = TranslateLanguageType.TranslateLanguage.getTranslateLanguageShortName(name);
            mTvTranslation.setText(com.selnotro.translate.youdao.TranslateLanguageType.getTranslateText(mStrTranslationShortName));

        } else {
            ConfigSettingsManager.INSTANCE.querySessionSetting(configSetting, configSetting1 -> {
                if(configSetting1 != null) {
                    if (1 == configSetting1.mValue) {
                        LoginUserInfo.getInstance().setSessionTranslationStatus(getContext(), mSession.identifier, true);
                        mRlTranslateIntoACertainLanguage.setVisibility(View.VISIBLE);
                        LoginUserInfo.getInstance().setSessionTranslationName(getContext(), mSession.identifier, configSetting1.mValue);

                        int translationLanguage = configSetting1.mValue;
                        mStrTranslationShortName = TranslateLanguageType.TranslateLanguage.getTranslateLanguageShortName(translationLanguage);
                        mTvTranslation.setText(com.selnotro.translate.youdao.TranslateLanguageType.getTranslateText(mStrTranslationShortName));

                    } else {
                        LoginUserInfo.getInstance().setSessionTranslationName(getContext(), mSession.identifier, LoginUserInfo.getInstance().getSessionTranslationName(mActivity, mSession.identifier));
                        LoginUserInfo.getInstance().setSessionTranslationStatus(getContext(), mSession.identifier, false);

                        int defaultLanguageType = LoginUserInfo.getInstance().getSessionTranslationName(mActivity, mSession.identifier);
                        if (defaultLanguageType == 0) {
                            mTvTranslation.setText("中文");
                        } else {
                            String defaultShortNameType = TranslateLanguageType.TranslateLanguage.getTranslateLanguageShortName(defaultLanguageType);

                            mTvTranslation.setText(com.selnotro.translate.youdao.TranslateLanguageType.getTranslateText(defaultShortNameType));
                        }

                        mRlTranslateIntoACertainLanguage.setVisibility(View.VISIBLE);
                    }
                }
                return null;
            });
        }
    }

    /**
     * The pin switch is checked only when the stored top setting is 1; a null result leaves the
     * switch unchanged.
     */
    private void initRefreshSessionTopSwitcherStatus() {
        ConfigSetting configSetting = new ConfigSetting();
        configSetting.mSourceId = mChatIdentifier;
        configSetting.mSourceType = SourceType.valueOf(mChatInfoType);
        configSetting.mBusinessCase = BusinessCase.SESSION_TOP;

        ConfigSettingsManager.INSTANCE.querySessionSetting(configSetting, configSetting1 -> {
            if (configSetting1 != null) {
                if (1 == configSetting1.mValue) {
                    mTopSwitchButton.setChecked(true);
                } else {
                    mTopSwitchButton.setChecked(false);
                }
            }
            return null;
        });

    }

    /**
     * Only channel sessions load channel data; other types show what initData set up.
     */
    private void loadData() {
        if(isChannelType()) {
            loadChannelInfo();
        }

    }

    private boolean isChannelType() {
        return mChatInfoType.equals(SessionType.Channel);
    }

    /**
     * Requests channel detail, with the joined flag passed through, and in parallel reloads
     * members without waiting for it. The callback finishes the screen when the channel is not
     * found, otherwise caches channel and admins, sets the title from name and member count, shows
     * the private or public label, and then computes the operation type, loads scopes and installs
     * role-dependent handlers.
     */
    private void loadChannelInfo() {
        if (mSession != null) {
            ChannelFuncHelper.getChannelDetailIfJoin(requireContext(), mSession.identifier, mHadJoinChannel, (isNotFound, channel, adminMembers) ->  {
                if (isNotFound) {
                    finish();
                    return null;
                }
                mChannel = channel;
                mAdminMembers = adminMembers;
                channelMemberCount = channel.getMemberSize();

                mTvTitle.setText(String.format(getString(R.string.channle_info_title), ChannelUtil.INSTANCE.getChannelName(), channel.getMemberSize() + ""));

                ImageCacheHelper.displayImageByMediaId(mChannel.getChannelAvatar(), mIvChatInfoChannelAvatar, ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(R.mipmap.icon_channel_default, -1));
                mTvChatInfoChannelName.setText(channel.getName());
                mTvChatInfoTopChannelName.setText(channel.getName());
                String createTime = TimeUtil.getStringForMillis(channel.getCreateTime(), TimeUtil.getTimeFormat1(W6sKt.getCtxApp()));
                mChannelCreateTimeView.setText(createTime);
                String openness = "私有";
                if (channel.getOpenness()) {
                    openness = "公开";
                }

                mTvChatInfoChannelType.setText(openness);
                if (channel.getIntro() != null) {
                    mTvChatInfoChannelDesc.setText(channel.getIntro().getIntro());
                }

                refreshOperationType(mChannel.getSettings().getOwnerControl());

                getChannelScopes(mChannel.getHasScope());

                ArrayList<ChannelListMember> channelListMembers = new ArrayList<>(mAdminMembers);
                channelRegisterListener(channelListMembers);
                return null;
            });
            // Starts before the detail callback, so the first member list may be drawn with the
            // previous operation type until refreshOperationType updates the adapter.
            getMembersData();
        }
        // The translation row is shown unless text translation is disabled in the app config; this
        // runs even when there is no session.
        mLlIntelligentTranslation.setVisibility(View.VISIBLE);
        if (!BeeWorks.getInstance().config.beeWorkTextTranslate.mEnabled) {
            mLlIntelligentTranslation.setVisibility(View.GONE);
        }
    }

    /**
     * Both lists are cleared up front so a reload replaces rather than appends; only members whose
     * state passes isValidChannelUser are kept, each becoming a User for the grid and a
     * DiscussionMember whose role is matched ignoring case ("owner", "admin", otherwise member).
     */
    private void getMembersData() {
        users.clear();
        members.clear();

        //初始化群成员
        ChannelManager.INSTANCE.queryRemoteChannelMembers(mActivity, mSession.identifier, "", 0, channelListMemberResult -> {
            List<ChannelListMember> memberList = channelListMemberResult.getRecords();
            for (ChannelListMember member: memberList) {
                if (ChannelFuncHelper.isValidChannelUser(member.getState())) {
                    User user = new User();
                    user.mUserId = member.getMemberId().getId();
                    user.mAvatar = member.getAvatar();
                    user.mDomainId = member.getMemberId().getDomainId();
                    user.mName = member.getName();
                    user.mNickname = member.getNickName();
                    user.mStatus = member.getStatus();
                    user.mPinyin = member.getPinyin();
                    users.add(user);
                    DiscussionMember target = new DiscussionMember();
                    // The member's discussion id is the channel identifier with "channel"
                    // appended.
                    target.discussionId = mSession.identifier + "channel";
                    target.userId = user.mUserId;
                    target.domainId = user.mDomainId;
                    target.pinyin = user.mPinyin;
                    target.joinTime = member.getJoinTime() + "";
                    target.muteUntil = member.getMuteUntil();
                    target.setName(user.mName);
                    target.avatar = user.mAvatar;
                    target.role = DiscussionMemberRole.member;
                    if (member.getRole().equalsIgnoreCase("owner")) {
                        target.role = DiscussionMemberRole.owner;
                    } else if (member.getRole().equalsIgnoreCase("admin")) {
                        target.role = DiscussionMemberRole.admin;
                    }
                    members.add(target);
                }
            }
            // After the adapter gets both lists, the "more" entry is shown once more than 13 users
            // are loaded; it is not hidden again here.
            mChatInfoUserListBaseAdapter.setUserContactItemList(mCanOperationType, users, members);

            if (users.size() > 13) {
                mChatInfoMoreView.setVisibility(View.VISIBLE);
            }

            checkMemberListOnline();

            return null;
        });
    }

    /**
     * Installs handlers by role. Owner or admin: avatar change, edit icon, mute entry, the member
     * add/remove switch and the private-chat switch. Owner only: admin manager, transfer and
     * delete. Everyone but the owner: exit. When not joined, share and exit are hidden and the
     * name and description taps do nothing.
     */
    private void channelRegisterListener(ArrayList<ChannelListMember> admins) {
        if (ChannelFuncHelper.isChannelOwnerOrAdmin(mChannel)) {
            mIvChatInfoChannelAvatar.setOnClickListener(v -> startChangeAvatar());

            mIvEditChannel.setVisibility(View.VISIBLE);
        } else {
            mIvChatInfoChannelAvatar.setOnClickListener(null);
            mIvEditChannel.setVisibility(View.GONE);
        }

        mClChatInfoChannelName.setOnClickListener(v -> {
            if (!mHadJoinChannel) {
                return;
            }
            // Opens the name editor; whether editing is allowed is passed as owner-or-admin.
            startActivity(ChannelModifyActivity.Companion.getIntent(
                    getContext(),
                    mChannel.getChannelId().getId(),
                    ChannelFuncHelper.isChannelOwnerOrAdmin(mChannel),
                    mChannel.getName(),
                    ChannelModifyFragment.DiscussionModifyType.CHANNEL_NAME));
        });

        // Opens the description editor with the current intro, or an empty string when the channel
        // has none.
        mRlChatInfoChannelDesc.setOnClickListener(v -> {
            if (!mHadJoinChannel) {
                return;
            }
            String channelDesc = "";
            if (mChannel.getIntro() != null) {
                channelDesc = mChannel.getIntro().getIntro();
            }
            startActivity(ChannelModifyActivity.Companion.getIntent(
                    getContext(),
                    mChannel.getChannelId().getId(),
                    ChannelFuncHelper.isChannelOwnerOrAdmin(mChannel),
                    channelDesc,
                    ChannelModifyFragment.DiscussionModifyType.CHANNEL_DESC
            ));
        });

        // The share screen gets the mute state so it can adjust how sharing behaves for a muted
        // channel.
        mClChatInfoChannelShare.setOnClickListener(v -> {
            boolean isMuted = ChannelFuncHelper.isChannelMuted(mChannel);
            ChannelShareListActivity.Companion.startActivity(mActivity, mChannel.getChannelId().getId(), mChannel.getName(), mChannel.getAvatar(), mChannel.getMemberSize(), isMuted);
        });

        if (ChannelFuncHelper.isChannelOwnerOrAdmin(mChannel)) {
            mClChatInfoChannelBan.setVisibility(View.VISIBLE);

            mClChatInfoChannelBan.setOnClickListener(v -> {
                ChannelChatBanActivity.startActivity(mActivity, mChannel.getChannelId().getId(), mChannel.getMuteUntil());
            });
        } else {
            mClChatInfoChannelBan.setVisibility(View.GONE);
        }

        if (ChannelFuncHelper.isChannelOwner(mChannel)) {
            mClChatInfoAdmin.setVisibility(View.VISIBLE);
            mClChatInfoAdmin.setOnClickListener(v -> {
                ChannelAdminManagerActivity.start(mActivity, mChannel.getChannelId().getId(), admins);
            });

        } else {
            mClChatInfoAdmin.setVisibility(View.GONE);
        }
        //群主或管理员才能操作
        if (ChannelFuncHelper.isChannelOwnerOrAdmin(mChannel)) {
            //是否允许群成员主动操作  群主开启群成员邀请/删除功能
            mSbCanMemberHandle.setChecked(mChannel.getSettings().getOwnerControl());
            mRlCanMemberHandle.setVisibility(View.VISIBLE);
            // The switch does not flip on tap; the request carries the current private-chat value
            // plus the flipped owner-control flag, and only on success are the cached setting and
            // the switch updated.
            mSbCanMemberHandle.setOnClickNotPerformToggle(() -> {
                boolean requestAddFlag = !mChannel.getSettings().getOwnerControl();
                ChannelSettingRequest channelSettingRequest = new ChannelSettingRequest(mChannel.getSettings().getPrivateChat(), requestAddFlag);
                ChannelFuncHelper.modifyChannelPrivateChatSetting(mActivity, mChannel.getChannelId().getId(), channelSettingRequest, aBoolean -> {
                    mChannel.getSettings().setOwnerControl(requestAddFlag);
                    mSbCanMemberHandle.setChecked(requestAddFlag);
                    return null;
                });
            });
        } else {
            mRlCanMemberHandle.setVisibility(View.GONE);
        }

        if (ChannelFuncHelper.isChannelOwnerOrAdmin(mChannel)) {
            // The switch shows the ban, so it is checked when private chat is off: with
            // privateChat true the switch is off, a tap sends false, and on success the switch
            // becomes checked.
            mWsSetChatPrivatelySwitcher.setChecked(!mChannel.getSettings().getPrivateChat());
            mRlSetChatPrivatelyBan.setVisibility(View.VISIBLE);
            mTvSetChatPrivatelyBan.setVisibility(View.VISIBLE);
            //是否允许群成员私聊
            mWsSetChatPrivatelySwitcher.setOnClickNotPerformToggle(() -> {
                // Both settings travel in one request, so the current owner-control value is sent
                // unchanged alongside the flipped private-chat flag.
                boolean privateChatFlag = !mChannel.getSettings().getPrivateChat();
                ChannelSettingRequest channelSettingRequest = new ChannelSettingRequest(privateChatFlag, mChannel.getSettings().getOwnerControl());
                ChannelFuncHelper.modifyChannelPrivateChatSetting(mActivity, mChannel.getChannelId().getId(), channelSettingRequest, aBoolean -> {
                    mChannel.getSettings().setPrivateChat(privateChatFlag);
                    mWsSetChatPrivatelySwitcher.setChecked(!privateChatFlag);
                    return null;
                });
            });
        } else {
            mRlSetChatPrivatelyBan.setVisibility(View.GONE);
            mTvSetChatPrivatelyBan.setVisibility(View.GONE);
        }

        if (ChannelFuncHelper.isChannelOwner(mChannel)) {
            mTvTransferChannel.setVisibility(View.VISIBLE);
            mTvDelChannel.setVisibility(View.VISIBLE);

            mTvTransferChannel.setOnClickListener(v -> {
                ChannelMemberCommonListActivity.Companion.startActivity(
                        mActivity,
                        mChannel.getChannelId().getId(),
                        ChannelFuncType.TRANSFER_OWNER
                );
            });

            mTvDelChannel.setOnClickListener(v -> {
                deleteChannel();
            });
        } else {
            mTvTransferChannel.setVisibility(View.GONE);
            mTvDelChannel.setVisibility(View.GONE);
        }

        if (!ChannelFuncHelper.isChannelOwner(mChannel)) {
            mTvExitChannel.setVisibility(View.VISIBLE);
            mTvExitChannel.setOnClickListener(v -> {
                exitChannel();
            });
        } else {
            mTvExitChannel.setVisibility(View.GONE);
        }

        if (!mHadJoinChannel) {
            mClChatInfoChannelShare.setVisibility(View.GONE);
            mTvExitChannel.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only for joined users of a scoped channel; each node of every scope group becomes a
     * preselected Scope whose organization entry takes its org code from the group's owner code
     * and its domain from the channel id. Results are added to mScopeDataList without clearing it
     * first.
     */
    private void getChannelScopes(boolean channelHasScope) {
        if (!mHadJoinChannel) {
            return;
        }
        if (channelHasScope) {
            ChannelFuncHelper.getChannelScope(mActivity, mChannel.getChannelId().getId(), result -> {
                List<ChannelScopeNodes> nodesList = result.getNodes();
                for (ChannelScopeNodes channelScopeNodes : nodesList) {
                    List<ChannelScopeNode> scopeNodes = channelScopeNodes.getScopeNodes();
                    for (ChannelScopeNode scopeNode: scopeNodes) {
                        String nodeId = scopeNode.getId();
                        String nodePath = scopeNode.getPath();
                        String nodeName = scopeNode.getName();
                        OrganizationResult organizationResult = new OrganizationResult();
                        organizationResult.path = nodePath;
                        organizationResult.id = nodeId;
                        organizationResult.name = nodeName;
                        organizationResult.selected = true;
                        organizationResult.orgCode = channelScopeNodes.getOwnerCode();
                        organizationResult.domainId = result.getChannelId().getDomainId();
                        organizationResult.notAllowSelect = false;
                        Scope scope = new Scope(nodeId, nodePath, nodeName, organizationResult, null);
                        mScopeDataList.add(scope);
                    }
                }
                return null;
            });
        }
    }

    /**
     * After confirmation a progress dialog is shown and the channel dismissed; on success the
     * session is removed locally, flagged so it is not checked again, a dismiss broadcast carries
     * the channel id, and the screen closes.
     */
    private void deleteChannel() {
        new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                .setContent(ChannelUtil.INSTANCE.getChannelStr(getString(R.string.channle_info_del_dialog)))
                .setClickBrightColorListener(atworkAlertDialog -> {
                    if(null != mProgressDialogHelper && !mProgressDialogHelper.isShowing()) {
                        mProgressDialogHelper.show();
                    }

                    ChannelFuncHelper.dismissChannel(mActivity, mChannel.getChannelId().getId(), aBoolean -> {
                        if(null != mProgressDialogHelper && mProgressDialogHelper.isShowing()) {
                            mProgressDialogHelper.dismiss();
                        }

                        ChatDetailExposeBroadcastSender.doNotCheckSession(W6sKt.getCtxApp(), mChannel.getChannelId().getId());
                        ChatSessionDataWrap.getInstance().removeSessionSafely(mChannel.getChannelId().getId());
                        Intent intent = new Intent("ACTION_DISMISS_CHANNEL");
                        intent.putExtra("channelId", mChannel.getChannelId().getId());
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                        finish();
                        return null;
                    });
                }).show();
    }

    /**
     * Same flow as deleting, but leaves the channel and broadcasts the exit action so other
     * screens drop it.
     */
    private void exitChannel() {
        new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                .setContent(ChannelUtil.INSTANCE.getChannelStr(getResources().getString(R.string.channle_info_exit_dialog)))
                .setClickBrightColorListener(atworkAlertDialog -> {

                    if(null != mProgressDialogHelper && !mProgressDialogHelper.isShowing()) {
                        mProgressDialogHelper.show();
                    }

                    ChannelFuncHelper.exitChannel(mActivity, mChannel.getChannelId().getId(), aBoolean -> {
                        if(null != mProgressDialogHelper && mProgressDialogHelper.isShowing()) {
                            mProgressDialogHelper.dismiss();
                        }

                        ChatDetailExposeBroadcastSender.doNotCheckSession(W6sKt.getCtxApp(), mChannel.getChannelId().getId());
                        ChatSessionDataWrap.getInstance().removeSessionSafely(mChannel.getChannelId().getId());
                        Intent intent = new Intent("ACTION_EXIT_CHANNEL");
                        intent.putExtra("channelId", mChannel.getChannelId().getId());
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                        finish();
                        return null;
                    });
                }).show();
    }

    /**
     * Pulls the remote conversation setting; the sticky flag is written locally and reflected in
     * the pin switch, while the language code is only kept in mStrTranslationShortName without
     * changing the label. Failures go to the common error handler.
     */
    private void syncConversationSettings() {
        ConversionConfigSettingParticipant participant = new ConversionConfigSettingParticipant(mChatIdentifier, mDomainId, mChatInfoType);
        ConfigSettingsManager.INSTANCE.getConversationSettingRemote(participant, new BaseNetWorkListener<ConversionConfigSettingItem>() {
            @Override
            public void onSuccess(ConversionConfigSettingItem configSettingItem) {
                setSessionTopSetting(configSettingItem.getStickyEnabled());
                mStrTranslationShortName = configSettingItem.getLanguage();
            }

            @Override
            public void networkFail(NetWorkFailReason reason) {
                ErrorHandleUtil.handleError(reason);
            }
        });
    }

    /**
     * Stores the pin as 1 or 0 in the local setting store and moves the switch only after the
     * store reports success, so a failed write leaves the switch as it was.
     */
    private void setSessionTopSetting(boolean checked) {
        ConfigSetting mConfigSetting = new ConfigSetting();
        mConfigSetting.mSourceId = mChatIdentifier;
        mConfigSetting.mSourceType = SourceType.valueOf(mChatInfoType);
        mConfigSetting.mBusinessCase = BusinessCase.SESSION_TOP;
        if (checked) {
            mConfigSetting.mValue = 1;
        } else {
            mConfigSetting.mValue = 0;
        }
        ConfigSettingsManager.INSTANCE.setSessionSettingLocal(mConfigSetting, success -> {
            if(success) {
                mTopSwitchButton.setChecked(checked);
            }
            return null;
        });
    }

    /**
     * Turning on stores the enum value of the given short name; turning off stores the value of
     * the simplified-Chinese entry. On success turning off keeps the stored language, marks the
     * flag off and clears the short name to an empty string, and turning on stores the flag and
     * language value, updates the label and keeps the short name.
     */
    private void setSessionTranslationSetting(Boolean checked, String shortName) {
        if(mSession == null) {
            return;
        }
        ConfigSetting mConfigSetting = new ConfigSetting();
        mConfigSetting.mSourceId = mChatIdentifier;
        mConfigSetting.mSourceType = SourceType.valueOf(mChatInfoType);
        mConfigSetting.mBusinessCase = BusinessCase.SESSION_TRANSLATION;
        if (checked) {
            int defaultTranslation = com.selnotro.translate.youdao.TranslateLanguageType.TranslateLanguage.getTranslateLanguageValue(shortName).getValue();
            mConfigSetting.mValue = defaultTranslation;
        } else {
            int defaultTranslation = com.selnotro.translate.youdao.TranslateLanguageType.TranslateLanguage.ZHCHS.getValue();
            mConfigSetting.mValue = defaultTranslation;
        }
        ConfigSettingsManager.INSTANCE.setSessionSettingLocal(mConfigSetting, success -> {
            if(success) {
                if (!checked) {
                    LoginUserInfo.getInstance().setSessionTranslationName(getContext(), mSession.identifier, LoginUserInfo.getInstance().getSessionTranslationName(getContext(), mSession.identifier));
                    LoginUserInfo.getInstance().setSessionTranslationStatus(getContext(), mSession.identifier, false);
                    mIntelligentTranslationSwitcher.setChecked(false);
                    mRlTranslateIntoACertainLanguage.setVisibility(View.VISIBLE);
                    mStrTranslationShortName = "";
                } else {
                    LoginUserInfo.getInstance().setSessionTranslationStatus(getContext(), mSession.identifier, true);
                    LoginUserInfo.getInstance().setSessionTranslationName(getContext(), mSession.identifier, mConfigSetting.mValue);
                    mIntelligentTranslationSwitcher.setChecked(true);
                    mRlTranslateIntoACertainLanguage.setVisibility(View.VISIBLE);
                    mTvTranslation.setText(TranslateLanguageType.getTranslateText(shortName));
                    mStrTranslationShortName = shortName;
                }
            }

            return null;
        });

    }

    private boolean isYouOwner() {
        return ChannelFuncHelper.isChannelOwner(mChannel);
    }

    public boolean isYouAdmin() {
        return  ChannelFuncHelper.isChannelAdmin(mChannel);
    }

    /**
     * Owners and admins may add and remove; a joined member may only add when owner control is
     * off; everyone else gets neither. Example: a joined regular member with owner control false
     * gets OnlyCanAdd, and with it true gets Noting.
     */
    private void refreshOperationType(boolean isControl) {
        if (isYouOwnerOrAdmin()) {
            mCanOperationType = getCanAddAndRemoveCheckConfig();
        } else if (!isControl && mHadJoinChannel){
            mCanOperationType = getOnlyCanAddCheckConfig();
        } else {
            mCanOperationType = CanOperationType.Noting;
        }
        mChatInfoUserListBaseAdapter.updateOperationType(mCanOperationType);
    }

    /**
     * Fixed mode for members who may only invite.
     */
    private CanOperationType getOnlyCanAddCheckConfig() {
        return CanOperationType.OnlyCanAdd;
    }

    /**
     * Fixed mode for owners and admins.
     */
    private CanOperationType getCanAddAndRemoveCheckConfig() {
        return CanOperationType.CanAddAndRemove;
    }

    /**
     * Online status is requested only when the domain enables the online feature, using the ids of
     * all shown users.
     */
    private void checkMemberListOnline() {
        if(!DomainSettingsManager.getInstance().handleUserOnlineFeature()) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (ShowListItem user: users) {
            ids.add(user.getId());
        }

        checkOnline(ids);
    }

    /**
     * Handles grid add and remove actions; add and remove run only when the channel detail has
     * loaded, and removal checks roles before calling the server.
     */
    private AddOrRemoveListener mAddOrRemoveListener = new AddOrRemoveListener() {
        @Override
        public void add() {
            if (mChannel != null) {
                // The shared selection is cleared before opening the picker so onActivityResult
                // reads only this pick.
                SelectedContactList.clear();

                UserSelectControlAction userSelectControlAction = new UserSelectControlAction();
                userSelectControlAction.setSelectMode(UserSelectActivity.SelectMode.SELECT);
                // The owner of a scoped channel picks scopes with the current ones preselected;
                // everyone else sees no organization-node selection.
                if (mChannel.getHasScope() && isYouOwner()) {
                    userSelectControlAction.setSelectAction(UserSelectActivity.SelectAction.SCOPE);
                    userSelectControlAction.setSelectScopeSet(new HashSet<>(mScopeDataList));
                    userSelectControlAction.setNeedSetNotAllowList(true);
                } else {
                    userSelectControlAction.setHideOrganizationNodeSelect(true);
                }
                Intent intent = UserSelectActivity.getIntent(getActivity(), userSelectControlAction);
                // Request code 1 routes the result to addChannelMemberOnResult.
                startActivityForResult(intent, 1);

            }
        }

        @Override
        public void remove() {
            // Switches the adapter into remove mode; the actual removal arrives through
            // removeUser.
            mChatInfoUserListBaseAdapter.removeClick();
        }

        // The owner can never be removed, and an admin cannot remove another admin, so only the
        // owner may remove admins; otherwise one id is sent for removal with a non-cancelable
        // progress dialog.
        @Override
        public void removeUser(ShowListItem userToRemove) {
            //remove user
            if (mChannel != null && (ChannelFuncHelper.isOwner(mChannel, userToRemove.getId()))) {
                AtworkToast.showToast(getResources().getString(R.string.channel_not_allowed_delete_owner));
                return;
            }
            if (isYouAdmin() && ChannelFuncHelper.isAdmin(mChannel, userToRemove.getId()) ) {
                AtworkToast.showToast(getResources().getString(R.string.not_allowed_delete_admin));
                return;
            }

            mProgressDialogHelper.show(false);
            List<String> removeUserIds = new ArrayList<>();
            removeUserIds.add(userToRemove.getId());
            ChannelFuncHelper.removeChannelMember(mActivity, mChannel.getChannelId().getId(), removeUserIds, aBoolean -> {
                if (mProgressDialogHelper != null) {
                    mProgressDialogHelper.dismiss();
                }
                // After the server confirms, the user is dropped from both lists and the online
                // list, the count and title are decremented locally, and the adapter is refreshed
                // without a reload.
                users.removeIf(user -> user.getId().equals(userToRemove.getId()));
                members.removeIf(member -> member.getId().equals(userToRemove.getId()));
                removeOnlineList(userToRemove);
                hasMemberSizeChange = true;
                channelMemberCount = (channelMemberCount - 1);
                mTvTitle.setText(String.format(getString(R.string.channle_info_title), ChannelUtil.INSTANCE.getChannelName(), channelMemberCount + ""));
                mChatInfoUserListBaseAdapter.setUserContactItemList(mCanOperationType, users, members);
                return null;
            });
        }
    };

    /**
     * Describes this conversation for the bot list and profile screens; it reads mChannel, so it
     * must not run before the channel detail loads.
     */
    @NonNull
    private SourceContext getSourceContext() {
        return new SourceContext(null, null, null, mChatIdentifier, mDomainId, mChatInfoType.toParticipantType(), null, mChannel.getChannelId().getId());
    }

    /**
     * True when the current user is the owner or an admin of the cached channel.
     */
    private boolean isYouOwnerOrAdmin() {
        return isYouOwner() || isYouAdmin();
    }

    /**
     * Only when turning on is a language chosen: the last stored language if its value is nonzero,
     * else the device's local language; when turning off the result is an empty string.
     */
    private String checkTranslateLanuage(Boolean checked) {
        String shortLanguageName = "";
        if (checked) {
            int lastSelectTranslation = LoginUserInfo.getInstance().getSessionTranslationName(mActivity, mChatIdentifier);
            if (lastSelectTranslation != 0) {
                shortLanguageName = TranslateLanguageType.TranslateLanguage.getTranslateLanguageShortName(LoginUserInfo.getInstance().getSessionTranslationName(getContext(), mChatIdentifier));
            } else {
                shortLanguageName = TranslateLanguageType.getLocalLanguageShortName(getContext());
            }
        }

        return shortLanguageName;
    }

    /**
     * Wires handlers that do not depend on role: language row, "more" entry, translation switch,
     * pin switch, grid taps and the back button.
     */
    private void registerListener() {
        mRlTranslateIntoACertainLanguage.setOnClickListener(view -> {
            IntelligentTranslationDialogFragment fragment = new IntelligentTranslationDialogFragment();
            // The dialog gets the current code and switch state; when it returns, a non-empty code
            // updates the label and the remote settings are synced again.
            fragment.setData(mStrTranslationShortName, mChatInfoType, mChatIdentifier, mDomainId, mIntelligentTranslationSwitcher.isChecked(), shortName -> {
                if (!StringUtils.isEmpty(shortName)) {
                    mTvTranslation.setText(TranslateLanguageType.getTranslateText(shortName));
                }
                syncConversationSettings();
                return null;
            });
            fragment.show(getChildFragmentManager(), "IntelligentTranslationDialogFragment");
        });

        mChatInfoMoreView.setOnClickListener(v -> {
            // The full member list receives the operation type by enum name and the locally
            // tracked member count.
            ChannelMemberListActivity.Companion.startActivity(mActivity, mChannel.getChannelId().getId(), mCanOperationType.name(), channelMemberCount);
        });

        // The switch does not flip on tap; the remote request is sent first and only its success
        // applies the local setting and switch, with a toast when the common handler does not
        // handle the failure.
        mIntelligentTranslationSwitcher.setOnClickNotPerformToggle(() -> {
            backResultCode = 20;
            final boolean waitToOpen = !mIntelligentTranslationSwitcher.isChecked();
            final String languageShortName = checkTranslateLanuage(waitToOpen);
            LogUtil.e("智能翻译语种：", languageShortName);

            ConversionConfigSettingRequest configSettingRequest = new ConversionConfigSettingRequest();

            configSettingRequest.setParticipant(new ConversionConfigSettingParticipant(mChatIdentifier, mDomainId, mChatInfoType));
            configSettingRequest.setLanguage(languageShortName);

            ConfigSettingsManager.INSTANCE.setConversationSettingRemote(configSettingRequest, new BaseCallBackNetWorkListener() {
                @Override
                public void onSuccess() {
                    setSessionTranslationSetting(waitToOpen, languageShortName);
                }

                @Override
                public void networkFail(NetWorkFailReason reason) {
                    if (!ErrorHandleUtil.handleBaseError(reason)) {
                        toast(R.string.smart_translation_operation_failed);
                    }
                }
            });
        });

        // Ignored when not joined; the pin request also carries the current language code, and the
        // local pin and switch change only after the server accepts it.
        mTopSwitchButton.setOnClickNotPerformToggle(() -> {
            if (!mHadJoinChannel) {
                return;
            }
            final boolean waitToOpen = !mTopSwitchButton.isChecked();
            ConversionConfigSettingRequest configSettingRequest = new ConversionConfigSettingRequest();

            configSettingRequest.setParticipant(new ConversionConfigSettingParticipant(mChatIdentifier, mDomainId, mChatInfoType));
            configSettingRequest.setStickyEnabled(waitToOpen);
            configSettingRequest.setLanguage(mStrTranslationShortName);

            ConfigSettingsManager.INSTANCE.setConversationSettingRemote(configSettingRequest, new BaseCallBackNetWorkListener() {
                @Override
                public void onSuccess() {
                    setSessionTopSetting(waitToOpen);
                }

                @Override
                public void networkFail(NetWorkFailReason reason) {
                    ErrorHandleUtil.handleError(reason);
                }
            });

        });


        // Add and remove cells are matched by adapter position according to the mode: both for
        // CanAddAndRemove, only add for OnlyCanAdd. Other taps open the member's profile, but only
        // for joined users and outside remove mode.
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            int addPosition = mChatInfoUserListBaseAdapter.getAddPosition();
            int removePosition = mChatInfoUserListBaseAdapter.getRemovePosition();
            if (CanOperationType.CanAddAndRemove.equals(mCanOperationType)) {
                //add user
                if (position == addPosition) {
                    mAddOrRemoveListener.add();
                    return;
                }
                //remove user
                if(position == removePosition) {
                    mAddOrRemoveListener.remove();
                    return;
                }

            } else if(CanOperationType.OnlyCanAdd.equals(mCanOperationType)) {
                //add user
                if (position == addPosition) {
                    mAddOrRemoveListener.add();
                    return;
                }
            }


            if (!mHadJoinChannel) {
                return;
            }

            if(!mChatInfoUserListBaseAdapter.isRemoveMode())  {
                ShowListItem item = (ShowListItem) mChatInfoUserListBaseAdapter.getItem(position);
                SourceContext context = getSourceContext();
                PersonalInfoRouter.routePersonalInfo(mActivity,
                        context,
                        null,
                        null,
                        item.getId(),
                        item.getDomainId(),
                        null
                        ,
                        intent -> {
                              // The route callback can run after the fragment is detached, so it
                              // bails out when there is no activity.
                              if (getActivity() == null) {
                                  return null;
                              }
                              startActivityRouteBack(intent, false);
                              return null;
                        }
                );
            }
        });

        // getView is non-null here because registerListener runs from onViewCreated.
        View backBtn = getView().findViewById(R.id.title_bar_common_back);
        backBtn.setOnClickListener(v -> onBackPressed());
    }

    /**
     * Refresh and finish receivers use the activity's broadcast manager, while session-invalid and
     * bot receivers use the application's.
     */
    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mRefreshChatInfoBroadcastReceiver, new IntentFilter("refresh_chat_info"));
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mSideBroadcast, new IntentFilter("ACTION_FINISH"));
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).registerReceiver(mSessionInvalidBroadcast, new IntentFilter("SESSION_INVALID"));
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).registerReceiver(mBotBroadcastReceiver, new IntentFilter("ACTION_BOT_CHANGED"));

    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).unregisterReceiver(mSessionInvalidBroadcast);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mRefreshChatInfoBroadcastReceiver);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mSideBroadcast);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBotBroadcastReceiver);
    }

    /**
     * The modify request keeps the current name and intro and changes only the avatar; on success
     * the image, the session's avatar, the stored session and the shared avatar cache are updated.
     * It reads mSession, so it relies on a session having been passed in.
     */
    private void modifyChannelAvatar(String mediaId) {
        ChannelModifyRequest channelModifyRequest = new ChannelModifyRequest(mChannel.getName(), mediaId, mChannel.getIntro());
        ChannelFuncHelper.modifyChannelInfo(mActivity, mChannel.getChannelId().getId(), channelModifyRequest, aBoolean -> {
            dismissUpdatingHelper();
            ImageCacheHelper.displayImageByMediaId(mediaId, mIvChatInfoChannelAvatar, ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(R.mipmap.icon_channel_default, -1));
            mSession.avatar = mediaId;
            ChatSessionDataWrap.getInstance().updateSession(mSession);
            CommonShareInfo.setChannelAvatar(mActivity, mSession.identifier, mediaId);
            return null;
        });
    }

    /**
     * 设置群描述显示预览区域
     */
    private void setDetailInfoTvMaxWidth() {
        // The pre-draw listener recomputes the preview width on every draw: screen width minus
        // label width minus 60dp. Example: a 1080px screen, a 200px label and 60dp at density 3
        // (180px) give a 700px limit.
        mChannelDetailLabel.setText(ChannelUtil.INSTANCE.getChannelStr(getString(R.string.channel_desc)));

        mChannelDetailLabel.getViewTreeObserver().addOnPreDrawListener(() -> {
            int labelWidth = mChannelDetailLabel.getMeasuredWidth(); //获取宽度

            //使Label左右各预留一定间距
            int leftAndRightMarginPx = DensityUtil.dip2px(60.0F);

            int limitWidth = ScreenUtils.getScreenWidth(getActivity()) - labelWidth - leftAndRightMarginPx;

            // set only when it changes (setting it lays the screen out again, before the next draw)
            if (limitWidth != mChannelDetailInfoView.getMaxWidth()) mChannelDetailInfoView.setMaxWidth(limitWidth);

            return true;
        });
    }

    /**
     * The stored result code goes to the host activity before finishing, so a tapped translation
     * switch reports 20 to the caller.
     */
    @Override
    protected boolean onBackPressed() {
        mActivity.setResult(backResultCode);
        finish();
        return false;
    }

    /**
     * After the base skin is applied, the grid background is recolored and cells redrawn so member
     * items pick up the new skin.
     */
    @Override
    public void applySkin() {
        super.applySkin();

        refreshSkinUI();
        mChatInfoUserListBaseAdapter.notifyDataSetChanged();
    }

    /**
     * The null check covers calls made before the grid view is bound.
     */
    private void refreshSkinUI() {
        if (mGridView != null) {
            mGridView.setBackgroundColor(SkinThemeResource.getColor(W6sKt.getCtxApp(), com.velbevan.workplus.resources.skin.R.color.skin_surface_background1_normal));
        }
    }

    /**
     * 获取成员在线状态
     */
    private void checkOnline(List<String> ids) {
        // Ids are prepended to the check list, and when the online manager returns the grid is
        // simply redrawn so the adapter shows the new states.
        mCheckList.addAll(0, ids);
        OnlineManager.getInstance().checkOnlineList(mActivity, ids, loginStatusList -> {
            if (mChatInfoUserListBaseAdapter != null) {
                mChatInfoUserListBaseAdapter.notifyDataSetChanged();
            }
        });
    }

}
