/*
 * Runs a login screen with three modes: account with password, phone security code and email
 * security code. A host supplies the widgets through Views and receives callbacks through Host.
 * Tab clicks save the current mode's field text into per-mode fields, switch currentMethod,
 * re-apply hints, input types, icons and layout anchors, and then restore the new mode's saved
 * text. The two code modes can only be reached after refreshEntrance reads the backend
 * modularization flag as on. Otherwise the controller stays in account mode. Sending a code keeps
 * the returned pin id together with the principal it was sent to and starts a 60-second resend
 * countdown. A later login passes that pin id only while the principal still matches, and failures
 * go through channel policy, error mapping and the graphic-code prompt.
 */
package com.selnotro.atwork.modules.login.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevan.workplus.api.login.lifecycle.LoginLifecycleEvent;
import com.velbevan.workplus.skin.theme.core.skin.extension.SkinThemeExtensionKt;
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.auth.model.LoginSecurityCodeResponse;
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.listener.TextWatcherAdapter;
import com.selnotro.atwork.modules.auth.MultiFactorAuthManager;
import com.selnotro.atwork.modules.auth.model.ModularClientApiErrorMapper;
import com.selnotro.atwork.modules.login.lifecycle.LoginLifecycleOwner;
import com.selnotro.atwork.modules.login.listener.BasicLoginNetListener;
import com.selnotro.atwork.modules.login.model.ModularLoginChannel;
import com.selnotro.atwork.modules.login.model.ModularLoginChannelPolicy;
import com.selnotro.atwork.modules.login.model.ModularLoginMethod;
import com.selnotro.atwork.modules.login.model.ModularLoginRecordStore;
import com.selnotro.atwork.modules.login.service.LoginServiceKt;
import com.selnotro.atwork.modules.login.spi.LoginFlowOwner;
import com.selnotro.atwork.modules.login.util.LoginHelper;
import com.selnotro.atwork.modules.login.util.PendingReviewLoginErrorHandler;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.ErrorHandleUtil;

class ModularLoginController {

    /**
     * Delay between countdown ticks, in milliseconds.
     */
    private static final long ONE_SECOND = 1000L;
    /**
     * Seconds that a successful code request blocks resending. The countdown starts here and drops
     * by one each tick.
     */
    private static final int SECURITY_CODE_TIME = 60;

    /**
     * Any Views field may be null, and most uses check for that before touching the view.
     */
    private final Host host;
    private final Views views;
    /**
     * When true, the principal row and its icon are hidden in account mode. The phone and email
     * modes show them regardless.
     */
    private final boolean hidePrincipalInAccountMode;
    /**
     * The no-argument Handler is bound to the looper of the thread that builds the controller, so
     * countdown ticks run on that thread.
     */
    private final Handler countDownHandler = new Handler();

    /**
     * Seconds left before a code can be resent. Any value above zero disables the send button and
     * makes sendSecurityCode return early.
     */
    private int securityCodeTimeLeft = 0;

    /**
     * Cached result of the backend modularization flag. While it is false, the code modes are
     * unreachable and currentMethod is held at ACCOUNT.
     */
    private boolean backendEnabled = false;
    private LoginMethod currentMethod = LoginMethod.ACCOUNT;
    /**
     * Nation code used when validating a phone number and when requesting a phone code. It is
     * shown with a "+" prefix and replaced by setPhoneNation.
     */
    private String phoneNation = "86";

    /**
     * Per-mode snapshots of field text and graphic-code visibility. saveCurrentLoginInput writes
     * them when a mode is left and restoreCurrentLoginInput reads them when a mode is entered, so
     * each tab keeps its own input.
     */
    private String accountInput = "";
    private String accountPassword = "";
    private String accountGraphicCode = "";
    private boolean accountGraphicCodeVisible = false;
    private String phoneInput = "";
    private String phoneSecurityCode = "";
    private String phoneGraphicCode = "";
    /**
     * Pin id from the last successful phone code request, paired with phonePinPrincipal (the
     * number the code was sent to). It stays empty until a request succeeds.
     */
    private String phonePinId = "";
    private String phonePinPrincipal = "";
    private boolean phoneGraphicCodeVisible = false;
    private String emailInput = "";
    private String emailSecurityCode = "";
    private String emailGraphicCode = "";
    /**
     * Email counterpart of the phone pin pair. It is filled only by a successful email code
     * request.
     */
    private String emailPinId = "";
    private String emailPinPrincipal = "";
    private boolean emailGraphicCodeVisible = false;

