/*
 * Login screen that lets a returning user sign in with face biometrics or fall back to password
 * login. On view creation it looks up the locally stored last-logged-in user. If one is found, it
 * shows that user's avatar and name and hides the username input. Otherwise it shows the input and
 * decides, from domain settings, whether to show the register and SMS-login links. The next button
 * asks the face service whether face auth is open for the username, then offers face or password
 * login. The face path may first require signing an agreement (result code 34), and a capture
 * result (code 17) feeds login(), which runs inside the shared login chain. Keyboard callbacks and
 * the scroll fields work together so the next button is scrolled into view once per keyboard
 * session.
 */
package com.selnotro.atwork.modules.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.common.KeyboardRelativeLayout;
import com.velbevan.workplus.ui.component.common.OnKeyboardStateChangeListener;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.auth.model.LoginWithFaceBioRequest;
import com.selnotro.atwork.api.sdk.faceBio.responseModel.IsFaceBioAuthResult;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.auth.LoginDeviceNeedAuthResult;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioDetectListener;
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.listener.TextWatcherAdapter;
import com.selnotro.atwork.modules.contact.service.UserManager;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.modules.dev.activity.ApiSettingActivity;
import com.selnotro.atwork.modules.login.activity.LoginActivity;
import com.selnotro.atwork.modules.login.activity.LoginSignAgreementActivity;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.modules.login.listener.LoginNetListener;
import com.selnotro.atwork.modules.login.service.LoginService;
import com.selnotro.atwork.modules.login.service.LoginServiceKt;
import com.selnotro.atwork.modules.login.spi.LoginFlowOwner;
import com.selnotro.atwork.modules.login.util.LoginHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.w6s.W6sKt;
import com.w6s.face_bio_lib.FaceBioManager;
import com.w6s.face_bio_lib.FaceBioStrategyImpl;
import com.w6s.face_bio_lib.requester.FaceBioParams;

public class LoginWithAccountHavingFaceAuthFragment extends BaseLoginFragment {
    private ImageView mAvatar;
    private TextView mRegisterNewAccount;
    private TextView mUserSmsLogin;
    private View mAccountNameView;
    private TextView mUsername;
    /**
     * True while the soft keyboard is up; set and cleared only by the keyboard listener in
     * initObserver, so a repeated show callback does not scroll twice.
     */
    private boolean mKeyboardShow = false;
    /**
     * Set once the input is clicked or gains focus, and cleared when the keyboard hides; while
     * true, handleScrollWhenFocusInput does nothing.
     */
    private boolean mLastInputHadFocus = false;
    /**
     * How many extra focus-triggered scrolls are still allowed in this keyboard session; starts at
     * 1, is decremented in handleScrollWhenFocusInput and is reset to 1 on keyboard hide.
     */
    private int mContinueScrollViewToSeeBtnCount = 1;
    private ProgressDialogHelper mDialog;
    private EditText mAccountName;
    private ImageView mClearBtn;
    private TextView mNextBtn;
    /**
     * Local record of the last logged-in user; when non-null its mUsername is used instead of the
     * typed text in checkFaceBio, useFaceBioLogin and login. Switching account sets it back to
     * null.
     */
    private User mPreLoginUser;
    private KeyboardRelativeLayout mLoginResizeRelativeLayout;
    private ScrollView mLoginScrollView;
    private ImageView mSetting;
    private TextView mApiSetting;
    private TextView mSwitchAccount;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_login_with_account_having_face_auth, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initData runs before the listeners are registered, so the initial visibility and button
        // style are in place before any user input is handled.
        initData();

        initObserver();

