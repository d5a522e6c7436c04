/*
 * Lets the user edit a discussion's name and send the change to the server. The Discussion arrives
 * through arguments set by initBundle, and initData fills the text field and avatar from it. A
 * text watcher enables the confirm button only while the text is non-empty and differs from the
 * stored name. On confirm, a trimmed name equal to the original just closes the screen. A new name
 * is length-checked, written into the Discussion and sent through DiscussionManager, whose
 * listener shows a toast and closes on success, or passes the failure to ErrorHandleUtil.
 */
package com.selnotro.atwork.modules.discussion.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.EditTextUtil;
import com.selnotro.atwork.utils.ErrorHandleUtil;

public class DiscussionModifyGroupNameFragment extends BackHandledFragment {

    private EditText mModifyText;
    private TextView mTvConfirm;
    private ImageView mBackView;
    private ImageView ivAvatar;
    private ImageView ivClearEdit;
    /**
     * The same limit is used for the input filter set in initData and for the word-count check in
     * modifyDiscussionName.
     */
    private int MAX_GROUP_NAME_LENGTH = 30;

    /**
     * Holds the name at load time; on confirm it is compared with the trimmed input to decide
     * whether anything needs sending.
     */
    private String mOriginValue = "";

    private Discussion mDiscussion;
    private boolean mIsGroupNameChanged = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_group_name_modify, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are registered before initData so that setting the stored name fires the text
        // watcher, which puts the confirm button and clear icon into their starting state.
        registerListener();
        initData();
    }


    @Override
    protected void findViews(View view) {
        mModifyText = (EditText)view.findViewById(R.id.et_group_name);
        mTvConfirm = (TextView)view.findViewById(R.id.tv_confirm);
        mBackView = (ImageView)view.findViewById(R.id.title_bar_group_info_back);
        ivAvatar = (ImageView)view.findViewById(R.id.iv_avatar);
        ivClearEdit = (ImageView)view.findViewById(R.id.iv_clear_edit);
    }

    private void initData() {
        mTvConfirm.setEnabled(false);
        EditTextUtil.setEditTextMaxCharLengthInput(mModifyText, MAX_GROUP_NAME_LENGTH, true, getString(R.string.group_name_too_long));

        if (getArguments() != null) {
            mDiscussion = getArguments().getParcelable("DISCUSSION_INFO");
            // Kept separately because mDiscussion.mName is overwritten once a new name is
            // submitted.
            mOriginValue = mDiscussion.mName;

            if (mOriginValue != null && !mOriginValue.isEmpty()) {
                mModifyText.setText(mDiscussion.mName);
            }
            AvatarHelper.setDiscussionAvatarById(ivAvatar, mDiscussion.mDiscussionId, true, true);
        }
    }




    private void registerListener() {
        mBackView.setOnClickListener(v -> finish());

        mTvConfirm.setOnClickListener(v -> {
            String value = mModifyText.getText().toString().trim();
            // Whitespace-only input trims to empty and is ignored without any feedback.
            if (TextUtils.isEmpty(value)) {
                return;
            } else if (mOriginValue != null && mOriginValue.equals(value)) {
                AtworkUtil.hideInput(mActivity, mModifyText);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            } else {
                modifyDiscussionName(value);
                AtworkUtil.hideInput(mActivity, mModifyText);
            }
        });

        mModifyText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares the untrimmed text with the current name. With a name of "Team", typing
                // "Team " enables confirm, but confirming then trims it to "Team", matches
                // mOriginValue and only closes the screen.
                mIsGroupNameChanged = !s.toString().equals(mDiscussion.mName);
                if (mIsGroupNameChanged && !TextUtils.isEmpty(s)) {
                    mTvConfirm.setEnabled(true);
                    mTvConfirm.setAlpha(1f);
                } else {
                    mTvConfirm.setEnabled(false);
                    mTvConfirm.setAlpha(0.37f);
                }

                // Only the clear icon's own click hides it again; deleting all the text by hand
                // leaves it visible.
                if (!TextUtils.isEmpty(s)) {
                    ivClearEdit.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        
        ivClearEdit.setOnClickListener(v -> {
            // Setting empty text also fires the watcher, which already disables confirm; the
            // explicit calls below set that same state.
            mModifyText.setText("");
            ivClearEdit.setVisibility(View.GONE);
            mTvConfirm.setEnabled(false);
            mTvConfirm.setAlpha(0.37f);
        });
    }



    private void modifyDiscussionName(String value) {
        // Second length check on the submitted text. Over MAX_GROUP_NAME_LENGTH it shows the
        // too-long toast and nothing is sent.
        if (StringUtils.getWordCount(value) > MAX_GROUP_NAME_LENGTH) {
            AtworkToast.showToast(getResources().getString(R.string.group_name_too_long));
            return;
        } else {
            // modifyDiscussion sends this same object, so the new name must be set on it first.
            mDiscussion.mName = value;
            modifyDiscussion();
            AtworkUtil.hideInput(mActivity, mModifyText);
        }
    }

    private void modifyDiscussion() {
        DiscussionManager.getInstance().modifyDiscussion(getActivity(), mDiscussion, new DiscussionAsyncNetService.HandledResultListener() {
            @Override
            public void networkFail(NetWorkFailReason reason) {
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Group, reason);
            }

            @Override
            public void success() {
                // Only a successful update closes the screen; on failure the user stays on this
                // screen.
                toast(R.string.modify_group_info_success);
                finish();
            }
        });

    }

    /**
     * Call right after construction, as the activity does; initData reads the discussion back
     * under the same "DISCUSSION_INFO" key.
     */
    public void initBundle(Discussion discussion) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("DISCUSSION_INFO", discussion);

        setArguments(bundle);
    }

    @Override
    protected boolean onBackPressed() {
        // Hides the keyboard before closing so it does not stay open over the previous screen.
        AtworkUtil.hideInput(mActivity, mModifyText);
        finish();
        return false;
    }



    @Override
    public void applySkin() {
        super.applySkin();
    }

}
