/*
 * Shows a received notice that someone edited a document or smart table, as a line reading
 * operator, phrase, file name, with buttons to open the item or unfollow it. refreshItemView keeps
 * the raw message and a typed reference to whichever of the two notice types it is.
 * getDocChatMessage rebuilds a fresh DocChatMessage from that typed reference so the open and
 * unfollow handlers can use the DocChatMessage-based helpers. Unfollowing sends a request on a
 * background pool and, when it succeeds, announces it with a local broadcast.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocUpdateChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.SmartTableChatMessage;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.chat.util.OpenDocHelper;
import com.selnotro.atwork.modules.pin.util.PinHelper;
import com.prirator.DocsCenterConfig;
import com.prirator.api.DocsApiService;
import com.prirator.api.request.DocCommonReq;

import org.json.JSONObject;

public class LeftDocUpdateChatItemView extends LeftBasicUserChatItemView {

    private PinChatView viewPin;
    private ImageView mAvatarView, mSelectView, mPortraitView, mEmblemView;
    private TextView mTvName, mTvSubTitle, mTvInfo, mTvContent, mTvOpen, mTvCancel;
    private View mVRoot;
    private Activity mActivity;
    private LinearLayout mLlTags, mllContent;
    private Session mSession;
    private View mItemRootView;
    /**
     * After refreshItemView, each of these two fields holds the message only if it has that type.
     * getDocChatMessage and the content text read the smart-table one when it is set.
     */
    private SmartTableChatMessage mSmartTableChatMessage;
    private DocUpdateChatMessage mDocUpdateChatMessage;
    /**
     * Untyped copy returned by getMessage, so the base class sees the message whatever its
     * subtype.
     */
    private ChatPostMessage mMessage;

    public LeftDocUpdateChatItemView(Activity context, Session session) {
        super(context);
        mActivity = context;
        mSession = session;
        initView(context);
        // registerListener needs the views found by initView, so this order is required.
        registerListener();
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_left_doc_update_message, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mAvatarView = view.findViewById(R.id.chat_left_text_avatar);
        mTvName = view.findViewById(R.id.chat_left_text_username);
        mTvSubTitle = view.findViewById(R.id.chat_left_text_sub_title);
        mTvInfo = view.findViewById(R.id.tv_left_user_info);
        mSelectView = view.findViewById(R.id.left_text_select);
        mLlTags = view.findViewById(R.id.ll_tags);
        viewPin = view.findViewById(R.id.view_pin);
        mPortraitView = view.findViewById(R.id.iv_portrait);
        mEmblemView = view.findViewById(R.id.iv_emblem);
        mSelectView.setVisibility(GONE);
        mItemRootView = view.findViewById(R.id.chat_right_root_layout);
        mllContent = view.findViewById(R.id.ll_content);
        mTvContent = view.findViewById(R.id.tv_content);
        mTvOpen = view.findViewById(R.id.tv_open);
        mTvCancel = view.findViewById(R.id.tv_cancel_follow);
    }

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    @Override
    protected ImageView getEmblemView() {
        return mEmblemView;
    }

    @Override
    protected TextView getNameView() {
        return mTvName;
    }

    @Override
    protected TextView getSubTitleView() {
        return mTvSubTitle;
    }

    @Override
    protected TextView getInfoView() {
        return mTvInfo;
    }

    @Override
    public View getTagLinerLayout() {
        return mLlTags;
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mMessage;
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // Outside select mode a long press is consumed without opening any menu. In select mode it
        // returns false so the press is not consumed.
        mItemRootView.setOnLongClickListener(v -> {
            return handleLongClick();
        });
        mTvOpen.setOnClickListener(v -> {
            DocChatMessage docChatMessage = getDocChatMessage();
            // Uses the online editor only when an OnlyOffice edit URL is set and the item is not a
            // smart table. Smart tables and the no-URL case go through checkDocInfo, whose
            // no-permission callback does nothing here.
            if (!TextUtils.isEmpty(DocsCenterConfig.getOnlyOfficeOnlineEditUrl()) && !docChatMessage.getItemType().equals(FileData.FileType.File_SMART_TABLE.getFileType())) {
                OpenDocHelper.Companion.getInstant().editOnline(mActivity, docChatMessage);
            } else {
                OpenDocHelper.Companion.getInstant().checkDocInfo(mActivity, docChatMessage, getLegalOwnerCode(), () -> null);
            }
        });
        mTvCancel.setOnClickListener(v -> {
            // The unfollow request is built and sent on the shared high-priority pool, off the UI
            // thread.
            HighPriorityCachedTreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The params JSON names the follow type and item id. The ops value
                        // un_follow selects the operation, and collectionType is sent empty.
                        JSONObject json = new JSONObject();
                        json.put("type", "follow");
                        DocChatMessage docChatMessage = getDocChatMessage();
                        json.put("item_id", docChatMessage.getId());
                        DocCommonReq req = new DocCommonReq.Builder(mActivity)
                                .volumeId(docChatMessage.getVolumeId())
                                .volumeType(docChatMessage.getVolumeType())
                                .ownerCode(docChatMessage.getOwnerCode())
                                .parentId(docChatMessage.getParentId())
                                .collectionType("")
                                .params(json.toString())
                                .ops("un_follow")
                                .itemId(docChatMessage.getId())
                                .build();
                        if (DocsApiService.Companion.getInstance().doFileByOps(req).isNetSuccess()) {
                            // Success is announced with the ACTION_UN_FOLLOW_DOC local broadcast
                            // so receivers in the app can react.
                            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("ACTION_UN_FOLLOW_DOC"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        });
    }

    @NonNull
    private DocChatMessage getDocChatMessage() {
        // Makes a new object on every call, so it always reflects the currently bound message. It
        // copies the volume, owner, parent, id, name, type and path from the smart-table message
        // when one is set, and otherwise from the document-update message.
        DocChatMessage docChatMessage = new DocChatMessage();
        if (null != mSmartTableChatMessage) {
            docChatMessage.setVolumeId(mSmartTableChatMessage.getVolumeId());
            docChatMessage.setVolumeType(mSmartTableChatMessage.getVolumeType());
            docChatMessage.setOwnerCode(mSmartTableChatMessage.getOwnerCode());
            docChatMessage.setParentId(mSmartTableChatMessage.getParentId());
            docChatMessage.setId(mSmartTableChatMessage.getId());
            docChatMessage.setName(mSmartTableChatMessage.getFileName());
            docChatMessage.setItemType(mSmartTableChatMessage.getFileType());
            docChatMessage.setPath(mSmartTableChatMessage.getFileNamePath());
        } else {
            docChatMessage.setVolumeId(mDocUpdateChatMessage.getVolumeId());
            docChatMessage.setVolumeType(mDocUpdateChatMessage.getVolumeType());
            docChatMessage.setOwnerCode(mDocUpdateChatMessage.getOwnerCode());
            docChatMessage.setParentId(mDocUpdateChatMessage.getParentId());
            docChatMessage.setId(mDocUpdateChatMessage.getId());
            docChatMessage.setName(mDocUpdateChatMessage.getFileName());
            docChatMessage.setItemType(mDocUpdateChatMessage.getFileType());
            docChatMessage.setPath(mDocUpdateChatMessage.getFileNamePath());
        }
        return docChatMessage;
    }

    private boolean handleLongClick() {
        return !mSelectMode;
    }

    @Override
    public void refreshItemView(ChatPostMessage message) {
        super.refreshItemView(message);
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, message.deliveryId);
        mMessage = message;
        // instanceof decides which typed field receives the message; the other field is reset to
        // null so nothing carries over from an earlier binding.
        mSmartTableChatMessage = message instanceof SmartTableChatMessage ? (SmartTableChatMessage) message : null;
        mDocUpdateChatMessage = message instanceof DocUpdateChatMessage ? (DocUpdateChatMessage) message : null;
        // Builds operator name, the fixed phrase, then file name; for example, operator "A" and
        // file "report.docx" give "A 编辑了 report.docx".
        String strContent = (mSmartTableChatMessage != null ? mSmartTableChatMessage.getOperatorName() : mDocUpdateChatMessage.getOperatorName())
                + " 编辑了 " + (mSmartTableChatMessage != null ? mSmartTableChatMessage.getFileName() : mDocUpdateChatMessage.getFileName())
                ;
        highLightText(mTvContent, strContent, "编辑了");
    }

    /**
     * Colors the first occurrence of highLightText with the skin's primary text color. In "A 编辑了
     * report.docx" the phrase starts at index 2, and 2 plus its length of 3 gives 5, so the span
     * covers indices 2 to 4.
     */
    private void highLightText(TextView textView, String text, String highLightText) {
        SpannableString spannableString = new SpannableString(text);
        int stIdx = text.indexOf(highLightText);
        int endIdx = stIdx + highLightText.length();
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(com.velbevan.workplus.resources.skin.R.color.skin_primary_text)), stIdx, endIdx, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        return mllContent;
    }

    private String getLegalOwnerCode() {
        // Each call rebuilds the message through getDocChatMessage. An empty owner code falls back
        // to the user's current organization.
        String ownerCode = getDocChatMessage().getOwnerCode();
        return TextUtils.isEmpty(ownerCode) ? PersonalShareInfo.getInstance().getCurrentOrg(mActivity) : ownerCode;
    }
}
