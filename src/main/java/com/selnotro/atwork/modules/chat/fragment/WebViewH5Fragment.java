/*
 * Hosts an H5 page in a child WebviewFragment inside a dialog held by mWebViewDialogFragment;
 * finish, the back icon and the ACTION_FINISH broadcast all close the page by dismissing that
 * dialog. onCreateView copies the WebViewControlAction argument into fields, inflates the layout
 * and creates the child. When the child calls onFragmentCreate, handleInitData marks chat sessions
 * read, styles the title bar, sets watermarks and loads the start URL. Pages call back through the
 * OnWebActivityActionHandler methods and the WebViewBaseListener given to WebViewPlugin to change
 * the title, buttons, search bar, pull refresh, shake and watermark. Static helpers reach other
 * instances through LocalBroadcastManager and sWebActivityQueue.
 */
package com.selnotro.atwork.modules.chat.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velbevan.cache.AppCache;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor;
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.vpn.W6sVpn;
import com.velbevan.workplus.vpn.model.W6sVpnContext;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.ConversionConfigSettingItem;
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.ConversionConfigSettingParticipant;
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.request.ConversionConfigSettingRequest;
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason;
import com.selnotro.atwork.component.popview.PopUpView;
import com.selnotro.atwork.cordova.plugin.WxOrQQPlugin;
import com.selnotro.atwork.cordova.plugin.contact.ContactPlugin_New;
import com.selnotro.atwork.cordova.plugin.voice.VoiceCordovaPlugin;
import com.selnotro.atwork.cordova.plugin.webview.WaterMarkResponse;
import com.selnotro.atwork.cordova.plugin.webview.WebViewPlugin;
import com.selnotro.atwork.cordova.plugin.webview.WebviewWaterMarkUtils;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.manager.AppstorePrivacyService;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.appEnum.BannerType;
import com.selnotro.atwork.infrastructure.model.app.appEnum.DisplayMode;
import com.selnotro.atwork.infrastructure.model.clickStatistics.Type;
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.CloneUtil;
import com.selnotro.atwork.infrastructure.utils.CommonUtil;
import com.selnotro.atwork.infrastructure.utils.CustomerHelper;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil;
import com.selnotro.atwork.infrastructure.utils.PatternUtils;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.UrlHandleHelper;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.infrastructure.utils.androidBug.AndroidBug5497Workaround;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.infrastructure.webview.OnSetWebUiChangeListener;
import com.selnotro.atwork.infrastructure.webview.OnWebActivityActionHandler;
import com.selnotro.atwork.infrastructure.webview.WorkPlusWebView;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.manager.FengMapManager;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.manager.ShakeDetector;
import com.selnotro.atwork.manager.cas.CasLoginNetService;
import com.selnotro.atwork.manager.listener.BaseQueryListener;
import com.selnotro.atwork.modules.app.AppWebViewStack;
import com.selnotro.atwork.modules.app.ArticleItemKt;
import com.selnotro.atwork.modules.app.ArticleItemShareProcessorKt;
import com.selnotro.atwork.modules.app.WebViewBaseListener;
import com.selnotro.atwork.modules.app.activity.PushOrPullWebViewActivity;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.component.WebTitleBarRightButtonView;
import com.selnotro.atwork.modules.app.manager.AppManager;
import com.selnotro.atwork.modules.app.model.WebRightButton;
import com.selnotro.atwork.modules.app.service.AppManagerKt;
import com.selnotro.atwork.modules.app.util.WebShareHandler;
import com.selnotro.atwork.modules.auth.DomainAuthUrlHandleHelper;
import com.selnotro.atwork.modules.chat.activity.ChatInfoActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.service.ChatService;
import com.selnotro.atwork.modules.chat.util.SchemaUrlJumpHelper;
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper;
import com.selnotro.atwork.modules.clickStatistics.ClickStatisticsManager;
import com.selnotro.atwork.modules.configSettings.manager.ConfigSettingsManager;
import com.selnotro.atwork.modules.log.service.BehaviorLogService;
import com.selnotro.atwork.modules.login.service.HandleLoginService;
import com.selnotro.atwork.modules.login.util.LoginHelper;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.privacy.AppstorePrivacy;
import com.selnotro.atwork.modules.setting.util.W6sTextSizeHelper;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;
import com.selnotro.atwork.modules.web.component.WebActionFloatView;
import com.selnotro.atwork.modules.web.component.WebSharePopupWindow;
import com.selnotro.atwork.modules.web.fragment.WebviewFragment;
import com.selnotro.atwork.modules.web.model.WebShareBuilder;
import com.selnotro.atwork.modules.web.util.UrlReplaceHelper;
import com.selnotro.atwork.modules.zebra.manager.ZebraManager;
import com.selnotro.atwork.support.ActivityStackMgr;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.IntentUtil;
import com.selnotro.atwork.utils.animation.AnimationContextExtensionKt;
import com.selnotro.watermark.WaterMark;
import com.selnotro.watermark.core.DrawWaterMark;
import com.tencent.tauth.Tencent;
import com.w6s.W6sKt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewH5Fragment extends BackHandledFragment implements OnWebActivityActionHandler, WorkPlusWebView.OnWebViewFragmentCreate {

    /**
     * Log tag written by handleBackAction; it carries the WebViewActivity class name, not this
     * fragment's.
     */
    public static final String TAG = WebViewActivity.class.getName();

    /**
     * Query fragment checked by handleTitleViewByURL: when the start URL contains it, that method
     * leaves the title bar visible even if mHideTitle is set.
     */
    public static final String FULL_SCREEN = "full_screen=1";

    /**
     * Argument key; when the flag is true, setViewTitle shows the fixed AI summary string and
     * ignores every title it is given.
     */
    public static final String FROM_AI_SUMMARY = "FROM_AI_SUMMARY";

    protected RelativeLayout mRlRoot;

    private RelativeLayout mTitleBarLayout;

    private RelativeLayout mRlTitleBar;

    private View mVTitleSearchBar;

    private EditText mEtSearchContent;

    private TextView mTvCancelInSearchBar;

    private ImageView ivIconClear;

    private ImageView mIvBackInSearchBar;

    private View mViewWebShow;

    private ImageView mBackView;

    private TextView mBackText;

    private TextView mTitleView;

    private String mMessageId;

    private String mFederationSerialNo;

    /**
     * URL of the page now shown. doLoadWebViewFromURL sets it to the resolved start URL and each
     * onUrlFinish replaces it; share and the out-link button use it when no article item exists.
     */
    private String mNowLoadUrl;

    /**
     * Starts as the action's URL and is overwritten in doLoadWebViewFromURL with the
     * local-resolved URL, so code that runs after loading begins reads the resolved form.
     */
    private String mInitLoadUrl;

    /**
     * From the control action; when set, handleBackAction leaves for the main or logout screen
     * instead of walking web history.
     */
    private boolean mBackHome = false;

    /**
     * Recomputed on every global layout of the root view; dispatchKeyEvent reads it so the first
     * back press only hides the soft keyboard.
     */
    private boolean mHasKeyboard = false;

    private TextView mTvCloseView;

    private ImageView mIvCloseView;

    private ImageView mIvMute;

    private ImageView mIvWebBack;

    private ImageView mIvWebForward;

    private ImageView mIvTransfer;

    private ImageView mIvOutLink;

    private View mViewRightest;

    public WorkPlusWebView mWorkPlusWebView;

    private boolean mWebCanBack = false;

    /**
     * True from createFragment until the first onUrlFinish. While it holds, setWebTitle prefers
     * the controlled or article title, and tryRevertTitleFixedStatus does nothing.
     */
    private boolean mFistOpenWeb = false;

    /**
     * Once set, titles reported by pages no longer replace the shown title;
     * tryRevertTitleFixedStatus clears it only when the web view is back at its first page.
     */
    private boolean mFixedTitle = false;

    private String mSessionID;

    /**
     * Bound to the looper of the thread that builds the fragment; used to start the login flow and
     * to end the shake cooldown.
     */
    private Handler mHandler = new Handler();

    private WebTitleBarRightButtonView mRightButtons;

    private WebTitleBarRightButtonView mLeftButtons;

    /**
     * Back-key throttle: dispatchKeyEvent clears it and posts a task that sets it again after 1000
     * ms, so back events within that second skip the keyboard and login checks.
     */
    private boolean mCanCallBackKeyEvent = true;

    /**
     * Records that a back DOWN was seen, so an UP that arrives without its DOWN is consumed
     * instead of acting.
     */
    private boolean mBackKeyEventHasDown = false;

    private boolean mNeedShowShare = true;

    private boolean mNeedChangeStatusBar = true;

    /**
     * True while the error view is shown. It stops onUrlStart from switching back to the web view
     * and keeps mLoadSuccess false; the retry click clears it.
     */
    private boolean mErrorPage = false;

    /**
     * Holds the notify-enabled value read from the server for a service session. The mute button
     * sends its negation and flips it only after the server accepts.
     */
    private boolean mIsServiceMute;

    /**
     * Set on the first page finish that is not an error page; the share popup picks the common
     * menu when true and the pre-load menu otherwise.
     */
    private boolean mLoadSuccess = false;

    /**
     * Last tint applied to title bar content. Null means none was set, so applySkin leaves the
     * skin defaults alone.
     */
    private Integer mHasChangedTitleBarContentTint = null;

    /**
     * Last title bar background color, kept so applySkin can reapply it; null means the layout
     * default stays.
     */
    private Integer mHasChangedTitleBarContentBg = null;

    private Session mSession;

    private SwipeRefreshLayout mSwWebview;

    /**
     * Pull refresh is enabled natively only when this page flag is on, mPullRefreshMode is
     * "default" and the web view allows it; see handleConfigPullRefresh.
     */
    private boolean mEnabledPullRefresh = false;

    /**
     * Negation of the first flag the web view reports through its event listener; false turns the
     * native swipe off.
     */
    private boolean mCanWebviewPullRefresh = true;

    private String mPullRefreshMode;

    private Tencent mTencent;

    /**
     * When set, back or close with no web history starts the login flow instead of closing the
     * page.
     */
    private boolean mIsPreJumpUrl;

    /**
     * Cover URL from the action; fills the article's cover when that is empty and takes priority
     * in getCoverUrl.
     */
    private String mDetermineCoverUrl;

    /**
     * Script set by the page. While non-empty, handleBackAction runs it in the page instead of
     * going back; onLeftButtonReset clears it.
     */
    private String mNewBackAction;

    private Boolean mNeedLoginStatus;

    private String mLocalReleaseDataPath;

    /**
     * Unique per instance and fixed for its lifetime; it is this instance's entry in
     * sWebActivityQueue and the target key of ACTION_GO_BACK_FROM_WEBVIEW.
     */
    private String mQueueTag = UUID.randomUUID().toString();

    private boolean mNeedAuth;

    private boolean mFromNotice;

    private boolean mHasChangedStatusBar;

    /**
     * Written from a pool thread in logVisitAppActivity; once true, later visit logs are skipped.
     */
    private boolean mIsAppLogRecording = false;

    /**
     * Key passed to logLeaveBehavior; it stays empty, and no leave is logged, until a visit log
     * sets it.
     */
    private String mBehaviorLogKeyTag;

    /**
     * Records that FLAG_SECURE was added to the window, so onDestroy removes it again.
     */
    private boolean isFlagSecure = false;

    /**
     * Built once on first use and restarted on each startShakeListening call.
     */
    private ShakeDetector mShakeDetector;
    /**
     * Cooldown gate: a shake clears it and a task posted 500 ms later sets it again, so shakes
     * inside that window are ignored.
     */
    private boolean mCanShake = false;
    /**
     * True while the page wants shake events; onResume and onPause start and stop the sensor only
     * when it is set.
     */
    private boolean mRegisterShake = false;

    private boolean mHideTitle;

    private int mFrom;

    /**
     * Title from the action, else the bundle's localized title. It wins over page titles on the
     * first load and is reshown on the error page.
     */
    private String mTitleControling;

    private boolean mNeedClose;

    private boolean mNeedWaterMark;

    /**
     * Width of the back icon plus the close control, measured once in setTitleMax and used by
     * handleTitleFloat.
     */
    private int mLeftAreaWidth;

    /**
     * Only read by the update receiver, which shows a success toast when it is true.
     */
    private boolean mIsNewUpdate = false;

    private AppBundles mAppBundle;

    private boolean mUseSystem;

    private WebviewFragment mWebViewFragment;

    private WebActionFloatView mWebActionFloatView;

    private WebSharePopupWindow webSharePopupWindow;

    /**
     * Forward mode copied onto the article before the share popup opens; "ALL" until the page
     * calls setForwardMode.
     */
    private String mForwardMode = "ALL";

    private WebViewControlAction mWebViewControlAction;

    private Integer mOrientation;

    private ArticleItem mArticleItem;

    /**
     * When true, handleBackAction closes the page at once and skips the home, script and history
     * steps.
     */
    public Boolean mDirectClosePage = false;

    public boolean fromAiSummary = false;

    /**
     * Dialog that hosts this fragment. finish, the back icon, ACTION_FINISH and the VPN exit
     * button call dismiss on it, so setWebViewDialogFragment must run before any of them.
     */
    public WebViewDialogFragment mWebViewDialogFragment = null;

    private View mViewUrlWrong;

    /**
     * Half-opaque black overlay added to the activity's content in initView and left hidden.
     */
    private View mTransparentView;

    private LinearLayout mLlBottomFunc;

    /**
     * Tags of live instances in creation order, shared by all instances. onCreateView appends,
     * onDestroy removes, and goBackFromWebview targets the second-to-last entry.
     */
    public static List<String> sWebActivityQueue = new ArrayList<>();

    public static final String DATA_WEBVIEW_CONTROL_ACTION = "DATA_WEBVIEW_CONTROL_ACTION";

    public static final String LOAD_URL = "WEB_VIEW_LOAD_URL";

    public static final String VIEW_TITLE = "VIEW_TITLE";

    public static final String DATA_TARGET_WEBVIEW = "DATA_TARGET_WEBVIEW";

    public static final String ACTION_GO_BACK_FROM_WEBVIEW = "ACTION_GO_BACK_FROM_WEBVIEW";

    public static final String ACTION_HOOKING_MODE = "ACTION_HOOKING_MODE";

    public static final String DATA_HOOKING_MODE = "DATA_HOOKING_MODE";

    public static final String ACTION_FINISH = "ACTION_FINISH";

    public static final String HIDDEN_SHARE = "hidden_share=1";

    /**
     * Key for ActivityStackMgr when the activity stack cache is on; set in
     * handleWebViewControlAction and removed in onDestroy.
     */
    private String webViewId;

    /**
     * Registered only when the "BeeWorks_Update" argument is true. Two seconds after the broadcast
     * it reopens the main screen with FLAG_ACTIVITY_CLEAR_TOP and closes this page.
     */
    private BroadcastReceiver mReceiveMainFinishListen = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                if (mIsNewUpdate) {
                    AtworkToast.showLongToast(getString(R.string.update_success));
                }

                Intent intent1 = MainActivity.getMainActivityIntent(W6sKt.getCtxApp(), true);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                finish();
            }, 2000);
        }
    };

    /**
     * HIDE_WEBVIEW_TITLE hides the title bar. NORMAL_WEBVIEW_TITLE shows it and then reruns
     * handleTitleViewByURL, which hides it again when the page runs in hidden-title mode without
     * the full-screen query.
     */
    private BroadcastReceiver mReceiveHandleTitleLayoutListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean flag1 = "HIDE_WEBVIEW_TITLE".equals(action);
            boolean flag2 = "NORMAL_WEBVIEW_TITLE".equals(action);
            if (flag1) {
                mTitleBarLayout.setVisibility(View.GONE);
            } else if (flag2) {
                mTitleBarLayout.setVisibility(View.VISIBLE);
                handleTitleViewByURL();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object across configuration changes, so fields survive while onCreateView
        // runs again on the same instance.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must come first: every later step reads fields copied from the control action.
        initData();

        logBehaviorOnCreate();

        // Because mQueueTag is fixed per instance, a second onCreateView on a retained instance
        // neither adds the tag again nor pushes the app onto AppWebViewStack a second time.
        boolean firstView = !sWebActivityQueue.contains(mQueueTag);
        if (firstView) {
            sWebActivityQueue.add(mQueueTag);
        }
        View view = inflater.inflate(R.layout.activity_webview, container, false);
        // initView runs before initFragment and registerListener because both read the views it
        // looks up.
        initView(view);
        initFragment();
        registerListener();
        initTitleMax();

        // Falls back to user-controlled rotation only when ScreenUtils.handleOrientation returns
        // false for mOrientation and the config flag allows it.
        if (!ScreenUtils.handleOrientation(getActivity(), mOrientation)) {

            if(AtworkConfig.SCREEN_ORIENTATION_USER_SENSOR){
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }

        registerBroadcast();

        // The voice plugin starts only once no privacy protocol still has to be signed.
        if (!AppstorePrivacy.needSignPrivacyProtocol(getContext())) {
            VoiceCordovaPlugin.init();
        }


        AndroidBug5497Workaround.assistActivity(getActivity());

        if(null != mAppBundle && firstView) {
            AppWebViewStack.add(mAppBundle.appId);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        handleReConnectVpn();

        // The sensor is restarted on resume only if the page registered for shake; onPause stops
        // it, so no shake events are read while the page is hidden.
        if(mRegisterShake) {
            startShakeListening();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if(mRegisterShake) {
            stopShakeListening();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes any open share popup so it does not outlive the visible page.
        dismissWebSharePopupWindow();

    }

    @Override
    public void onDestroy() {
        // Removes the screenshot block that handleWebViewControlAction added for bundles that
        // forbid screenshots.
        if (isFlagSecure) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Removing this app first lets checkCloseVpn see whether another open web page still holds
        // the same app id.
        if(null != mAppBundle) {
            AppWebViewStack.remove(mAppBundle.appId);
        }

        ContactPlugin_New.clearContactSelectedCache();
        FengMapManager.getInstance().stopLocation();
        WebViewActivity.goBackFromWebview();
        // After this, goBackFromWebview no longer counts or targets this instance.
        sWebActivityQueue.remove(mQueueTag);

        checkCloseVpn();
        logLeaveActivity();

        if (mReceiveMainFinishListen != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiveMainFinishListen);
        }

        if (mReceiveHandleTitleLayoutListener != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiveHandleTitleLayoutListener);
        }

        System.gc();
        System.runFinalization();
        System.gc();
        super.onDestroy();
        WxOrQQPlugin.Companion.release();
        VoiceCordovaPlugin.release();

        ZebraManager.INSTANCE.release();

        unregisterBroadcast();
        // Mirrors the addActivity call in handleWebViewControlAction, under the same config flag
        // and with the same key.
        if (AtworkConfig.APP_CONFIG.getCacheActivityStack()) {
            ActivityStackMgr.Companion.getInstance().removeActivity(webViewId);
        }
    }

    @Override
    public void onEnterApp(@Nullable Activity activity) {
        logVisitActivity();
    }

    @Override
    public void onLeaveApp(@Nullable Activity activity) {
        logLeaveActivity();
    }

    /**
     * True only when the action exists and its hooking float flag is set; ACTION_HOOKING_MODE
     * broadcasts can change that flag while the page is open.
     */
    private boolean isHookFloatMode() {
        return mWebViewControlAction != null && true == mWebViewControlAction.mHookingFloatMode;
    }

    /**
     * Asks the VPN to consider logging out only for app pages and only when no other web page of
     * the same app id remains on AppWebViewStack.
     */
    private void checkCloseVpn() {
        if (null != mAppBundle) {
            if (!AppWebViewStack.contains(mAppBundle.appId)) {
                W6sVpn.getInstance().checkVpnLogoutAfterAppClose(W6sKt.getCtxApp(), new W6sVpnContext(null, mAppBundle), (it) -> null);
            }
        }
    }

    /**
     * Intent for a page opened before login: sharing on, code lock off, and the pre-jump flag
     * passed through, which makes back and close start the login flow.
     */
    public static Intent getIntentBeforeLogin(Context context, String url, boolean isPreJumpUrl) {
        return WebViewActivity.getIntent(context,
                WebViewControlAction.newAction().setUrl(url).setNeedShare(true).setNeedCodeLock(false).setIsPreJumpUrl(isPreJumpUrl));
    }

    /**
     * A child fragment found under R.id.webview_fragment is reused rather than added twice when
     * it is the one createFragment made for this instance. A child the system restored is not
     * wired to this instance (mWorkPlusWebView is only assigned in createFragment), so a new one
     * replaces it.
     */
    private void initFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.webview_fragment);
        if (fragment == null || fragment != mWorkPlusWebView) {
            fragment = createFragment();
            fragmentManager.beginTransaction().replace(R.id.webview_fragment, fragment).commit();
        }

        // Set on every call, so the child's creation callback reaches this instance and triggers
        // handleInitData.
        mWorkPlusWebView.setFragmentCreateListener(this);
    }

    /**
     * Runs once the child web view exists, which is why loading and web-view styling live here
     * rather than in onCreateView.
     */
    private void handleInitData() {
        handleInitFullScreenAndImmersive();

        setViewTitle(mTitleControling);

        // The watermark's extra text comes from the watermark_add_value query parameter of the
        // start URL; it is null when the parameter is absent.
        if (mNeedWaterMark) {
            Uri uri = Uri.parse(mInitLoadUrl);
            WaterMark.setWaterMark(mWorkPlusWebView.getWatermarkView(), DrawWaterMark
                    .newBuilderWithBasic()
                    .withAddValue(uri.getQueryParameter("watermark_add_value"))
                    .build());
        }

        // Applies the account-wide watermark setting through the same listener the page bridge
        // uses, so pages can later change it.
        handleAllScopeWaterMark();

        if(null != mArticleItem) {
            // Keeps the article's URL in line with the start URL before anything is shared.
            mArticleItem.url = mInitLoadUrl;
        }

        // For a chat session: send read receipts, clear unread, mark it read and refresh session
        // counts. Service sessions also show the mute button and load their settings from the
        // server.
        if (!TextUtils.isEmpty(mSessionID)) {
            mSession = ChatSessionDataWrap.getInstance().getSession(mSessionID, null);
            if (null != mSession) {
                ChatService.sendSessionReceipts(getContext(), mSession);
                mSession.clearUnread();
                ChatSessionDataWrap.getInstance().readSpecialSession(getContext(), mSession);
                SessionRefreshHelper.notifyRefreshSessionAndCount();

                if (SessionType.Service == mSession.type) {
                    mIvMute.setVisibility(View.VISIBLE);
                    syncConversationSettings();
                }
            }
        }

        // Pages opened from a notice repeat receipts and read marking on a fresh session lookup.
        if (mFromNotice && !TextUtils.isEmpty(mSessionID)) {
            Session session = ChatSessionDataWrap.getInstance().getSession(mSessionID, null);
            if (null != session) {
                ChatService.sendSessionReceipts(getContext(), session);
                ChatSessionDataWrap.getInstance().readSpecialSession(getContext(), session);
                SessionRefreshHelper.notifyRefreshSessionAndCount();
            }
        }

        // Bundle styling is skipped when the URL's title bar color or the red envelope theme
        // already changed the status bar in initView.
        if (! mHasChangedStatusBar && null != mAppBundle) {
            refreshUIFromApp();
        }

        // An empty start URL shows a toast and closes the page; nothing is loaded.
        if (!StringUtils.isEmpty(mInitLoadUrl)) {
            if (null != mAppBundle) {
                loadWebViewFromApp();
            } else {
                loadWebViewFromURL(mInitLoadUrl);
            }
        } else {
            AtworkToast.showToast(getResources().getString(R.string.not_valid_url));
            finish();
        }
    }

    private void handleInitFullScreenAndImmersive() {
        // Hides the title bar first, then makes the status bar transparent full screen when the
        // title is hidden, then applies immersive URL options.
        handleTitleViewByURL();

        if (mHideTitle) {
            StatusBarUtil.setFullScreenTransparent(getActivity());
        }

        handleInitImmersive();
    }

    /**
     * Immersive URL options collapse the fake status bar to zero height; the dark variant sets
     * dark status bar content and the light variant light content.
     */
    private void handleInitImmersive() {
        if (UrlHandleHelper.supportImmersiveDark(mInitLoadUrl)) {
            ViewUtil.setHeight(mWebViewFragment.getVFakeStatusBar(), 0);
            StatusBarUtil.setStatusBarMode(getActivity(), true);

        } else if (UrlHandleHelper.supportImmersiveLight(mInitLoadUrl)) {
            ViewUtil.setHeight(mWebViewFragment.getVFakeStatusBar(), 0);
            StatusBarUtil.setStatusBarMode(getActivity(), false);
        }
    }

    private void initData() {
        handleWebViewControlAction();
    }

    private void logBehaviorOnCreate() {
        logClickBehavior();

        logVisitActivity();
    }

    private void logClickBehavior() {
        // Moments pages log a moments click; everything else logs an app click, which does nothing
        // without an app bundle.
        if (mWebViewControlAction.isFroMoments()) {
            BehaviorLogService.getInstance().logClickMoments();
        } else {
            logClickAppActivity();
        }
    }

    /**
     * Picks one visit log: shake-jump pages first, then moments, then app visits. Each branch sets
     * mBehaviorLogKeyTag, except the app branch, which sets it only when it logs.
     */
    private void logVisitActivity() {
        if (mWebViewControlAction.isFromShake()) {
            logVisitShakeUrlActivity();
        } else if (mWebViewControlAction.isFroMoments()) {
            logVisitMoments();
        } else {
            logVisitAppActivity();
        }
    }

    private void logVisitMoments() {
        mBehaviorLogKeyTag = "moments";
        BehaviorLogService.getInstance().logVisitMoments();
    }

    private void logVisitShakeUrlActivity() {
        mBehaviorLogKeyTag = "KEY_SHAKE_JUMP_URL";
        BehaviorLogService.getInstance().logVisitShakeUrlActivity(mInitLoadUrl);
    }

    private void logClickAppActivity() {
        // Logs the bundle click, counts it, and once the app is found clears the new-version
        // notice for this bundle.
        if (null != mAppBundle) {
            BehaviorLogService.getInstance().logClickAppBundle(mAppBundle);
            ClickStatisticsManager.INSTANCE.updateClick(mAppBundle.mBundleId, Type.APP);
            getApp(app -> {
               if (null != app) {
                   AppManager.getInstance().checkClearAppBundleNewVersionNotice(app, mAppBundle.mBundleId);
               }
            });
        }
    }

    /**
     * Runs on the async pool because getLightAppSync queries synchronously. It skips when a
     * recording is already active and otherwise stores the app id as the leave-log key.
     */
    private void logVisitAppActivity() {
        if (mIsAppLogRecording) {
            return;
        }

        AsyncTaskThreadPool.getInstance().execute(() -> {
            App lightAppSync = getLightAppSync();
            if (lightAppSync != null) {
                mIsAppLogRecording = BehaviorLogService.getInstance().isLogRecording(lightAppSync);

                if (!mIsAppLogRecording) {
                    mBehaviorLogKeyTag = lightAppSync.getId();
                    BehaviorLogService.getInstance().logVisitAppActivity(lightAppSync);
                }

            }
        });
    }

    private void logLeaveActivity() {
        // Does nothing when no visit log ever set the key.
        if (!StringUtils.isEmpty(mBehaviorLogKeyTag)) {
            BehaviorLogService.getInstance().logLeaveBehavior(mBehaviorLogKeyTag);
        }
    }

    /**
     * Looks up the app cache by the bundle's app id, then by session id, and only then queries in
     * the background. The listener runs on the main thread and may get null when nothing is found.
     */
    @SuppressLint("StaticFieldLeak")
    private void getApp(BaseQueryListener<App> listener) {
        if (null != mAppBundle) {
            App appCache = AppCache.getInstance().getAppCache(mAppBundle.appId);
            if (null != appCache) {
                listener.onSuccess(appCache);
                return;
            }
        }

        if (!StringUtils.isEmpty(mSessionID)) {
            App appCache = AppCache.getInstance().getAppCache(mSessionID);
            if (null != appCache) {
                listener.onSuccess(appCache);
                return;
            }
        }

        new AsyncTask<Void, Void, App>() {

            @Override
            protected App doInBackground(Void... params) {
                return getLightAppSync();
            }

            @Override
            protected void onPostExecute(App lightLightApp) {
                listener.onSuccess(lightLightApp);
            }
        }.executeOnExecutor(HighPriorityCachedTreadPoolExecutor.getInstance());
    }

    /**
     * Returns mAppBundle at once when present, else the main bundle of an app cached under the
     * session id, else a background lookup; the result may be null.
     */
    @SuppressLint("StaticFieldLeak")
    private void getAppBundle(BaseQueryListener<AppBundles> listener) {
        if (null != mAppBundle) {
            listener.onSuccess(mAppBundle);
            return;
        }

        if (!StringUtils.isEmpty(mSessionID)) {
            App appCache = AppCache.getInstance().getAppCache(mSessionID);
            if (null != appCache && null != appCache.getMainBundle()) {
                listener.onSuccess(appCache.getMainBundle());
                return;
            }
        }

        new AsyncTask<Void, Void, AppBundles>() {

            @Override
            protected AppBundles doInBackground(Void... params) {
                return getAppBundleSync();
            }

            @Override
            protected void onPostExecute(AppBundles appBundles) {
                listener.onSuccess(appBundles);
            }
        }.executeOnExecutor(HighPriorityCachedTreadPoolExecutor.getInstance());
    }

    /**
     * Blocking lookup; call it off the main thread. Without a bundle it needs a session id whose
     * session is app-typed, otherwise it returns null.
     */
    @Nullable
    private App getLightAppSync() {
        if (null != mAppBundle) {
            return AppManager.getInstance().queryAppOrNullSync(W6sKt.getCtxApp(), mAppBundle.appId, mAppBundle.mOrgId);

        }

        if (StringUtils.isEmpty(mSessionID)) {
            return null;
        }

        Session session = ChatSessionDataWrap.getInstance().getSession(mSessionID, null);
        if (null != session && session.isAppType()) {
            return AppManager.getInstance().queryAppOrNullSync(W6sKt.getCtxApp(), mSessionID, session.orgId);
        }
        return null;
    }

    @Nullable
    private AppBundles getAppBundleSync() {
        if (null != mAppBundle) {
            return mAppBundle;
        }

        App app = getLightAppSync();
        if (null != app) {
            return app.getMainBundle();
        }

        return null;
    }

    /**
     * The DATA_WEBVIEW_CONTROL_ACTION argument must be present: every field read below
     * dereferences it.
     */
    private void handleWebViewControlAction() {
        WebViewControlAction action = getArguments().getParcelable(DATA_WEBVIEW_CONTROL_ACTION);
        this.mWebViewControlAction = action;

        mMessageId = action.mMessageId;
        mInitLoadUrl = action.getInitLoadUrl();
        mAppBundle = action.mAppBundle;

        mTitleControling = action.mTitle;

        mFromNotice = action.mFromNotice;
        mBackHome = action.mBackToHome;
        mSessionID = action.mSessionId;
        mFederationSerialNo = action.mFederationSerialNo;
        mOrientation = action.mOrientation;
        mIsPreJumpUrl = action.mIsPreJumpUrl;
        mDetermineCoverUrl = action.mCoverUrl;
        mNeedShowShare = action.mNeedShare;
        mNeedClose = action.mNeedClose;
        mNeedChangeStatusBar = action.mNeedChangeStatusBar;
        mArticleItem = action.mArticleItem;
        mNeedAuth = action.mNeedAuth;
        mFrom = action.mFrom;
        mNeedLoginStatus = action.mNeedLoginStatus;
        mLocalReleaseDataPath = action.mLocalReleaseDataPath;
        fromAiSummary = getArguments().getBoolean(FROM_AI_SUMMARY, false);

        // Later assignments override earlier ones, so the app id beats the message id, which beats
        // the session id; e.g. session "s1" and message "m1" with no bundle gives "m1", and
        // nothing at all gives a random UUID.
        if (AtworkConfig.APP_CONFIG.getCacheActivityStack()) {
            if (!TextUtils.isEmpty(mSessionID)) {
                webViewId = mSessionID;
            }
            if (!TextUtils.isEmpty(mMessageId)) {
                webViewId = mMessageId;
            }
            if (null != mAppBundle) {
                webViewId = mAppBundle.appId;
            }
            if (TextUtils.isEmpty(webViewId)) {
                webViewId = UUID.randomUUID().toString();
            }
            if (AtworkConfig.APP_CONFIG.getCacheActivityStack()) {
                ActivityStackMgr.Companion.getInstance().addActivity(webViewId, getActivity());
            }
        }

        // Bundle settings: full-screen mode hides the title, forbidden screenshots add FLAG_SECURE
        // to the window, and the bundle's localized title fills an empty title.
        if (null != mAppBundle) {
            mHideTitle = DisplayMode.FULL_SCREEN.equals(mAppBundle.mSettings.mMobileBehaviour.mScreenMode);
            this.isFlagSecure = mAppBundle.mGeneralSettings.getForbidScreenShot();
            if (this.isFlagSecure) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            if (StringUtils.isEmpty(mTitleControling)){
                mTitleControling= mAppBundle.getTitleI18n(getContext());
            }
        }

        // An explicit hide-title value on the action overrides what the bundle's screen mode
        // decided.
        if (null != action.mHideTitle) {
            mHideTitle = action.mHideTitle;
        }

        // Share is turned off when the config hides the more button for bundle pages or the start
        // URL contains hidden_share=1, even if the action asked for it.
        boolean lightAppInitForceHideMoreBtn = (null != mAppBundle && AtworkConfig.LIGHT_APP_INIT_HIDE_MORE_BTN);
        boolean hideShareInUrl = !TextUtils.isEmpty(mInitLoadUrl) && mInitLoadUrl.contains(HIDDEN_SHARE);

        if(lightAppInitForceHideMoreBtn || hideShareInUrl) {
            mNeedShowShare = false;
        }

        mUseSystem = action.mUseSystem;

        // A null watermark flag counts as false.
        mNeedWaterMark = action.getWatermark() != null && action.getWatermark();
        mDirectClosePage = action.mDirectClosePage;

        //handle webview jsbridge
        WebViewPlugin.setWebViewBaseListener(webViewBaseListener);

    }

    private boolean isNeedHideShare() {
        // Share is hidden by the bundle config, by the hide-share marker in the start URL, or by
        // the same marker in the bundle's MOBILE endpoint.
        if ((null != mAppBundle && AtworkConfig.LIGHT_APP_INIT_HIDE_MORE_BTN)) {
            return true;
        }

        if (UrlHandleHelper.isHiddenShare(mInitLoadUrl)) {
            return true;
        }

        if (null != mAppBundle && UrlHandleHelper.isHiddenShare(mAppBundle.mAccessEndPoints.get("MOBILE"))) {
            return true;
        }

        return false;
    }

    /**
     * Shows the bundle title. When CAS login is needed, the start URL loads only after the login
     * callback runs; otherwise it loads at once.
     */
    private void loadWebViewFromApp() {
        setViewTitle(mAppBundle.getTitleI18n(W6sKt.getCtxApp()));
        boolean needCasLogin = mAppBundle.needCasLogin();
        if (needCasLogin) {
            LogUtil.e("--->    start login cas");
            CasLoginNetService.login(mWebViewFragment.getAppView().getView(), mAppBundle.getTicketUrl(), s -> loadWebViewFromURL(mInitLoadUrl));
        } else {
            loadWebViewFromURL(mInitLoadUrl);
        }
    }

    /**
     * @return true if the title bar background was customised by the app bundle
     */
    private boolean refreshUIFromApp() {
        // Title bar content follows the bundle's "dark" or "light" setting, compared without case;
        // any other value leaves tint and status bar mode unchanged.
        boolean isConfigDarkTitleBar = "dark".equalsIgnoreCase(mAppBundle.mSettings.mMobileBehaviour.mTitleBarContentProp);
        boolean isConfigLightTitleBar = "light".equalsIgnoreCase(mAppBundle.mSettings.mMobileBehaviour.mTitleBarContentProp);

        // Banner styling applies only when the title bar is visible; with a hidden title the code
        // goes straight to the fake status bar step.
        if (!mHideTitle) {

            if (isConfigDarkTitleBar) {
                StatusBarUtil.setStatusBarMode(getActivity(), true);
                refreshTitleBarContentTint(SkinThemeResource.getColor(W6sKt.getCtxApp(), com.velbevan.workplus.resources.skin.R.color.skin_primary_text));

            } else if (isConfigLightTitleBar) {
                StatusBarUtil.setStatusBarMode(getActivity(), false);
                refreshTitleBarContentTint(SkinThemeResource.getColor(W6sKt.getCtxApp(), com.velbevan.workplus.resources.R.color.white));
            }

            // A custom color banner sets both title bar and status bar to that color and returns
            // early. mBannerProp must be a string Color.parseColor accepts, such as "#RRGGBB".
            if (BannerType.CUSTOM_COLOR.equals(mAppBundle.mSettings.mMobileBehaviour.mBannerType)) {
                //use custom color, pass direct return
                refreshTitleBarContentBg(Color.parseColor(mAppBundle.mSettings.mMobileBehaviour.mBannerProp));
                StatusBarUtil.setStatusBarColorNoTranslucent(getActivity(), mHasChangedTitleBarContentBg);
                mHasChangedStatusBar = true;
                return true;
            } else if (BannerType.CUSTOM_PIC.equals(mAppBundle.mSettings.mMobileBehaviour.mBannerType)) {

                // For a picture banner, mBannerProp is a media id; the image loads asynchronously
                // and a failed load leaves the title bar as it was.
                ImageCacheHelper.loadImageByMediaId(mAppBundle.mSettings.mMobileBehaviour.mBannerProp,
                        ImageCacheHelper.getDefaultImageOptions(false, true, true),
                        new ImageCacheHelper.ImageLoadedListener() {

                    @Override
                    public void onImageLoadedComplete(Bitmap bitmap) {

                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                        com.selnotro.atwork.infrastructure.utils.ViewCompat.setBackground(mTitleBarLayout, drawable);

                        {
                            ViewGroup.LayoutParams layoutParams = mTitleBarLayout.getLayoutParams();
                            // The bar grows by the status bar height so the picture also lies
                            // under the status bar, which is then made transparent.
                            layoutParams.height += StatusBarUtil.getStatusBarHeight(W6sKt.getCtxApp());
                            mTitleBarLayout.setLayoutParams(layoutParams);
                        }

                        //高度变化后再变背景成透明状态
                        StatusBarUtil.setTransparentForImageView(getActivity(), null);
                        mHasChangedStatusBar = true;
                    }

                    @Override
                    public void onImageLoadedFail() {

                    }
                });
                // Returns true right away, before the picture has loaded.
                return true;
            }
        }

        //titleBar color
        int titleBarColor = 0;
        if (isConfigDarkTitleBar) {
            titleBarColor = com.velbevan.workplus.resources.R.color.white;

        } else if (isConfigLightTitleBar) {
            titleBarColor = com.rockerhieu.emojicon.R.color.black;
        }


        boolean immersive = mAppBundle.mSettings.mMobileBehaviour.mImmersive;

        // 1. config immersive, no need fake view,
        // 2. config full screen, need fake view
        // 3. default, do not show fake view
        boolean needFakeView = !immersive && mHideTitle;

        // Immersive pages draw under the status bar, so the fake bar gets zero height; a hidden
        // title without immersive gets a fake bar of status bar height.
        if(immersive) {
            ViewUtil.setHeight(mWebViewFragment.getVFakeStatusBar(), 0);

        } else if (needFakeView) {
            ViewUtil.setHeight(mWebViewFragment.getVFakeStatusBar(), StatusBarUtil.getStatusBarHeight(W6sKt.getCtxApp()), titleBarColor);
        }


        //status bar light/dark mode
        if (isConfigDarkTitleBar) {
            StatusBarUtil.setStatusBarMode(getActivity(), true);
        } else if (isConfigLightTitleBar) {
            StatusBarUtil.setStatusBarMode(getActivity(), false);
        }

        // "HORIZONTAL", in any case, switches the host activity to landscape.
        boolean isHorizontalMode = "HORIZONTAL".equalsIgnoreCase(mAppBundle.mSettings.mMobileBehaviour.mShowMode);
        if (isHorizontalMode) {
            ScreenUtils.landscapeMode(getActivity(), true, true);
        }

        return false;
    }


    /**
     * A usable bundle route URL replaces the URL passed in; without one the passed URL loads.
     */
    private void loadWebViewFromURL(String url) {
        String legalAppBundleRouteUrl = getLegalAppBundleRouteUrl();
        if(StringUtils.isEmpty(legalAppBundleRouteUrl)) {
            // 当前 route url 非法（eg 需要使用 local 协议但当前 bundle 并无离线包）时，使用默认 url
            doLoadWebViewFromURL(url);

        } else {
            doLoadWebViewFromURL(legalAppBundleRouteUrl);
        }
    }

    private String getLegalAppBundleRouteUrl() {
        // No bundle or an empty route URL returns null, which makes loadWebViewFromURL load the
        // URL it was given.
        if(null == mAppBundle) {
            return null;
        }

        if(StringUtils.isEmpty(mAppBundle.mRouteUrl)) {
            return null;
        }


        if(mAppBundle.mRouteUrl.toLowerCase().startsWith("local://")) {
            // 当前 url 使用 local 协议，则需要判断当前 bundle 是否有离线包，如果没有的话，会换成 originalRouteUrl，如果 originalRouteUrl 为空的话，则仍然使用当前 url
            if (mAppBundle.useOfflinePackage()) {
                Logger.i("[webview]", "[webview] route url 合法（当前 bundle 有离线包），使用 routeUrl -> " + mAppBundle.mRouteUrl);
                return mAppBundle.mRouteUrl;
            } else {
                if(!StringUtils.isEmpty(mAppBundle.mOriginalRouteUrl)) {
                    Logger.i("[webview]", "[webview] route url 不合法（当前 bundle 没有离线包），尝试使用 originalRouteUrl -> " + mAppBundle.mOriginalRouteUrl);
                    return mAppBundle.mOriginalRouteUrl;
                }
            }
        }

        return mAppBundle.mRouteUrl;
    }

    /**
     * Maps a URL to its local offline-package form through the bundle and the local release data
     * path.
     */
    public String findLocalUrl(String url){
       return DomainAuthUrlHandleHelper.findLocalUrl(getContext(), url, mAppBundle, mLocalReleaseDataPath);
    }

    private void doLoadWebViewFromURL(String url) {
        // Both the start and current URL become the resolved URL before loading, so later reads of
        // mInitLoadUrl see it.
        String finalLoadUrl = findLocalUrl(url);

        this.mInitLoadUrl = finalLoadUrl;
        this.mNowLoadUrl = finalLoadUrl;

        // The web view loads the result from the callback, so the page actually loaded can differ
        // from mInitLoadUrl where key parameters were replaced.
        UrlReplaceHelper.replaceKeyParams(finalLoadUrl, (loadUrlResult) -> {
            mWorkPlusWebView.loadUrl(loadUrlResult.getUrl());
            return null;
        });

        // The service app log check gets the resolved URL, not the one first passed in.
        AppManagerKt.checkAndPostServiceAppLog(getContext(), mInitLoadUrl);
    }


    /**
     * Swaps the web area for the error view and hides the title unless a controlled title exists,
     * which is shown instead.
     */
    private void showErrorPage() {
        mErrorPage = true;
        mViewUrlWrong.setVisibility(View.VISIBLE);
        mViewWebShow.setVisibility(View.GONE);
        mTitleView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(mTitleControling)) {
            mTitleView.setVisibility(View.VISIBLE);
            setViewTitle(mTitleControling);
        }

    }

    /**
     * Can only hide the title bar, never show it: it hides it when the title is hidden and the
     * start URL is non-empty and lacks the full-screen query.
     */
    private void handleTitleViewByURL() {
        if (!TextUtils.isEmpty(mInitLoadUrl)
                && !mInitLoadUrl.contains(FULL_SCREEN)) {
            if (mHideTitle) {
                mTitleBarLayout.setVisibility(View.GONE);
                return;
            }
        }
    }

    private void registerListener() {
        mSwWebview.setOnRefreshListener(() -> {
            LogUtil.v("[webview][pull refresh]  on refresing~ ");
            triggerOnPullRefreshEvent();
        });
        // The floating button's BACK walks web history first and, at the first page, starts login
        // in pre-jump mode or closes; CLOSE closes at once.
        mWebActionFloatView.setOnClickEventListener(status -> {
            if (com.selnotro.atwork.modules.web.component.Status.BACK == status) {
                //back
                if (!handleBackHistory()) {
                    //OPA login mode
                    if (mIsPreJumpUrl) {
                        HandleLoginService.getInstance().toStart(getActivity(), mHandler, 0L);
                    } else {
                        finish();
                    }
                }

            } else if (com.selnotro.atwork.modules.web.component.Status.CLOSE == status) {
                finish();
            }

        });
        // Close skips history: it starts login in pre-jump mode and closes the page otherwise.
        getCloseView().setOnClickListener(v -> {
            if (mIsPreJumpUrl) {
                HandleLoginService.getInstance().toStart(getActivity(), mHandler, 0L);
            } else {
                finish();
            }
        });

        // The back icon dismisses the dialog directly, while the back text goes through
        // handleBackAction with history and scripts.
        mBackView.setOnClickListener(v -> {
            mWebViewDialogFragment.dismiss();
        });

        mBackText.setOnClickListener(v -> handleBackAction());

        // Keyboard detection: with a 2000 px screen and visible bottom at 1200, the gap of 800
        // exceeds dip2px(50), about 150 px at density 3, so a keyboard is assumed.
        mRlRoot.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            mRlRoot.getWindowVisibleDisplayFrame(r);

            int screenHeight = ScreenUtils.getScreenHeight(getContext());
            int heightDifference = screenHeight - r.bottom;

            mHasKeyboard = (screenHeight != r.bottom) && (heightDifference > DensityUtil.dip2px(50));
        });

        mViewUrlWrong.setOnClickListener(v -> {
            // Retries are throttled to one per two seconds and happen only when the network is up;
            // the error view stays otherwise.
            if (CommonUtil.isFastTrigger(2000)) {
                return;
            }

            if (NetworkStatusUtil.isNetworkAvailable(getContext())) {
                mViewUrlWrong.setVisibility(View.GONE);
                mViewWebShow.setVisibility(View.VISIBLE);
                mTitleView.setVisibility(View.VISIBLE);
                mWorkPlusWebView.reload();
                mErrorPage = false;
            }
        });

        // The request targets the service session with its domain, or the default domain when it
        // has none, keeps the translation language loaded by syncConversationSettings, and sends
        // the inverse of the current flag.
        mIvMute.setOnClickListener(view -> {
            if (null == mSession) {
                return;
            }

            ConversionConfigSettingRequest request = new ConversionConfigSettingRequest();
            request.setParticipant(new ConversionConfigSettingParticipant(mSession.identifier, TextUtils.isEmpty(mSession.mDomainId) ? AtworkConfig.DOMAIN_ID : mSession.mDomainId, SessionType.Service));
            request.setLanguage(mStrTranslationShortName);
            request.setNotifyEnabled(!mIsServiceMute);

            ConfigSettingsManager.INSTANCE.setConversationSettingRemote(request, new BaseCallBackNetWorkListener() {
                @Override
                public void onSuccess() {
                    // Local state, broadcast, icon, shield setting and toast change only after the
                    // server accepts; a network failure leaves everything as it was.
                    mIsServiceMute = !mIsServiceMute;
                    ConfigSettingsManager.INSTANCE.sendNotifyChangeBroadcast(mIsServiceMute);
                    mIvMute.setImageResource(mIsServiceMute ? R.mipmap.icon_notice_open : R.mipmap.icon_notice_close);
                    ConfigSettingsManager.INSTANCE.setSessionShieldSetting(mSession.identifier, mSession.type, mIsServiceMute);
                    AtworkToast.showResToast(mIsServiceMute ? R.string.app_service_noficication_open_tip : R.string.app_service_notification_close_tip, mSession.name);
                }

                @Override
                public void networkFail(NetWorkFailReason errorCode) {

                }
            });
        });

        mIvWebBack.setOnClickListener(view -> mWorkPlusWebView.backHistory());

        mIvWebForward.setOnClickListener(view -> mWorkPlusWebView.forwardPage());

        mIvTransfer.setOnClickListener(view -> popWebShareWin(false, "transfer"));

        // With no article item, one is built from the current URL and kept in mArticleItem before
        // the system browser opens its share URL.
        mIvOutLink.setOnClickListener(view -> {
            if (null == mArticleItem) {
                mArticleItem = new ArticleItem();
                mArticleItem.url = mNowLoadUrl;
            }

            IntentUtil.routeSystemWebView(getContext(), ArticleItemKt.getShareUrl(mArticleItem));
        });
    }

    /**
     * The URL is URL-encoded before going into the single-quoted JS call, so a quote cannot end
     * the literal early; e.g. a'b arrives as a%27b.
     */
    public void onInterceptReloadUrl(String url) {
        mWorkPlusWebView.loadJS("onUrlIntercept('" + URLEncoder.encode(url) + "')");
    }

    /**
     * Tells the page about a pull refresh through a local broadcast, both from the swipe and from
     * startPullRefresh.
     */
    private void triggerOnPullRefreshEvent() {
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(new Intent("EVENT_WEBVIEW_ON_PULL_REFRESH"));
    }

    /**
     * Order of back handling: direct close, then back-to-home, then a page-provided back script,
     * then web history, then login or close.
     */
    private void handleBackAction() {
        Logger.e(TAG, "click handleBackAction");

        if (mDirectClosePage) {
            finish();
            return;
        }

        if (mBackHome) {
            // Without an access token the user goes to the logout screen instead of the main
            // screen.
            if(TextUtils.isEmpty(LoginUserInfo.getInstance().getLoginUserAccessToken(getContext()))) {
                startActivity(LoginHelper.getLogoutIntent(getContext()));

            } else {
                startActivity(MainActivity.getMainActivityIntent(getContext(), true));
            }

            finish();
            return;
        }
        if (!TextUtils.isEmpty(mNewBackAction)) {
            mWorkPlusWebView.loadJS(mNewBackAction);
            return;
        }

        if (!handleBackHistory()) {
            //OPA login mode
            if (mIsPreJumpUrl) {
                HandleLoginService.getInstance().toStart(getActivity(), mHandler, 0L);
            } else {
                finish();
            }
        }
    }

    private boolean handleBackHistory() {
        return mWorkPlusWebView.backHistory();
    }

    /**
     * Lets page titles flow again only after the first load and only when the web view is at its
     * first page, so refreshing there drops a controlled title.
     */
    private void tryRevertTitleFixedStatus() {
        if (mFistOpenWeb) {
            return;
        }

        if (mWorkPlusWebView.canGoBack()) {
            return;
        }

        revertTitleFixedStatus();
    }

    private void revertTitleFixedStatus() {
        mFixedTitle = false;
    }

    /**
     * Hides the keyboard, then shows the app menu for bundle pages and the share popup with the
     * URL row for other pages.
     */
    private void popDefaultAction() {
        AtworkUtil.hideInput(getActivity());
        if (null != mAppBundle) {
            popLightAppWin();
        } else {
            popWebShareWin(true, null);
        }
    }

    private void popLightAppWin() {
        if (null != mAppBundle) {
            PopUpView PopUpView = new PopUpView(W6sKt.getCtxApp());
            PopUpView.addPopItem(R.mipmap.icon_phone_single, R.string.refresh, 0);
            PopUpView.addPopItem(R.mipmap.icon_info, R.string.app_info, 1);
            // Items are told apart by comparing their label text with the string resources, not by
            // index.
            PopUpView.setPopItemOnClickListener((chooseItemLabel, index) -> {
                if (chooseItemLabel.equals(getResources().getString(R.string.refresh))) {//刷新webview
                    tryRevertTitleFixedStatus();
                    mWorkPlusWebView.reload();
                    PopUpView.dismiss();

                } else if (chooseItemLabel.equals(getResources().getString(R.string.app_info))) {//应用回话详情
                    ((Fragment) mWorkPlusWebView).startActivity(ChatInfoActivity.getIntent(SessionType.LightApp, mAppBundle.mBundleId, mAppBundle.appDomainId, mAppBundle.mOrgId));
                    PopUpView.dismiss();
                }
            });
            PopUpView.pop(mRightButtons);
        }
    }


    /**
     * Loads organisations that have a circle, prepares the article, then builds the share popup.
     * For "transfer" without the URL row it shares to a session after 500 ms and closes the popup.
     */
    private void popWebShareWin(boolean showUrl, String type) {
        OrganizationManager.getInstance().queryOrgLocalHavingCircle(getContext(), list -> {
            ArticleItem articleItem = this.mArticleItem;
            if (null == articleItem) {
                articleItem = new ArticleItem();
                articleItem.url = mNowLoadUrl;
            }
            ArticleItem finalArticleItem = articleItem;
            ArticleItemShareProcessorKt.process(getActivity(), finalArticleItem, app -> {
                getApp(app::invoke);
                return null;
            }, articleItem1 -> {

                String routeUrl = articleItem1.getRouteUrl();
                LogUtil.d(String.format("[share] articleItemResult routeUrl -> %s", routeUrl));

                // An empty cover on the processed article is filled from mDetermineCoverUrl.
                if(StringUtils.isEmpty(articleItem1.mCoverUrl) && !StringUtils.isEmpty(mDetermineCoverUrl)) {
                    articleItem1.mCoverUrl = mDetermineCoverUrl;
                }

                articleItem1.mForwardMode = mForwardMode;
                webSharePopupWindow = newBasicWebSharePopupWindowBuilder()
                                        .setArticleItem(finalArticleItem)
                                        .setShow(showUrl)
                                        .setShareType(ShareChatMessage.ShareType.Link)
                                        .setOrgListHavingCircle(list)
                                        .buildWebSharePopupWindow();
                webSharePopupWindow.setHookingFloatMode(isHookFloatMode());
                // Before any page finished loading without error, the popup shows its pre-load
                // menu.
                if (mLoadSuccess) {
                    webSharePopupWindow.setCommonModeList(mFrom);
                } else {
                    webSharePopupWindow.setPreLoadMode();
                }

                webSharePopupWindow.show(getChildFragmentManager(), "webSharePopupWindow");

                if (!showUrl && (null != type && type.equalsIgnoreCase("transfer"))) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webSharePopupWindow.getWebSharePopupAdapter().shareToSession();
                            webSharePopupWindow.dismiss();
                        }
                    }, 500);
                }
                return null;
            });
        });

    }

    @NonNull
    private ArticleItem getArticleItemCompatible() {
        ArticleItem articleItem = this.mArticleItem;

        if(null == articleItem) {
            // mArticleItem 为空时，用当前加载的 url 补充
            articleItem = new ArticleItem();
            articleItem.url = mNowLoadUrl;
        }

        if(StringUtils.isEmpty(articleItem.mCoverUrl) && !StringUtils.isEmpty(mDetermineCoverUrl)) {
            articleItem.mCoverUrl = mDetermineCoverUrl;
        }

        return articleItem;
    }


    /**
     * The action's cover URL wins; otherwise the cover the web view crawled from the page.
     */
    private String getCoverUrl() {
        if(!StringUtils.isEmpty(mDetermineCoverUrl)) {
            return mDetermineCoverUrl;
        }

        return mWorkPlusWebView.getCrawlerCoverUrl();
    }


    public String getNowLoadUrl() {
        return mNowLoadUrl;
    }

    /**
     * Called from the page bridge and run on the UI thread. An article with both org code and org
     * domain id becomes an org invite share; other articles are shared as links.
     */
    public void showSharePopupFromCordova(ArticleItem articleItem, int jsPluginModeType, String specialShareType, String json, CallbackContext callbackContext) {
        getActivity().runOnUiThread(() -> {
            ShareChatMessage.ShareType finalShareType = ShareChatMessage.ShareType.Link;
            if (!StringUtils.isEmpty(articleItem.mOrgCode) && !StringUtils.isEmpty(articleItem.mOrgDomainId)) {
                finalShareType = ShareChatMessage.ShareType.OrgInviteBody;
            }

            // A special share type skips the popup and is handled by WebShareHandler with the
            // page's JSON and callback.
            if (!StringUtils.isEmpty(specialShareType)) {
                WebShareBuilder builder = new WebShareBuilder()
                        .setContext(W6sKt.getCtxApp())
                        .setFragment(mWebViewFragment)
                        .setFrom(mFrom)
                        .setArticleItem(articleItem)
                        .setShareType(finalShareType)
                        .setNeedFetchInfoFromRemote(AtworkConfig.WEBVIEW_CONFIG.isNeedFetchInfoFromRemote())
                        .setCallbackContext(callbackContext);

                WebShareHandler handler = new WebShareHandler(builder);
                handler.share(specialShareType, json);

            } else {
                ShareChatMessage.ShareType finalShareType1 = finalShareType;
                OrganizationManager.getInstance().queryOrgLocalHavingCircle(getContext(), list -> {
                    webSharePopupWindow = newBasicWebSharePopupWindowBuilder()
                            .setArticleItem(articleItem)
                            .setShareType(finalShareType1)
                            .setOrgListHavingCircle(list)
                            .buildWebSharePopupWindow();
                    webSharePopupWindow.setHookingFloatMode(isHookFloatMode());

                    // Mode 0 shows the in-app share list; other modes show the common list,
                    // without refresh for org invites.
                    if (0 == jsPluginModeType) {
                        webSharePopupWindow.setInnerShareModeList();
                    } else {
                        if (ShareChatMessage.ShareType.OrgInviteBody == finalShareType1) {
                            webSharePopupWindow.setCommonModeExcludeRefresh();
                        } else {
                            webSharePopupWindow.setCommonModeList();
                        }
                    }

                    webSharePopupWindow.show(getChildFragmentManager(), "webSharePopupWindow");
                });

            }
        });
    }


    /**
     * Common builder settings for every share popup: host activity, child web fragment, source,
     * message, session and federation ids, and copy muting from the action.
     */
    private WebShareBuilder newBasicWebSharePopupWindowBuilder() {
        return WebSharePopupWindow.newBuilder()
                .setContext(getActivity())
                .setFragment(mWebViewFragment)
                .setFrom(mFrom)
                .setNeedFetchInfoFromRemote(AtworkConfig.WEBVIEW_CONFIG.isNeedFetchInfoFromRemote())
                .setMessageId(mMessageId)
                .setSessionId(mSessionID)
                .setFederationSerialNo(mFederationSerialNo)
                .setMuteCopy(mWebViewControlAction.mMuteCopy);
    }


    private void initView(View pView) {
        mRlRoot = (RelativeLayout) pView.findViewById(R.id.rl_root);
        mTitleBarLayout = (RelativeLayout) pView.findViewById(R.id.webview_title_bar);
        mViewWebShow = (View) pView.findViewById(R.id.webview_fragment);
        mViewUrlWrong = pView.findViewById(R.id.view_url_wrong);
        mSwWebview = pView.findViewById(R.id.sw_webview);
        mRlTitleBar = pView.findViewById(R.id.rl_title_bar);
        mVTitleSearchBar = pView.findViewById(R.id.v_title_search_bar);
        mEtSearchContent = mVTitleSearchBar.findViewById(R.id.et_search_content);
        mTvCancelInSearchBar = mVTitleSearchBar.findViewById(R.id.tv_cancel);
        mIvBackInSearchBar = mVTitleSearchBar.findViewById(R.id.iv_back);
        ivIconClear = mVTitleSearchBar.findViewById(R.id.iv_icon_clear);
        // The search bar's own back button stays hidden; the search bar is closed through its
        // cancel button.
        mIvBackInSearchBar.setVisibility(View.GONE);

        mTitleView = (TextView) pView.findViewById(R.id.webview_title);
        mBackView = (ImageView) pView.findViewById(R.id.webview_back);
        mViewRightest = pView.findViewById(R.id.rl_rightest);
        mRightButtons = (WebTitleBarRightButtonView) pView.findViewById(R.id.web_title_right_button);
        mLeftButtons = (WebTitleBarRightButtonView) pView.findViewById(R.id.web_title_left_button);

        mBackText = (TextView) pView.findViewById(R.id.webview_back_text);
        mTvCloseView = (TextView) pView.findViewById(R.id.tv_webview_close);
        mIvCloseView = pView.findViewById(R.id.iv_webview_close);
        mWebActionFloatView = (WebActionFloatView) pView.findViewById(R.id.v_workplus_float_action_btn);
        mIvMute = pView.findViewById(R.id.iv_service_mute);
        mLlBottomFunc = pView.findViewById(R.id.ll_bottom_func);
        mIvWebBack = pView.findViewById(R.id.iv_web_back);
        mIvWebForward = pView.findViewById(R.id.iv_web_forward);
        mIvTransfer = pView.findViewById(R.id.iv_transfer);
        mIvOutLink = pView.findViewById(R.id.iv_out_link);

        handleWebviewFloatActionBtn();

        //choose ru yuan back
        if (CustomerHelper.isRuYuan(getContext())) {
            mBackText.setVisibility(View.VISIBLE);
            mBackView.setVisibility(View.GONE);
            mTvCloseView.setText(getString(com.selnotro.atwork.infrastructure.R.string.item_app));
        } else {
            mBackText.setVisibility(View.GONE);
            mBackView.setVisibility(View.VISIBLE);
        }


        // The close control starts visible only when the page needs it and the config always shows
        // it.
        if(isAlwaysShowClose()) {
            getCloseView().setVisibility(View.VISIBLE);
        } else {
            getCloseView().setVisibility(View.GONE);
        }

        mTransparentView = new View(getContext());
        mTransparentView.setBackgroundColor(Color.BLACK);
        mTransparentView.setAlpha(0.5f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        getActivity().addContentView(mTransparentView, layoutParams);
        mTransparentView.setVisibility(View.GONE);

        handleInitUrlTitleBar();

        // While a privacy protocol is still unsigned, the back icon is swapped for a close icon.
        boolean isNeedSignPrivacyProtocol = (Boolean) AppstorePrivacyService.getNeedSignPrivacyProtocol().invoke(getActivity());
        if(isNeedSignPrivacyProtocol){
            mBackView.setImageResource(R.mipmap.icon_close_webivew);
        }
        // Pull refresh stays off until the page configures it through configPullRefresh or
        // startPullRefresh.
        mSwWebview.setEnabled(false);

        // In the update flow this page listens for action_main_finish and then broadcasts
        // action_finish_main.
        boolean isBeeworksUpdate = getArguments().getBoolean("BeeWorks_Update", false);
        if (isBeeworksUpdate) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiveMainFinishListen, new IntentFilter("action_main_finish"));
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action_finish_main"));
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("HIDE_WEBVIEW_TITLE");
        intentFilter.addAction("NORMAL_WEBVIEW_TITLE");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiveHandleTitleLayoutListener, intentFilter);

        // Bundle pages hide the bottom transfer and system browser buttons.
        if (null != mAppBundle) {
            mIvTransfer.setVisibility(View.GONE);
            mIvOutLink.setVisibility(View.GONE);
        }
    }

    /**
     * A title bar color in the start URL is URL-decoded and applied to title and status bars; an
     * undecodable or unparsable value is caught and the bars keep their defaults. Without one, the
     * default right button and the theme are used.
     */
    private void handleInitUrlTitleBar() {
        String encodedTitleBarColor = UrlHandleHelper.getTitleBarColor(mWebViewControlAction.getInitLoadUrl());
        if (!StringUtils.isEmpty(encodedTitleBarColor)) {
            //url other than app
            try {
                mTitleBarLayout.setBackgroundColor(Color.parseColor(URLDecoder.decode(encodedTitleBarColor, "UTF-8")));
                StatusBarUtil.setStatusBarColorNoTranslucent(getActivity(), Color.parseColor(URLDecoder.decode(encodedTitleBarColor, "UTF-8")));
                mHasChangedStatusBar = true;
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            String theme = UrlHandleHelper.getTheme(mWebViewControlAction.getInitLoadUrl());
            if (mNeedShowShare) {
                mRightButtons.initDefaultRightBtn(onActionListener, null);
            }
            refreshRedEnvelopeThemeTitleBarView(theme);
        }
    }

    /**
     * The config picks the image or the text close control; all close logic goes through this
     * method.
     */
    private View getCloseView() {
        if (AtworkConfig.WEBVIEW_CONFIG.isCloseImageBtn()) {
            return mIvCloseView;
        }
        return mTvCloseView;
    }

    private void handleWebviewFloatActionBtn() {
        // -1: hidden, 0: float on the left, 1: float on the right
        int setting = PersonalShareInfo.getInstance().getWebviewFloatActionSetting(W6sKt.getCtxApp());
        switch (setting) {
            case -1:
                mWebActionFloatView.setVisibility(View.GONE);
                break;
            case 0:
                RelativeLayout.LayoutParams paramsLeft = ((RelativeLayout.LayoutParams) mWebActionFloatView.getLayoutParams());
                paramsLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                paramsLeft.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                mWebActionFloatView.setLayoutParams(paramsLeft);
                mWebActionFloatView.setVisibility(View.VISIBLE);
                break;
            case 1:
                RelativeLayout.LayoutParams paramsRight = ((RelativeLayout.LayoutParams) mWebActionFloatView.getLayoutParams());
                paramsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                paramsRight.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                mWebActionFloatView.setLayoutParams(paramsRight);
                mWebActionFloatView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Always-show close needs both the page's close flag and the config switch.
     */
    private boolean isAlwaysShowClose() {
        if (!mNeedClose) {
            return false;
        }

        return AtworkConfig.WEBVIEW_CONFIG.isAlwaysShowClose();
    }

    /**
     * The "red_envelope" theme paints title bar and status bar red, uses light status bar content
     * and white title content.
     */
    private void refreshRedEnvelopeThemeTitleBarView(String theme) {
        if ("red_envelope".equals(theme)) {
            int colorWalletRed = ContextCompat.getColor(W6sKt.getCtxApp(), com.velbevan.workplus.resources.R.color.wallet_light_red);


            mTitleBarLayout.setBackgroundColor(colorWalletRed);
            StatusBarUtil.setStatusBarMode(getActivity(), false);

            StatusBarUtil.setStatusBarColorNoTranslucent(getActivity(), colorWalletRed);
            refreshTitleBarContentTint(ContextCompat.getColor(W6sKt.getCtxApp(), com.velbevan.workplus.resources.R.color.white));
            mHasChangedStatusBar = true;
        }
    }

    /**
     * Stores the tint before applying it so applySkin can redo it after a skin change.
     */
    private void refreshTitleBarContentTint(int color) {
        mHasChangedTitleBarContentTint = color;

        LogUtil.e("refreshTitleBarContentTint  -> " + color);

        refreshTitleBarContentTint();
    }

    /**
     * Tints the back icon, title, close text and default right buttons; does nothing before a tint
     * was stored.
     */
    private void refreshTitleBarContentTint() {
        if (null == mHasChangedTitleBarContentTint) {
            return;
        }

        mBackView.setColorFilter(mHasChangedTitleBarContentTint);

        mTitleView.setTextColor(mHasChangedTitleBarContentTint);
        mTvCloseView.setTextColor(mHasChangedTitleBarContentTint);


        mRightButtons.refreshDefaultRightBtnUI(mHasChangedTitleBarContentTint);

    }


    /**
     * Stores the background so applySkin can reapply it after a skin change.
     */
    private void refreshTitleBarContentBg(int bgColor) {
        mHasChangedTitleBarContentBg = bgColor;

        refreshTitleBarContentBg();
    }

    private void refreshTitleBarContentBg() {
        if (null == mHasChangedTitleBarContentBg) {
            return;
        }

        mTitleBarLayout.setBackgroundColor(mHasChangedTitleBarContentBg);

    }

    /**
     * Builds the child web view with the start URL and display options, marks the first load as
     * pending and wires title and pull refresh callbacks before returning it.
     */
    protected Fragment createFragment() {
        mWebViewFragment = new WebviewFragment();
        mWebViewFragment.initBundle(this, mAppBundle, mInitLoadUrl, mHideTitle, mNeedAuth, mUseSystem, UrlHandleHelper.supportViewport(mInitLoadUrl));

        mFistOpenWeb = true;

        mWorkPlusWebView = mWebViewFragment;
        setOnSetWebTitleListener();

        // A true first flag turns the native swipe off.
        mWorkPlusWebView.setWebViewEventListener((pullRefreshEnable, refreshBtnEnable) -> {
            mCanWebviewPullRefresh = !pullRefreshEnable;
            handleConfigPullRefresh();
        });

        return mWebViewFragment;
    }

    /**
     * Reads the stored account-wide watermark data and applies it through the bridge listener.
     */
    private void handleAllScopeWaterMark() {
        WaterMarkResponse response = WebviewWaterMarkUtils.transferData(PersonalShareInfo.getInstance().getWebViewWaterMarkData(getContext()));
        WebviewWaterMarkUtils.setWebviewWaterMark(webViewBaseListener, response);
    }


    /**
     * Paired with unregisterBroadcast in onDestroy.
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FINISH);
        intentFilter.addAction(ACTION_GO_BACK_FROM_WEBVIEW);
        intentFilter.addAction(ACTION_HOOKING_MODE);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mSideBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mSideBroadcastReceiver);
    }

    /**
     * ACTION_FINISH closes this page. ACTION_GO_BACK_FROM_WEBVIEW runs goBack() in the page only
     * on the instance whose tag matches and only when the config command is enabled.
     * ACTION_HOOKING_MODE updates the action's float flag.
     */
    private BroadcastReceiver mSideBroadcastReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ACTION_FINISH.equals(action)) {
                mWebViewDialogFragment.dismiss();
            } else if (ACTION_GO_BACK_FROM_WEBVIEW.equals(action)) {
                String targetQueuePeek = intent.getStringExtra(DATA_TARGET_WEBVIEW);
                if (mQueueTag.equals(targetQueuePeek) && AtworkConfig.COMMAND_DO_GOBACK_FROM_WEBVIEW_FINISH) {
                    mWorkPlusWebView.loadJS("goBack()");
                }
            } else if (ACTION_HOOKING_MODE.equals(action)) {
                boolean hookingFloatMode = intent.getBooleanExtra(DATA_HOOKING_MODE, false);
                if (null != mWebViewControlAction) {
                    mWebViewControlAction.setHookingFloatMode(hookingFloatMode);
                }
            }
        }
    };

    private void setOnSetWebTitleListener() {
        mWorkPlusWebView.setOnSetWebTitleListener(new OnSetWebUiChangeListener() {
            @Override
            public void onSetWebTitle(String title, String url) {
                // A new title report first tries to unlock the title, so at the first page after
                // loading the page's own title can show.
                tryRevertTitleFixedStatus();
                setWebTitle(url, title);
            }

            @Override
            public void onUrlStart() {
                // 错误页展示中时不切回网页视图
                if (mErrorPage) {
                    return;
                }
                mViewUrlWrong.setVisibility(View.GONE);
                mViewWebShow.setVisibility(View.VISIBLE);
                mTitleView.setVisibility(View.VISIBLE);
            }

            // Updates the back and forward buttons, records the finished URL and ends the
            // first-load phase; success counts only when no error page is showing.
            @Override
            public void onUrlFinish(String loadUrl) {
                updateBackAndForwardStatusUI();
                mNowLoadUrl = loadUrl;
                mFistOpenWeb = false;

                if (!mErrorPage) {
                    mLoadSuccess = true;
                }
            }

            @Override
            public void onUrlWrong() {
                showErrorPage();
            }

            // Applies the user's text size setting every time the web view asks.
            @Override
            public void onSetTextZoom() {
                mWorkPlusWebView.changeTextSize(W6sTextSizeHelper.getWebviewTextSizeSetNative());
            }

            @Override
            public void onStatusBarChange(String hexColor) {

            }

            // During the first load: a controlled title wins and locks; with a session and an
            // article title, the bundle's title is fetched, shown and locked; else the article
            // title; else the page title. Afterwards page titles apply unless locked.
            public void setWebTitle(String url, String title) {
                if (mFistOpenWeb) {

                    if(!StringUtils.isEmpty(mTitleControling)){
                        setViewTitle(mTitleControling);
                        syncArticleItemData(url, title);
                        mFixedTitle = true;
                        return;
                    }

                    if(StringUtils.isEmpty(mTitleControling) && !StringUtils.isEmpty(mSessionID)
                            && null != mArticleItem && !StringUtils.isEmpty(mArticleItem.title)) {

                        getAppBundle(appBundles -> {

                            if (null != appBundles) {
                                mTitleControling = appBundles.getTitleI18n(W6sKt.getCtxApp());
                                setViewTitle(mTitleControling);
                                syncArticleItemData(url, title);
                                mFixedTitle = true;
                            }
                        });

                        return;
                    }

                    // The article title is shown but not locked, so titles reported after the
                    // first load can still replace it.
                    if(null != mArticleItem && !StringUtils.isEmpty(mArticleItem.title)) {
                        setViewTitle(mArticleItem.title);
                        return;
                    }

                    if (!StringUtils.isEmpty(title)) {
                        setViewTitle(title);
                    }

                    syncArticleItemData(url, title);
                }


                // Both title and URL must be non-empty; an empty page title never clears the shown
                // one.
                if (!mFixedTitle && !StringUtils.isEmpty(title) && !StringUtils.isEmpty(url)) {
                    setViewTitle(title);
                    syncArticleItemData(url, title);
                }

            }
        });
    }


    /**
     * Only with an existing article and both values non-empty, so share data follows the page
     * being viewed.
     */
    private void syncArticleItemData(String url, String title) {
        if(null == mArticleItem) {
            return;
        }

        if(StringUtils.isEmpty(title) || StringUtils.isEmpty(url)) {
            return;
        }

        mArticleItem.title = title;
        mArticleItem.url = url;
    }

    /**
     * Returns true to consume the event. A press while the keyboard is open only hides it; in
     * pre-jump mode with no history it starts login. Everything else returns false and goes on to
     * normal back handling.
     */
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (KeyEvent.ACTION_DOWN == event.getAction()) {
                mBackKeyEventHasDown = true;
            } else {
                if (KeyEvent.ACTION_UP == event.getAction()) {
                    if (!mBackKeyEventHasDown) {
                        return true;
                    } else {
                        mBackKeyEventHasDown = false;
                    }
                }
            }

            if (mCanCallBackKeyEvent) {
                mCanCallBackKeyEvent = false;
                mBackView.postDelayed(() -> mCanCallBackKeyEvent = true, 1000);
                if (mHasKeyboard) {
                    AtworkUtil.hideInput(getActivity());
                    return true;
                } else {
                    //OPA login mode, if web view cant go back history, then direct toLogin or Logout
                    if (!mWorkPlusWebView.canGoBack() && mIsPreJumpUrl) {
                        HandleLoginService.getInstance().toStart(getActivity(), mHandler, 0L);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The share popup is dismissed whenever it was ever created, and the back press then counts as
     * handled.
     */
    @Override
    protected boolean onBackPressed() {
        super.onBackPressed();
        if(null!=webSharePopupWindow){
            webSharePopupWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Called when the web view gains history. The config can block the close control; otherwise it
     * shows when the page needs close, and the title position is recalculated.
     */
    @Override
    public void showCloseView() {
        if (AtworkConfig.WEBVIEW_CONFIG.isAlwaysHideClose()) {
            return;
        }
        if (mNeedClose) {
            getCloseView().setVisibility(View.VISIBLE);
        }
        mWebCanBack = true;
        handleTitleFloat();
    }

    /**
     * Hides close unless it is set to always show, then recalculates the title position.
     */
    @Override
    public void hiddenCloseView() {
        if(!isAlwaysShowClose()) {
            getCloseView().setVisibility(View.GONE);
        }
        mWebCanBack = false;
        handleTitleFloat();
    }

    @Override
    public boolean handleSchemaUrlJump(Context context, String url) {
        return SchemaUrlJumpHelper.handleUrl(context, url);
    }

    @Override
    public void registerShake() {
        mRegisterShake = true;
        startShakeListening();
    }

    @Override
    public void unregisterShake() {
        mRegisterShake = false;
        stopShakeListening();
    }

    @Override
    public void configPullRefresh(boolean enabled, String mode) {
        mEnabledPullRefresh = enabled;
        mPullRefreshMode = mode;

        handleConfigPullRefresh();
    }



    /**
     * E.g. enabled with mode "default" and web swipe allowed turns the swipe on. Disabled, or web
     * swipe not allowed, turns it off. Enabled with another mode such as "trigger" changes
     * nothing.
     */
    private void handleConfigPullRefresh() {
        if (mEnabledPullRefresh && "default".equalsIgnoreCase(mPullRefreshMode) && mCanWebviewPullRefresh) {

            if(!mSwWebview.isEnabled()) {
                mSwWebview.setEnabled(true);

            }

        } else if ((!mEnabledPullRefresh || !mCanWebviewPullRefresh) && mSwWebview.isEnabled()) {
            mSwWebview.setEnabled(false);
        }
    }

    /**
     * Posted to the swipe view's handler. In "trigger" mode the swipe turns off again after each
     * refresh, so only startPullRefresh brings it back.
     */
    @Override
    public void endPullRefresh() {
        Handler handler = mSwWebview.getHandler();
        handler.post(() -> {
            if ("trigger".equalsIgnoreCase(mPullRefreshMode)) {
                mSwWebview.setEnabled(false);
            }

            mSwWebview.setRefreshing(false);
        });

    }

    /**
     * Ignored unless the page enabled pull refresh; otherwise it turns the swipe on, shows the
     * spinner and notifies the page.
     */
    @Override
    public void startPullRefresh() {
        if (!mEnabledPullRefresh) {
            return;
        }

        Handler handler = mSwWebview.getHandler();

        handler.post(() -> {
            mSwWebview.setEnabled(true);
            mSwWebview.setRefreshing(true);
            triggerOnPullRefreshEvent();
        });
    }



    /**
     * Opens the new window with a clone of the action, so this page's action keeps its own URL.
     */
    @Override
    public void onWindowOpen(Context pContext, String pUrl) {
        WebViewControlAction controlAction = (WebViewControlAction) CloneUtil.cloneFrom(mWebViewControlAction);
        controlAction.setUrl(pUrl);

        AnimationContextExtensionKt.startActivityByNoAnimation(pContext, PushOrPullWebViewActivity.getRouteIntent(pContext, controlAction));
    }

    @Override
    public void onWindowClose(Context pContext) {
        finish();
    }

    /**
     * The child web view now exists, so data handling and loading can start.
     */
    @Override
    public void onFragmentCreate() {
        handleInitData();
    }

    /**
     * Closing this page means dismissing its hosting dialog.
     */
    @Override
    public void finish() {
        mWebViewDialogFragment.dismiss();
    }

    @Override
    public void finish(boolean finishByHand) {
        AtworkUtil.hideInput(getActivity());
        super.finish(finishByHand);
    }

    /**
     * 根据左侧区域宽度限制标题宽度
     */

    private void setTitleMax() {
        // Title width is the screen width minus the left area and dip2px(55); e.g. screen 1080,
        // back icon 96 and close text 120 give left 216, and at density 3 the title gets 1080 -
        // 216 - 165 = 699 px.
        View v = getCloseView();
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            mLeftAreaWidth = mBackView.getMeasuredWidth() + ViewUtil.getTextLength(tv);
        } else if (v instanceof ImageView) {
            mLeftAreaWidth = mBackView.getMeasuredWidth() + 72;
        }

        int width = ScreenUtils.getScreenWidth(getContext()) - mLeftAreaWidth - DensityUtil.dip2px(55);
        mTitleView.setWidth(width);
    }

    /**
     * Titles that look like URLs are ignored and the previous title stays. A null title clears the
     * text but skips the layout step.
     */
    private void setViewTitle(String title) {

        if(fromAiSummary) {
            mTitleView.setText(getString(R.string.file_ai_summary));
            return ;
        }

        if (!StringUtils.isEmpty(title) && PatternUtils.isUrlLink(title)) {
            return;
        }

        mTitleView.setText(title);

        if(null != title) {
            handleTitleFloat();
        }
    }

    /**
     * E.g. screen 1080: a 600 px title plus dip2px(30), 90 at density 3, gives 690. Half of that
     * plus a 216 left area is 561, above 540, so with close visible the title sits between the
     * side groups; otherwise it returns to center, since RelativeLayout.TRUE is -1.
     */
    private void handleTitleFloat() {
        int titleWidth = ViewUtil.getTextLength(mTitleView) + DensityUtil.dip2px(30);

        // 优化标题的位置问题（标题过长靠左对齐，短的时候居中对齐）
        if(getCloseView().isShown() && (titleWidth/2 + mLeftAreaWidth > ScreenUtils.getScreenWidth(getContext()) / 2)){//因为关闭按钮的显示或隐藏而导致文字宽度不够时会靠左展示

            RelativeLayout.LayoutParams titleViewLayoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
            titleViewLayoutParams.addRule(RelativeLayout.RIGHT_OF,R.id.button_group_left);
            titleViewLayoutParams.addRule(RelativeLayout.LEFT_OF,R.id.rl_rightest);
            titleViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,0);
            mTitleView.setLayoutParams(titleViewLayoutParams);
        }else{//恢复默认布局
            RelativeLayout.LayoutParams titleViewLayoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
            titleViewLayoutParams.addRule(RelativeLayout.RIGHT_OF,-1);
            titleViewLayoutParams.addRule(RelativeLayout.LEFT_OF,-1);
            titleViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
            mTitleView.setLayoutParams(titleViewLayoutParams);
        }
    }

    /**
     * Measures once, before the first draw of the close control, then removes itself. Returning
     * false cancels that draw, so the next one uses the new title width.
     */
    private void initTitleMax() {
        getCloseView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                setTitleMax();
                getCloseView().getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Handles both script buttons, whose scripts run in the page, and system buttons, chosen by
     * type name without case.
     */
    private WebTitleBarRightButtonView.OnActionListener onActionListener = new WebTitleBarRightButtonView.OnActionListener() {

        @Override
        public void onScriptAction(String script) {
            mWorkPlusWebView.loadJS(script);
        }

        @Override
        public void onSystemAction(String type) {
            if ("share".equalsIgnoreCase(type)) {
                popWebShareWin(true, null);

            } else if ("refresh".equalsIgnoreCase(type)) {
                // Refresh also unlocks a title locked on the first page; "reload" reloads without
                // that step.
                tryRevertTitleFixedStatus();
                mWorkPlusWebView.reload();

            } else if ("close".equalsIgnoreCase(type)) {
                finish();

            } else if ("pop_default".equalsIgnoreCase(type)) {
                popDefaultAction();

            } else if ("reload".equalsIgnoreCase(type)) {
                mWorkPlusWebView.reload();
            } else if ("app_info".equalsIgnoreCase(type)) {
                if (isLightApp()) {
                    ((Fragment) mWorkPlusWebView).startActivity(ChatInfoActivity.getIntent(SessionType.LightApp, mAppBundle.mBundleId, mAppBundle.appDomainId, mAppBundle.mOrgId));
                } else {
                    AtworkToast.showToast("该网页非轻应用！");
                }
            }

        }

    };

    /**
     * Bridge callbacks from WebViewPlugin. Each method that touches views runs it through
     * runOnUiThread, several after a short delay.
     */
    private WebViewBaseListener webViewBaseListener = new WebViewBaseListener() {

        // Reads the first array element as an object with visible and hint. Showing the bar opens
        // the keyboard; hiding it clears the text and closes the keyboard.
        @Override
        public void onTitleSearchBar(JSONArray jsonArray, WebViewPlugin.OnSearchBarActionListener listener) {
            getActivity().runOnUiThread(() -> {
                try {
                    Object object0 = jsonArray.get(0);
                    if (object0 instanceof JSONObject) {
                        JSONObject obj = (JSONObject) object0;
                        boolean visible = obj.optBoolean("visible");
                        String hint = obj.optString("hint");
                        String cancelMode = obj.optString("cancel_mode", "reset");

                        mEtSearchContent.setHint(hint);

                        // The previous watcher is removed before a new one is built, so each edit
                        // reaches only the latest page listener once.
                        mEtSearchContent.removeTextChangedListener(mWatcherOnEtSearchContent);
                        buildWatcherOnEtSearchContent(listener);
                        mEtSearchContent.addTextChangedListener(mWatcherOnEtSearchContent);

                        // The keyboard's search action sends the text with type "search"; other
                        // actions fall through to the default handling.
                        mEtSearchContent.setOnEditorActionListener((v, actionId, event) -> {
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                AtworkUtil.hideInput(getActivity(), mEtSearchContent);
                                listener.onContentChanged(mEtSearchContent.getText().toString(), "search");
                                return true;
                            }
                            return false;
                        });

                        ivIconClear.setOnClickListener(view -> {
                            ViewUtil.setVisible(ivIconClear, false);
                            mEtSearchContent.setText("");
                            listener.onContentChanged(mEtSearchContent.getText().toString(), "input");
                        });

                        // Cancel clears the text, closes the keyboard, swaps back to the normal
                        // title bar and reports "cancel" with empty text.
                        mTvCancelInSearchBar.setOnClickListener(v -> {
                            mEtSearchContent.setText("");
                            AtworkUtil.hideInput(getActivity(), mEtSearchContent);
                            ViewUtil.setVisible(mVTitleSearchBar, false);
                            ViewUtil.setVisible(mRlTitleBar, true);
                            listener.onContentChanged(mEtSearchContent.getText().toString(), "cancel");
                        });

                        ViewUtil.setVisible(mVTitleSearchBar, visible);
                        ViewUtil.setVisible(mRlTitleBar, !visible);
                        if (visible){
                            AtworkUtil.showInput(getActivity(), mEtSearchContent);
                        }else{
                            mEtSearchContent.setText("");
                            AtworkUtil.hideInput(getActivity(), mEtSearchContent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }


        @Override
        public void onTitleChange(String title) {

            // The title is set 100 ms later on the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(() -> getActivity().runOnUiThread(() -> setViewTitle(title)), 100);
        }

        @Override
        public void onLeftButtonChange(String type) {
            mNewBackAction = type;
        }

        // Expects a nested array whose first inner element is an object. An integer
        // "is_keep_original_menus" becomes the flag; a missing or non-integer value leaves 0.
        // Buttons are replaced only when parsing yields some.
        @Override
        public void onRightButtonChange(JSONArray jsonArray) {
            Handler handler = new Handler();
            handler.postDelayed(() -> getActivity().runOnUiThread(() -> {
                mRightButtons.setVisibility(View.VISIBLE);
                try {
                    Object object0 = jsonArray.get(0);
                    if (object0 instanceof JSONArray) {
                        JSONObject obj = jsonArray.getJSONArray(0).getJSONObject(0);
                        int flag = 0;
                        if (obj.has("is_keep_original_menus") && obj.get("is_keep_original_menus") instanceof Integer) {
                            flag = obj.getInt("is_keep_original_menus");
                        }
                        List<List<WebRightButton>> listList = mRightButtons.setupWebRightButtonsFromJson(jsonArray, onActionListener);
                        if (!listList.isEmpty()) {
                            mRightButtons.isLightApp(isLightApp());
                            mRightButtons.setFlag(flag);
                            mRightButtons.setWebRightButton(listList);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }), 20l);
        }


        // Accepts two shapes: [{"flag":n,"data":[...]}] with an optional integer flag, or an array
        // of arrays parsed as it is without setting a flag. Any other first element shows an error
        // toast.
        @Override
        public void onRightButtonChange1(JSONArray jsonArray) {
            Handler handler = new Handler();
            handler.postDelayed(() -> getActivity().runOnUiThread(() -> {
                mRightButtons.setVisibility(View.VISIBLE);
                try {
                    Object object0 = jsonArray.get(0);
                    if (object0 instanceof JSONObject) {
                        JSONObject obj = jsonArray.getJSONObject(0);
                        JSONArray data = obj.getJSONArray("data");
                        int flag = 0;
                        if (obj.has("flag") && obj.get("flag") instanceof Integer) {
                            flag = obj.getInt("flag");
                        }

                        List<List<WebRightButton>> resultData = mRightButtons.setupWebRightButtonsFromJson(data, onActionListener);
                        if (resultData.isEmpty()) {
                            return;
                        }
                        mRightButtons.isLightApp(isLightApp());
                        mRightButtons.setFlag(flag);
                        mRightButtons.setWebRightButton(resultData);
                    } else if (object0 instanceof JSONArray) {
                        JSONArray dataArray = jsonArray;
                        List<List<WebRightButton>> resultData = mRightButtons.setupWebRightButtonsFromJson(dataArray, onActionListener);
                        if (resultData.isEmpty()) {
                            return;
                        }
                        mRightButtons.setWebRightButton(resultData);
                    } else {
                        AtworkToast.showToast("参数错误！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }), 20l);
        }

        @Override
        public void onRightButtonReset(Activity activity, WebViewPlugin.ActionCallbackListener callback) {
            // Restores the right buttons and reports success to the page.
            getActivity().runOnUiThread(() -> {
                mRightButtons.resetShowUp();
                callback.onActionSuccess();
            });
        }

        @Override
        public void onLeftButtonReset(Activity activity, WebViewPlugin.ActionCallbackListener callback) {

            Handler handler = new Handler();
            // Clears the back script, restores the back icon unless the text back button is used,
            // empties and hides the left buttons, then reports success.
            handler.postDelayed(() -> getActivity().runOnUiThread(() -> {
                mNewBackAction = "";
                if (!CustomerHelper.isRuYuan(activity)) {
                    mBackView.setVisibility(View.VISIBLE);
                }
                mLeftButtons.resetShowUp();
                mLeftButtons.setVisibility(View.GONE);
                callback.onActionSuccess();

            }), 100);
        }

        @Override
        public void onChangeLeftButton(JSONArray jsonArray) {

            Handler handler = new Handler();
            // Page buttons replace the back icon; an empty result leaves the icon hidden and the
            // left group visible but empty.
            handler.postDelayed(() -> getActivity().runOnUiThread(() -> {
                mBackView.setVisibility(View.GONE);
                mLeftButtons.setVisibility(View.VISIBLE);
                List<List<WebRightButton>> listList = mLeftButtons.setupWebRightButtonsFromJson(jsonArray, onActionListener);
                if (listList.isEmpty()) {
                    return;
                }
                mLeftButtons.setWebRightButton(listList);
            }), 20);
        }

        @Override
        public void onTitleBarLock(boolean isLocked) {
            Handler handler = new Handler();
            // Locking dims back, right, close and left buttons to half opacity and stops their
            // clicks; unlocking restores full opacity and clicks.
            handler.postDelayed(() -> getActivity().runOnUiThread(() -> {
                if (isLocked) {
                    ViewCompat.setAlpha(mBackView, 0.5f);
                    ViewCompat.setAlpha(mRightButtons, 0.5f);
                    ViewCompat.setAlpha(getCloseView(), 0.5f);
                    ViewCompat.setAlpha(mLeftButtons, 0.5f);
                } else {
                    ViewCompat.setAlpha(mBackView, 1);
                    ViewCompat.setAlpha(mRightButtons, 1);
                    ViewCompat.setAlpha(getCloseView(), 1);
                    ViewCompat.setAlpha(mLeftButtons, 1);
                }

                mBackView.setClickable(!isLocked);
                mRightButtons.setClickable(!isLocked);
                getCloseView().setClickable(!isLocked);
                mRightButtons.lockButton(!isLocked);
                mLeftButtons.lockButton(!isLocked);

            }), 100);

        }

        @Override
        public void onLeftButtonVisible(boolean isVisible, boolean isCloseBtnVisible) {
            getActivity().runOnUiThread(() -> {
                // Also updates mNeedClose, which later showCloseView and always-show checks read.
                mNeedClose = isCloseBtnVisible;
                if (!CustomerHelper.isRuYuan(getActivity())) {
                    mBackView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }
                getCloseView().setVisibility(isCloseBtnVisible ? View.VISIBLE : View.GONE);
            });
        }

        @Override
        public void setWatermark(boolean visible, String account, String orgCode, String watermarkText, int alpha, int rotate, int textSize, String color) {
            getActivity().runOnUiThread(() -> {
                if (!visible) {
                    mWorkPlusWebView.showWatermark(false);
                    return;
                }

                if (StringUtils.isEmpty(account)) {
                    LoginUserBasic basic = LoginUserInfo.getInstance().getLoginUserBasic(getContext());
                    String employeeAccount = basic.mName;
                    String accountId = basic.mUsername;

                    if (!TextUtils.isEmpty(orgCode)) {
                        Employee employee = EmployeeManager.getInstance().queryEmpInSync(W6sKt.getCtxApp(), basic.userId, orgCode);
                        if (employee != null) {
                            employeeAccount = employee.name;
                        }
                    }
                    mWorkPlusWebView.setWatermark(visible, account, employeeAccount, accountId, watermarkText, alpha, rotate, textSize, color);
                } else {
                    mWorkPlusWebView.setWatermark(visible, account, "", "", watermarkText, alpha, rotate, textSize, "");
                }
            });
        }

        @Override
        public void setForwardMode(String mode) {
            mForwardMode = mode;
        }
    };

    /**
     * The watcher shows the clear icon for non-empty text and reports every change to the page as
     * "input".
     */
    private void buildWatcherOnEtSearchContent(WebViewPlugin.OnSearchBarActionListener onSearchBarActionListener){
        mWatcherOnEtSearchContent = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.e("beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.e("onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.e("afterTextChanged");
                if (!TextUtils.isEmpty(s.toString())){
                    ivIconClear.setVisibility(View.VISIBLE);
                }else {
                    ivIconClear.setVisibility(View.GONE);
                }
                onSearchBarActionListener.onContentChanged(s.toString(), "input");
            }
        };
    }

    private TextWatcher mWatcherOnEtSearchContent;

    private boolean isLightApp() {
        return null != mAppBundle && mAppBundle.isLightAppBundle();
    }

    /**
     * Forwards results to the Tencent SDK when QQ sharing for Android is enabled; the SDK instance
     * is created on first use and kept.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(isBeeworksShareAndroidEnable()) {
            if(null == mTencent) {
                mTencent = Tencent.createInstance(AtworkConfig.QQ_APP_ID, W6sKt.getCtxApp());
            }

            mTencent.onActivityResult(requestCode, resultCode, data);
        }

    }

    private boolean isBeeworksShareAndroidEnable() {
        // Any exception while walking the config chain, such as an unset part, is caught and
        // counts as disabled.
        try {
            return BeeWorks.getInstance().config.beeWorksShare.shareQQ.mShareAndroid.enable;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Every instance registered for ACTION_FINISH closes its dialog.
     */
    public static void destroy() {
        Intent intent = new Intent(ACTION_FINISH);
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(intent);
    }

    /**
     * E.g. queue [a, b, c] sends the broadcast to b, the page below the newest; with one entry or
     * none nothing is sent.
     */
    public static void goBackFromWebview() {
        if (1 < sWebActivityQueue.size()) {

            Intent intent = new Intent(ACTION_GO_BACK_FROM_WEBVIEW);
            intent.putExtra(DATA_TARGET_WEBVIEW, sWebActivityQueue.get(sWebActivityQueue.size() - 2));
            LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(intent);
        }

    }

    /**
     * Reaches every live instance, each of which updates its own action's float flag.
     */
    public static void setHookingFloatMode(boolean hookingFloatMode) {
        Intent intent = new Intent(ACTION_HOOKING_MODE);
        intent.putExtra(DATA_HOOKING_MODE, hookingFloatMode);
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(intent);
    }

    private void handleReConnectVpn() {
        StringUtils.isEmpty(getAppId());
    }

    private void handleAlertReConnectVpn() {
        // Shows nothing while the VPN is connected; the exit button closes the page.
        WorkplusVpnManager.onVpnQueryStatus(getContext(), isConnect -> {
            if (isConnect) {
                return;
            }

            AtworkAlertDialog atworkAlertDialog = new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                    .setContent(R.string.vpn_disconnect_status_need_handle)
                    .setBrightBtnText(R.string.reconnect)
                    .setClickBrightColorListener(atworkAlertDialog1 -> {


                    })
                    .setDeadBtnText(R.string.exit)
                    .setClickDeadColorListener(atworkAlertDialog2 -> {

                        mWebViewDialogFragment.dismiss();
                    });

            atworkAlertDialog.show();
        });

    }

    /**
     * Bundle id when the page belongs to an app bundle, else the session id, which may be null.
     */
    public String getAppId() {
        if (null != mAppBundle) {
            return mAppBundle.mBundleId;
        }

        return mSessionID;
    }

    @Override
    public void onUndoMsgReceive(UndoEventMessage messageEvent) {
        if (null != mArticleItem) {
            if(messageEvent.isMsgUndo(mArticleItem.msgId)){
                showUndoDialog(getActivity(), messageEvent);
            }
        }
    }

    /**
     * Gets the sensor service each call; the shake callback runs onWorkplusShake() in the page and
     * then ignores shakes for 500 ms.
     */
    private void startShakeListening() {
        mCanShake = true;
        SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        if (null == mShakeDetector) {
            mShakeDetector = new ShakeDetector(() -> {
                try{
                    if(mCanShake){
                        mCanShake = false;
                        LogUtil.e("onWorkplusShake()");
                        mWorkPlusWebView.loadJS("onWorkplusShake()");
                        Runnable runnable = () -> mCanShake = true;
                        mHandler.postDelayed(runnable, 500);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
        }

        mShakeDetector.start(sensorManager);
    }

    public void stopShakeListening() {
        if (null != mShakeDetector) {
            mShakeDetector.stop();
        }
    }

    /**
     * Sends the action's file preview fields to the page; without preview data the callback
     * receives nothing.
     */
    public void filePreviewOnline(CallbackContext callbackContext) {
        if(null!=mWebViewControlAction && null!=mWebViewControlAction.filePreviewOnlineData){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("file_name",mWebViewControlAction.filePreviewOnlineData.getFileName());
                jsonObject.put("file_id",mWebViewControlAction.filePreviewOnlineData.getFileId());
                jsonObject.put("file_type",mWebViewControlAction.filePreviewOnlineData.getFileType());
                jsonObject.put("file_download_url",mWebViewControlAction.filePreviewOnlineData.getFileDownloadUrl());
                callbackContext.success(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Dismiss failures are caught and logged so lifecycle steps go on.
     */
    private void dismissWebSharePopupWindow() {
        try {
            if (null != webSharePopupWindow) {
                webSharePopupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        refreshTitleBarContentTint();
        refreshTitleBarContentBg();
    }

    /**
     * Translation language from the last settings fetch; empty until syncConversationSettings
     * succeeds, and sent unchanged with mute requests.
     */
    private String mStrTranslationShortName = "";

    /**
     * Loads notify and language settings for the session. When the server reports initial
     * settings, an app with collapsed push shows notifications as off; otherwise the server's flag
     * is used.
     */
    private void syncConversationSettings() {
        if (null == mSession) {
            return;
        }

        ConversionConfigSettingParticipant participant = new ConversionConfigSettingParticipant(mSession.identifier, mSession.mDomainId, mSession.type);
        ConfigSettingsManager.INSTANCE.getConversationSettingRemote(participant, new BaseNetWorkListener<ConversionConfigSettingItem>() {
            @Override
            public void onSuccess(ConversionConfigSettingItem conversionConfigSettingItem) {
                mStrTranslationShortName = conversionConfigSettingItem.getLanguage();
                mIsServiceMute = conversionConfigSettingItem.getNotifyEnabled();

                mIvMute.setVisibility(View.VISIBLE);

                if (conversionConfigSettingItem.getInitial()) {
                    AppManager.getInstance().queryApp(W6sKt.getCtxApp(), mSession.identifier, mSession.orgId, new AppManager.GetAppFromMultiListener() {
                        @Override
                        public void onSuccess(@NonNull App app) {
                            if (app.mPushCollapsed) {
                                mIsServiceMute = false;
                                mIvMute.setImageResource(mIsServiceMute ? R.mipmap.icon_notice_open : R.mipmap.icon_notice_close);

                            } else {
                                mIsServiceMute = conversionConfigSettingItem.getNotifyEnabled();
                                mIvMute.setImageResource(mIsServiceMute ? R.mipmap.icon_notice_open : R.mipmap.icon_notice_close);
                            }
                        }

                        @Override
                        public void networkFail(NetWorkFailReason errorCode) {

                        }
                    });
                } else {
                    mIvMute.setImageResource(mIsServiceMute ? R.mipmap.icon_notice_open : R.mipmap.icon_notice_close);
                }
            }

            @Override
            public void networkFail(NetWorkFailReason errorCode) {
                ErrorHandleUtil.handleError(errorCode);
            }
        });
    }

    /**
     * Must be called before any path that closes the page.
     */
    public void setWebViewDialogFragment(WebViewDialogFragment webViewDialogFragment) {
        mWebViewDialogFragment = webViewDialogFragment;
    }

    /**
     * The back and forward buttons show full opacity when that move is possible and half opacity
     * otherwise; nothing happens before the web view exists.
     */
    private void updateBackAndForwardStatusUI(){
        if(mWorkPlusWebView == null){
            return;
        }
        if (mWorkPlusWebView.canGoBack()){
            mIvWebBack.setAlpha(1.0f);
        }else {
            mIvWebBack.setAlpha(0.5f);
        }

        if (mWorkPlusWebView.canForward()){
            mIvWebForward.setAlpha(1.0f);
        }else {
            mIvWebForward.setAlpha(0.5f);
        }
    }

}