    /**
     * Tick of the resend countdown. Starting from 60, the first tick one second after the start
     * shows 59. The sixtieth tick reaches 0, clamps it, re-enables the button and stops
     * rescheduling.
     */
    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            securityCodeTimeLeft--;
            refreshSendSecurityCodeBtnStatus();

            // The clamp keeps the value from going negative, since
            // isSecurityCodeResendTimeCountDowning tests for a value above zero.
            if (securityCodeTimeLeft <= 0) {
                securityCodeTimeLeft = 0;
                refreshSendSecurityCodeBtnStatus();
            } else {
                countDownHandler.postDelayed(this, ONE_SECOND);
            }
        }
    };

    /**
     * Only stores its arguments. Nothing is wired or shown until bindListeners and refreshEntrance
     * are called.
     */
    ModularLoginController(Host host, Views views, boolean hidePrincipalInAccountMode) {
        this.host = host;
        this.views = views;
        this.hidePrincipalInAccountMode = hidePrincipalInAccountMode;
    }

    /**
     * Text changes in the principal and code fields notify the host, so it can re-check
     * isNextActionIllegal. Tab clicks switch the mode and the nation label asks the host for a
     * nation. Each call adds new text watchers.
     */
    void bindListeners() {
        if (views.principalInput != null) {
            views.principalInput.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    host.onModularLoginStateChanged();
                }
            });
        }

        if (views.securityCodeInput != null) {
            views.securityCodeInput.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    host.onModularLoginStateChanged();
                }
            });
        }

        if (views.accountTab != null) {
            views.accountTab.setOnClickListener(view -> switchLoginMethod(LoginMethod.ACCOUNT));
        }

        if (views.phoneTab != null) {
            views.phoneTab.setOnClickListener(view -> switchLoginMethod(LoginMethod.PHONE));
        }

        if (views.emailTab != null) {
            views.emailTab.setOnClickListener(view -> switchLoginMethod(LoginMethod.EMAIL));
        }

        if (views.phoneNation != null) {
            views.phoneNation.setOnClickListener(view -> host.onRequestPhoneNation());
        }

        if (views.sendSecurityCode != null) {
            views.sendSecurityCode.setOnClickListener(view -> sendSecurityCode());
        }
    }

    /**
     * Re-reads the backend flag, shows or hides the tab row, and falls back to account mode when
     * the flag is off. It applies the UI without migrating input, so the fields keep what they
     * hold.
     */
    void refreshEntrance() {
        backendEnabled = AtworkConfig.MODULARIZATION_CONFIG.isBackendModularizationEnabled();

        ViewUtil.setVisible(views.tabContainer, backendEnabled);
        if (views.tabIndicator != null) {
            ViewUtil.setVisible(views.tabIndicator, backendEnabled);
        }

        if (!backendEnabled) {
            currentMethod = LoginMethod.ACCOUNT;
        }

        applyLoginMethodUI(false);
    }

    /**
     * Input is saved before currentMethod is reset, because the snapshot is keyed by the mode in
     * force. With backendEnabled now false, applyLoginMethodUI takes its early return, so the
     * restore step it would run for migrateInput is skipped.
     */
    void beginBackendSettingsRefresh() {
        saveCurrentLoginInput();
        backendEnabled = false;
        currentMethod = LoginMethod.ACCOUNT;

        ViewUtil.setVisible(views.tabContainer, false);
        ViewUtil.setVisible(views.tabIndicator, false);
        applyLoginMethodUI(true);
    }

    /**
     * Removes any pending tick so the runnable no longer touches the views or the host after the
     * screen is gone.
     */
    void onDestroy() {
        countDownHandler.removeCallbacks(countDownRunnable);
    }

    void setPhoneNation(String nation) {
        phoneNation = nation;
        if (views.phoneNation != null) {
            views.phoneNation.setText("+" + phoneNation);
        }
    }

    boolean isBackendEnabled() {
        return backendEnabled;
    }

    /**
     * True only when the backend flag is on and the mode is phone or email. Every code action
     * checks this first.
     */
    boolean isSecurityCodeMode() {
        return backendEnabled && (LoginMethod.PHONE == currentMethod || LoginMethod.EMAIL == currentMethod);
    }

    /**
     * Always false in account mode. In a code mode it is true when the principal or the code is
     * empty, or when the graphic-code layout is VISIBLE but its input is empty. Example: a number
     * and a code are typed while an empty graphic-code row shows, so the result is true. This
     * check uses getVisibility, whereas isGraphicCodeShown uses isShown.
     */
    boolean isNextActionIllegal() {
        if (!isSecurityCodeMode()) {
            return false;
        }

        return views.principalInput == null || views.principalInput.getText().length() <= 0
                || views.securityCodeInput == null || views.securityCodeInput.getText().length() <= 0
                || (views.graphicCodeLayout != null && views.graphicCodeLayout.getVisibility() == View.VISIBLE
                && views.graphicCodeInput != null && views.graphicCodeInput.getText().length() <= 0);
    }

    /**
     * Returns quietly outside the code modes, and returns with a toast when the current channel is
     * unavailable. The keyboard is hidden before the principal is validated.
     */
    void doSecurityCodeLogin() {
        if (!isSecurityCodeMode() || views.principalInput == null || !ensureCurrentChannelAvailable()) {
            return;
        }

        AtworkUtil.hideInput(host.getHostActivity());
        String principal = views.principalInput.getText().toString().trim();
        if (!isCurrentPrincipalLegal(principal)) {
            return;
        }

        host.getProgressDialogHelper().show(host.getHostActivity().getResources().getString(R.string.login_message));
        String securityCode = views.securityCodeInput.getText().toString().trim();
        // The graphic code is sent only while its layout is really on screen; otherwise the value
        // is null.
        String graphicCode = isGraphicCodeShown() ? views.graphicCodeInput.getText().toString().trim() : null;
        // Domain, mode and nation are copied into locals before the asynchronous call. The success
        // record therefore reflects the values at send time even if the user switches tabs while
        // waiting.
        String loginDomain = AtworkConfig.DOMAIN_ID;
        LoginMethod loginMethod = currentMethod;
        String loginPhoneNation = phoneNation;

        BasicLoginNetListener listener = new BasicLoginNetListener() {
            @Override
            public void loginSuccess(String domainId, boolean email) {
                host.getProgressDialogHelper().dismiss();
                // Stores the domain, principal and mode of a successful login. The nation is
                // recorded only for phone logins and is left empty for email.
                ModularLoginRecordStore.save(
                        host.getHostActivity(),
                        loginDomain,
                        principal,
                        LoginMethod.PHONE == loginMethod ? ModularLoginMethod.PHONE : ModularLoginMethod.EMAIL,
                        LoginMethod.PHONE == loginMethod ? loginPhoneNation : ""
                );
                host.onSecurityCodeLoginSuccess(principal, email);
            }

            @Override
            public void networkFail(NetWorkFailReason reason) {
                // The lifecycle fail event is raised before the dialog is dismissed and the
                // failure is mapped to a message.
                LoginLifecycleOwner.changeEvent(LoginLifecycleEvent.LOGIN_FAIL);
                host.getProgressDialogHelper().dismiss();
                handleLoginFailure(reason);
            }
        };

        // The pin id is null unless the last code request succeeded for exactly this principal.
        // Example: a code sent to A, after which the user edits the number to B, gives a null pin
        // id.
        if (LoginMethod.PHONE == loginMethod) {
            LoginServiceKt.loginWithPhoneSecurityCode(
                    host.getHostActivity(), principal, securityCode,
                    getMatchedPhonePinId(principal), graphicCode, listener);
        } else {
            LoginServiceKt.loginWithEmailSecurityCode(
                    host.getHostActivity(), principal, securityCode,
                    getMatchedEmailPinId(principal), graphicCode, listener);
        }
    }

    /**
     * Ignored when the backend is off or the tab is already selected. The order matters: saving
     * uses the old currentMethod and the restore inside applyLoginMethodUI uses the new one.
     */
    private void switchLoginMethod(LoginMethod method) {
        if (!backendEnabled || currentMethod == method) {
            return;
        }

        saveCurrentLoginInput();
        currentMethod = method;
        applyLoginMethodUI(true);
    }

    /**
     * Account mode stores the password, while the code modes store the security code instead. The
     * else branch covers ACCOUNT.
     */
    private void saveCurrentLoginInput() {
        if (LoginMethod.PHONE == currentMethod) {
            phoneInput = getText(views.principalInput);
            phoneSecurityCode = getText(views.securityCodeInput);
            phoneGraphicCode = getText(views.graphicCodeInput);
            phoneGraphicCodeVisible = isGraphicCodeShown();
        } else if (LoginMethod.EMAIL == currentMethod) {
            emailInput = getText(views.principalInput);
            emailSecurityCode = getText(views.securityCodeInput);
            emailGraphicCode = getText(views.graphicCodeInput);
            emailGraphicCodeVisible = isGraphicCodeShown();
        } else {
            accountInput = getText(views.principalInput);
            accountPassword = getText(views.passwordInput);
            accountGraphicCode = getText(views.graphicCodeInput);
            accountGraphicCodeVisible = isGraphicCodeShown();
        }
    }

    /**
     * Tab styles, row visibility, icons, anchors and the send button are always updated. With the
     * backend off, only plain hints and input types are set, and the method returns without
     * restoring input or notifying the host.
     */
    private void applyLoginMethodUI(boolean migrateInput) {
        boolean phoneMode = backendEnabled && LoginMethod.PHONE == currentMethod;
        boolean emailMode = backendEnabled && LoginMethod.EMAIL == currentMethod;
        boolean securityCodeMode = phoneMode || emailMode;

        setTabSelected(views.accountTab, LoginMethod.ACCOUNT == currentMethod);
        setTabSelected(views.phoneTab, LoginMethod.PHONE == currentMethod);
        setTabSelected(views.emailTab, LoginMethod.EMAIL == currentMethod);
        updateTabIndicatorPosition();

        ViewUtil.setVisible(views.phoneNation, phoneMode);
        // The principal row is visible unless the hide flag is set and the screen is in account
        // mode.
        ViewUtil.setVisible(views.principalView, !hidePrincipalInAccountMode || securityCodeMode);
        ViewUtil.setVisible(views.passwordView, !securityCodeMode);
        ViewUtil.setVisible(views.securityCodeView, securityCodeMode);
        updateInputIconVisibility(securityCodeMode);
        updatePrincipalIcon(phoneMode, emailMode);
        updateInputAnchors(phoneMode, securityCodeMode);
        refreshSendSecurityCodeBtnStatus();

        if (!backendEnabled) {
            if (views.principalInput != null) {
                views.principalInput.setHint(R.string.login_user_name);
                views.principalInput.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            if (views.passwordInput != null) {
                views.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            return;
        }

        if (views.principalInput != null) {
            if (phoneMode) {
                views.principalInput.setHint(R.string.modular_login_input_phone);
                views.principalInput.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (emailMode) {
                views.principalInput.setHint(R.string.modular_login_input_email);
                views.principalInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else {
                views.principalInput.setHint(R.string.modular_login_input_account);
                views.principalInput.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            // setInputType can change the typeface, so the app typeface is applied again after it.
            SkinThemeExtensionKt.setAppTypeFace(views.principalInput);
        }

        if (views.passwordInput != null) {
            views.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            SkinThemeExtensionKt.setAppTypeFace(views.passwordInput);
        }

        // Input is restored before the host is notified, so the host sees the restored text.
        if (migrateInput) {
            restoreCurrentLoginInput();
        }
        host.onModularLoginStateChanged();
    }

    /**
     * The graphic-code icon is always made visible; whether its row shows is controlled by
     * graphicCodeLayout.
     */
    private void updateInputIconVisibility(boolean securityCodeMode) {
        setViewVisible(views.principalIcon, !hidePrincipalInAccountMode || securityCodeMode);
        setViewVisible(views.passwordIcon, !securityCodeMode);
        setViewVisible(views.securityCodeIcon, securityCodeMode);
        setViewVisible(views.graphicCodeIcon, true);
    }

    private void updatePrincipalIcon(boolean phoneMode, boolean emailMode) {
        if (views.principalIcon == null) {
            return;
        }

        // Account icon by default; phone and email override it.
        int iconRes = R.drawable.login_input_modular_account;
        if (phoneMode) {
            iconRes = R.drawable.login_input_modular_phone;
        } else if (emailMode) {
            iconRes = R.drawable.login_input_modular_email;
        }
        views.principalIcon.setImageResource(iconRes);
    }

    /**
     * Each input is placed to the right of its icon with a 16dp margin. In phone mode the
     * principal input anchors to the nation label with no margin, so it follows the "+nn" text.
     * Rows hidden by the mode get anchor 0, which RelativeLayout treats as no anchor, and a zero
     * margin.
     */
    private void updateInputAnchors(boolean phoneMode, boolean securityCodeMode) {
        int iconPadding = DensityUtil.dip2px(16.0F);

        int principalAnchorId = views.principalIcon == null ? 0 : views.principalIcon.getId();
        int principalIconPadding = iconPadding;
        if (phoneMode && views.phoneNation != null) {
            principalAnchorId = views.phoneNation.getId();
            principalIconPadding = 0;
        }
        updateInputAnchor(views.principalInput, principalAnchorId, principalIconPadding);

        int passwordAnchorId = views.passwordIcon == null ? 0 : views.passwordIcon.getId();
        updateInputAnchor(views.passwordInput, securityCodeMode ? 0 : passwordAnchorId,
                securityCodeMode ? 0 : iconPadding);

        int securityAnchorId = views.securityCodeIcon == null ? 0 : views.securityCodeIcon.getId();
        updateInputAnchor(views.securityCodeInput, securityCodeMode ? securityAnchorId : 0,
                securityCodeMode ? iconPadding : 0);

        int graphicAnchorId = views.graphicCodeIcon == null ? 0 : views.graphicCodeIcon.getId();
        updateInputAnchor(views.graphicCodeInput, graphicAnchorId, iconPadding);
    }

    /**
     * Skipped unless the parent gives RelativeLayout params. Setting the params again makes the
     * view lay out with the new rule and margin.
     */
    private void updateInputAnchor(EditText editText, int anchorId, int leftPadding) {
        if (editText == null || !(editText.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        params.addRule(RelativeLayout.RIGHT_OF, anchorId);
        params.leftMargin = leftPadding;
        editText.setLayoutParams(params);
    }

    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            ViewUtil.setVisible(view, visible);
        }
    }

    /**
     * The selected tab gets the secondary skin colour and bold text, and the others get the
     * primary text colour. Any underline is cleared first, so a tab that loses selection loses the
     * underline too.
     */
    private void setTabSelected(TextView textView, boolean selected) {
        if (textView == null) {
            return;
        }

        textView.setSelected(selected);
        textView.setTextColor(SkinThemeResource.getColor(textView.getContext(),
                selected ? com.velbevan.workplus.resources.skin.R.color.skin_secondary : com.velbevan.workplus.resources.skin.R.color.skin_primary_text));
        textView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        // without an indicator view the selected tab is marked by underlining
        if (views.tabIndicator == null && selected) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * Centres the indicator under the current tab. Example: container left 0, tab left 200, tab
     * width 120 and indicator width 40 give a translation of 200 + 60 - 20 = 240. Each retry
     * checks the widths again before moving the indicator.
     */
    private void updateTabIndicatorPosition() {
        if (views.tabIndicator == null) {
            return;
        }

        TextView currentTab = getCurrentTab();
        if (currentTab == null) {
            return;
        }

        // not laid out yet, retry once the layout pass is done
        if (views.tabContainer.getWidth() == 0 || currentTab.getWidth() == 0 || views.tabIndicator.getWidth() == 0) {
            views.tabIndicator.post(this::updateTabIndicatorPosition);
            return;
        }

        int tabX = views.tabContainer.getLeft() + currentTab.getLeft();
        int centeredX = tabX + (currentTab.getWidth() / 2) - (views.tabIndicator.getWidth() / 2);
        views.tabIndicator.setTranslationX(centeredX);
    }

    /**
     * Any mode other than phone or email maps to the account tab.
     */
    private TextView getCurrentTab() {
        if (LoginMethod.PHONE == currentMethod) {
            return views.phoneTab;
        }
        if (LoginMethod.EMAIL == currentMethod) {
            return views.emailTab;
        }
        return views.accountTab;
    }

    /**
     * Graphic-code visibility is restored per mode, so a prompt raised in one mode does not carry
     * over to another. Phone mode also relabels the nation.
     */
    private void restoreCurrentLoginInput() {
        if (LoginMethod.PHONE == currentMethod) {
            setText(views.principalInput, phoneInput);
            setText(views.securityCodeInput, phoneSecurityCode);
            setText(views.graphicCodeInput, phoneGraphicCode);
            if (views.phoneNation != null) {
                views.phoneNation.setText("+" + phoneNation);
            }
            ViewUtil.setVisible(views.graphicCodeLayout, phoneGraphicCodeVisible);
        } else if (LoginMethod.EMAIL == currentMethod) {
            setText(views.principalInput, emailInput);
            setText(views.securityCodeInput, emailSecurityCode);
            setText(views.graphicCodeInput, emailGraphicCode);
            ViewUtil.setVisible(views.graphicCodeLayout, emailGraphicCodeVisible);
        } else {
            setText(views.principalInput, accountInput);
            setText(views.passwordInput, accountPassword);
            setText(views.graphicCodeInput, accountGraphicCode);
            ViewUtil.setVisible(views.graphicCodeLayout, accountGraphicCodeVisible);
        }
    }

    /**
     * The guards run in order: code mode, countdown, principal view, channel availability (with a
     * toast), host policy (with the host's toast) and principal validity. The progress dialog
     * appears only after all of them pass.
     */
    private void sendSecurityCode() {
        if (!isSecurityCodeMode() || isSecurityCodeResendTimeCountDowning() || views.principalInput == null
                || !ensureCurrentChannelAvailable()) {
            return;
        }

        if (host.isPolicyIllegal()) {
            host.showPolicyIllegalToast();
            return;
        }

        String principal = views.principalInput.getText().toString().trim();
        if (!isCurrentPrincipalLegal(principal)) {
            return;
        }

        host.getProgressDialogHelper().show();
        String graphicCode = isGraphicCodeShown() ? views.graphicCodeInput.getText().toString().trim() : null;
        if (LoginMethod.PHONE == currentMethod) {
            // Phone requests pass the selected nation; the email request below passes null in that
            // position.
            LoginServiceKt.requestLoginPhoneSecurityCode(
                    host.getHostActivity(), principal, phoneNation, graphicCode,
                    new BaseNetWorkListener<LoginSecurityCodeResponse>() {
                        @Override
                        public void onSuccess(LoginSecurityCodeResponse loginSecurityCodeResponse) {
                            host.getProgressDialogHelper().dismiss();
                            // A null response or a null pin id is stored as empty, which
                            // getMatchedPhonePinId treats as no pin.
                            phonePinId = loginSecurityCodeResponse != null && loginSecurityCodeResponse.getPinIdValue() != null
                                    ? loginSecurityCodeResponse.getPinIdValue() : "";
                            // Records the number the code went to, so login can check that the
                            // principal has not changed since.
                            phonePinPrincipal = principal;
                            host.toast(R.string.secure_code_sent_successfully);
                            startSecurityCodeCountDown();
                        }

                        @Override
                        public void networkFail(NetWorkFailReason failReason) {
                            host.getProgressDialogHelper().dismiss();
                            handleSecurityCodeRequestFailure(failReason);
                        }
                    });
        } else {
            LoginServiceKt.requestLoginEmailSecurityCode(
                    host.getHostActivity(), principal, null, graphicCode,
                    new BaseNetWorkListener<LoginSecurityCodeResponse>() {
                        @Override
                        public void onSuccess(LoginSecurityCodeResponse loginSecurityCodeResponse) {
                            host.getProgressDialogHelper().dismiss();
                            // Same empty fallback as for phone, which getMatchedEmailPinId treats
                            // as no pin.
                            emailPinId = loginSecurityCodeResponse != null && loginSecurityCodeResponse.getPinIdValue() != null
                                    ? loginSecurityCodeResponse.getPinIdValue() : "";
                            emailPinPrincipal = principal;
                            host.toast(R.string.secure_code_sent_successfully);
                            startSecurityCodeCountDown();
                        }

                        @Override
                        public void networkFail(NetWorkFailReason failReason) {
                            host.getProgressDialogHelper().dismiss();
                            handleSecurityCodeRequestFailure(failReason);
                        }
                    });
        }
    }

    /**
     * An empty principal fails without a toast. Phone numbers are checked together with the
     * nation. The other path tests against Android's email address pattern and is reached in the
     * email mode, because every caller first requires a code mode.
     */
    private boolean isCurrentPrincipalLegal(String principal) {
        if (StringUtils.isEmpty(principal)) {
            return false;
        }

        if (LoginMethod.PHONE == currentMethod) {
            if (!MultiFactorAuthManager.INSTANCE.isLegalPhone(principal, phoneNation)) {
                host.toast(R.string.please_input_correct_phone);
                return false;
            }
            return true;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(principal).matches()) {
            host.toast(R.string.modular_login_input_correct_email);
            return false;
        }
        return true;
    }

    /**
     * The policy returns a message resource, where 0 means the channel is available. Any other
     * value is shown as a toast and the method returns false.
     */
    private boolean ensureCurrentChannelAvailable() {
        int messageRes = ModularLoginChannelPolicy.unavailableMessageRes(
                backendEnabled,
                currentChannel(),
                DomainSettingsManager.getInstance().isSmsChannelConfigured(),
                DomainSettingsManager.getInstance().isEmailChannelConfigured()
        );
        if (messageRes == 0) {
            return true;
        }
        host.toastOver(messageRes);
        return false;
    }

    /**
     * Returns the stored pin only when one exists and it was issued for this exact principal;
     * otherwise it returns null.
     */
    private String getMatchedPhonePinId(String principal) {
        if (!StringUtils.isEmpty(phonePinId) && principal.equals(phonePinPrincipal)) {
            return phonePinId;
        }
        return null;
    }

    /**
     * Email counterpart of getMatchedPhonePinId, with the same match rule.
     */
    private String getMatchedEmailPinId(String principal) {
        if (!StringUtils.isEmpty(emailPinId) && principal.equals(emailPinPrincipal)) {
            return emailPinId;
        }
        return null;
    }

    /**
     * Otherwise the failure goes to the shared handling also used for code request failures.
     */
    private void handleLoginFailure(NetWorkFailReason reason) {
        // a login step that stopped the login told the user why itself
        if (LoginFlowOwner.INSTANCE.actionFailOnFlowEnd(reason.getCauseByResult())
                || PendingReviewLoginErrorHandler.handle(host.getHostActivity(), reason)) {
            return;
        }

        handleFailure(reason);
    }

    /**
     * A channel-policy message, if there is one, wins and ends the handling. After that, the code
     * decides between a graphic-code prompt, a mapped message or generic error handling. Example:
     * 211105 with a mapped message shows the prompt and toasts that message, while 202513 only
     * shows the prompt.
     */
    private void handleFailure(NetWorkFailReason reason) {
        int code = reason.getErrorCode();
        int channelMessageRes = ModularLoginChannelPolicy.messageResForError(
                code,
                currentChannel(),
                DomainSettingsManager.getInstance().isSmsChannelConfigured(),
                DomainSettingsManager.getInstance().isEmailChannelConfigured()
        );
        if (channelMessageRes != 0) {
            host.toastOver(channelMessageRes);
            return;
        }
        // Looked up before the branches, and 0 means there is no mapped message. The first pair of
        // codes below ignore it.
        int messageRes = ModularClientApiErrorMapper.messageRes(code);

        // these errors require the graphic code to be entered
        if (201009 == code || 100100 == code) {
            showGraphicSecureCode();
            return;
        }

        if (202513 == code || 211105 == code) {
            showGraphicSecureCode();
            if (211105 == code && messageRes != 0) {
                host.toastOver(messageRes);
            }
            return;
        }

        if (202512 == code || 202514 == code) {
            showGraphicSecureCode();
            if (messageRes != 0) {
                host.toastOver(messageRes);
            }
            return;
        }

        // Code 10011 always goes to the generic handler, even when a mapped message exists.
        if (messageRes != 0 && 10011 != code) {
            host.toastOver(messageRes);
            return;
        }
        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Login, reason);
    }

    /**
     * A message specific to code requests is checked first. After that, the same handling as login
     * failures applies, including graphic-code prompts.
     */
    private void handleSecurityCodeRequestFailure(NetWorkFailReason reason) {
        int channelMessageRes = ModularLoginChannelPolicy.loginSecurityCodeRequestMessageRes(reason.getErrorCode());
        if (channelMessageRes != 0) {
            host.toastOver(channelMessageRes);
            return;
        }
        handleFailure(reason);
    }

    /**
     * Maps the tab mode to the channel value that the policy checks expect.
     */
    private ModularLoginChannel currentChannel() {
        if (LoginMethod.PHONE == currentMethod) {
            return ModularLoginChannel.PHONE;
        }
        if (LoginMethod.EMAIL == currentMethod) {
            return ModularLoginChannel.EMAIL;
        }
        return ModularLoginChannel.ACCOUNT;
    }

    /**
     * Shows the row, loads a fresh image into graphicCodeImage and notifies the host, because
     * isNextActionIllegal now also depends on the graphic input.
     */
    private void showGraphicSecureCode() {
        ViewUtil.setVisible(views.graphicCodeLayout, true);
        LoginHelper.getSecureCodeRemote(views.graphicCodeImage);
        host.onModularLoginStateChanged();
    }

    /**
     * Removing the callback before posting keeps a repeated start from running two ticks in
     * parallel, which would count down twice per second.
     */
    private void startSecurityCodeCountDown() {
        securityCodeTimeLeft = SECURITY_CODE_TIME;
        refreshSendSecurityCodeBtnStatus();

        countDownHandler.removeCallbacks(countDownRunnable);
        countDownHandler.postDelayed(countDownRunnable, ONE_SECOND);
    }

    private boolean isSecurityCodeResendTimeCountDowning() {
        return securityCodeTimeLeft > 0;
    }

    /**
     * During the countdown the button shows the remaining seconds, is disabled and is drawn at
     * half alpha. Otherwise it shows the send label at full opacity.
     */
    private void refreshSendSecurityCodeBtnStatus() {
        if (views.sendSecurityCode == null) {
            return;
        }

        if (isSecurityCodeResendTimeCountDowning()) {
            views.sendSecurityCode.setText(String.format(host.getHostActivity().getString(R.string.sms_send_time),
                    String.valueOf(securityCodeTimeLeft)));
            views.sendSecurityCode.setEnabled(false);
            views.sendSecurityCode.setAlpha(0.5f);
        } else {
            views.sendSecurityCode.setText(R.string.send_secure_code);
            views.sendSecurityCode.setEnabled(true);
            views.sendSecurityCode.setAlpha(1f);
        }
    }

    /**
     * isShown is false when the layout or any ancestor is not visible, so a row inside a hidden
     * parent counts as not shown.
     */
    private boolean isGraphicCodeShown() {
        return views.graphicCodeLayout != null && views.graphicCodeLayout.isShown();
    }

    /**
     * A null view reads as an empty string, so the snapshots never hold null.
     */
    private String getText(EditText editText) {
        return editText == null ? "" : editText.getText().toString();
    }

    private void setText(EditText editText, String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    /**
     * Callbacks from the controller to the screen that owns it: the activity, the progress dialog,
     * toasts, nation selection and state notifications.
     */
    interface Host {
        Activity getHostActivity();

        ProgressDialogHelper getProgressDialogHelper();

        void toast(int messageRes);

        void toastOver(int messageRes);

        void showPolicyIllegalToast();

        void onRequestPhoneNation();

        /**
         * Called after input or mode changes, so the host can re-evaluate its next-action state.
         */
        void onModularLoginStateChanged();

        /**
         * Receives the trimmed principal and the flag passed to loginSuccess, after the login
         * record has been saved.
         */
        void onSecurityCodeLoginSuccess(String principal, boolean email);

        boolean isPolicyIllegal();
    }

    /**
     * Plain holder filled by the host. Any field may be left null.
     */
    static class Views {
        LinearLayout tabContainer;
        TextView accountTab;
        TextView phoneTab;
        TextView emailTab;
        View tabIndicator;
        TextView phoneNation;
        View principalView;
        View passwordView;
        View securityCodeView;
        ImageView principalIcon;
        ImageView passwordIcon;
        ImageView securityCodeIcon;
        ImageView graphicCodeIcon;
        EditText principalInput;
        EditText passwordInput;
        EditText securityCodeInput;
        EditText graphicCodeInput;
        View graphicCodeLayout;
        ImageView graphicCodeImage;
        TextView sendSecurityCode;
    }

    /**
     * ACCOUNT is the default mode. PHONE and EMAIL can only be selected while the backend flag is
     * on.
     */
    enum LoginMethod {
        ACCOUNT,
        PHONE,
        EMAIL
    }
}
