package com.selnotro.atwork.modules.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.StringRes;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest;
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils;
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity;
import com.selnotro.atwork.support.BackHandledFragment;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;

import java.util.List;
import java.util.UUID;

/**
 * A screen whose avatar (a group's, a channel's) the user may change: startChangeAvatar lets them pick one picture,
 * which is uploaded to the media centre (a loading dialog shows); its media id is then handed to changeAvatar, whose
 * request ends with dismissUpdatingHelper. Also tells the user they are no longer in the chat (showKickDialog).
 */
public abstract class ChangeAvatarFragment extends BackHandledFragment {

    static final int REQUEST_PICK_AVATAR = 0x61;

    private ProgressDialogHelper mUpdatingHelper;

    /** The picture was uploaded: the screen sets mediaId as its avatar. */
    protected abstract void changeAvatar(String mediaId);

    /** Opens the picture picker for one picture. */
    protected void startChangeAvatar() {
        ChooseFilesRequest request = new ChooseFilesRequest();
        request.mMultiple = false;
        request.mFileLimit.mMaxSelectCount = 1;
        Intent intent = MediaSelectActivity.getIntent(getActivity());
        intent.putExtra("data_choose_image_request", request);
        startActivityForResult(intent, REQUEST_PICK_AVATAR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_PICK_AVATAR != requestCode || Activity.RESULT_OK != resultCode || null == data) {
            return;
        }
        List<? extends MediaItem> picked = (List<? extends MediaItem>) data.getSerializableExtra("GET_IMAGE_LIST_FLAG");
        if (null == picked || picked.isEmpty()) {
            return;
        }
        uploadAvatar(picked.get(0).getFilePath());
    }

    private void uploadAvatar(String path) {
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        mUpdatingHelper = new ProgressDialogHelper(activity);
        mUpdatingHelper.show();
        UploadFileParamsMaker params = UploadFileParamsMaker.newRequest()
                .setMsgId(UUID.randomUUID().toString())
                .setFileDigest(MD5Utils.getDigestHex(path))
                .setFilePath(path)
                .setType(MediaCenterNetManager.COMMON_FILE);
        new Thread(() -> {
            HttpResult result = MediaCenterHttpURLConnectionUtil.getInstance().uploadCommonFile(activity.getApplicationContext(), params);
            new Handler(Looper.getMainLooper()).post(() -> {
                String mediaId = result.isRequestSuccess() ? MediaCenterNetManager.getMediaId(result.resultResponse) : "";
                if (mediaId.isEmpty()) {
                    dismissUpdatingHelper();
                    toast(R.string.fail_upload);
                } else if (isAdded()) {
                    changeAvatar(mediaId);
                }
            });
        }, "change-avatar").start();
    }

    /** The avatar change ended: the loading dialog goes. */
    protected void dismissUpdatingHelper() {
        if (null != mUpdatingHelper) {
            mUpdatingHelper.dismiss();
            mUpdatingHelper = null;
        }
    }

    /** The user is no longer in the chat: told so, the screen closes once they confirm. */
    protected void showKickDialog(String tip) {
        showKickDialog(tip, dialog -> finish());
    }

    protected void showKickDialog(@StringRes int tipRes, AtworkAlertDialog.ClickBrightColorListener onConfirm) {
        showKickDialog(getStrings(tipRes), onConfirm);
    }

    protected void showKickDialog(String tip, AtworkAlertDialog.ClickBrightColorListener onConfirm) {
        Activity activity = getActivity();
        if (null == activity || activity.isFinishing()) {
            return;
        }
        new AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                .setContent(tip)
                .hideDeadBtn()
                .setDialogCancelable(false)
                .setClickBrightColorListener(onConfirm)
                .show();
    }
}
