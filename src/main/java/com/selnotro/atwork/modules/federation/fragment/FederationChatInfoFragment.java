/*
 * Shows and edits the info screen for a chat session, which may be a one-to-one federation chat, a
 * federation discussion or a plain discussion. The arguments give the session type and ids, and
 * onResume calls loadData, which loads the matching model and fills the member grid, the
 * owner-only rows and the exit or dismiss button. It then pulls the remote conversation settings
 * (mute, pin, translation, WeChat sync) into the switches. The switch handlers send a request
 * first and flip the switch and the local setting only after the server answers. Member adds,
 * owner transfers and language picks come back through onActivityResult with request codes 1, 2
 * and 3, and two inner handler classes hold the federation-specific loading and editing while
 * sharing this fragment's fields.
 */
package com.selnotro.atwork.modules.federation.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.cache.WatermarkCache;
import com.velbevan.db.service.repository.WatermarkRepository;
import com.velbevan.workplus.module.docs_center.activity.DocDirActivity;
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.ConversionConfigSettingItem;
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.ConversionConfigSettingParticipant;
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.request.ConversionConfigSettingRequest;
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionSettingsRequest;
import com.selnotro.atwork.api.sdk.message.MessageAsyncNetService;
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason;
import com.selnotro.atwork.api.sdk.users.UserSyncNetService;
import com.selnotro.atwork.component.NotScrollGridView;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.Watermark;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.LightApp;
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.discussion.TimeInfo;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.model.federation.Federation;
import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussion;
import com.selnotro.atwork.infrastructure.model.federation.FederationMetaUser;
import com.selnotro.atwork.infrastructure.model.federation.FederationUser;
import com.selnotro.atwork.infrastructure.model.federation.data.FederationDiscussionProfileData;
import com.selnotro.atwork.infrastructure.model.setting.BusinessCase;
import com.selnotro.atwork.infrastructure.model.setting.ConfigSetting;
import com.selnotro.atwork.infrastructure.model.setting.SourceType;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.AtworkConstants;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.infrastructure.utils.UrlHandleHelper;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.manager.DropboxConfigManager;
import com.selnotro.atwork.manager.listener.BaseQueryListener;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.manager.AppManager;
import com.selnotro.atwork.modules.chat.LabelViewWrapper;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.activity.DiscussionQrcodeActivity;
import com.selnotro.atwork.modules.chat.activity.SearchChatContentActivity;
import com.selnotro.atwork.modules.chat.adapter.CanOperationType;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.selnotro.atwork.modules.chat.fragment.ChatListFragment;
import com.selnotro.atwork.modules.chat.fragment.IntelligentTranslationDialogFragment;
import com.selnotro.atwork.modules.chat.service.ChatService;
import com.selnotro.atwork.modules.chat.util.BurnModeHelper;
import com.selnotro.atwork.modules.chat.util.HideMessageHelper;
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper;
import com.selnotro.atwork.modules.common.fragment.ChangeAvatarFragment;
import com.selnotro.atwork.modules.complain.extension.WebViewControlActionExtensionKt;
import com.selnotro.atwork.modules.complain.manager.ComplainManager;
import com.selnotro.atwork.modules.configSettings.manager.ConfigSettingsManager;
import com.selnotro.atwork.modules.discussion.activity.DiscussionFeatureEntryListActivity;
import com.selnotro.atwork.modules.discussion.activity.DiscussionGroupNameModifyActivity;
import com.selnotro.atwork.modules.discussion.activity.DiscussionManagerActivity;
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity;
import com.selnotro.atwork.modules.discussion.activity.DiscussionTemplateIdentityActivity;
import com.selnotro.atwork.modules.discussion.component.DiscussionFeatureInChatInfoItemView;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;
import com.selnotro.atwork.modules.discussion.manager.DiscussionTemplateManger;
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction;
import com.selnotro.atwork.modules.discussion.util.DiscussionUIHelper;
import com.selnotro.atwork.modules.dropbox.activity.OrgDropboxActivity;
import com.selnotro.atwork.modules.federation.FederationDiscussionKt;
import com.selnotro.atwork.modules.federation.activity.FederationDiscussionModifyActivity;
import com.selnotro.atwork.modules.federation.activity.FederationMainActivity;
import com.selnotro.atwork.modules.federation.activity.FederationPersonalInfoActivity;
import com.selnotro.atwork.modules.federation.adapter.FederationChatInfoUserListBaseAdapter;
import com.selnotro.atwork.modules.federation.manager.FederationDiscussionManager;
import com.selnotro.atwork.modules.federation.manager.FederationDiscussionManagerJavaExtension;
import com.selnotro.atwork.modules.federation.manager.FederationManager;
import com.selnotro.atwork.modules.federation.manager.FederationUserManager;
import com.selnotro.atwork.modules.federation.manager.FederationUserManagerJavaExtension;
import com.selnotro.atwork.modules.federation.media.FederationMedia;
import com.selnotro.atwork.modules.file.service.FileTransferService;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.modules.main.MainRouter;
import com.selnotro.atwork.modules.pin.activity.PinMessagesActivity;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;
import com.selnotro.atwork.utils.DisplayInfo;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.ImageDisplayHelper;
import com.selnotro.translate.youdao.TranslateLanguageType;
import com.w6s.W6sKt;
import com.prirator.api.request.DocIntentParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天信息窗口
 */
public class FederationChatInfoFragment extends ChangeAvatarFragment {

	/**
	 * Used as the log tag and as the fromTag of every user-selection action built in
	 * addOrRemoveListener.
	 */
	public static final String TAG = FederationChatInfoFragment.class.getSimpleName();

	/**
	 * Result code handed to the activity when the screen is left through onBackPressed. It stays
	 * -1000 unless the translation switch is tapped, which sets it to 20.
	 */
	private int backResultCode = -1000;
	private ScrollView mSlContentRoot;
	private NotScrollGridView mGridView;
	private TextView mDiscussionNameView;
	private TextView mDiscussionCountView;
	private TextView mDiscussionCreateTimeView;
	private TextView mExitGroupView;
	private TextView mAppNameView;
	private TextView mTvTranslation;
	//讨论组图标
	private ImageView mIvDiscussionLogoInBasicInfoArea;
	private ImageView mIvDiscussionAvatar;
	private RelativeLayout mRlDiscussionAvatar;
	//标签图标
	private FrameLayout mFlDiscussionLabelInBasicInfoArea;
	private ImageView mIvDiscussionLabelInBasicInfoArea;
	private TextView mTvDiscussionLabelInBasicInfoArea;
	private FrameLayout mFlDiscussionLabelInIdentityArea;
	private ImageView mIvDiscussionLabelInIdentityArea;
	private TextView mTvDiscussionLabelInIdentityArea;
	private TextView mDiscussionDetailInfoView;
	private TextView mTvTitle;
	private ConstraintLayout mClDiscussionBasicInfoArea;
	//更新讨论信息时的loading
	private ProgressDialogHelper mProgressDialogHelper;
	private TextView mDiscussionDetailLabel;
	private TextView mTvDiscussionNameInBasicInfoArea;
	private TextView mTvDiscussionOwnerName;

	private ImageView mIvDiscussionOwnerAvatar;
	private RelativeLayout mRlDiscussionOwner;
	private ImageView mIvDiscussionOwnerArrow;
	private RelativeLayout mRlNameInfo;
	private RelativeLayout mRlDiscussionQrcode;

	private View mDiscussionInfoView;
	private View mOtherInfoView;
	private View mChatInfoMoreView;
	private View mAppView;
	private View mHistoryMessageView;
	private View mVChatInfoUserListDivider;
	private View mRlSyncWeChat;
	private RelativeLayout mRlSetTop;

	private View mVSetTopDivider;
	private View mIvDiscussionNameArrow;
	private View mIvDiscussionLabelArrow;

	private RelativeLayout mRlDiscussionIdentityArea;
	private RelativeLayout mRlDetailInfo;
	private LinearLayout mLlDiscussionManagerWrapper;
	private RelativeLayout mRlDiscussionManager;
	private RelativeLayout mRlNewMsgNotice;
	private LinearLayout mLlDiscussionEntriesInChatInfo;

	private WorkplusSwitchCompat mTopSwitchButton;
	private WorkplusSwitchCompat mMessageNoDisturbingSwitcher;
	private WorkplusSwitchCompat mSwitchBtnSyncWeChat;
	private RelativeLayout mRlOwnerOnlyAdd;
	private WorkplusSwitchCompat mIntelligentTranslationSwitcher;

	/**
	 * Session read from the DATA_SESSION argument. It is null when the caller passed the separate
	 * extras instead, and then the translation switch setup and setSessionTranslationSetting
	 * return early, because their local keys use mSession.identifier.
	 */
	private Session mSession;
	/**
	 * Set only when a plain discussion loads or a member or owner change succeeds. Many listeners
	 * test it for null to tell a plain discussion from a federation one, since the federation
	 * paths never assign it.
	 */
	private Discussion mDiscussion;
	private User mUserInfoP2pChat;

	private View mChatWatermarkView;
	private WorkplusSwitchCompat mWatermarkSwitcher;

	private View mLlDiscussionFile;
	private View mDiscussionFileSettingView;

	private WorkplusSwitchCompat mSwitchBtnOwnerOnlyAdd;
	private RelativeLayout mRlOwnerTransfer;

	private LinearLayout mLlOwnerHandleArea;
	private View mDiscussionSearchChatContentView;
	private View mPinMessagesView;

	private View mVComplainView;
	private LinearLayout mLlMessageHistoryArea;
	private RelativeLayout mRlMessageHistory;

	/**
	 * 是否是一开始的状态只显示部分成员
	 */
	private boolean mHasMoreShow = true;
	/**
	 * True while the compact layout with the info sections is shown.
	 * federationDiscussionNotSmallMode clears it, federationDiscussionSmallMode sets it again, and
	 * both title methods pick the group-info or group-members string from it.
	 */
	private boolean mSmallMode = true;
	/**
	 * 是否正在变更讨论组成员
	 */
	private boolean mIsChangingMember = false;
	/**
	 * Declared with an empty list; no method here reads or fills it.
	 */
	private List<String> mCheckList = new ArrayList<>();
	/**
	 * 是否第一次加载
	 */
	private boolean mIsFirstTimeLoad = true;
	/**
	 * Start time of the last successful discussion settings sync. Database reads of the
	 * only-owner-add setting apply their result only when they began after this moment, so with -1
	 * every read started now passes.
	 */
	private long mLastSyncDiscussionSettingSuccessTime = -1;

	private boolean mHandlingDismiss = false;

	private LinearLayout mLlIntelligentTranslation;
	private RelativeLayout mRlTranslateIntoACertainLanguage;


	/**
	 * setRetainInstance keeps this instance when the activity is recreated, so fields such as
	 * mDiscussion and the handlers survive while the view is rebuilt. For the same reason
	 * onViewCreated can run again on one instance.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chat_info, container, false);
	}

	/**
	 * The order matters. initViews and initData use view fields that findViews must already have
	 * bound, and initData sets mChatInfoType, the adapter and both handlers before
	 * registerListener wires handlers that read them. Receivers are unregistered before they are
	 * registered, so a retained instance that builds its view again does not hold the same
	 * receiver twice.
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
	 * Sets the default title, paints the grid with the skin background and installs the width
	 * limiter for the detail text. Once a discussion loads, the title is replaced by the
	 * member-count title.
	 */
	private void initViews() {
		mTvTitle.setText(getResources().getString(R.string.chat_info_title));
		refreshSkinUI();
		setDetailInfoTvMaxWidth();
	}

	/**
	 * For plain discussions the loading dialog is shown here, after initData has created it, and
	 * loadDiscussion's callbacks close it. Federation sessions do not show it at this point.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(SessionType.Discussion.equals(mChatInfoType)) {
			if(null != mProgressDialogHelper) {
				mProgressDialogHelper.show();
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		setUserVisibleHint(true);
	}

	/**
	 * Each return to the screen leaves remove mode in the grid, reloads the session and refetches
	 * the remote conversation settings. Android delivers onActivityResult before onResume when a
	 * picker returns, so the mIsChangingMember flag set there stops this reload from running while
	 * an add or transfer request is still pending.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(null != mChatInfoUserListBaseAdapter) {
			mChatInfoUserListBaseAdapter.resetRemoveMode();
		}
		if (!mIsChangingMember) {
			loadData();
		}
		syncConversationSettings();
	}

	/**
	 * The three local receivers registered in onViewCreated are released here, when the fragment
	 * itself is destroyed rather than when its view is.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterBroadcast();
	}

	/**
	 * Peer of a one-to-one federation chat, set when FederationUserHandler loads it. add()
	 * preselects it in the picker, and addDiscussionMemberOnResult appends it to the members of
	 * the discussion it creates.
	 */
	private FederationUser mFederationUser;
	/**
	 * Federation discussion from the last load or the last successful edit. Most federation
	 * listeners pass this field to FederationDiscussionHandler rather than a fresh copy.
	 */
	private FederationDiscussion mFederationDiscussion;
	/**
	 * Both handlers are inner classes that read and write this fragment's fields. They are created
	 * at the end of initData, so loadData and the listeners depend on initData having run.
	 */
	private FederationDiscussionHandler mFederationDiscussionHandler;
	private FederationUserHandler mFederationUserHandler;

