package com.selnotro.atwork.modules.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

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

import java.util.List;
import java.util.UUID;

/**
 * A screen whose avatar (a group's, a channel's) the user may change: startChangeAvatar lets them pick one picture,
 * which is uploaded to the media centre; its media id is then handed to changeAvatar.
 */
public abstract class ChangeAvatarFragment extends BackHandledFragment {

    static final int REQUEST_PICK_AVATAR = 0x61;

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
                    toast(R.string.fail_upload);
                } else if (isAdded()) {
                    changeAvatar(mediaId);
                }
            });
        }, "change-avatar").start();
    }
}