        registerListener();
    }

    @Override
    ImageView getAvatarIv() {
        // Hands the avatar view to BaseLoginFragment through its abstract accessor.
        return mAvatar;
    }

    @Override
    protected void findViews(View view) {
        mAvatar = view.findViewById(R.id.iv_login_user_avatar);
        mAccountNameView = view.findViewById(R.id.login_username_view);
        mUsername = view.findViewById(R.id.tv_user_name);
        mAccountName = view.findViewById(R.id.et_login_username);
        mClearBtn = view.findViewById(R.id.iv_login_username_cancel_btn);
        mNextBtn = view.findViewById(R.id.bt_next);
        mApiSetting = view.findViewById(R.id.tv_api_setting);
        // The API setting entry is always made visible on this screen, whatever its layout default
        // is.
        mApiSetting.setVisibility(View.VISIBLE);
        mSetting = view.findViewById(R.id.iv_sync_messages_setting);
        mRegisterNewAccount = view.findViewById(R.id.tv_login_register);
        mUserSmsLogin = view.findViewById(R.id.tv_login_with_sms_code);
        mDialog = new ProgressDialogHelper(mActivity);
        mLoginResizeRelativeLayout = view.findViewById(R.id.login_layout);
        mLoginScrollView = view.findViewById(R.id.login_scroll);
        mSwitchAccount = view.findViewById(R.id.tv_switch_account);
    }

    private void initData() {
        // Two fallbacks lead to manual entry: no stored login user id, or an id with no local user
        // record. In both cases only the register/SMS links are updated and the input stays
        // visible.
        if (StringUtils.isEmpty(LoginUserInfo.getInstance().getLoginUserId(getActivity()))) {
            handleMemberActivated();
            return;
        }

        mPreLoginUser = UserManager.getInstance().queryLocalUser(LoginUserInfo.getInstance().getLoginUserId(getActivity()));
        if (mPreLoginUser == null) {
            handleMemberActivated();
            return;
        }

        setAvatar(mPreLoginUser);
        mUsername.setText(mPreLoginUser.getShowName());
        // The input is hidden because the username comes from mPreLoginUser;
        // onChangeLoginBtnStatus then gives the button its active style even though the text is
        // empty.
        mAccountNameView.setVisibility(View.GONE);
        onChangeLoginBtnStatus();
        mSwitchAccount.setVisibility(View.VISIBLE);
    }

    private void setAvatar(User user) {
        // Starts at the configured size while the image loads; a loaded image switches to 100dp,
        // and a failed load goes back to the configured size with the failure placeholder.
        setAvatarSize(AtworkConfig.LOGIN_VIEW_CONFIG.getAvatarSize());
        ImageCacheHelper.displayImageByMediaId(user.mAvatar, mAvatar, getLoginAvatarImageOptions(), new ImageCacheHelper.ImageLoadedListener() {
            @Override
            public void onImageLoadedComplete(Bitmap bitmap) {
                setAvatarSize(100);
            }

            @Override
            public void onImageLoadedFail() {
                setAvatarSize(AtworkConfig.LOGIN_VIEW_CONFIG.getAvatarSize());
            }
        });
    }


    /**
     * Width and height both get the same dp value converted to pixels, so the avatar stays square.
     */
    private void setAvatarSize(int size) {
        ViewGroup.LayoutParams layoutParams = mAvatar.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(size);
        layoutParams.width = DensityUtil.dip2px(size);
        mAvatar.setLayoutParams(layoutParams);
    }

    /**
     * Caches avatars on disk and in memory, uses the default user icon for loading, empty URI and
     * failure, and rounds corners with radius 180 so typical avatar sizes render as circles.
     */
    public DisplayImageOptions getLoginAvatarImageOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.showImageOnLoading(com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_login_user_default);
        builder.showImageForEmptyUri(com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_login_user_default);
        builder.showImageOnFail(com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_login_user_default);
        builder.displayer(new RoundedBitmapDisplayer(180));
        return builder.build();
    }

    private void registerListener() {
        mClearBtn.setOnClickListener(v -> mAccountName.setText(""));

        mNextBtn.setOnClickListener(v -> onBackPressed());

        mApiSetting.setOnClickListener(v -> {
            ApiSettingActivity.startSetupApiSetting(mActivity);
        });

        mSetting.setOnClickListener(v -> openSyncMessageSetting());

        mRegisterNewAccount.setOnClickListener(view -> {

            String url = String.format(UrlConstantManager.getInstance().getRegisterUrl());

            WebViewControlAction action = WebViewControlAction.newAction()
                    .setUrl(url)
                    .setTitle(getString(R.string.new_register))
                    .setNeedShare(false);
            startActivity(WebViewActivity.getIntent(mActivity, action));
        });

        mUserSmsLogin.setOnClickListener((View v) -> {
            // Debug builds open a bundled asset page instead of the real SMS login URL.
            if (W6sKt.isDebug()) {
                WebViewControlAction action = WebViewControlAction.newAction()
                        .setUrl("file:///android_asset/www/index_2.1.html?theme=red_envelope&watermark_enable=1");
                startActivity(WebViewActivity.getIntent(mActivity, action));

            } else {
                String validUrl;
                // A configured custom verification-code URL takes precedence over the SMS login
                // URL from UrlConstantManager.
                if (AtworkConfig.hasCustomVerificationCodeUrl()) {
                    validUrl = AtworkConfig.AUTH_ROUTE_CONFIG.getCustomVerificationCodeLogin();
                } else {
                    validUrl = String.format(UrlConstantManager.getInstance().getSmsLoginUrl());
                }
                WebViewControlAction action = WebViewControlAction.newAction()
                        .setUrl(validUrl)
                        .setTitle(getString(R.string.valid_info))
                        .setNeedShare(false);
                startActivity(WebViewActivity.getIntent(mActivity, action));
            }
        });

        // setOnClickListener keeps only the last listener, so this one, which starts the face-auth
        // check, is the one the next button runs.
        mNextBtn.setOnClickListener(v -> checkFaceBio());

        mAccountName.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit recomputes the button style and shows the clear button only while
                // there is text.
                onChangeLoginBtnStatus();
                onCancelViewFocus(mClearBtn, s);
            }
        });

        mAccountName.setOnClickListener(v -> {
            // The scroll check runs before the flag is set, so it can still scroll on the first
            // touch of a keyboard session; after that the flag blocks it until the keyboard hides.
            handleScrollWhenFocusInput();
            mLastInputHadFocus = true;
        });

        mAccountName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                handleScrollWhenFocusInput();
                mLastInputHadFocus = true;
            }
        });

        mSwitchAccount.setOnClickListener((v) -> {

            // Switches to manual entry: refreshes the link visibility, drops the remembered user
            // so later steps read the typed name, shows the input, and resets the avatar to the
            // default icon at 100dp.
            handleMemberActivated();
            mPreLoginUser = null;
            mUsername.setText("");
            mAccountNameView.setVisibility(View.VISIBLE);
            onChangeLoginBtnStatus();
            mSwitchAccount.setVisibility(View.GONE);
            setAvatarSize(100);
            mAvatar.setImageResource(com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_login_user_default);

        });

    }

    private void checkFaceBio() {
        // The progress dialog is shown first and dismissed on every exit path: empty name, success
        // and failure.
        mDialog.show();

        String userName = mAccountName.getText().toString();
        if (mPreLoginUser != null) {
            userName = mPreLoginUser.mUsername;
        }

        if (TextUtils.isEmpty(userName)) {
            mDialog.dismiss();
            AtworkToast.showResToast(R.string.username_not_empty);
            return;
        }

        FaceBioManager manager = FaceBioManager.INSTANCE;
        manager.isFaceBioAuthOpen(userName, new OnFaceBioResultListener<IsFaceBioAuthResult>() {
            @Override
            public void onSuccess(IsFaceBioAuthResult result) {
                mDialog.dismiss();
                // A success callback without a payload is reported as a generic network failure.
                if (result.result == null) {
                    ErrorHandleUtil.handleError(new NetWorkFailReason());
                    return;
                }

                if (result.result.getEnabled()) {
                    showLoginDialog(result);
                    return;
                }

                // Face auth is off for this account, so the user goes straight to password login:
                // the account screen for a remembered user, or the login screen prefilled with the
                // typed name.
                if (mPreLoginUser != null) {
                    startActivity(LoginWithAccountActivity.getIntent(mActivity, false));
                } else {
                    startActivity(LoginActivity.getLoginIntent(mActivity, mAccountName.getText().toString()));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mDialog.dismiss();
                // Error code 10012 is passed on as -1; every other code reaches ErrorHandleUtil
                // unchanged.
                errorCode = errorCode == 10012 ? -1 : errorCode;
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.FaceBio, new NetWorkFailReason(errorCode, errorMsg));
            }
        });
    }

    private void showLoginDialog(IsFaceBioAuthResult result) {
        AtworkAlertDialog dialog = new AtworkAlertDialog(mActivity);
        // Not cancelable, so the user must choose face or password login.
        dialog.setCancelable(false);
        dialog.setContent(R.string.select_login_method_content);
        dialog.setType(AtworkAlertDialog.Type.SIMPLE);
        dialog.setBrightBtnText(R.string.login_user_face_bio);
        dialog.setDeadBtnText(R.string.login_use_password);
        dialog.setClickBrightColorListener(alertInterface -> {
            dialog.dismiss();
            // If biological auth is not yet enabled for the account, the agreement screen opens
            // with the server ticket under request code 34; a RESULT_OK for 34 in onActivityResult
            // then continues with useFaceBioLogin.
            if (!result.result.getBiologicalAuthEnable()) {
                Intent intent = LoginSignAgreementActivity.getFaceLoginProtocalIntent(mActivity, result.result.getTicket());
                mActivity.startActivityForResult(intent, 34);

                return;
            }
            useFaceBioLogin();
        });
        dialog.setClickDeadColorListener(alertInterface -> {
            dialog.dismiss();
            if (mPreLoginUser != null) {
                // getEnabled() is true here, because this dialog is only shown when face auth is
                // enabled.
                startActivity(LoginWithAccountActivity.getIntent(mActivity, result.result.getEnabled()));
            } else {
                startActivity(LoginActivity.getLoginIntent(mActivity, mAccountName.getText().toString()));
            }
        });
        dialog.show();
    }


    private void useFaceBioLogin() {
        String username = mAccountName.getText().toString();
        if (mPreLoginUser != null) {
            username = mPreLoginUser.mUsername;
        }

        // Uses the same username rule as checkFaceBio: the remembered user's name wins over the
        // input text.
        FaceBioParams params = new FaceBioParams(-1, username);
        FaceBioStrategyImpl.Companion.getInstance().startFaceBioWorkFlow(mActivity, params, new OnFaceBioDetectListener() {
        });
    }

    private void login(String authCode, String bizToken) {
        mDialog.show();
        LoginWithFaceBioRequest loginWithFaceBioRequest = new LoginWithFaceBioRequest();
        String username = mAccountName.getText().toString();
        if (mPreLoginUser != null) {
            username = mPreLoginUser.mUsername;
        }
        // The username goes into clientId and the captured value into clientSecret; from
        // onActivityResult the biz token is always the empty string.
        loginWithFaceBioRequest.clientId = username;
        loginWithFaceBioRequest.clientSecret = authCode;
        loginWithFaceBioRequest.getAdditionalFaceId().setBizToken(bizToken);
        LoginService loginService = new LoginService(mActivity);
        LoginNetListener listener = new LoginNetListener() {

            @Override
            public void loginSuccess(String userId, boolean needVerifyManageStyle) {

                mDialog.dismiss();
                // loginWithFaceBioRequest.clientId is passed as the login name when finishing the
                // login.
                LoginHelper.handleFinishLogin(mActivity, needVerifyManageStyle, loginWithFaceBioRequest.clientId, "");

            }

            @Override
            public void loginDeviceNeedAuth(LoginDeviceNeedAuthResult result) {

            }

            @Override
            public void onLoginGetHttpResult(HttpResult httpResult) {

            }

            @Override
            public void networkFail(NetWorkFailReason failReason) {
                mDialog.dismiss();
                // a login step that stopped the login told the user why itself
                if (LoginFlowOwner.INSTANCE.actionFailOnFlowEnd(failReason.getCauseByResult())) {
                    return;
                }
                int errorCode = failReason.getErrorCode();
                String errorMsg = failReason.getErrorMsg();
                // Failure codes 214430 to 214435 inclusive show a dialog whose confirm button
                // restarts the face workflow; any other failure goes to ErrorHandleUtil under the
                // FaceBio module.
                if (errorCode >= 214430 && errorCode <= 214435) {

                    AtworkAlertDialog dialog = new AtworkAlertDialog(getContext(), AtworkAlertDialog.Type.SIMPLE);
                    dialog.setContent(ApplicationHelper.getResourceString(R.string.guide_to_other_login_way_when_face_login_failed, loginWithFaceBioRequest.clientId))
                            .setBrightBtnText(R.string.try_again)
                            .setDeadBtnText(R.string.cancel)
                            .setClickBrightColorListener(alertInterface -> useFaceBioLogin())
                            .setClickDeadColorListener(alertInterface -> dialog.dismiss());
                    dialog.show();
                    return;
                }

                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.FaceBio, failReason);
            }
        };
        // the face login runs the login steps too (the on-premises edition's licence check among them)
        LoginServiceKt.startLoginChain(mActivity, username, null, listener, () -> {
            // Runs as the last step of the login chain; returning Unit satisfies the Kotlin
            // function type expected by startLoginChain.
            loginService.loginWithFaceBio(loginWithFaceBioRequest, listener);
            return kotlin.Unit.INSTANCE;
        });

    }

    private void onCancelViewFocus(ImageView view, Editable phoneNumber) {
        // INVISIBLE rather than GONE keeps the clear button's space, so the input width does not
        // change as text appears or disappears.
        if (phoneNumber != null && phoneNumber.length() > 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }


    private void onChangeLoginBtnStatus() {
        // The inactive style is used only when the input is empty and no user is remembered; a
        // remembered user always makes the button look active.
        if (mAccountName.getText().length() <= 0 && mPreLoginUser == null) {
            mNextBtn.setBackgroundResource(R.drawable.shape_login_rect_input_nothing);
        } else {
            mNextBtn.setBackgroundResource(com.velbevan.workplus.resources.skin.R.drawable.skin_shape_primary_shape_login_rect_input_something);
        }
    }

    private void handleScrollWhenFocusInput() {
        // Scrolls at most once per keyboard session: the budget must remain, the keyboard must be
        // up, and the input must not already have been touched.
        if (mContinueScrollViewToSeeBtnCount <= 0) {
            return;
        }

        if (!mKeyboardShow) {
            return;
        }

        if (mLastInputHadFocus) {
            return;
        }

        mContinueScrollViewToSeeBtnCount--;
        scrollRootView();
    }

    private void initObserver() {
        mLoginResizeRelativeLayout.setOnKeyboardStateListener(new OnKeyboardStateChangeListener() {
            @Override
            public void onKeyBoardShow(int height) {
                // The reported keyboard height is saved to CommonShareInfo on every show, even
                // when no scroll follows.
                CommonShareInfo.setKeyBoardHeight(mActivity, height);
                if (!mKeyboardShow) {
                    mKeyboardShow = true;

                    scrollRootView();
                }
            }

            @Override
            public void onKeyBoardHide() {
                if (mKeyboardShow) {
                    mKeyboardShow = false;

                    // Hiding the keyboard restores the scroll budget and clears the touch flag, so
                    // the next session can scroll again.
                    mContinueScrollViewToSeeBtnCount = 1;

                    mLastInputHadFocus = false;
                }
            }
        });
    }

    private void scrollRootView() {
        // The zero delay still posts the scroll to the view's message queue, so it runs after the
        // work already queued instead of inside the keyboard callback.
        mLoginScrollView.postDelayed(() -> {

            int scrollDistance = getScrollBy();
            mLoginScrollView.smoothScrollBy(0, scrollDistance);

        }, 0);
    }

    private int getScrollBy() {
        // Scroll distance is 39dp plus the next button's current pixel height; for example, if
        // 39dp comes to 117px and the button is 144px, the view scrolls 261px.
        return DensityUtil.dip2px(39) + mNextBtn.getHeight();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // face photo captured
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK without data is ignored, and no login starts.
            if (data == null) {
                return;
            }

            // The stored photo path is what login() sends as the client secret.
            String authCode = data.getStringExtra("BIO_FACE_PHOTO_PATH");

            login(authCode, "");
        }

        // face login agreement signed
        if (requestCode == 34
                && resultCode == Activity.RESULT_OK) {
            useFaceBioLogin();
        }
    }

    private void handleMemberActivated() {
        // The update is delayed by 20ms on a Handler bound to the calling thread's looper, and the
        // UI changes are then run on the UI thread.
        new Handler().postDelayed(() -> mActivity.runOnUiThread(() -> {
            // 注册
            ViewUtil.setVisible(mRegisterNewAccount,
                !AtworkConfig.MODULARIZATION_CONFIG.isBackendModularizationEnabled()
                    && DomainSettingsManager.getInstance().isOpenRegistration());
            // 短信验证码登录
            if (AtworkConfig.hasCustomVerificationCodeUrl()) {
                //用户自定义链接
                ViewUtil.setVisible(mUserSmsLogin, true);
            } else {
                // Without a custom URL, the SMS link follows the domain's SMS-checkout setting.
                ViewUtil.setVisible(mUserSmsLogin, DomainSettingsManager.getInstance().isOpenSmsCheckOut());
            }

        }), 20);
    }

    @Override
    protected boolean onBackPressed() {
        // Back sends the whole task to the background instead of closing the login screen;
        // returning true marks the press as handled.
        mActivity.moveTaskToBack(true);
        return true;
    }

    @Override
    public void onDomainSettingChange() {

    }
}