	/**
	 * Binds each view field from the inflated layout by id. The casts must match the widget types
	 * declared in fragment_chat_info, otherwise a ClassCastException is thrown here.
	 */
	@Override
	protected void findViews(View mContentView) {
		mSlContentRoot = (ScrollView) mContentView.findViewById(R.id.sl_content_root);
		mClDiscussionBasicInfoArea = (ConstraintLayout) mContentView.findViewById(R.id.cl_discussion_basic_info_area);
		mIvDiscussionLogoInBasicInfoArea = (ImageView) mContentView.findViewById(R.id.iv_discussion_logo_in_basic_info_area);
		mTvDiscussionNameInBasicInfoArea = (TextView) mContentView.findViewById(R.id.tv_discussion_name_in_basic_info_area);

		mIvDiscussionNameArrow = mContentView.findViewById(R.id.iv_name_arrow);

		mFlDiscussionLabelInBasicInfoArea = (FrameLayout) mContentView.findViewById(R.id.rl_label_in_basic_info_area);

		mIvDiscussionLabelInBasicInfoArea = (ImageView) mContentView.findViewById(R.id.iv_label_0_in_basic_info_area);
		mTvDiscussionLabelInBasicInfoArea = (TextView) mContentView.findViewById(R.id.tv_label_in_basic_info_area);

		// Default label icon, shown before any discussion data arrives: the internal-discussion
		// mark at 14 dp, tinted with the skin's primary icon color through DisplayInfo.
		DisplayInfo displayInfo = new DisplayInfo();
		displayInfo.setIconRes(R.mipmap.icon_internal_discussion);
		displayInfo.setIconfontRes(com.velbevan.workplus.ui.iconfont.R.string.w6s_skin_icf_contact_internal_discussion_mark);
		displayInfo.setSizeDp(14);
		displayInfo.setTintColorInt(SkinThemeResource.getColor(W6sKt.getCtxApp(), com.velbevan.workplus.resources.skin.R.color.skin_icf_primary));
		ImageDisplayHelper.displayImage(mIvDiscussionLabelInBasicInfoArea, displayInfo);

		mLlDiscussionManagerWrapper = (LinearLayout) mContentView.findViewById(R.id.ll_discussion_manager_wrapper);
		mRlDiscussionManager = (RelativeLayout) mContentView.findViewById(R.id.rl_discussion_manager);
		mLlDiscussionEntriesInChatInfo = (LinearLayout) mContentView.findViewById(R.id.ll_discussion_entries_in_chat_info);
		mGridView = (NotScrollGridView) mContentView.findViewById(R.id.chat_info_user_list);
		mVChatInfoUserListDivider = mContentView.findViewById(R.id.v_chat_info_user_list_divider);

		mDiscussionInfoView = mContentView.findViewById(R.id.chat_info_discussion_info);
		
		mDiscussionNameView = (TextView) mContentView.findViewById(R.id.chat_info_discussion_name);
		mDiscussionCountView = (TextView) mContentView.findViewById(R.id.chat_info_discussion_count);
		mDiscussionCreateTimeView = (TextView) mContentView.findViewById(R.id.chat_info_create_time);
		mTvDiscussionOwnerName = (TextView) mContentView.findViewById(R.id.chat_info_discussion_owner);
		mDiscussionDetailInfoView = (TextView) mContentView.findViewById(R.id.chat_info_detail_info);
		mIvDiscussionLabelArrow = mContentView.findViewById(R.id.iv_detail_info_arrow);
		mDiscussionDetailLabel = (TextView) mContentView.findViewById(R.id.chat_info_detail_info_title);

		mTvTitle = (TextView) mContentView.findViewById(R.id.title_bar_common_title);

		mOtherInfoView = mContentView.findViewById(R.id.chat_info_other);
		mHistoryMessageView = mContentView.findViewById(R.id.chat_info_detail_romaing_messages);

		mRlNewMsgNotice = (RelativeLayout) mContentView.findViewById(R.id.rl_new_msg_notice);
		mMessageNoDisturbingSwitcher = (WorkplusSwitchCompat) mContentView.findViewById(R.id.message_notice_switcher);
		mExitGroupView = (TextView) mContentView.findViewById(R.id.exit_group);

		mTopSwitchButton = (WorkplusSwitchCompat) mContentView.findViewById(R.id.chat_info_detail_set_top_switcher);
		mRlSetTop = (RelativeLayout) mContentView.findViewById(R.id.rl_set_top);
		mVSetTopDivider = mContentView.findViewById(R.id.v_divider_set_top);

		mIvDiscussionOwnerAvatar = (ImageView)  mContentView.findViewById(R.id.chat_info_group_owner_avatar);
		mIvDiscussionOwnerArrow = (ImageView) mContentView.findViewById(R.id.iv_group_owner_arrow);
		mChatInfoMoreView = mContentView.findViewById(R.id.chat_info_more_layout);
		mAppView = mContentView.findViewById(R.id.chat_info_app_name_layout);
		mAppNameView = (TextView) mContentView.findViewById(R.id.chat_info_app_name);

		mRlDiscussionIdentityArea = (RelativeLayout) mContentView.findViewById(R.id.rl_chat_info_discussion_identity_area);
		mFlDiscussionLabelInIdentityArea = (FrameLayout) mContentView.findViewById(R.id.fl_discussion_label_in_identity_area);
		mIvDiscussionLabelInIdentityArea = (ImageView) mContentView.findViewById(R.id.iv_discussion_label_in_identity_area);
		mTvDiscussionLabelInIdentityArea = (TextView) mContentView.findViewById(R.id.tv_discussion_label_in_identity_area);

		mRlDiscussionQrcode = (RelativeLayout) mContentView.findViewById(R.id.rl_discussion_qrcode);
		mRlDiscussionOwner = (RelativeLayout) mContentView.findViewById(R.id.chat_info_discussion_owner_layout);
		mRlNameInfo = (RelativeLayout) mContentView.findViewById(R.id.rl_chat_info_discussion_name_area);
		mRlDetailInfo = (RelativeLayout) mContentView.findViewById(R.id.chat_info_detail_info_line);
		mChatWatermarkView = (View) mContentView.findViewById(R.id.watermark_settings_group);
		mWatermarkSwitcher = (WorkplusSwitchCompat) mContentView.findViewById(R.id.group_watermark_switcher);
		mLlDiscussionFile = mContentView.findViewById(R.id.chat_info_discussion_file_line);
		mDiscussionFileSettingView = mContentView.findViewById(R.id.group_file_setting_layout);
		mRlDiscussionAvatar = (RelativeLayout) mContentView.findViewById(R.id.rl_discussion_avatar);
		mIvDiscussionAvatar = (ImageView) mContentView.findViewById(R.id.iv_discussion_avatar);

		mLlOwnerHandleArea = (LinearLayout) mContentView.findViewById(R.id.ll_owner_handle_area);
		mRlOwnerOnlyAdd = (RelativeLayout) mContentView.findViewById(R.id.rl_owner_only_add);
		mSwitchBtnOwnerOnlyAdd = (WorkplusSwitchCompat) mContentView.findViewById(R.id.sb_can_member_handle);
		mRlOwnerTransfer = (RelativeLayout) mContentView.findViewById(R.id.rl_transfer_owner);

		mSwitchBtnSyncWeChat = (WorkplusSwitchCompat) mContentView.findViewById(R.id.sync_wechat_switcher);
		mRlSyncWeChat = mContentView.findViewById(R.id.rl_sync_wechat_item);

		mLlMessageHistoryArea = (LinearLayout) mContentView.findViewById(R.id.ll_message_history_area);
		mRlMessageHistory = (RelativeLayout) mContentView.findViewById(R.id.rl_message_history);

		mLlIntelligentTranslation = (LinearLayout) mContentView.findViewById(R.id.ll_intelligent_translation);
		mIntelligentTranslationSwitcher = (WorkplusSwitchCompat) mContentView.findViewById(R.id.intelligent_translation_switcher);
		mRlTranslateIntoACertainLanguage = (RelativeLayout) mContentView.findViewById(R.id.rl_translate_into_a_certain_language);
		mTvTranslation = (TextView) mContentView.findViewById(R.id.tv_translation);

		mDiscussionSearchChatContentView = mContentView.findViewById(R.id.group_search_chat_content);
		mPinMessagesView = mContentView.findViewById(R.id.group_pin_message);
		mVComplainView = mContentView.findViewById(R.id.ll_accusation_area);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * 讨论组成员 adapter
	 */
	private FederationChatInfoUserListBaseAdapter mChatInfoUserListBaseAdapter;

	/**
	 * 讨论组操作状态
	 */
	private CanOperationType mCanOperationType = null;

	/**
	 * 会话 id, 单人的话-> 用户 id, 讨论组的话-> 讨论组 id
	 */
	private String mChatIdentifier;

	/**
	 * 用以获取新讨论组信息
	 */
	private String mDomainId;

	private String mOrgId;

	/**
	 * Short name of the current translation language. The mute and pin requests send it along,
	 * syncConversationSettings refreshes it from the server, and turning translation off clears it
	 * to an empty string.
	 */
	private String mStrTranslationShortName;

	/**
	 * 会话的类型
	 */
	private SessionType mChatInfoType;

	/**
	 * The adapter starts with CanOperationType.Noting, so the grid shows no add or remove cells
	 * until a load chooses the real operation type. A DATA_SESSION argument supplies the type, id,
	 * domain and org. Without it they come from CHAT_INFO_TYPE, DATA_CHAT_IDENTIFIER,
	 * DATA_CHAT_DOMAIN_ID and DATA_ORG_ID. With no arguments at all, only an error toast is shown.
	 */
	private void initData() {
		mProgressDialogHelper = new ProgressDialogHelper(getActivity());
		mChatInfoUserListBaseAdapter = new FederationChatInfoUserListBaseAdapter(getActivity(), CanOperationType.Noting,addOrRemoveListener);
		mGridView.setAdapter(mChatInfoUserListBaseAdapter);


		if (getArguments() != null) {
			Bundle bundle = getArguments();
			mSession = bundle.getParcelable("DATA_SESSION");
			if (mSession != null) {
				mChatInfoType = mSession.type;
				mChatIdentifier = mSession.identifier;
				mDomainId = mSession.mDomainId;
				mOrgId = mSession.orgId;


			}else {
				mChatInfoType = (SessionType) bundle.getSerializable("CHAT_INFO_TYPE");
				mChatIdentifier = bundle.getString("DATA_CHAT_IDENTIFIER");
				mDomainId = bundle.getString("DATA_CHAT_DOMAIN_ID");
				mOrgId = bundle.getString("DATA_ORG_ID");


			}
		} else {
			AtworkToast.showToast(getResources().getString(R.string.get_param_error));
		}

		LogUtil.e("history appId : " + mChatIdentifier);
		// The three switches start from the locally stored settings. syncConversationSettings in
		// onResume later overwrites mute and pin with the server values.
		initRefreshNoDisturbingSwitcherStatus();
		initRefreshSessionTopSwitcherStatus();
		initRefreshTranslationSwitcherStatus();

		// The handlers are built after the type and ids are known, because their methods read
		// mChatIdentifier and mDomainId when they run.
		mFederationDiscussionHandler = new FederationDiscussionHandler();
		mFederationUserHandler = new FederationUserHandler();


	}
	//设置消息免打扰开关状态
	private void initRefreshNoDisturbingSwitcherStatus() {
		// Looks up the stored setting keyed by session id, source type and SESSION_SHIELD. A
		// stored value of 1 checks the mute switch, any other value unchecks it, and a missing
		// record leaves the switch as it is.
		ConfigSetting configSetting = new ConfigSetting();
		configSetting.mSourceId = mChatIdentifier;
		configSetting.mSourceType = SourceType.valueOf(mChatInfoType);
		configSetting.mBusinessCase = BusinessCase.SESSION_SHIELD;
		ConfigSettingsManager.INSTANCE.querySessionSetting(configSetting, config -> {
			if (config != null) {
				if (1 == config.mValue) {//已开启消息免打扰
					mMessageNoDisturbingSwitcher.setChecked(true);
				} else {//未开启消息免打扰
					mMessageNoDisturbingSwitcher.setChecked(false);
				}
			}
			return null;
		});

	}
	//设置消息翻译开关状态
	private void initRefreshTranslationSwitcherStatus() {
		// There are two sources. If the per-session flag in LoginUserInfo is true, the switch is
		// checked and the stored language value becomes a short name and display text without a
		// database lookup. Otherwise the SESSION_TRANSLATION record is queried, and a missing
		// record changes nothing.
		if (mSession == null) {
			return;
		}
		ConfigSetting configSetting = new ConfigSetting();
		configSetting.mSourceId = mChatIdentifier;
		configSetting.mSourceType = SourceType.valueOf(mChatInfoType);
		configSetting.mBusinessCase = BusinessCase.SESSION_TRANSLATION;
		if (LoginUserInfo.getInstance().getSessionTranslationStatus(getContext(), mSession.identifier)) { //存在于本地
			mIntelligentTranslationSwitcher.setChecked(LoginUserInfo.getInstance().getSessionTranslationStatus(getContext(), mSession.identifier));
			mRlTranslateIntoACertainLanguage.setVisibility(View.VISIBLE);
			mStrTranslationShortName = TranslateLanguageType.TranslateLanguage.getTranslateLanguageShortName(LoginUserInfo.getInstance().getSessionTranslationName(getContext(), mSession.identifier));
			mTvTranslation.setText(TranslateLanguageType.getTranslateText(mStrTranslationShortName));
        } else {
			ConfigSettingsManager.INSTANCE.querySessionSetting(configSetting, configSetting1 -> {
				if (configSetting1 != null) {
					if (1 == configSetting1.mValue) {//已开启翻译
						// The stored value 1 turns translation on locally, and that same value is
						// saved as the language and mapped to a short name for the label.
						LoginUserInfo.getInstance().setSessionTranslationStatus(getContext(), mSession.identifier, true);
						mRlTranslateIntoACertainLanguage.setVisibility(View.VISIBLE);
						LoginUserInfo.getInstance().setSessionTranslationName(getContext(), mSession.identifier, configSetting1.mValue);
						mStrTranslationShortName = TranslateLanguageType.TranslateLanguage.getTranslateLanguageShortName(configSetting1.mValue);
						mTvTranslation.setText(TranslateLanguageType.getTranslateText(mStrTranslationShortName));
					} else {
						//否则既为关闭
						LoginUserInfo.getInstance().setSessionTranslationName(getContext(), mSession.identifier, LoginUserInfo.getInstance().getSessionTranslationName(mActivity, mSession.identifier));
						LoginUserInfo.getInstance().setSessionTranslationStatus(getContext(), mSession.identifier, false);
						// A stored language value of 0 is treated as no saved language, so the row
						// shows 中文. Any other value is mapped to its short name and display text,
						// and the row stays visible so a language can be picked while translation
						// is off.
						int value = LoginUserInfo.getInstance().getSessionTranslationName(mActivity, mSession.identifier);
						if (0 == (value)) {
							mTvTranslation.setText("中文");
                        } else {
							String strShortName = TranslateLanguageType.TranslateLanguage.getTranslateLanguageShortName(value);
							mTvTranslation.setText(TranslateLanguageType.getTranslateText(strShortName));
						}
						mRlTranslateIntoACertainLanguage.setVisibility(View.VISIBLE);
					}
				}
				return null;
			});
		}

	}

	//设置会话置顶开关状态
	private void initRefreshSessionTopSwitcherStatus() {
		// Same pattern as the mute switch for the SESSION_TOP case. A stored 1 checks the pin
		// switch, other values uncheck it, and no record leaves it unchanged.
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

	//加载会话数据
	private void loadData() {
		// Dispatches on the session type: federation user first, then federation discussion, then
		// plain discussion. Any other type, such as User or LightApp, loads nothing here, so the
		// screen keeps its layout defaults.
		if(isSourceFederationUserType()) {
			mFederationUserHandler.loadFederationUser();
		} else if(isSourceFederationDiscussionType()){
			mFederationDiscussionHandler.loadFederationDiscussion();
		} else if(isSourceDiscussionType()) {
			loadDiscussion();
		}
	}

	/**
	 * 加载讨论组: 其信息、成员及创建者可改的各项; 首次加载为小模式
	 */
	private void loadDiscussion() {
		// The info section is shown only in small mode, so a reload while the member list is
		// expanded does not bring the info section back.
		if(mSmallMode) {
			mDiscussionInfoView.setVisibility(View.VISIBLE);
		}
		mDiscussionSearchChatContentView.setVisibility(View.VISIBLE);
		DiscussionManager.getInstance().queryDiscussion(mActivity, mChatIdentifier, new DiscussionAsyncNetService.OnQueryDiscussionListener() {
			@Override
			public void onSuccess(Discussion discussion) {
				// The result is kept even if the fragment has been detached, so a later resume can
				// use it. The UI steps below need an attached fragment for resources, and so they
				// are skipped.
				mDiscussion = discussion;
				if (!isAdded()) {
					return;
				}
				// Refresh order: the owner-only rows, then the info and member grid, then the
				// entry features. The first load also applies the small-mode layout and then
				// closes the dialog that onActivityCreated opened.
				refreshDiscussionOwnerViewIfYouOwner();
				refreshDiscussionInfo(discussion);
				refreshDiscussionEntries();
				if(mIsFirstTimeLoad) {
					// Passing null makes federationDiscussionSmallMode work from mDiscussion,
					// because it returns early only when both its argument and mDiscussion are
					// null.
					mFederationDiscussionHandler.federationDiscussionSmallMode(null);
				}
				mProgressDialogHelper.dismiss();
				mIsFirstTimeLoad = false;
			}

			@Override
			public void networkFail(NetWorkFailReason failReason) {
				mProgressDialogHelper.dismiss();
				ErrorHandleUtil.handleError(failReason);
			}
		});
	}


	/**
	 * These predicates compare mChatInfoType with a constant, so they rely on initData having set
	 * it from the arguments.
	 */
	private boolean isSourceDiscussionType() {
		return mChatInfoType.equals(SessionType.Discussion);
	}

	private boolean isSourceFederationDiscussionType() {
		return mChatInfoType.equals(SessionType.FederationDiscussion);
	}

	private boolean isSourceUserType() {
		return mChatInfoType.equals(SessionType.User);
	}

	private boolean isSourceFederationUserType() {
		return mChatInfoType.equals(SessionType.FederationUser);
	}

	/**
	 * 根据讨论组创建者显示退出讨论组或解散讨论组, 内部讨论组隐藏
	 */
	private void refreshExitDiscussionView(@NonNull Discussion discussion) {
		// Internal discussions hide the button. For the rest, the owner sees the dismiss text and
		// a member sees the exit text, and the click handler decides the same way with
		// isDiscussionYouOwner.
		if(discussion.isInternalDiscussion()) {
			mExitGroupView.setVisibility(View.GONE);
		} else {

			if (discussion.isYouOwner(W6sKt.getCtxApp())) {
				mExitGroupView.setText(R.string.dismiss_group);
			} else {
				mExitGroupView.setText(R.string.exit_group);
			}
			mExitGroupView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Fetches the server's conversation settings for this participant and writes them to the local
	 * store through setSessionShieldSetting and setSessionTopSetting, which move the switches only
	 * after the local save succeeds. The server reports whether notifications are on, so mute is
	 * its negation: notifyEnabled false stores shield value 1. WeChat sync is applied only to
	 * one-to-one User sessions.
	 */
	private void syncConversationSettings() {
		ConversionConfigSettingParticipant conversionConfigSettingParticipant = new ConversionConfigSettingParticipant(mChatIdentifier, mDomainId, mChatInfoType);
		ConfigSettingsManager.INSTANCE.getConversationSettingRemote(conversionConfigSettingParticipant, new BaseNetWorkListener<ConversionConfigSettingItem>() {
			@Override
			public void onSuccess(ConversionConfigSettingItem result) {
				if (SessionType.User.equals(mChatInfoType)) {//仅单人
					mSwitchBtnSyncWeChat.setChecked(result.getWeixinSyncEnabled());
					LoginUserInfo.getInstance().setWeChatConversationSettings(mActivity, mChatIdentifier, result.getWeixinSyncEnabled());
				}
				setSessionShieldSetting(!result.getNotifyEnabled());
				setSessionTopSetting(result.getStickyEnabled());
				mStrTranslationShortName = result.getLanguage();
			}

			@Override
			public void networkFail(NetWorkFailReason failReason) {
				ErrorHandleUtil.handleError(failReason);
			}
		});
	}

	//设置会话开关以及成功后开关的更新
	private void setSessionShieldSetting(boolean isOpen) {
		// 免打扰设置
		ConfigSetting shield = new ConfigSetting();
		// Saves the mute state locally under SESSION_SHIELD as 1 for on or 0 for off. Here the
		// switch follows only a successful save, so a failed save leaves it showing the old state.
		shield.mSourceId = mChatIdentifier;
		shield.mSourceType = SourceType.valueOf(mChatInfoType);
		shield.mBusinessCase = BusinessCase.SESSION_SHIELD;
		if (isOpen) {
			shield.mValue = 1;
		} else {
			shield.mValue = 0;
		}
		ConfigSettingsManager.INSTANCE.setSessionSettingLocal(shield, success -> {
			if (success) {
				mMessageNoDisturbingSwitcher.setChecked(isOpen);
			}
			return null;
		});
	}

	/**
	 * Same save-then-reflect pattern as the mute setting, using SESSION_TOP and the pin switch.
	 */
	private void setSessionTopSetting(boolean isOpen) {
		ConfigSetting top = new ConfigSetting();
		top.mSourceId = mChatIdentifier;
		top.mSourceType = SourceType.valueOf(mChatInfoType);
		top.mBusinessCase = BusinessCase.SESSION_TOP;
		if (isOpen) {
			top.mValue = 1;
		} else {
			top.mValue = 0;
		}
		ConfigSettingsManager.INSTANCE.setSessionSettingLocal(top, success -> {
			if (success) {
				mTopSwitchButton.setChecked(isOpen);
			}
			return null;
		});
	}

	/**
	 * Turning on stores the enum value for the chosen short name. Turning off stores the ZHCHS
	 * value instead of a separate off marker, and the off state is kept in LoginUserInfo. The
	 * method returns without a session because the per-session keys use mSession.identifier.
	 */
	private void setSessionTranslationSetting(Boolean isOpen, String shortName) {
		if (mSession == null) {
			return;
		}
		ConfigSetting translateSetting = new ConfigSetting();
		translateSetting.mSourceId = mChatIdentifier;
		translateSetting.mSourceType = SourceType.valueOf(mChatInfoType);
		translateSetting.mBusinessCase = BusinessCase.SESSION_TRANSLATION;
		if (isOpen) {
			translateSetting.mValue = TranslateLanguageType.TranslateLanguage.getTranslateLanguageValue(shortName).getValue();
		} else {
			translateSetting.mValue = TranslateLanguageType.TranslateLanguage.ZHCHS.getValue();
		}
		ConfigSettingsManager.INSTANCE.setSessionSettingLocal(translateSetting, success -> {
			if (success) {
				if (!isOpen) {
					// Off rewrites the stored language with its own current value, so the last
					// chosen language survives. checkTranslateLanuage reads it back when
					// translation is turned on again.
					LoginUserInfo.getInstance().setSessionTranslationName(getContext(), mSession.identifier, LoginUserInfo.getInstance().getSessionTranslationName(getContext(), mSession.identifier));
					LoginUserInfo.getInstance().setSessionTranslationStatus(getContext(), mSession.identifier, false);
					mIntelligentTranslationSwitcher.setChecked(false);
					mRlTranslateIntoACertainLanguage.setVisibility(View.VISIBLE);
					mStrTranslationShortName = "";
                } else {
					LoginUserInfo.getInstance().setSessionTranslationStatus(getContext(), mSession.identifier, true);
					LoginUserInfo.getInstance().setSessionTranslationName(getContext(), mSession.identifier, translateSetting.mValue);
					mIntelligentTranslationSwitcher.setChecked(true);
					mRlTranslateIntoACertainLanguage.setVisibility(View.VISIBLE);
					mTvTranslation.setText(TranslateLanguageType.getTranslateText(shortName));
					mStrTranslationShortName = shortName;
				}
			}
			return null;
		});
	}

	/**
	 * 显示讨论组入口
	 */
	private void refreshDiscussionEntries() {
		// Asks the template manager for the discussion's legal entries, passing the same value 2
		// that is later passed as the filter when the full list opens, then shows or hides the
		// row. It needs an attached activity and a loaded plain discussion, so it does nothing for
		// federation sessions. applySkin calls it too, to rebuild the row in the new colors.
		FragmentActivity activity = getActivity();
		if(null == activity || null == mDiscussion) {
			return;
		}
		DiscussionTemplateManger.INSTANCE.queryLegalDiscussionEntries(activity, mDiscussion, 2,
				(discussionEntryFeatureList) -> {
					if (ListUtil.isEmpty(discussionEntryFeatureList)) {
						hideLlDiscussionEntriesInChatInfo();
					} else {
						showLlDiscussionEntriesInChatInfo(activity, discussionEntryFeatureList);
					}
					return null;
				});
	}

	/**
	 * 显示讨论组入口, 超过5个时添加"更多"入口
	 */
	private void showLlDiscussionEntriesInChatInfo(FragmentActivity activity, List<ChatDetailFeature> entriesInChatInfo) {
		// Example: with 8 entries the first 5 are kept and a fake entry with id ID_MORE and
		// feature EntryList is appended, giving a divider and 6 item views. With exactly 5 entries
		// they are shown as given and no "more" item is added.
		List<ChatDetailFeature> workTableEntries = entriesInChatInfo;
		if (5 < entriesInChatInfo.size()) {
			workTableEntries = entriesInChatInfo.subList(0, 5);
			ChatDetailFeature moreFeatureFake = new ChatDetailFeature();
			moreFeatureFake.setId("ID_MORE");
			moreFeatureFake.setFeature("EntryList");
			workTableEntries.add(moreFeatureFake);
		}

		// Children are removed first because this runs on every discussion load and every skin
		// change, and it would otherwise stack duplicate rows.
		mLlDiscussionEntriesInChatInfo.removeAllViews();

		//添加上面的分隔线
		ImageView divider = new ImageView(activity);
		// The divider spans the full screen width at the chat_info_list_divider_height dimension
		// and is filled with the skin's main background color.
		LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(W6sKt.getCtxApp()),
				activity.getResources().getDimensionPixelSize(R.dimen.chat_info_list_divider_height));
		divider.setLayoutParams(dividerLp);
		divider.setBackgroundColor(
				SkinThemeResource.getColor(W6sKt.getCtxApp(), com.velbevan.workplus.resources.skin.R.color.skin_main_background)
		);
		mLlDiscussionEntriesInChatInfo.addView(divider);

		for (ChatDetailFeature workTableEntry : workTableEntries) {
			DiscussionFeatureInChatInfoItemView itemView = new DiscussionFeatureInChatInfoItemView(activity);
			itemView.refreshItem(workTableEntry);
			// The fake "more" entry is recognised only by its EntryList feature string. It opens
			// the full entry list for a result with request code -1. Every other entry goes to the
			// template manager's URL routing.
			itemView.setOnClickListener(v -> {
				if ("EntryList".equals(workTableEntry.getFeature())) {
					DiscussionFeatureEntryListActivity.startActivityForResult(this, mDiscussion,
							(ArrayList<Integer>) ListUtil.makeSingleList(Integer.valueOf(2)), -1);
				} else {
					DiscussionTemplateManger.INSTANCE.routeUrl(requireActivity(), workTableEntry);
				}
			});
			mLlDiscussionEntriesInChatInfo.addView(itemView);
		}
		mLlDiscussionEntriesInChatInfo.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏
	 */
	private void hideLlDiscussionEntriesInChatInfo() {
		// Clearing the children as well as hiding the row means a later show starts from an empty
		// container.
		mLlDiscussionEntriesInChatInfo.setVisibility(View.GONE);
		mLlDiscussionEntriesInChatInfo.removeAllViews();
	}

	/**
	 * 如果创建者是本人则显示修改讨论组公告等信息
	 */
	private void refreshDiscussionOwnerViewIfYouOwner() {
		// Runs every owner-dependent refresh for a plain discussion whether or not the user is the
		// owner, and each step shows or hides its own views. It runs on load and again after a
		// successful owner transfer.
		refreshExitDiscussionView(mDiscussion);
		handleDiscussionWatermarkGroup();
		handleDiscussionFileSettings();
		setDiscussionAvatarView();
		setDiscussionOwnerAreaView();
		setDiscussionIdentityView();
		setDiscussionManagerView();
	}

	/**
	 * 水印功能需要满足2个条件
	 * */
	private boolean verifyDiscussionWatermarkCondition() {
		// True only when the domain's discussion watermark feature equals "customer", ignoring
		// case, and the current user owns the discussion.
		return "customer".equalsIgnoreCase(DomainSettingsManager.getInstance().handleDiscussionWatermarkFeature())
				&& isDiscussionYouOwner();
	}

	/**
	 * 水印需要Owner & 开启了后台设置
	 * */
	private void handleDiscussionWatermarkGroup() {
		// When the watermark row is shown, its switch starts from the cached flag for a DISCUSSION
		// watermark keyed by this discussion id.
		if (verifyDiscussionWatermarkCondition()) {
			mChatWatermarkView.setVisibility(View.VISIBLE);
			Watermark watermark = new Watermark(mDiscussion.mDiscussionId, Watermark.Type.DISCUSSION);
			boolean isOpened = WatermarkCache.getInstance().getWatermarkConfigCache(watermark);
			mWatermarkSwitcher.setChecked(isOpened);
		} else {
			mChatWatermarkView.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏文件管理设置入口
	 * */
	private void handleDiscussionFileSettings() {
		// The file-settings entry is hidden here for every role, although registerListener still
		// gives it a click handler.
		mDiscussionFileSettingView.setVisibility(View.GONE);
	}

	/**
	 * 根据配置和是否是owner设置讨论组标识
	 */
	private void setDiscussionIdentityView() {
		// The area is shown only for template discussions that the user owns. A non-empty text
		// label wins and hides the image. Otherwise a non-empty localized picture code is loaded
		// by media id with round options. If both are empty, the area stays visible and the label
		// views keep their earlier state.
		if (!mDiscussion.belongDiscussionTemplate() || !isDiscussionYouOwner()) {
			mRlDiscussionIdentityArea.setVisibility(View.GONE);
			return;
		}

		mRlDiscussionIdentityArea.setVisibility(View.VISIBLE);

		String labelContent = mDiscussion.discussionTemplate.getLabelContent();
		if (!StringUtils.isEmpty(labelContent)) {
			mTvDiscussionLabelInIdentityArea.setText(labelContent);

			mIvDiscussionLabelInIdentityArea.setVisibility(View.GONE);
			mTvDiscussionLabelInIdentityArea.setVisibility(View.VISIBLE);
			mFlDiscussionLabelInIdentityArea.setVisibility(View.VISIBLE);
			return;
		}

		String picCode = mDiscussion.discussionTemplate.getLabelI18n(getContext());
		if (!StringUtils.isEmpty(picCode)) {
			ImageCacheHelper.displayImageByMediaId(picCode, mIvDiscussionLabelInIdentityArea, ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(-1));

			mIvDiscussionLabelInIdentityArea.setVisibility(View.VISIBLE);
			mTvDiscussionLabelInIdentityArea.setVisibility(View.GONE);
			mFlDiscussionLabelInIdentityArea.setVisibility(View.VISIBLE);
			return;
		}
	}

	/**
	 * 当前用户是否为讨论组 owner
	 */
	private boolean isDiscussionYouOwner() {
		// Reads mDiscussion without a null check, so callers on shared paths test mDiscussion
		// first, as the name-area and exit handlers do.
		return mDiscussion.isYouOwner(W6sKt.getCtxApp());
	}

	/**
	 * owner的操作（仅群主可加人、交接权限）
	 */
	private void setDiscussionOwnerAreaView() {
		// Owners see the handle area and the transfer row. The only-owner-add row also needs a
		// non-internal discussion, and its switch is filled from the database. The WeChat sync row
		// is refreshed in both cases.
		if(isDiscussionYouOwner())  {
			mLlOwnerHandleArea.setVisibility(View.VISIBLE);
			ViewUtil.setVisible(mRlOwnerOnlyAdd, !mDiscussion.isInternalDiscussion());
			mRlOwnerTransfer.setVisibility(View.VISIBLE);
			initOwnerOnlyAddSwitchBtn();
		} else{
			mLlOwnerHandleArea.setVisibility(View.GONE);
			mRlOwnerOnlyAdd.setVisibility(View.GONE);
			mRlOwnerTransfer.setVisibility(View.GONE);
		}
		setDiscussionSyncView();
	}

	/**
	 * The discussion-manager entry needs both a template discussion and ownership, the same
	 * conditions the identity area uses.
	 */
	private void setDiscussionManagerView() {
		ViewUtil.setVisible(
				mLlDiscussionManagerWrapper,
				mDiscussion.belongDiscussionTemplate() && isDiscussionYouOwner()
		);
	}

	/**
	 * One-to-one federation chats have no owner, so the owner row and the owner handle area are
	 * hidden.
	 */
	private void setFederationUserSyncView() {
		mRlDiscussionOwner.setVisibility(View.GONE);
		mLlOwnerHandleArea.setVisibility(View.GONE);
	}

	private void setDiscussionSyncView() {
		// The sync row needs the domain's WeChat sync feature and ownership. Its switch shows the
		// per-chat value kept in LoginUserInfo, which the switch handler and
		// syncConversationSettings write.
		if(DomainSettingsManager.getInstance().syncWeChatMessageFeature() && isDiscussionYouOwner()) {
			mRlSyncWeChat.setVisibility(View.VISIBLE);
			mSwitchBtnSyncWeChat.setChecked(LoginUserInfo.getInstance().getWeChatConversationSettings(mActivity, mChatIdentifier));
		} else{
			mRlSyncWeChat.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置讨论组头像，如果是讨论组创建者才能修改头像
	 */
	private void setDiscussionAvatarView() {
		//讨论组图标设置
		AvatarHelper.setDiscussionAvatarById(mIvDiscussionLogoInBasicInfoArea, mDiscussion.mDiscussionId, true, true);

		//创建者显示头像修改入口
		if(isDiscussionYouOwner() ) {
			// Only the owner gets the avatar row with the editable image. Both images load by
			// discussion id with the same flags.
			mRlDiscussionAvatar.setVisibility(View.VISIBLE);
			AvatarHelper.setDiscussionAvatarById(mIvDiscussionAvatar, mDiscussion.mDiscussionId, true, true);

		} else{
			mRlDiscussionAvatar.setVisibility(View.GONE);
		}
	}


	/**
	 * 讨论组设置中是否仅群主可添加成员
	 */
	private void initOwnerOnlyAddSwitchBtn() {
		// The time is taken before the database read starts, so a read that began before the last
		// successful settings sync cannot overwrite the switch. A missing record leaves the switch
		// as it was.
		final long requestTime = System.currentTimeMillis();
		getOnlyOwnerAddConfigSetting(configSetting -> {
			if (requestTime > mLastSyncDiscussionSettingSuccessTime && null != configSetting) {
				mSwitchBtnOwnerOnlyAdd.setChecked(configSetting.isOpen());
			}
		});
	}
	/**
	 * Applies a watermark change only after the server has accepted it. The switch, then the
	 * cache, then the repository are updated: on inserts or updates the DISCUSSION record for this
	 * id, and off deletes it.
	 */
	private void handleWatermarkAction(boolean isOpened) {
		mWatermarkSwitcher.setChecked(isOpened);
		//persistence
		Watermark watermark = new Watermark();
		watermark.mSourceId = mDiscussion.mDiscussionId;
		watermark.mType = Watermark.Type.DISCUSSION;
		WatermarkRepository repository = WatermarkRepository.getInstance();
		WatermarkCache.getInstance().setWatermarkConfigCache(watermark, isOpened);
		if (isOpened) {
			repository.insertOrUpdateWatermark(watermark);
		} else {
			repository.deleteWatermark(watermark);
		}
	}

	/**
	 * Called after the server accepts the change. It stores ONLY_OWNER_ADD as 1 or 0 for this
	 * discussion, so the later database reads for the switch, the QR row and the member grid type
	 * see the new value.
	 */
	private void updateSwitchBtnOwnOnlyAddStatus(@NonNull Discussion discussion, boolean isOpen) {
		mSwitchBtnOwnerOnlyAdd.setChecked(isOpen);
		ConfigSetting configSetting = new ConfigSetting(discussion.mDiscussionId, SourceType.DISCUSSION, BusinessCase.ONLY_OWNER_ADD);
		if (isOpen) {
			configSetting.mValue = 1;
		} else {
			configSetting.mValue = 0;
		}
		ConfigSettingsManager.INSTANCE.insertOrUpdateConfigSetting(configSetting);
	}

	/**
	 * The one database lookup behind the only-owner-add switch, the QR row for members and the
	 * non-owner grid type. It needs mDiscussion to be loaded.
	 */
	private void getOnlyOwnerAddConfigSetting(BaseQueryListener<ConfigSetting> baseQueryListener) {
		ConfigSettingsManager.INSTANCE.getConfigSettingFromDb(mDiscussion.mDiscussionId, SourceType.DISCUSSION, BusinessCase.ONLY_OWNER_ADD, baseQueryListener);
	}


	/**
	 * 	更新讨论组基本信息显示
	 * @param discussion
	 */
	private void refreshDiscussionInfo(Discussion discussion) {
		// Re-renders everything built from the discussion data. It runs on load, after members are
		// added or kicked and after an owner transfer, and returns when detached because
		// getResources needs an attached fragment. The name and label arrows are only ever hidden
		// here, so owners keep the layout's default visibility.
		if (!isAdded()) {
			return;
		}
		if(!isDiscussionYouOwner()) {
			mIvDiscussionNameArrow.setVisibility(View.GONE);
			mIvDiscussionLabelArrow.setVisibility(View.GONE);
		}

		mDiscussionNameView.setText(discussion.mName);

		// The count is the member list size; for example, 12 members fills the person string with
		// "12".
		mDiscussionCountView.setText(getResources().getString(R.string.person, "" + discussion.mMemberContactList.size()));
		TimeInfo timeInfo = discussion.mTimerInfo;
		// Without timer info the create-time text is left as it was, which may be the layout
		// default or an earlier discussion's value.
		if (null != timeInfo) {
			String createTime = TimeUtil.getTimeFormat1(W6sKt.getCtxApp());
			mDiscussionCreateTimeView.setText(TimeUtil.getStringForMillis(timeInfo.mCreateTime, createTime));
		}

		mTvDiscussionNameInBasicInfoArea.setText(discussion.mName);

		//设置讨论组标签
		DiscussionUIHelper.refreshLabel(
				discussion,
				new LabelViewWrapper(
						mFlDiscussionLabelInBasicInfoArea,
						mIvDiscussionLabelInBasicInfoArea,
						mTvDiscussionLabelInBasicInfoArea
				)
		);



		setDiscussionViewTitle(discussion);


		refreshDiscussionOwnerInfoView(discussion);

		mDiscussionDetailInfoView.setText(mDiscussion.mIntro);
		// The line count is known only after layout, so the check is posted. An intro longer than
		// one line switches to left, vertically centered gravity.
		mDiscussionDetailInfoView.post(() -> {
			if (1 < mDiscussionDetailInfoView.getLineCount()) {
				mDiscussionDetailInfoView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			}
		});


		//讨论组二维码
		refreshQrcodeShareDiscussion(null);

		// The operation type and grid are set last because the "more" cell depends on both the
		// member count and the chosen type.
		refreshDiscussionAdapterAndOperationType(discussion);

	}

	/**
	 * Both title strings take the member count; mSmallMode picks between the group-info and
	 * group-members formats.
	 */
	private void setDiscussionViewTitle(Discussion discussion){
		//显示讨论组成员、讨论组信息的Title
		int title = mSmallMode ? R.string.chat_info_title_group_info : R.string.chat_info_title_group_members;
		mTvTitle.setText(getResources().getString(title, "" + discussion.mMemberContactList.size()));
	}

	/**
	 * With an owner, the name is resolved by user and domain id, and the org code is added when
	 * the discussion shows employee info. Without one, internal discussions whose org allows an
	 * assigned owner hide the avatar and name and show the arrow. Other discussions show an empty
	 * avatar and name.
	 */
	private void refreshDiscussionOwnerInfoView(Discussion discussion) {
		//如果讨论组创建者存在
		if (null != discussion.mOwner ) {
			showDiscussionOwnerView();
			SetReadableNameParams params = SetReadableNameParams.newSetReadableNameParams()
					.setTextView(mTvDiscussionOwnerName)
					.setUserId(discussion.mOwner.mUserId)
					.setDomainId(discussion.mOwner.mDomainId);

			if (discussion.showEmployeeInfo()) {
				params.setOrgCode(discussion.getOrgCodeCompatible());
			}

			ContactShowNameHelper.setReadableNames(params);
			AvatarHelper.setUserAvatarById(this.mIvDiscussionOwnerAvatar, discussion.mOwner.mUserId, discussion.mOwner.mDomainId, false, true);
		} else {
			if(isInternalDiscussionCanBeOwner(discussion)) {
				hideDiscussionOwnerView();
			} else {
				showDiscussionOwnerView();
				mIvDiscussionOwnerAvatar.setImageDrawable(null);
				mTvDiscussionOwnerName.setText("");
			}

		}
	}

	/**
	 * The two helpers are opposites: hiding the owner shows the arrow, and showing the owner hides
	 * it.
	 */
	private void hideDiscussionOwnerView() {
		mIvDiscussionOwnerArrow.setVisibility(View.VISIBLE);
		mIvDiscussionOwnerAvatar.setVisibility(View.GONE);
		mTvDiscussionOwnerName.setVisibility(View.GONE);
	}

	private void showDiscussionOwnerView() {
		mIvDiscussionOwnerArrow.setVisibility(View.GONE);
		mIvDiscussionOwnerAvatar.setVisibility(View.VISIBLE);
		mTvDiscussionOwnerName.setVisibility(View.VISIBLE);
	}

	/**
	 * Internal discussions never show the QR row, and owners always do. For members, isOpen is the
	 * only-owner-add state, where true hides the row and false shows it. With null the state is
	 * read from the database, and a missing record also hides the row, because openQrcode needs a
	 * record whose setting is off.
	 */
	private void refreshQrcodeShareDiscussion(@Nullable Boolean isOpen) {
		if (mDiscussion.isInternalDiscussion()) {
			mRlDiscussionQrcode.setVisibility(View.GONE);
		} else {
			if (isDiscussionYouOwner()) {
				mRlDiscussionQrcode.setVisibility(View.VISIBLE);
			} else {
				if (null == isOpen) {
					final long requestTime = System.currentTimeMillis();
					getOnlyOwnerAddConfigSetting(configSetting -> {
						if (requestTime > mLastSyncDiscussionSettingSuccessTime) {
							boolean openQrcode = null != configSetting && !configSetting.isOpen();
							setRlDiscussionQrcodeShow(openQrcode);
						}

					});
				} else {
					setRlDiscussionQrcodeShow(!isOpen);
				}
			}
		}
	}

	private void setRlDiscussionQrcodeShow(boolean show) {
		if (show) {
			mRlDiscussionQrcode.setVisibility(View.VISIBLE);
		} else {
			mRlDiscussionQrcode.setVisibility(View.GONE);
		}

	}


	/**
	 * mChatInfoUserListBaseAdapter.setUserContactItemList 需要的参数
	 * @param discussion
	 */
	private void refreshDiscussionAdapterAndOperationType(Discussion discussion) {
		// Internal discussions get Noting. Owners get add and remove when the discussion config
		// needs entry. For members the only-owner-add record decides: open gives Noting, otherwise
		// add-only when configured. The grid is filled inside the database callback even when the
		// staleness check skips the type update, and then it reuses the type set earlier.
		if(discussion.isInternalDiscussion() ){
			//内部讨论组，既不能删除也不能添加成员
			mCanOperationType = CanOperationType.Noting;
			mChatInfoUserListBaseAdapter.setUserContactItemList(mCanOperationType, discussion.mMemberContactList);
			setDiscussionInfoMoreStatus(discussion);
		} else{
			if (discussion.isYouOwner(W6sKt.getCtxApp())) {

				mCanOperationType = getCanAddAndRemoveCheckConfig();
				mChatInfoUserListBaseAdapter.setUserContactItemList(mCanOperationType, discussion.mMemberContactList);
				setDiscussionInfoMoreStatus(discussion);
			} else {
				final long requestTime = System.currentTimeMillis();
				getOnlyOwnerAddConfigSetting(configSetting -> {
					if (requestTime > mLastSyncDiscussionSettingSuccessTime) {
						if(null != configSetting && configSetting.isOpen()) {
							mCanOperationType = CanOperationType.Noting;
						} else {
							mCanOperationType = getOnlyCanAddCheckConfig();
						}

					}
					mChatInfoUserListBaseAdapter.setUserContactItemList(mCanOperationType, discussion.mMemberContactList);
					setDiscussionInfoMoreStatus(discussion);
				});

			}
		}
	}

	/**
	 * Both helpers fall back to Noting when DISSCUSSION_CONFIG.isNeedEntry() is false, so the grid
	 * then offers no add or remove cells.
	 */
	private CanOperationType getOnlyCanAddCheckConfig() {
		if (!AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry()) {
			return CanOperationType.Noting;
		} else {
			return CanOperationType.OnlyCanAdd;
		}
	}

	private CanOperationType getCanAddAndRemoveCheckConfig() {
		if (!AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry()) {
			return CanOperationType.Noting;
		} else {
			return CanOperationType.CanAddAndRemove;
		}
	}
	private boolean mClearedSessionInRomaing = false; // 控制单次漫游只清除一次会话数据
	/**
	 * After confirmation it pulls messages from the later of seven days ago and the domain's
	 * latest pull time, with -1 as the newest bound. Example: if the pull time is three days ago,
	 * it is later and wins, so only three days are fetched. A blank domain id makes the confirm do
	 * nothing. Resetting the flag makes the first request send true.
	 */
	private void historySelectDialog() {
		AtworkAlertDialog alertDialog = new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE);
		alertDialog.setContent(R.string.confirm_romaing_history);
		alertDialog.setClickBrightColorListener(alertDialog1 -> {
			String domainId = mDomainId;
			String participantId = mChatIdentifier;
			ParticipantType participantType = mChatInfoType.toParticipantType();
			if (!StringUtils.isEmpty(domainId)) {
				mClearedSessionInRomaing = false;
				mProgressDialogHelper.show(getResources().getString(R.string.romaing_messages));
				/** 默认从服务器拉取消息最新时间  */
				long latestPullTime = TimeUtil.getTimeInMillisDaysBefore(7); // 漫游七天前时间信息
				long logicTime = DomainSettingsManager.getInstance().getMessagePullLatestTime();
				if (logicTime > latestPullTime) {
					latestPullTime = logicTime;
				}

				romaingMessages(domainId, participantType, participantId, latestPullTime, -1l);
			}
		}).show();
	}


	/**
	 * 漫游拉取历史消息, 每批拉满后继续拉取下一批
	 */
	private void romaingMessages(String domainId, ParticipantType participantType, String participantId, long oldestDeliveryTime,  long latestDeliveryTime) {
		// Each successful batch is filtered for hidden and expired burn messages, handled per
		// message, added to the session data in the background and broadcast as
		// ROMAING_MESSAGE_RECEIVED. When pullType is below COUNT_SYNC_MESSAGE_BATCH the run ends
		// with a success toast. Otherwise the next batch starts at the last message's delivery
		// time, again with -1 as the newest bound.
		ChatService.queryRoamingMessages(mActivity, domainId, participantType, participantId, oldestDeliveryTime, latestDeliveryTime,
				AtworkConfig.ROAMING_AND_PULL_SYNC_INCLUDE_TYPE, null, "first_in",AtworkConfig.COUNT_SYNC_MESSAGE_BATCH, !mClearedSessionInRomaing, false, new MessageAsyncNetService.GetRoamingMessageListener() {
					@Override
					public void networkFail(NetWorkFailReason failReason) {
						if(isAdded()) {
							AtworkToast.showToast(getResources().getString(R.string.romaing_messages_network_fail));
							mProgressDialogHelper.dismiss();
						}
					}

					@Override
					public void getHistoryMessageSuccess(List<ChatPostMessage> messages, long clearTime, int pullType,long latestMessageTime) {

						// Set before the next request is started, so every later batch in this run
						// is sent with the negated flag false.
						mClearedSessionInRomaing = true;
						HideMessageHelper.hideMessageList(messages);
						BurnModeHelper.checkMsgExpired(messages);
						for (ChatPostMessage chatMessage : messages) {
							ChatMessageHelper.dealWithChatMessage(mActivity, chatMessage, false);
						}

						ChatSessionDataWrap.getInstance().asyncBatchAddMessages(participantId, domainId, participantType, messages);
						Intent intent = new Intent("ROMAING_MESSAGE_RECEIVED");
						intent.putExtra(ChatDetailFragment.DATA_NEW_MESSAGE, (Serializable) messages);
						LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(intent);

						if (pullType < AtworkConfig.COUNT_SYNC_MESSAGE_BATCH) {
							Logger.d(TAG, "拉取7天漫游消息完毕");
							// getResources throws IllegalStateException once the fragment is
							// detached, so the final toast and dismiss are wrapped to keep a late
							// batch from crashing.
							try {
								AtworkToast.showToast(getResources().getString(R.string.romaing_messages_success));
								mProgressDialogHelper.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							PostTypeMessage message = messages.get(messages.size() - 1);
							if (null != message) {
								romaingMessages(domainId, participantType, participantId, message.deliveryTime, -1);
							}
						}
					}
				});

	}


	/**
	 * The thresholds follow the action cells at the front of the grid, two for CanAddAndRemove and
	 * one for OnlyCanAdd, as the grid click handler shows. Each threshold plus its cells makes
	 * nine; for example, with add and remove, 7 members show "more" and 6 do not. Once the list is
	 * expanded and mHasMoreShow is false, the cell stays hidden.
	 */
	private void setDiscussionInfoMoreStatus(Discussion discussion) {
		if(mHasMoreShow) {
		    if (CanOperationType.CanAddAndRemove.equals(mCanOperationType)) {
				if(7 <= discussion.mMemberContactList.size()){
					mChatInfoMoreView.setVisibility(View.VISIBLE);
					return;
				}
		    } else if(CanOperationType.OnlyCanAdd.equals(mCanOperationType)) {
				if(8 <= discussion.mMemberContactList.size()){
					mChatInfoMoreView.setVisibility(View.VISIBLE);
					return;
				}
			} else {
				if(9 <= discussion.mMemberContactList.size()){
					mChatInfoMoreView.setVisibility(View.VISIBLE);
					return;
				}
			}
		}
		mChatInfoMoreView.setVisibility(View.GONE);
	}

	/**
	 * Turning off sends an empty language. Turning on uses the language stored for this chat when
	 * its value is not 0, otherwise the device's local language short name.
	 */
	private String checkTranslateLanuage(Boolean translate) {
		String shortName = "";
		if(translate) {
			if(LoginUserInfo.getInstance().getSessionTranslationName(mActivity,mChatIdentifier) != 0 ) {
				shortName = TranslateLanguageType.TranslateLanguage.getTranslateLanguageShortName(LoginUserInfo.getInstance().getSessionTranslationName(getContext(),mChatIdentifier));
			}
			else{
				shortName = TranslateLanguageType.getLocalLanguageShortName(getContext());
			}
		}
		return shortName;
	}

	/**
	 * Wires every click handler once per view. It calls getView(), so it must run after the view
	 * exists, which onViewCreated ensures.
	 */
	private void registerListener() {
		// The dialog gets the current short name, the session ids and the switch state. On a
		// result it updates the label when the name is not empty and always resyncs the remote
		// settings.
		mRlTranslateIntoACertainLanguage.setOnClickListener(v -> {
			//to intelligentTranslation
			IntelligentTranslationDialogFragment intelligentTranslationDialogFragment = new IntelligentTranslationDialogFragment();
			intelligentTranslationDialogFragment.setData(mStrTranslationShortName, mChatInfoType,mChatIdentifier ,mDomainId,mIntelligentTranslationSwitcher.isChecked(),result -> {
				if(!StringUtils.isEmpty(result) ) {
					mTvTranslation.setText(TranslateLanguageType.getTranslateText(result));
				}
				syncConversationSettings();
				return null;
			});
			intelligentTranslationDialogFragment.show(getChildFragmentManager(), "IntelligentTranslationDialogFragment");

		});

		// Tapping "more" expands both the adapter and the layout; onBackPressed folds them back
		// through federationDiscussionSmallMode.
		mChatInfoMoreView.setOnClickListener(v -> {
			mChatInfoUserListBaseAdapter.notSmallModel();
			mFederationDiscussionHandler.federationDiscussionNotSmallMode(mFederationDiscussion);
		});
		// Only federation discussions act here. The owner is fetched as a federation user and
		// opened in the personal info screen, while for plain discussions mFederationDiscussion is
		// null and the tap does nothing.
		mRlDiscussionOwner.setOnClickListener(v -> {
			if(null != mFederationDiscussion) {
				FederationMetaUser owner = mFederationDiscussion.getOwner();
				if(null != owner) {
					FederationUserManagerJavaExtension.queryFederationUser(FederationUserManager.INSTANCE, mActivity, owner.getFederationId(), owner.getFederationUserId(), new BaseNetWorkListener<FederationUser>() {

						@Override
						public void onSuccess(FederationUser federationUser) {
							mActivity.startActivity(FederationPersonalInfoActivity.getIntent(mActivity, federationUser));
						}

						@Override
						public void networkFail(NetWorkFailReason failReason) {
							ErrorHandleUtil.handleError(failReason);
						}
					});
				}
			}
		});

		//智能翻译开关
		mIntelligentTranslationSwitcher.setOnClickNotPerformToggle(() -> {
			// Setting 20 here changes the result code sent on back, for any translation tap,
			// whether or not the request later succeeds.
			backResultCode = 20;
			// The switch does not toggle by itself, so the target state is the inverse of the
			// current one. The request carries only the participant and the language, with an
			// empty language for off, and the local state changes only on success.
			boolean enabled =!mIntelligentTranslationSwitcher.isChecked();
			String translateLanguage = checkTranslateLanuage(enabled);

			LogUtil.e("智能翻译语种：",translateLanguage);

			ConversionConfigSettingRequest request = new ConversionConfigSettingRequest();
			request.setParticipant(new ConversionConfigSettingParticipant(mChatIdentifier, mDomainId, mChatInfoType));
			request.setLanguage(translateLanguage);
			ConfigSettingsManager.INSTANCE.setConversationSettingRemote(request, new BaseCallBackNetWorkListener() {
				@Override
				public void onSuccess() {
					setSessionTranslationSetting(enabled, translateLanguage);
				}

				@Override
				public void networkFail(NetWorkFailReason failReason) {
					if (!ErrorHandleUtil.handleBaseError(failReason)) {
						toast(R.string.smart_translation_operation_failed);
					}
				}
			});
		});
		// The pin request also carries the current translation short name. On success the local
		// pin state and switch follow, and light-app sessions also rebuild their entry in the
		// session list.
		mTopSwitchButton.setOnClickNotPerformToggle(() -> {
			final boolean enabled = !mTopSwitchButton.isChecked();//置顶

			ConversionConfigSettingRequest request = new ConversionConfigSettingRequest();
			request.setParticipant(new ConversionConfigSettingParticipant(mChatIdentifier, mDomainId, mChatInfoType));
			request.setStickyEnabled(enabled);
			request.setLanguage(mStrTranslationShortName);
			ConfigSettingsManager.INSTANCE.setConversationSettingRemote(request, new BaseCallBackNetWorkListener() {
				@Override
				public void onSuccess() {
					setSessionTopSetting(enabled);
					//更新轻应用列表
					if (SessionType.LightApp.equals(mChatInfoType)) {
						refreshLightAppTop();
					}
				}

				@Override
				public void networkFail(NetWorkFailReason failReason) {
					ErrorHandleUtil.handleError(failReason);
				}
			});

		});
		// A plain discussion is checked first, and its owner dismisses while a member exits.
		// Otherwise the federation ownership check chooses between dismiss and quit on
		// mFederationDiscussion.
		mExitGroupView.setOnClickListener( v -> {
			AtworkAlertDialog alertDialog = new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE);
			if (null != mDiscussion) {
				boolean dismiss = isDiscussionYouOwner();
				alertDialog.setContent(dismiss ? R.string.dismiss_discussion_alert_tip : R.string.exit_discussion_alert_tip)
						.setClickBrightColorListener(alertDialog1 -> exitDiscussion(dismiss));
			} else if (mFederationDiscussionHandler.isFederationDiscussionYouOwner(mFederationDiscussion)) {
				alertDialog.setContent(R.string.dismiss_discussion_alert_tip)
						.setClickBrightColorListener(alertDialog1 -> {
							mFederationDiscussionHandler.dismissFederationDiscussion(mFederationDiscussion);
						});
			} else {
				alertDialog.setContent(R.string.exit_discussion_alert_tip).setClickBrightColorListener(alertDialog1 -> {
					mFederationDiscussionHandler.quitFederationDiscussion(mFederationDiscussion);

				});
			}
			alertDialog.show();
		});

		// Roaming runs only after the user confirms the dialog.
		mHistoryMessageView.setOnClickListener( v -> historySelectDialog());



		/**
		 * 添加或移除讨论组中成员时的监听事件
		 */
		mGridView.setOnItemClickListener((parent, view, position, id) -> {

			// Positions 0 and 1 are the add and minus cells for CanAddAndRemove, and position 0 is
			// the add cell for OnlyCanAdd. Any other tap falls through to the member lookup.
			if(CanOperationType.CanAddAndRemove.equals(mCanOperationType)) {
				if (0 == position) {//点击加号执行添加讨论组成员
					addOrRemoveListener.add();
					return;
				} else if (1 == position) {//点击减号执行移除讨论组成员
					addOrRemoveListener.remove();
					return;
				}
			} else if(CanOperationType.OnlyCanAdd.equals(mCanOperationType)){
				if (0 == position) {//点击加号执行添加讨论组成员
					addOrRemoveListener.add();
					return;
				}
			}

			// In remove mode a member tap does nothing here. Otherwise the item's domain id and id
			// are looked up as a federation user and opened in the personal info screen, but only
			// while an activity is attached.
			if (!mChatInfoUserListBaseAdapter.isRemoveMode()) {//如果不在移除状态
				ShowListItem item = (ShowListItem) mChatInfoUserListBaseAdapter.getItem(position);
				FederationUserManagerJavaExtension.queryFederationUser(FederationUserManager.INSTANCE, mActivity, item.getDomainId(), item.getId(), new BaseNetWorkListener<FederationUser>() {

					@Override
					public void onSuccess(FederationUser federationUser) {
						if (null != getActivity()) {
							startActivityRouteBack(FederationPersonalInfoActivity.getIntent(getActivity().getApplicationContext(), federationUser), false);
						}
					}

					@Override
					public void networkFail(NetWorkFailReason failReason) {
						ErrorHandleUtil.handleError(failReason);
					}
				});

			}

		});

		// Owners of a plain discussion edit its name; otherwise federation owners open the modify
		// screen in name mode. Everyone else's tap does nothing.
		mRlNameInfo.setOnClickListener(v -> {
			if (null != mDiscussion && isDiscussionYouOwner()) {
				startActivity(DiscussionGroupNameModifyActivity.getIntent(getActivity(), mDiscussion));
				return;
			}
			if(mFederationDiscussionHandler.isFederationDiscussionYouOwner(mFederationDiscussion) ) {
				if(null != mFederationDiscussion) {
					startActivity(FederationDiscussionModifyActivity.getIntent(getActivity(), mFederationDiscussion, FederationDiscussionModifyFragment.DiscussionModifyType.NAME_MODIFY));
				}
			}
		});

		// The QR screen exists only for plain discussions; federation sessions ignore the tap.
		mRlDiscussionQrcode.setOnClickListener(v -> {
			if (null != mDiscussion) {
				startActivity(DiscussionQrcodeActivity.getIntent(mActivity, mDiscussion));
			}
		});

		// Only federation owners can open the detail editor; plain discussions have no detail
		// handler here.
		mRlDetailInfo.setOnClickListener(v -> {
			if(mFederationDiscussionHandler.isFederationDiscussionYouOwner(mFederationDiscussion)) {
				if(null != mFederationDiscussion) {
					startActivity(FederationDiscussionModifyActivity.getIntent(getActivity(), mFederationDiscussion, FederationDiscussionModifyFragment.DiscussionModifyType.DETAIL_MODIFY));
				}

			}
		});

		// getView() is non-null here only because registerListener runs from onViewCreated.
		View mRootView = getView();
		mRootView.findViewById(R.id.title_bar_common_back).setOnClickListener(v-> onBackPressed());


		//开启或关闭讨论组消息免打扰
		mMessageNoDisturbingSwitcher.setOnClickNotPerformToggle(() -> {
			// The request's notifyEnabled is the current checked state. Example: when mute is on
			// (checked), the tap asks for notifications on and then stores shield 0. When mute is
			// off, it asks for notifications off and stores shield 1.
			boolean checked = mMessageNoDisturbingSwitcher.isChecked();
			final boolean isNoDis = !checked;
			ConversionConfigSettingRequest request = new ConversionConfigSettingRequest();
			request.setParticipant(new ConversionConfigSettingParticipant(mChatIdentifier, mDomainId, mChatInfoType));
			request.setNotifyEnabled(checked);
			request.setLanguage(mStrTranslationShortName);

			ConfigSettingsManager.INSTANCE.setConversationSettingRemote(request, new BaseCallBackNetWorkListener() {
				@Override
				public void onSuccess() {
					setSessionShieldSetting(isNoDis);
					checkDiscussionHelperHideStatus();
				}

				@Override
				public void networkFail(NetWorkFailReason failReason) {
					ErrorHandleUtil.handleError(failReason);
				}
			});
		});

		// User sessions go through the conversation settings API and discussions through the
		// discussion settings API. Other session types send nothing. In both paths the switch and
		// the local per-chat flag change only on success, and a failure toast names the attempted
		// state.
		mSwitchBtnSyncWeChat.setOnClickNotPerformToggle(() -> {
			final boolean enable = !mSwitchBtnSyncWeChat.isChecked();
			if (SessionType.User.equals(mChatInfoType)) {//单聊同步
				ConversionConfigSettingRequest request = new ConversionConfigSettingRequest();
				request.setParticipant(new ConversionConfigSettingParticipant(mChatIdentifier, mDomainId, mChatInfoType));
				request.setWeixinSyncEnabled(enable);

				ConfigSettingsManager.INSTANCE.setConversationSettingRemote(request, new BaseCallBackNetWorkListener() {
					@Override
					public void onSuccess() {
						mSwitchBtnSyncWeChat.setChecked(enable);
						LoginUserInfo.getInstance().setWeChatConversationSettings(mActivity, mChatIdentifier, enable);
					}

					@Override
					public void networkFail(NetWorkFailReason failReason) {
						if (isAdded()) {
							wechatSettingErrorToast(enable);
						}
					}
				});
				return;
			} else if (SessionType.Discussion.equals(mChatInfoType)) {
				DiscussionSettingsRequest settingRequest = new DiscussionSettingsRequest();
				settingRequest.weChatSyncEnable = enable;
				DiscussionManager.getInstance().setDiscussionSettings(mActivity, mChatIdentifier, settingRequest, new UserSyncNetService.OnUserConversationsListener() {
					@Override
					public void onSetConversationsSuccess() {
						mSwitchBtnSyncWeChat.setChecked(enable);
						LoginUserInfo.getInstance().setWeChatConversationSettings(mActivity, mChatIdentifier, enable);
					}

					@Override
					public void networkFail(NetWorkFailReason failReason) {
						if (isAdded()) {
							wechatSettingErrorToast(enable);
						}
					}
				});
			}
		});


		// Unless the domain disables volumes, the discussion opens in the document center with its
		// name, id, volume type and owner code. Otherwise it opens the org dropbox and asks for a
		// refresh when no refresh id is stored for this discussion.
		mLlDiscussionFile.setOnClickListener((v) -> {
			if (mDiscussion == null) {
				return;
			}

			if (!DomainSettingsManager.getInstance().disableVolume()) {

				DocIntentParams params = new DocIntentParams();
				params.setDisplayName(mDiscussion.mName);
				params.setVolumeId(mDiscussion.mDiscussionId);
				params.setVolumeType(mDiscussion.getDocDiscussionType());
				params.setOwnerCode(mDiscussion.getDocOwnerCodeCompatible());

				DocDirActivity.Companion.startActivity(getActivity(), params, true, true, !TextUtils.isEmpty(mDiscussion.getOrgCodeCompatible()));
			} else {
				String dropboxRefreshId = PersonalShareInfo.getInstance().getDropboxRefreshId(mActivity, mDiscussion.mDiscussionId);
				startActivity(OrgDropboxActivity.getIntent(mActivity, Dropbox.SourceType.Discussion, mDiscussion.mDiscussionId, mDiscussion.mDomainId, getString(R.string.group_file), mDiscussion.mName, null, null, null, TextUtils.isEmpty(dropboxRefreshId), false));
			}
		});

		// Watermark changes are sent only for plain discussions; on success a toast shows and
		// handleWatermarkAction persists the new state.
		mWatermarkSwitcher.setOnClickNotPerformToggle(() -> {
			final boolean togglingToOpen = !mWatermarkSwitcher.isChecked();

			if (isSourceDiscussionType()) {
				DiscussionSettingsRequest settingRequest = new DiscussionSettingsRequest();
				settingRequest.watermarkEnable = togglingToOpen;
				DiscussionManager.getInstance().setDiscussionSettings(mActivity, mChatIdentifier, settingRequest, new UserSyncNetService.OnUserConversationsListener() {
					@Override
					public void onSetConversationsSuccess() {
						AtworkToast.showToast(getString((R.string.setting_success)));
						handleWatermarkAction(togglingToOpen);
					}

					@Override
					public void networkFail(NetWorkFailReason failReason) {
						ErrorHandleUtil.handleError(failReason);
					}
				});
			}
		});
		mRlDiscussionAvatar.setOnClickListener(v -> {
		});

		// The shared selection is cleared before the picker opens, and select mode 2 is used. The
		// chosen member comes back through onActivityResult with request code 2.
		if(null != mRlOwnerTransfer) {
			mRlOwnerTransfer.setOnClickListener(v -> {
				//数据初始化
				SelectedContactList.clear();
				//显示讨论组成员，单选
				DiscussionMemberSelectControlAction action = new DiscussionMemberSelectControlAction();
				action.setDiscussionId(mDiscussion.mDiscussionId);
				action.setSelectMode(2);
				// 请求码 2: 转让群主
				startActivityForResult(DiscussionMemberSelectActivity.getIntent(getActivity(), action), 2);
			});
		}
		// Reads mDiscussion directly, so it assumes a plain discussion has loaded.
		mDiscussionFileSettingView.setOnClickListener((v) -> DropboxConfigManager.getInstance().syncGetDropboxConfigBySourceId(mActivity, mDiscussion.mDiscussionId));

		// The server setting is sent first; on success updateSwitchBtnOwnOnlyAddStatus flips the
		// switch and stores the value in the database.
		if (null != mSwitchBtnOwnerOnlyAdd) {
			mSwitchBtnOwnerOnlyAdd.setOnClickNotPerformToggle(() -> {
				final boolean isChecked = !mSwitchBtnOwnerOnlyAdd.isChecked();
				DiscussionSettingsRequest discussionSettingsRequest = new DiscussionSettingsRequest();
				discussionSettingsRequest.ownerControl = isChecked;
				DiscussionManager.getInstance().setDiscussionSettings(mActivity, mChatIdentifier, discussionSettingsRequest, new UserSyncNetService.OnUserConversationsListener() {
					@Override
					public void onSetConversationsSuccess() {
						updateSwitchBtnOwnOnlyAddStatus(mDiscussion, isChecked);
						AtworkToast.showToast(getString((R.string.setting_success)));
					}

					@Override
					public void networkFail(NetWorkFailReason failReason) {
						ErrorHandleUtil.handleError(failReason);
					}
				});
			});
		}

		// 聊天信息搜索
		mDiscussionSearchChatContentView.setOnClickListener(v -> {
			// Search and pinned messages both open with the current session; mSession may be null
			// when the separate extras were used.
			SearchChatContentActivity.Companion.startActivity(mActivity, mChatIdentifier, mSession);
		});

		// 置顶消息
		mPinMessagesView.setOnClickListener((v)->{
			PinMessagesActivity.Companion.startActivity(mActivity, mSession);
		});

		// 进入讨论组管理
		mRlDiscussionManager.setOnClickListener((v) -> {
			// Both entries need an attached activity and pass mDiscussion as loaded.
			FragmentActivity activity = getActivity();
			if (null == activity) {
				return;
			}

			DiscussionManagerActivity.startActivity(activity, mDiscussion);
		});

		// 进入人员身份设置页
		mRlDiscussionIdentityArea.setOnClickListener((v) -> {
			FragmentActivity activity = getActivity();
			if (null == activity) {
				return;
			}

			DiscussionTemplateIdentityActivity.startActivity(activity, mDiscussion);
		});

		// 进入Web举报页
		mVComplainView.setOnClickListener((v) -> {
			// The complaint page opens only for User and plain Discussion sessions; routeComplain
			// ignores other types.
			routeComplain();
		});
	}


	/**
	 * 处理举报页跳转
	 *
	 * */
	private void routeComplain() {

		// 单聊举报
		if (isSourceUserType()) {
			// Builds the complaint URL from ComplainManager's base with a type, the chat id and,
			// when known, the avatar, then opens it in a web view with sharing turned off.
			String url = UrlHandleHelper.addParam(ComplainManager.getUrl(), "type", "user");
			url = UrlHandleHelper.addParam(url, "user_id", mChatIdentifier);

			String avatarUrl = mUserInfoP2pChat != null ? mUserInfoP2pChat.mAvatar : null;
			if (!StringUtils.isEmpty(avatarUrl)) {
				url = UrlHandleHelper.addParam(url, "avatar", avatarUrl);
			}

			WebViewControlAction action = WebViewControlAction.newAction().setNeedShare(false);
			WebViewControlActionExtensionKt.setComplainEntryUrl(action, url);
			startActivity(WebViewActivity.getIntent(getActivity(), action));

			return;
		}

		// 讨论组举报
		if (isSourceDiscussionType()) {
			String url = UrlHandleHelper.addParam(ComplainManager.getUrl(), "type", "discussion");
			url = UrlHandleHelper.addParam(url, "discussion_id", mChatIdentifier);

			String avatarUrl = mDiscussion != null ? mDiscussion.mAvatar : null;
			if (!StringUtils.isEmpty(avatarUrl)) {
				url = UrlHandleHelper.addParam(url, "avatar", avatarUrl);
			}

			WebViewControlAction action = WebViewControlAction.newAction().setNeedShare(false);
			WebViewControlActionExtensionKt.setComplainEntryUrl(action, url);
			startActivity(WebViewActivity.getIntent(getActivity(), action));

			return;



		}
	}

	/**
	 * 讨论组助手隐藏状态检查, 暂无处理
	 */
	private void checkDiscussionHelperHideStatus() {
		SessionType.Discussion.equals(mChatInfoType);
	}

	/**
	 * Rebuilds the light app's session after a pin change. It reuses the cached session or makes a
	 * new one, sets the title, type, current time and URL entry, and takes the entry value from
	 * the MOBILE endpoint when the app is a LightApp. Then it saves the session and asks session
	 * lists to refresh.
	 */
	private void refreshLightAppTop() {
		AppManager.getInstance().queryApp(mActivity, mChatIdentifier, mOrgId, new AppManager.GetAppFromMultiListener() {
			@Override
			public void onSuccess(@NonNull App app) {
				Session session = ChatSessionDataWrap.getInstance().getSession(mChatIdentifier, null);
				if(null == session) {
					session = new Session();
				}
				session.identifier = mChatIdentifier;
				session.name = app.getTitleI18n(W6sKt.getCtxApp());
				session.type = SessionType.LightApp;
				session.lastTimestamp = TimeUtil.getCurrentTimeInMillis();
				session.entryType = Session.EntryType.To_URL;
				if (app instanceof LightApp) {
					HashMap<String, String> keyMap = ((LightApp) app).mAccessEndPoints;
					if(null != keyMap) {
						session.entryValue = keyMap.get("MOBILE");
					}
				}
				// The session is added to the in-memory list only when the session map has no
				// entry for this id, so a reused session is not listed twice.
				if(!ChatSessionDataWrap.getInstance().mSessionMap.containsKey(mChatIdentifier)) {
					ChatSessionDataWrap.getInstance().getSessions().add(session);
				}
				ChatDaoService.getInstance().sessionRefresh(session);
				SessionRefreshHelper.notifyRefreshSession();
			}

			@Override
			public void networkFail(NetWorkFailReason failReason) {
				ErrorHandleUtil.handleError(failReason);
			}
		});
	}


	/**
	 * True only for internal discussions whose organization lets an owner be set;
	 * refreshDiscussionOwnerInfoView then hides the owner's name and avatar.
	 */
	private boolean isInternalDiscussionCanBeOwner(Discussion discussion) {
		if (discussion.isInternalDiscussion() && OrganizationSettingsManager.getInstance().isInternalDiscussionOwnerCustomer(discussion.getOrgId())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * enable is the state that was attempted, so the toast names whether turning sync on or
	 * turning it off failed.
	 */
	public void wechatSettingErrorToast(boolean enable) {
		if (enable) {
			AtworkToast.showLongToast(getString(R.string.open_setting_we_chat_sync_fail));
		} else {
			AtworkToast.showLongToast(getString(R.string.close_setting_we_chat_sync_fail));
		}
	}

	/**
	 * Callbacks handed to the adapter: add and remove for the action cells, and removeUser for a
	 * member tapped in remove mode.
	 */
	public interface AddOrRemoveListener {
		public void add();
		public void remove();
		public void removeUser(ShowListItem person);
	}

	/**
	 * The three branches in add are separate checks, not else-ifs. Each non-null model starts its
	 * own picker with request code 1, and on any session only one of the models is normally
	 * loaded.
	 */
	private AddOrRemoveListener addOrRemoveListener = new AddOrRemoveListener() {

		@Override
		public void add() {
			// For a one-to-one federation chat, the logged-in federation user is fetched first so
			// that both that user and the peer are preselected. The picker is limited to the
			// peer's federation.
			if(null != mFederationUser) {
				FederationUserManagerJavaExtension.queryLoginFederationUser(FederationUserManager.INSTANCE, mActivity, mDomainId, new BaseNetWorkListener<FederationUser>() {
					@Override
					public void onSuccess(FederationUser federationUser) {
						SelectedContactList.clear();

						List<ShowListItem> selectedContacts = new ArrayList<>();
						selectedContacts.add(federationUser);
						selectedContacts.add(mFederationUser);

						UserSelectControlAction userSelectControlAction = new UserSelectControlAction();
						userSelectControlAction.setSelectMode(UserSelectActivity.SelectMode.SELECT);
						userSelectControlAction.setSelectAction(UserSelectActivity.SelectAction.DISCUSSION);
						userSelectControlAction.setDisplayMode(UserSelectActivity.DisplayMode.FEDERATION);
						userSelectControlAction.setFederationSerialNo(mFederationUser.getFederationId());
						userSelectControlAction.setSelectedContacts(selectedContacts);
						userSelectControlAction.setFromTag(TAG);

						Intent intent = UserSelectActivity.getIntent(getActivity(), userSelectControlAction);
						// 请求码 1: 添加成员
						startActivityForResult(intent, 1);
					}

					@Override
					public void networkFail(NetWorkFailReason failReason) {
						ErrorHandleUtil.handleError(failReason);
					}
				});

			}

			// Plain discussions open the picker with no preselection and no federation limits.
			if(null != mDiscussion) {
				SelectedContactList.clear();
				UserSelectControlAction userSelectControlAction = new UserSelectControlAction();
				userSelectControlAction.setSelectMode(UserSelectActivity.SelectMode.SELECT);
				userSelectControlAction.setFromTag(TAG);
				// 请求码 1: 添加成员
				startActivityForResult(UserSelectActivity.getIntent(getActivity(), userSelectControlAction), 1);
			}

			// Federation discussions preselect the current members and limit the picker to this
			// federation.
			if(null != mFederationDiscussion) {


				SelectedContactList.clear();
				UserSelectControlAction userSelectControlAction = new UserSelectControlAction();
				userSelectControlAction.setSelectMode(UserSelectActivity.SelectMode.SELECT);
				userSelectControlAction.setSelectAction(UserSelectActivity.SelectAction.DISCUSSION);
				userSelectControlAction.setDisplayMode(UserSelectActivity.DisplayMode.FEDERATION);
				userSelectControlAction.setFederationSerialNo(mFederationDiscussion.getFederationId());
				userSelectControlAction.setSelectedContacts(mFederationDiscussion.getMembers());
				userSelectControlAction.setFromTag(TAG);

				Intent intent = UserSelectActivity.getIntent(getActivity(), userSelectControlAction);
				// 请求码 1: 添加成员
				startActivityForResult(intent, 1);
			}

		}

		@Override
		public void remove() {
			// The minus cell only tells the adapter; the actual kick arrives later through
			// removeUser.
			mChatInfoUserListBaseAdapter.removeClick();
		}

		@Override
		public void removeUser(ShowListItem item) {
			// A plain discussion kicks through DiscussionManager; otherwise the federation handler
			// kicks from mFederationDiscussion.
			if (null != mDiscussion) {
				kickDiscussionMember(item);
				return;
			}
			mFederationDiscussionHandler.kickMemberFederationDiscussion(mFederationDiscussion, item);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 1: 添加成员, 2: 转让群主, 3: 选择翻译语种
		if(requestCode == 1) {
			// The picker screens leave their choice in SelectedContactList, so these handlers read
			// it there rather than from data.
			addDiscussionMemberOnResult(resultCode, data);
		} else if(requestCode == 2) {
			transferOwnerOnResult(resultCode);
		}
		else if(requestCode == 3){
			// Code 3 needs a result intent, because the chosen language short name is read from
			// its DATA_SELECTEDLANGUAGE extra.
			if(resultCode == Activity.RESULT_OK){
				String result = data.getStringExtra("DATA_SELECTEDLANGUAGE");
				if(!StringUtils.isEmpty(result) ) {
					mTvTranslation.setText(TranslateLanguageType.getTranslateText(result));
				}			}
		}
	}

	/**
	 * Acts only when attached and the result is OK. Plain discussions add members and re-render
	 * from the returned discussion. Federation discussions invite remotely. A federation
	 * one-to-one chat creates a new discussion with the peer appended. mIsChangingMember blocks
	 * the onResume reload until the add request finishes.
	 */
	private void addDiscussionMemberOnResult(int resultCode, Intent data) {
		if(null != getActivity() && Activity.RESULT_OK == resultCode) {
			List<ShowListItem> selectedList = SelectedContactList.getContactList();
			if(isSourceDiscussionType() && null != mDiscussion) {
				mIsChangingMember = true;
				mProgressDialogHelper.show();
				DiscussionManager.getInstance().addMembers(mActivity, mDiscussion, selectedList, new BaseNetWorkListener<Discussion>() {
					@Override
					public void onSuccess(Discussion discussion) {
						mIsChangingMember = false;
						mProgressDialogHelper.dismiss();
						mDiscussion = discussion;
						refreshDiscussionInfo(discussion);
					}

					@Override
					public void networkFail(NetWorkFailReason failReason) {
						mIsChangingMember = false;
						mProgressDialogHelper.dismiss();
						ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Group, failReason);
					}
				});
			} else if(isSourceFederationDiscussionType()) {
				mIsChangingMember = true;
				mProgressDialogHelper.show();
				mFederationDiscussionHandler.inviteMembersFederationDiscussionRemote(mFederationDiscussion, selectedList);
			} else if(isSourceFederationUserType()) {
				if(null == mFederationUser) {
					Logger.e("[federation]", "[federation] mFederationUser == null");
					toast(com.velbevan.meet.R.string.error_common);
					return;
				}

				// The peer is appended to the picked contacts, so the new discussion holds the
				// chosen people plus the current chat partner.
				selectedList.add(mFederationUser);
				mProgressDialogHelper.show(getResources().getString(R.string.create_group_ing));
				mFederationDiscussionHandler.createFederationDiscussionRemote(selectedList);


			}
		}
	}

	/**
	 * 移除讨论组成员, 创建者不可移除
	 */
	private void kickDiscussionMember(ShowListItem item) {
		// The owner cannot be kicked; the tapped item's id is compared with the owner's user id
		// before any request is sent.
		if (null != mDiscussion.mOwner && item.getId().equals(mDiscussion.mOwner.mUserId)) {
			AtworkToast.showToast(getResources().getString(R.string.not_allowed_delete_owner));
			return;
		}
		mProgressDialogHelper.show(false);
		DiscussionManager.getInstance().kickMember(mActivity, mDiscussion, item, new BaseNetWorkListener<Discussion>() {
			@Override
			public void onSuccess(Discussion discussion) {
				mDiscussion = discussion;
				mProgressDialogHelper.dismiss();
				refreshDiscussionInfo(discussion);
				AtworkToast.showToast(getResources().getString(R.string.remove_group_member_db_success));
			}

			@Override
			public void networkFail(NetWorkFailReason failReason) {
				mProgressDialogHelper.dismiss();
				ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Group, failReason);
			}
		});
	}

	/**
	 * 退出讨论组, 创建者则解散; 成功后回到主界面
	 */
	private void exitDiscussion(boolean dismiss) {
		// On success it returns to the main screen for this domain and finishes. A failure only
		// closes the dialog and shows the group error.
		mProgressDialogHelper.show();
		DiscussionManager.getInstance().exitDiscussion(mActivity, mDiscussion, dismiss, new BaseCallBackNetWorkListener() {
			@Override
			public void onSuccess() {
				mProgressDialogHelper.dismiss();
				AtworkToast.showToast(getResources().getString(dismiss ? R.string.dismiss_discussion_success : R.string.exit_discussion_success));
				MainRouter.back2Main(mActivity, false, mDomainId);
				finish();
			}

			@Override
			public void networkFail(NetWorkFailReason failReason) {
				mProgressDialogHelper.dismiss();
				ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Group, failReason);
			}
		});
	}

	/**
	 * The selection is copied and then the shared list cleared, so a later picker starts empty.
	 * The first selected item becomes the new owner. On success the screen re-renders from the
	 * mDiscussion already held, then refreshes the owner-dependent rows, which isYouOwner decides
	 * again.
	 */
	private void transferOwnerOnResult(int resultCode) {
		if (null != getActivity() && Activity.RESULT_OK == resultCode) {
			List<ShowListItem> transferToTarget = new ArrayList<>();
			transferToTarget.addAll(SelectedContactList.getContactList());
			SelectedContactList.clear();
			mIsChangingMember = true;
			mProgressDialogHelper.show();
			ShowListItem ownerShowable = transferToTarget.get(0);
			//执行讨论组所有权交接
			DiscussionManager.getInstance().transferOwner(getActivity(), mDiscussion, ownerShowable, new BaseCallBackNetWorkListener() {
				@Override
				public void onSuccess() {
					refreshDiscussionInfo(mDiscussion);
					refreshDiscussionOwnerViewIfYouOwner();
					mProgressDialogHelper.dismiss();
					toast(R.string.group_owner_transfer_successfully);
					mIsChangingMember = false;
				}

				@Override
				public void networkFail(NetWorkFailReason failReason) {
					mProgressDialogHelper.dismiss();
					ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Group, failReason);
					mIsChangingMember = false;
				}
			});
		}
	}

	/**
	 * Federation-discussion counterpart of the plain discussion methods above. As an inner class
	 * it reads and writes the fragment's fields, including mFederationDiscussion,
	 * mCanOperationType and the small-mode flags.
	 */
	class FederationDiscussionHandler {

		/**
		 * Shows the info section only in small mode and shows the translation row unless the
		 * BeeWorks text translation feature is disabled. It then queries the discussion and
		 * renders it.
		 */
		public void loadFederationDiscussion() {
			if(mSmallMode) {
				mDiscussionInfoView.setVisibility(View.VISIBLE);
			}
			mDiscussionSearchChatContentView.setVisibility(View.VISIBLE);
			mLlIntelligentTranslation.setVisibility(View.VISIBLE);
			if (!BeeWorks.getInstance().config.beeWorkTextTranslate.mEnabled) {
				mLlIntelligentTranslation.setVisibility(View.GONE);
			}

			FederationDiscussionManagerJavaExtension.queryFederationDiscussionCombo(FederationDiscussionManager.INSTANCE, mActivity, mChatIdentifier, mDomainId, new BaseNetWorkListener<FederationDiscussion>() {
				@Override
				public void onSuccess(FederationDiscussion federationDiscussion) {
					FederationChatInfoFragment.this.mFederationDiscussion = federationDiscussion;
					//只有讨论组创建者才能修改讨论组的各种信息
					refreshFederationDiscussionOwnerViewIfYouOwner();

					syncFederationDiscussionMembersUserInfo(federationDiscussion);

				}

				@Override
				public void networkFail(NetWorkFailReason failReason) {
					int errorCode = failReason.getErrorCode();
					String errorMsg = failReason.getErrorMsg();

					if (null != mProgressDialogHelper) {
						mProgressDialogHelper.dismiss();
					}

					// When the user is no longer in the discussion, its session and local record
					// are removed and a dialog sends the user back to the main screen when
					// dismissed. Other errors just show the error.
					if (AtworkConstants.USER_NOT_FOUND_IN_DISCUSSION == errorCode) {
						ChatSessionDataWrap.getInstance().removeSessionSafely(mChatIdentifier);
						FederationDiscussionManagerJavaExtension.localFederationDiscussionRemove(FederationDiscussionManager.INSTANCE, mDomainId, mChatIdentifier);
						showKickDialog(R.string.discussion_not_found, dialog -> {
							MainRouter.back2Main(mActivity, false, mDomainId);
						});

						federationDiscussionSmallMode(mFederationDiscussion);
					} else {
						ErrorHandleUtil.handleError(failReason);
					}
				}

				// Declared inside the anonymous listener and called only from onSuccess. It
				// renders the info, applies small mode on the first load only and then closes the
				// loading dialog.
				public void syncFederationDiscussionMembersUserInfo(@NonNull FederationDiscussion federationDiscussion) {
					refreshFederationDiscussionInfo(federationDiscussion);
					if(mIsFirstTimeLoad) {
						federationDiscussionSmallMode(federationDiscussion);
					}
					mProgressDialogHelper.dismiss();
					mIsFirstTimeLoad = false;
				}
			});


		}

		/**
		 * On success the returned discussion replaces mFederationDiscussion and is rendered. Both
		 * outcomes clear mIsChangingMember so onResume reloads again.
		 */
		private void inviteMembersFederationDiscussionRemote(FederationDiscussion federationDiscussion, List<ShowListItem> list) {
			FederationDiscussionManagerJavaExtension.federationDiscussionInviteFromContact(FederationDiscussionManager.INSTANCE, mActivity, federationDiscussion.getFederationId(), federationDiscussion.getDiscussionId(), list, new BaseNetWorkListener<FederationDiscussion>() {
				@Override
				public void onSuccess(FederationDiscussion federationDiscussion) {
					mIsChangingMember = false;
					mProgressDialogHelper.dismiss();
					mFederationDiscussion = federationDiscussion;
					mFederationDiscussionHandler.refreshFederationDiscussionInfo(federationDiscussion);
				}

				@Override
				public void networkFail(NetWorkFailReason failReason) {
					mIsChangingMember = false;
					mProgressDialogHelper.dismiss();
					ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Group, failReason);
				}
			});

		}

		/**
		 * The owner cannot be kicked; the tapped item's id is compared with the owner's federation
		 * user id.
		 */
		private void kickMemberFederationDiscussion(FederationDiscussion federationDiscussion, ShowListItem item) {
			if (null != mFederationDiscussion.getOwner() && item.getId().equals(mFederationDiscussion.getOwner().getFederationUserId())) {
				AtworkToast.showToast(getResources().getString(R.string.not_allowed_delete_owner));
				return;
			}

			mProgressDialogHelper.show(false);
			FederationDiscussionManagerJavaExtension.federationDiscussionKickFromContact(FederationDiscussionManager.INSTANCE, mActivity, federationDiscussion.getFederationId(), federationDiscussion.getDiscussionId(), item, new BaseNetWorkListener<FederationDiscussion>() {
				@Override
				public void onSuccess(FederationDiscussion federationDiscussion) {
					mFederationDiscussion = federationDiscussion;
					// The re-render is posted 100 ms later on a new Handler bound to the calling
					// thread's looper, while the toast and dismiss happen right away.
					new Handler().postDelayed(()-> {
						mFederationDiscussionHandler.refreshFederationDiscussionInfo(federationDiscussion);
					}, 100);
					AtworkToast.showToast(getResources().getString(R.string.remove_group_member_db_success));
					if (null != mProgressDialogHelper) {
						mProgressDialogHelper.dismiss();
					}
				}

				@Override
				public void networkFail(NetWorkFailReason failReason) {
					if (null != mProgressDialogHelper) {
						mProgressDialogHelper.dismiss();
					}
					ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Group, failReason);
				}
			});

		}

		/**
		 * On success it opens the new discussion's chat with return_back set; this screen stays
		 * open below it.
		 */
		private void createFederationDiscussionRemote(List<ShowListItem> list) {
			FederationDiscussionManagerJavaExtension.federationDiscussionCreateFromContacts(FederationDiscussionManager.INSTANCE, mActivity, mDomainId, list, new BaseNetWorkListener<FederationDiscussion>() {

				@Override
				public void networkFail(NetWorkFailReason failReason) {
					mProgressDialogHelper.dismiss();
					ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Group, failReason);
				}

				@Override
				public void onSuccess(FederationDiscussion federationDiscussion) {
					mProgressDialogHelper.dismiss();
					if(federationDiscussion != null) {
						Intent chatIntent = ChatDetailActivity.getIntentStandard(getActivity(), federationDiscussion.getDiscussionId());
						chatIntent.putExtra("return_back", true);
						startActivity(chatIntent);
					}
				}
			});

		}

		/**
		 * On success it toasts through the application context, returns to the main screen for
		 * this domain and finishes.
		 */
		private void quitFederationDiscussion(FederationDiscussion federationDiscussion) {
			mProgressDialogHelper.show();
			FederationDiscussionManagerJavaExtension.federationDiscussionQuit(FederationDiscussionManager.INSTANCE, mActivity, federationDiscussion, new BaseCallBackNetWorkListener() {

				@Override
				public void networkFail(NetWorkFailReason failReason) {
					mProgressDialogHelper.dismiss();
					ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Group, failReason);
				}

				@Override
				public void onSuccess() {
					mProgressDialogHelper.dismiss();
					AtworkToast.showToast(W6sKt.getCtxApp().getString(R.string.exit_discussion_success));
					MainRouter.back2Main(mActivity, false, mDomainId);
					finish();

				}
			});
		}
		/**
		 * mHandlingDismiss is true only while the request is pending. On success the federation's
		 * main page opens when the federation is known locally, and the screen finishes. Both
		 * outcomes act only while attached.
		 */
		private void dismissFederationDiscussion(FederationDiscussion federationDiscussion) {
			mHandlingDismiss = true;
			mProgressDialogHelper.show();
			FederationDiscussionManagerJavaExtension.federationDiscussionDismiss(FederationDiscussionManager.INSTANCE, mActivity, federationDiscussion.getFederationId(), federationDiscussion.getDiscussionId(), new BaseCallBackNetWorkListener() {
				@Override
				public void onSuccess() {
					mHandlingDismiss = false;
					if (isAdded()) {
						AtworkToast.showToast(getResources().getString(R.string.dismiss_discussion_success));
						mProgressDialogHelper.dismiss();
						Federation federation = FederationManager.INSTANCE.queryLocalFederationOrNull(mActivity, federationDiscussion.getFederationId());
						if(null != federation) {
							startActivity(FederationMainActivity.getIntent(mActivity, federation));
						}
						finish();
					}
				}

				@Override
				public void networkFail(NetWorkFailReason failReason) {
					mHandlingDismiss = false;
					if (isAdded()) {
						mProgressDialogHelper.dismiss();
						toastOver(getResources().getString(R.string.exit_discussion_fail));
					}
				}
			});

		}

		/**
		 * On success the returned discussion replaces the old one and both avatar images reload.
		 * In both outcomes the updating helper from the base class is closed.
		 */
		private void modifyFederationDiscussionAvatar(FederationDiscussion federationDiscussion, String mediaId) {
			FederationDiscussionProfileData profileData = new FederationDiscussionProfileData();
			profileData.setAvatar(mediaId);
			FederationDiscussionManagerJavaExtension.federationDiscussionProfileModify(FederationDiscussionManager.INSTANCE, mActivity, federationDiscussion.getFederationId(), federationDiscussion.getDiscussionId(), profileData, new BaseNetWorkListener<FederationDiscussion>() {
				@Override
				public void onSuccess(FederationDiscussion federationDiscussion) {
					mFederationDiscussion = federationDiscussion;
					toast(R.string.modify_group_info_success);
					dismissUpdatingHelper();
					setFederationDiscussionAvatarView();
				}

				@Override
				public void networkFail(NetWorkFailReason failReason) {
					ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Group, failReason);
					dismissUpdatingHelper();
				}
			});

		}

		/**
		 * The federation version refreshes only the exit button and the avatar rows; federation
		 * discussions have no identity, watermark or owner-area rows here.
		 */
		private void refreshFederationDiscussionOwnerViewIfYouOwner() {
			refreshExitFederationDiscussionView(mFederationDiscussion);
			setFederationDiscussionAvatarView();
		}

		/**
		 * Only owners see the editable avatar row. Both images load by discussion id and
		 * federation id with the same flags.
		 */
		private void setFederationDiscussionAvatarView() {
			//讨论组图标设置
			AvatarHelper.setFederationDiscussionAvatarById(mIvDiscussionLogoInBasicInfoArea, mFederationDiscussion.getDiscussionId(), mFederationDiscussion.getFederationId(), true, true);

			//创建者显示头像修改入口
			if(isFederationDiscussionYouOwner(mFederationDiscussion) ) {
				mRlDiscussionAvatar.setVisibility(View.VISIBLE);
				AvatarHelper.setFederationDiscussionAvatarById(mIvDiscussionAvatar, mFederationDiscussion.getDiscussionId(), mFederationDiscussion.getFederationId(), true, true);

			} else{
				mRlDiscussionAvatar.setVisibility(View.GONE);
			}
		}

		/**
		 * Same 7, 8 and 9 thresholds as setDiscussionInfoMoreStatus, counted over the federation
		 * member list.
		 */
		private void setFederationDiscussionInfoMoreStatus(FederationDiscussion federationDiscussion) {
			if(mHasMoreShow) {
				if (CanOperationType.CanAddAndRemove.equals(mCanOperationType)) {
					if(7 <= federationDiscussion.getMembers().size()){
						mChatInfoMoreView.setVisibility(View.VISIBLE);
						return;
					}
				} else if(CanOperationType.OnlyCanAdd.equals(mCanOperationType)) {
					if(8 <= federationDiscussion.getMembers().size()){
						mChatInfoMoreView.setVisibility(View.VISIBLE);
						return;
					}
				} else {
					if(9 <= federationDiscussion.getMembers().size()){
						mChatInfoMoreView.setVisibility(View.VISIBLE);
						return;
					}
				}
			}

			mChatInfoMoreView.setVisibility(View.GONE);

		}

		/**
		 * Restores the compact layout. It does nothing when detached or when neither model is
		 * loaded. It works from mDiscussion when that is set, otherwise from the argument, and
		 * resets mHasMoreShow so the "more" cell can appear again.
		 */
		private void federationDiscussionSmallMode(FederationDiscussion federationDiscussion) {
			if(!isAdded() || (null == federationDiscussion && null == mDiscussion)) {
				return;
			}
			mDiscussionInfoView.setVisibility(View.VISIBLE);
			mOtherInfoView.setVisibility(View.VISIBLE);
			mDiscussionSearchChatContentView.setVisibility(View.VISIBLE);
			mVChatInfoUserListDivider.setVisibility(View.VISIBLE);
			mHasMoreShow = true;
			mSmallMode = true;

			mChatInfoUserListBaseAdapter.smallModel();
			if (null != mDiscussion) {
				setDiscussionInfoMoreStatus(mDiscussion);
				setDiscussionViewTitle(mDiscussion);
			} else {
				setFederationDiscussionInfoMoreStatus(federationDiscussion);
				setFederationDiscussionViewTitle(federationDiscussion);
			}
			mSlContentRoot.setBackgroundColor(SkinThemeResource.getColor(W6sKt.getCtxApp(), com.velbevan.workplus.resources.skin.R.color.skin_surface_background1_normal));
		}

		/**
		 * Expands the member list and hides the info sections. The "more" cell is hidden, and
		 * mHasMoreShow cleared, only when the adapter reports nothing further to show.
		 */
		private void federationDiscussionNotSmallMode(FederationDiscussion federationDiscussion) {
			mDiscussionInfoView.setVisibility(View.GONE);
			mOtherInfoView.setVisibility(View.GONE);
			mDiscussionSearchChatContentView.setVisibility(View.GONE);
			mPinMessagesView.setVisibility(View.GONE);

			if(!mChatInfoUserListBaseAdapter.hasMore()) {
				mChatInfoMoreView.setVisibility(View.GONE);
				mHasMoreShow = false;
			}

			mVChatInfoUserListDivider.setVisibility(View.GONE);
			mSmallMode = false;
			if (null != mDiscussion) {
				setDiscussionViewTitle(mDiscussion);
			} else {
				setFederationDiscussionViewTitle(federationDiscussion);
			}
			mSlContentRoot.setBackgroundColor(SkinThemeResource.getColor(W6sKt.getCtxApp(), com.velbevan.workplus.resources.skin.R.color.skin_surface_background1_normal));
		}

		/**
		 * Owners get add and remove and everyone else add-only, each subject to the discussion
		 * config. Unlike plain discussions, no only-owner-add setting is read.
		 */
		private void refreshFederationDiscussionAdapterAndOperationType(FederationDiscussion federationDiscussion) {

			if (isFederationDiscussionYouOwner(federationDiscussion)) {
				mCanOperationType = getCanAddAndRemoveCheckConfig();
				mChatInfoUserListBaseAdapter.setUserContactItemList(mCanOperationType, federationDiscussion.getMembers());
				setFederationDiscussionInfoMoreStatus(federationDiscussion);
			} else {

				mCanOperationType = getOnlyCanAddCheckConfig();
				mChatInfoUserListBaseAdapter.setUserContactItemList(mCanOperationType, federationDiscussion.getMembers());
				setFederationDiscussionInfoMoreStatus(federationDiscussion);
			}

		}


		private boolean isFederationDiscussionYouOwner(FederationDiscussion federationDiscussion) {
			return FederationDiscussionKt.isYouOwnerSync(federationDiscussion);
		}


		/**
		 * Unlike the plain discussion version there is no internal case, so the button is always
		 * visible, with dismiss text for the owner.
		 */
		private void refreshExitFederationDiscussionView(@NonNull FederationDiscussion federationDiscussion) {
			if (isFederationDiscussionYouOwner(federationDiscussion)) {
				mExitGroupView.setText(R.string.dismiss_group);
			} else {
				mExitGroupView.setText(R.string.exit_group);
			}
			mExitGroupView.setVisibility(View.VISIBLE);
		}

		/**
		 * 	更新讨论组基本信息显示
		 * @param federationDiscussion
		 */
		private void refreshFederationDiscussionInfo(FederationDiscussion federationDiscussion) {
			// Re-renders from the given discussion, but the intro comes from
			// mFederationDiscussion, so callers assign the field before calling. A null intro is
			// shown as an empty string.
			if (!isAdded()) {
				return;
			}
			if(!isFederationDiscussionYouOwner(federationDiscussion)) {
				mIvDiscussionNameArrow.setVisibility(View.GONE);
				mIvDiscussionLabelArrow.setVisibility(View.GONE);
			}

			mDiscussionNameView.setText(federationDiscussion.getShowName());

			mDiscussionCountView.setText(getResources().getString(R.string.person, federationDiscussion.getMembers().size() + ""));

			String createTime = TimeUtil.getTimeFormat1(W6sKt.getCtxApp());
			mDiscussionCreateTimeView.setText(TimeUtil.getStringForMillis(federationDiscussion.getCreateTime(), createTime));

			mTvDiscussionNameInBasicInfoArea.setText(federationDiscussion.getShowName());

			setFederationDiscussionViewTitle(federationDiscussion);

			refreshFederationDiscussionOwnerInfoView(federationDiscussion);

			String discussionDetail = mFederationDiscussion.getIntro();
			discussionDetail = discussionDetail == null ? "" : discussionDetail;
			mDiscussionDetailInfoView.setText(discussionDetail);
			mDiscussionDetailInfoView.post(() -> {
				if(1 < mDiscussionDetailInfoView.getLineCount()) {
					mDiscussionDetailInfoView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				}
			});

			refreshFederationDiscussionAdapterAndOperationType(federationDiscussion);

		}

		/**
		 * Same small-mode title choice as setDiscussionViewTitle, using the federation member
		 * count.
		 */
		private void setFederationDiscussionViewTitle(FederationDiscussion federationDiscussion){
			//显示讨论组成员、讨论组信息的Title
			int title = mSmallMode ? R.string.chat_info_title_group_info : R.string.chat_info_title_group_members;
			mTvTitle.setText(getResources().getString(title, federationDiscussion.getMembers().size() + ""));
		}

		/**
		 * The owner's name is resolved as a FederationUser participant by federation user id and
		 * federation id. Without an owner, the row shows an empty avatar and name.
		 */
		private void refreshFederationDiscussionOwnerInfoView(FederationDiscussion federationDiscussion) {
			//如果讨论组创建者存在
			if (null != federationDiscussion.getOwner() ) {
				showDiscussionOwnerView();
				ContactShowNameHelper.setReadableNames(SetReadableNameParams.newSetReadableNameParams()
						.setTextView(mTvDiscussionOwnerName)
						.setUserId(federationDiscussion.getOwner().getFederationUserId())
						.setDomainId(federationDiscussion.getOwner().getFederationId())
						.setUserType(ParticipantType.FederationUser));

				AvatarHelper.setFederationUserAvatarById(mIvDiscussionOwnerAvatar, federationDiscussion.getOwner().getFederationUserId(), federationDiscussion.getOwner().getFederationId(), false, true);
			} else {
				showDiscussionOwnerView();
				mIvDiscussionOwnerAvatar.setImageDrawable(null);
				mTvDiscussionOwnerName.setText("");
			}
		}
	}

	/**
	 * Loads a one-to-one federation chat: hides the discussion-only sections, then shows just the
	 * peer in the grid with the add-only cell when configured.
	 */
	class FederationUserHandler {

		public void loadFederationUser() {
			mLlIntelligentTranslation.setVisibility(View.VISIBLE);
			// When FileTransferService reports needVariation for this chat id, the grid, the
			// new-message notice and the translation row are hidden.
			if(FileTransferService.INSTANCE.needVariation(mChatIdentifier)) {
				mGridView.setVisibility(View.GONE);
				mRlNewMsgNotice.setVisibility(View.GONE);
				mLlIntelligentTranslation.setVisibility(View.GONE);
			}
			if(!BeeWorks.getInstance().config.beeWorkTextTranslate.mEnabled){
				mLlIntelligentTranslation.setVisibility(View.GONE);
			}
			mDiscussionSearchChatContentView.setVisibility(View.VISIBLE);
			mExitGroupView.setVisibility(View.GONE);
			mDiscussionInfoView.setVisibility(View.GONE);

			mCanOperationType = getOnlyCanAddCheckConfig();

			FederationUserManagerJavaExtension.queryFederationUser(FederationUserManager.INSTANCE, mActivity, mDomainId,mChatIdentifier, new BaseNetWorkListener<FederationUser>() {

				@Override
				public void onSuccess(FederationUser federationUser) {
					FederationChatInfoFragment.this.mFederationUser = federationUser;
					setFederationUserSyncView();
					// The peer is kept before the grid is filled, because add() preselects
					// mFederationUser when the add cell is tapped.
					mChatInfoUserListBaseAdapter.setUserContactItemList(getOnlyCanAddCheckConfig(), ListUtil.makeSingleList(mFederationUser));
				}

				@Override
				public void networkFail(NetWorkFailReason failReason) {
					ErrorHandleUtil.handleError(failReason);
				}
			});

		}
	}


	private void setDetailInfoTvMaxWidth() {
		// Runs before every draw of the label and keeps drawing (returns true). Max width = screen
		// width − label width − 60dp, e.g. 1080 − 200 − 180 (60dp at density 3) = 700 px; set only when it
		// changes (setting it lays the screen out again, before the next draw).
		mDiscussionDetailLabel.getViewTreeObserver().addOnPreDrawListener(() -> {
			int maxWidth = ScreenUtils.getScreenWidth(getActivity()) - mDiscussionDetailLabel.getMeasuredWidth()  - DensityUtil.dip2px(60);
			if (maxWidth != mDiscussionDetailInfoView.getMaxWidth()) mDiscussionDetailInfoView.setMaxWidth(maxWidth);
			return true;
		});

	}

	/**
	 * For discussion types, a back press while the info section is hidden means the member list is
	 * expanded, so it folds back to small mode and stays. Otherwise it reports backResultCode to
	 * the activity and finishes.
	 */
	@Override
	protected boolean onBackPressed() {
		if((isSourceFederationDiscussionType() || isSourceDiscussionType()) && !mDiscussionInfoView.isShown()) {
			mFederationDiscussionHandler.federationDiscussionSmallMode(mFederationDiscussion);
		} else {
			mActivity.setResult(backResultCode);
			finish();
		}
		return false;
	}



	/**
	 * Re-applies the grid background, rebuilds the entry row in the new colors and redraws the
	 * member cells.
	 */
	@Override
	public void applySkin() {
		super.applySkin();
		refreshSkinUI();
		refreshDiscussionEntries();
		mChatInfoUserListBaseAdapter.notifyDataSetChanged();
	}

	/**
	 * The null check covers calls made before findViews has bound the grid.
	 */
	private void refreshSkinUI() {
		if (null != mGridView) {
			mGridView.setBackgroundColor(
					SkinThemeResource.getColor(W6sKt.getCtxApp(), com.velbevan.workplus.resources.skin.R.color.skin_surface_background1_normal)
			);
		}
	}


	/**
	 * The media id from the avatar picker becomes a federation media URL; only the federation
	 * discussion is updated here.
	 */
	@Override
	protected void changeAvatar(String mediaId) {
		mFederationDiscussionHandler.modifyFederationDiscussionAvatar(mFederationDiscussion, FederationMedia.produceFederationMediaUrl(mediaId));
	}

	/**
	 * The refresh and finish receivers use the activity's LocalBroadcastManager and the
	 * session-invalid receiver uses the application's. unregisterBroadcast mirrors each pairing.
	 */
	private void registerBroadcast(){
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(mRefreshChatInfoBroadcastReceiver, new IntentFilter("refresh_chat_info"));

		LocalBroadcastManager.getInstance(mActivity).registerReceiver(mSideBroadcast, new IntentFilter("ACTION_FINISH"));

		LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).registerReceiver(mSessionInvalidBroadcast, new IntentFilter("SESSION_INVALID"));
	}

