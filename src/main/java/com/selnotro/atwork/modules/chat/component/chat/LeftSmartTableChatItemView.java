/*
 * Displays a chat message about a smart-table access request and lets the viewer act on it. The
 * constructor inflates the layout, caches its child views, then attaches listeners.
 * refreshItemView stores the bound message in mSmartTableChatMessage, which every listener reads
 * later. It then picks one of four show methods by the message status, and each method sets the
 * texts and which of the two action buttons, the result label and the detail link are visible. The
 * blue and red buttons hand approval or rejection to SmartTableManager, and the detail link opens
 * the table form.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbevan.workplus.module.table.manager.SmartTableManager;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.SmartTableChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.SmartTableNotifyMessage;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil;
import com.selnotro.atwork.utils.TextViewHelper;

public class LeftSmartTableChatItemView extends LeftBasicUserChatItemView {

    /**
     * Assigned only in refreshItemView. All click listeners and label helpers read it, so they
     * depend on a refresh having bound a message first.
     */
    private SmartTableChatMessage mSmartTableChatMessage;

    private View mVRoot;
    /**
     * Keeps the Activity from the constructor for string lookups, and passes it to the approve and
     * reject calls.
     */
    private Context mContext;
    private LinearLayout mLLChatLeftContent;
    private ImageView mAvatarView;
    private TextView mTvName;
    private TextView mTvInfo;
    private ImageView mSelectView;
    private ImageView mPortraitView;
    private ImageView mEmblemView;
    private View mItemRootView;
    private TextView mTvAction;
    private TextView mTvApplierUsername;
    private TextView mTvSummary;
    private View mViewActions;
    private TextView mTvActionBlue;
    private TextView mTvActionRed;
    private TextView mTvHandleResult;
    private TextView mTvCheckDetail;

    @Override
    protected ImageView getEmblemView() {
        return mEmblemView;
    }

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    /**
     * findViews must run before registerListener, because the listeners are attached to the fields
     * that findViews fills.
     */
    public LeftSmartTableChatItemView(Activity context) {
        super(context);
        this.mContext = context;

        findViews();
        registerListener();
    }

    private void findViews() {
        // Because this view is passed as the root, the layout is attached to it and inflate
        // returns this view. The lookups below therefore search the newly inflated children.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_left_smart_table_message, this);

        mVRoot = view.findViewById(R.id.rl_root);

        mLLChatLeftContent = view.findViewById(R.id.ll_chat_left_content);
        mAvatarView = view.findViewById(R.id.chat_left_text_avatar);
        mTvName = view.findViewById(R.id.chat_left_text_username);
        mTvInfo = view.findViewById(R.id.tv_left_user_info);
        mSelectView = view.findViewById(R.id.left_text_select);
        mPortraitView = view.findViewById(R.id.iv_portrait);
        mEmblemView = view.findViewById(R.id.iv_emblem);

        mItemRootView = view.findViewById(R.id.chat_right_root_layout);

        mTvAction = view.findViewById(R.id.tvAction);
        mTvApplierUsername = view.findViewById(R.id.tvApplierUsername);
        mTvSummary = view.findViewById(R.id.tvSummary);
        mViewActions = view.findViewById(R.id.vActions);
        mTvActionBlue = view.findViewById(R.id.tvActionBlue);
        mTvActionRed = view.findViewById(R.id.tvActionRed);
        mTvHandleResult = view.findViewById(R.id.tvHandleResult);
        mTvCheckDetail = view.findViewById(R.id.tvCheckDetail);
    }


    @Override
    protected void registerListener() {
        // The base class registers its listeners first. The content area then gets its own click
        // and long-click handling, which depends on select mode.
        super.registerListener();
        mLLChatLeftContent.setOnClickListener(v -> handleClick());
        mLLChatLeftContent.setOnLongClickListener(v -> handleLongClick());

        // Both buttons act on whichever message was bound most recently. They are visible only in
        // the applying state set by showApplyingStatus.
        mTvActionBlue.setOnClickListener(v -> {
            SmartTableManager.INSTANCE.approveTableAccessRequest(mContext, mSmartTableChatMessage);
        });

        mTvActionRed.setOnClickListener(v -> {
            SmartTableManager.INSTANCE.rejectTableAccessRequest(mContext, mSmartTableChatMessage);
        });

        mAvatarView.setOnClickListener(v -> {
        });

        mTvCheckDetail.setOnClickListener(v -> {
            // The form id stays -1 when the stored id cannot be parsed. For example, "12a" or null
            // makes Integer.parseInt throw NumberFormatException, which is caught, and
            // openTableForm still runs with -1 together with the form URL and title.
            int formId = -1;
            try {
                formId = Integer.parseInt(mSmartTableChatMessage.getSmartTableFormId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            SmartTableManager.INSTANCE.openTableForm(
                    getContext(),
                    mSmartTableChatMessage.getId(),
                    mSmartTableChatMessage.getVolumeId(),
                    mSmartTableChatMessage.getVolumeType(),
                    mSmartTableChatMessage.getOwnerCode(),
                    formId,
                    mSmartTableChatMessage.getSmartTableFormUrl(),
                    mSmartTableChatMessage.getSmartTableFormTitle());
        });
    }

    /**
     * Returning true marks the long press as consumed outside select mode. In select mode it
     * returns false, so the long press is left unconsumed.
     */
    private boolean handleLongClick() {
        if (mSelectMode) {
            return false;
        }

        return true;
    }

    /**
     * Outside select mode a click does nothing. In select mode it flips the select flag stored on
     * the message and updates the check view through select(), so the choice stays with the
     * message when the view is rebound.
     */
    private void handleClick() {
        if (!mSelectMode) {
            return;
        }

        boolean selectNext = !mSmartTableChatMessage.select;
        mSmartTableChatMessage.select = selectNext;

        select(selectNext);
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        super.refreshItemView(chatPostMessage);

        // The cast relies on this view only ever being bound to a SmartTableChatMessage. Any other
        // message type throws ClassCastException here.
        mSmartTableChatMessage = (SmartTableChatMessage) chatPostMessage;

        // The states are checked in order: applying, then rejected, then approved. If none of them
        // matches, no show method runs, and the texts and visibilities left by the previous
        // binding remain.
        if (mSmartTableChatMessage.isApplying()) {
            showApplyingStatus();

        } else if (mSmartTableChatMessage.isReject()) {
            showRejectStatus();

        } else if (mSmartTableChatMessage.isApproved()) {
            // An approved message has two displays. When isMyApplying is true, it shows the
            // approved notice with the detail link. Otherwise it shows the applicant with an
            // "agreed" result label.
            if (mSmartTableChatMessage.isMyApplying()) {
                showApplyingApproved();
            } else {
                showOwnerApproved();
            }
        }
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        return mLLChatLeftContent;
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected TextView getNameView() {
        return mTvName;
    }

    @Override
    protected TextView getInfoView() {
        return mTvInfo;
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mSmartTableChatMessage;
    }

    /**
     * Pending state: the applicant name and both action buttons are shown, and the result label
     * and detail link are hidden. The button labels come from the message's own actions when it
     * has any.
     */
    private void showApplyingStatus() {
        mTvAction.setText(mContext.getString(R.string.table_pls_attend));
        mTvApplierUsername.setText(mSmartTableChatMessage.getApplicantName());
        mTvSummary.setText(mContext.getString(R.string.table_apply_view_approval, mSmartTableChatMessage.getSmartTableFormTitle()));
        mTvApplierUsername.setVisibility(View.VISIBLE);

        mTvActionBlue.setVisibility(View.VISIBLE);
        mTvActionRed.setVisibility(View.VISIBLE);
        mTvHandleResult.setVisibility(View.GONE);
        mTvCheckDetail.setVisibility(View.GONE);

        mTvActionBlue.setText(getBlueActionI18n());
        mTvActionRed.setText(getRedActionI18n());

        // Colors the form title inside the summary text. It runs after setText because it works on
        // the text already in the view.
        TextViewHelper.highlightKey(mTvSummary, mSmartTableChatMessage.getSmartTableFormTitle(), com.velbevan.workplus.ui.component.R.color.skin_secondary);
    }

    /**
     * Same header and summary as the pending state, but the buttons are replaced by a result label
     * carrying the rejection text.
     */
    private void showRejectStatus() {
        mTvAction.setText(mContext.getString(R.string.table_pls_attend));
        mTvApplierUsername.setText(mSmartTableChatMessage.getApplicantName());
        mTvSummary.setText(mContext.getString(R.string.table_apply_view_approval, mSmartTableChatMessage.getSmartTableFormTitle()));
        mTvApplierUsername.setVisibility(View.VISIBLE);

        mTvActionBlue.setVisibility(View.GONE);
        mTvActionRed.setVisibility(View.GONE);
        mTvHandleResult.setVisibility(View.VISIBLE);
        mTvCheckDetail.setVisibility(View.GONE);

        mTvHandleResult.setText(mContext.getString(R.string.table_apply_handle_reject));

        TextViewHelper.highlightKey(mTvSummary, mSmartTableChatMessage.getSmartTableFormTitle(), com.velbevan.workplus.ui.component.R.color.skin_secondary);
    }

    /**
     * Same layout as the rejected state, but the result label shows the agreed text.
     */
    private void showOwnerApproved() {
        mTvAction.setText(mContext.getString(R.string.table_pls_attend));
        mTvApplierUsername.setText(mSmartTableChatMessage.getApplicantName());
        mTvSummary.setText(mContext.getString(R.string.table_apply_view_approval, mSmartTableChatMessage.getSmartTableFormTitle()));
        mTvApplierUsername.setVisibility(View.VISIBLE);

        mTvActionBlue.setVisibility(View.GONE);
        mTvActionRed.setVisibility(View.GONE);
        mTvHandleResult.setVisibility(View.VISIBLE);
        mTvCheckDetail.setVisibility(View.GONE);

        mTvHandleResult.setText(mContext.getString(R.string.table_apply_handle_agreed));

        TextViewHelper.highlightKey(mTvSummary, mSmartTableChatMessage.getSmartTableFormTitle(), com.velbevan.workplus.ui.component.R.color.skin_secondary);
    }

    /**
     * The applicant name text is not updated here, only hidden. The summary uses a separate string
     * resource, and the detail link is the only visible control.
     */
    private void showApplyingApproved() {
        mTvAction.setText(mContext.getString(R.string.tip));
        mTvSummary.setText(mContext.getString(R.string.table_apply_view_approvaled, mSmartTableChatMessage.getSmartTableFormTitle()));
        mTvApplierUsername.setVisibility(View.GONE);

        mTvActionBlue.setVisibility(View.GONE);
        mTvActionRed.setVisibility(View.GONE);
        mTvHandleResult.setVisibility(View.GONE);
        mTvCheckDetail.setVisibility(View.VISIBLE);

        TextViewHelper.highlightKey(mTvSummary, mSmartTableChatMessage.getSmartTableFormTitle(), com.velbevan.workplus.ui.component.R.color.skin_secondary);
    }

    /**
     * With a null or empty action list, the default agree string is used. Otherwise the first
     * action's English name is used in an English locale, and its other name in any other locale.
     */
    private String getBlueActionI18n() {
        if (ListUtil.isEmpty(mSmartTableChatMessage.getActions())) {
            return mContext.getString(R.string.table_form_agree_apply);
        }

        SmartTableNotifyMessage.TableAction blueAction = getBlueAction();
        if(LanguageUtil.isEnLocal(mContext)){
            return blueAction.getEnName();
        }

        return blueAction.getName();
    }

    private String getRedActionI18n() {
        if (ListUtil.isEmpty(mSmartTableChatMessage.getActions())) {
            return mContext.getString(R.string.table_form_disagree_apply);
        }

        // The red label needs a second action, so one action falls back to the default string. For
        // example, with actions [A], the blue button shows A's name and the red button shows the
        // default disagree text.
        if (mSmartTableChatMessage.getActions().size() <= 1) {
            return mContext.getString(R.string.table_form_disagree_apply);
        }

        SmartTableNotifyMessage.TableAction redAction = getRedAction();
        if (LanguageUtil.isEnLocal(mContext)) {
            return redAction.getEnName();
        }

        return redAction.getName();
    }

    /**
     * Called only after getBlueActionI18n has checked that the action list is non-empty, so index
     * 0 exists.
     */
    private SmartTableNotifyMessage.TableAction getBlueAction() {
        return mSmartTableChatMessage.getActions().get(0);
    }

    /**
     * Called only after getRedActionI18n has confirmed the list holds at least two actions.
     */
    private SmartTableNotifyMessage.TableAction getRedAction() {
        return mSmartTableChatMessage.getActions().get(1);
    }

    /**
     * This layout has no confirm-emergency, message-source, subtitle or tag view, so these
     * overrides return null.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    protected TextView getSubTitleView() {
        return null;
    }

    @Nullable
    @Override
    public View getTagLinerLayout() {
        return null;
    }
}