	private void unregisterBroadcast(){
		LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).unregisterReceiver(mSessionInvalidBroadcast);
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mRefreshChatInfoBroadcastReceiver);
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mSideBroadcast);
	}

	/**
	 * Finishes this screen when an ACTION_FINISH broadcast names this chat id.
	 */
	private BroadcastReceiver mSideBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ACTION_FINISH".equals(intent.getAction())) {
				String id = intent.getStringExtra("DATA_CHAT_IDENTIFIER");
				if (mChatIdentifier.equals(id)) {
					finish(false);
				}
			}
		}
	};

	/**
	 * 刷新会话信息的广播
	 */
	private BroadcastReceiver mRefreshChatInfoBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only redraws the grid cells from the adapter's current data; nothing is reloaded
			// from the server.
			mChatInfoUserListBaseAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * 会话失效(如退出讨论组)的广播
	 */
	private BroadcastReceiver mSessionInvalidBroadcast = new BroadcastReceiver() {
		// Acts only when the broadcast names this chat, compared ignoring case, and marks the exit
		// as successful. It then shows the message for that session type and returns to the main
		// screen once the dialog is dismissed.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null == intent) {
				return;
			}

			String sessionId = intent.getStringExtra("SESSION_INVALID_ID");
			int sessionType = intent.getIntExtra("SESSION_INVALID_TYPE", -1);
			boolean isExitSuc = intent.getBooleanExtra("SESSION_INVALID_TYPE_IS_EXIT_SUC", false);
			//被踢出该会话并且处于该会话界面
			if (TextUtils.isEmpty(sessionId) || !sessionId.equalsIgnoreCase(mChatIdentifier) || !isExitSuc) {
				return;
			}

			showKickDialog(ChatListFragment.getSessionInvalidContent(sessionType), dialog -> {
				MainRouter.back2Main(mActivity, false, mDomainId);
			});
		}
	};
}
