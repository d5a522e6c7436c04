/*
 * Shows a received chat message that links to a document-center item (a file, folder, smart table
 * or table form) as a card next to the sender header, which the base class fills through the
 * overridden getters. The constructor inflates the layout, wires the handlers and builds the
 * reaction presenter. Each refreshItemView call stores the DocChatMessage that every handler later
 * reads, refreshes reactions and pin state, and lays out the card through setDocData. Taps open or
 * check the document through OpenDocHelper. Outside select mode, long presses report the message
 * to the long-click listener, and a failed permission check shows a dialog that can request table
 * access.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbevan.workplus.module.table.manager.SmartTableManager;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.utils.FileMediaTypeUtil;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.chat.component.ReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.modules.chat.util.OpenDocHelper;
import com.selnotro.atwork.modules.pin.util.PinHelper;
import com.prirator.DocsCenterConfig;
import com.prirator.utli.CommonUtilKt;

import org.json.JSONObject;

/**
 * Also serves as the IReactionMessageView that its presenter draws into, and forwards
 * reaction-sticker clicks to a flow listener.
 */
public class LeftDocChatItemView extends LeftBasicUserChatItemView implements IReactionMessageView, HasReactionStickerClickListener {

    private PinChatView viewPin;
    private ImageView mAvatarView, mSelectView, mPortraitView, mEmblemView, mIvFileType;
    private TextView mTvName, mTvSubTitle, mTvInfo, mTvFileName, mTvFilePath, mTvOpenDir, mTvEditOnline;
    private View mVRoot, mDocInfoView, mDiver, mDocFunctionView, mLlDocLinkContent;
    private Activity mActivity;
    private LinearLayout mLlTags;
    private Session mSession;
    private View mItemRootView;
    /**
     * Set only in refreshItemView. The click handlers, setDocData and getLegalOwnerCode all
     * dereference it, so they rely on a refresh having bound a message first.
     */
    private DocChatMessage mDocChatMessage;
    private ReactionMessageView mMessageReactionView;
    /**
     * Built with this view as its IReactionMessageView, so it reaches the reaction widget through
     * vMessageReaction.
     */
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;

    public LeftDocChatItemView(Activity context, Session session) {
        super(context);
        mActivity = context;
        mSession = session;
        // initView must run before registerListener, because registerListener attaches handlers to
        // the views that initView looks up.
        initView(context);
        registerListener();
        messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        // This layout has no emergency-confirm view, so the base class gets null.
        return null;
    }

    /**
     * Inflates the layout into this view itself and caches its children. The document-card widgets
     * are looked up inside mLlDocLinkContent rather than across the whole tree.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_left_doc_link_message, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mAvatarView = view.findViewById(R.id.chat_left_text_avatar);
        mTvName = view.findViewById(R.id.chat_left_text_username);
        mTvSubTitle = view.findViewById(R.id.chat_left_text_sub_title);
        mTvInfo = view.findViewById(R.id.tv_left_user_info);
        mLlDocLinkContent = view.findViewById(R.id.ll_chat_doc_link_content);
        mTvFileName = mLlDocLinkContent.findViewById(R.id.tv_file_name);
        mIvFileType = mLlDocLinkContent.findViewById(R.id.iv_doc_file_type);
        mTvFilePath = mLlDocLinkContent.findViewById(R.id.tv_file_path);
        mTvOpenDir = mLlDocLinkContent.findViewById(R.id.tv_open_dir);
        mDocInfoView = mLlDocLinkContent.findViewById(R.id.view_doc_info);
        mTvEditOnline = mLlDocLinkContent.findViewById(R.id.tv_edit_online);
        mDiver = mLlDocLinkContent.findViewById(R.id.line_diver);
        mDocFunctionView = view.findViewById(R.id.doc_function_view);
        mSelectView = view.findViewById(R.id.left_text_select);
        mLlTags = view.findViewById(R.id.ll_tags);
        viewPin = view.findViewById(R.id.view_pin);
        mPortraitView = view.findViewById(R.id.iv_portrait);
        mEmblemView = view.findViewById(R.id.iv_emblem);
        // The selection checkbox starts hidden; the base class decides when to show it in select
        // mode.
        mSelectView.setVisibility(GONE);
        mItemRootView = view.findViewById(R.id.chat_right_root_layout);
        mMessageReactionView = view.findViewById(R.id.vMessageReaction);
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
        return mDocChatMessage;
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // Outside select mode, a long press on the info area hands the document and anchor view to
        // the listener and consumes the event. In select mode it returns false so the press is not
        // consumed.
        mDocInfoView.setOnLongClickListener(v -> {
            if (!mSelectMode) {
                mChatItemLongClickListener.docLongClick(mDocChatMessage, getAnchorView());
                return true;
            }
            return false;
        });
        mDocInfoView.setOnClickListener(v -> {
            // In select mode a tap toggles the message's select flag and mirrors it in the
            // checkbox instead of opening the document.
            if (mSelectMode) {
                mDocChatMessage.select = !mDocChatMessage.select;
                select(mDocChatMessage.select);
            } else {
                // Otherwise the document is checked with the resolved owner code. The Kotlin
                // function-type callback must return a value, hence null, and it shows the
                // no-permission dialog.
                OpenDocHelper.Companion.getInstant().checkDocInfo(mActivity, mDocChatMessage, getLegalOwnerCode(), () -> {
                    showNotTablePermissionDialog();
                    return null;
                });
            }
        });

        mTvOpenDir.setOnClickListener(v -> OpenDocHelper.Companion.getInstant().openDir(mActivity, mDocChatMessage));

        // The edit button runs the same check as tapping the card, so both paths can end in the
        // access-request dialog.
        mTvEditOnline.setOnClickListener(v -> OpenDocHelper.Companion.getInstant().checkDocInfo(mActivity, mDocChatMessage, getLegalOwnerCode(), () -> {
            showNotTablePermissionDialog();
            return null;
        }));
        // The card body and the item root share handleLongClick, so they act like the info area on
        // a long press.
        mLlDocLinkContent.setOnLongClickListener(v -> handleLongClick());
        mItemRootView.setOnLongClickListener(v -> handleLongClick());
    }

    private boolean handleLongClick() {
        if (!mSelectMode) {
            mChatItemLongClickListener.docLongClick(mDocChatMessage, getAnchorView());
            return true;
        }
        return false;
    }

    @Override
    public void refreshItemView(ChatPostMessage message) {
        // The base class binds the shared header first. The cast below means this view must only
        // be given DocChatMessage instances.
        super.refreshItemView(message);
        messageReactionViewRefreshUIPresenter.refreshItemView(message);
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, message.deliveryId);
        // Stored before setDocData, which reads only this field.
        mDocChatMessage = (DocChatMessage) message;
        setDocData();
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        return mLlDocLinkContent;
    }

    /**
     * Table-type messages show the open-dir button, function bar, divider and edit button, then
     * take either the form texts or the smart-table texts and return. Other documents get a name,
     * path and icon, and the edit button depends on online-preview support.
     */
    private void setDocData() {
        if (mDocChatMessage.isTableTypeMsg()) {
            mTvOpenDir.setVisibility(VISIBLE);
            mDocFunctionView.setVisibility(VISIBLE);
            mDiver.setVisibility(VISIBLE);
            mTvEditOnline.setVisibility(VISIBLE);
            if (mDocChatMessage.isTableForm()) {
                JSONObject object = mDocChatMessage.getTableFormJson();
                String title = object.optString("smart_table_form_title");
                // An empty form title falls back to the document name; for example, title "" with
                // name "Budget" shows "Budget".
                mTvFileName.setText(TextUtils.isEmpty(title)?mDocChatMessage.getName():title);
                mIvFileType.setImageResource(R.mipmap.icon_table_form_default);
                mTvFilePath.setText(getContext().getString(R.string.table_form));
                mTvEditOnline.setText(getContext().getString(R.string.open_form));
                mTvOpenDir.setText(getContext().getString(R.string.table_edited_form));
                return;
            }

            if (mDocChatMessage.isTable()) {
                mTvFileName.setText(mDocChatMessage.getName());
                // Smart tables show the document's own name and path with the open-dir and
                // edit-online labels.
                mIvFileType.setImageResource(com.velbevan.workplus.ui.component.R.mipmap.icon_new_smart_table);
                mTvFilePath.setText(mDocChatMessage.getNamePath());
                mTvOpenDir.setText(getContext().getString(com.prirator.R.string.doc_open_dir));
                mTvEditOnline.setText(getContext().getString(com.prirator.R.string.doc_edit_online));
            }

            return;
        }
        mTvFileName.setText(mDocChatMessage.getName());
        mTvFilePath.setText(mDocChatMessage.getNamePath());
        mTvOpenDir.setText(getContext().getString(com.prirator.R.string.doc_open_dir));

        // Folders get the folder icon. Files get an icon picked from their name's extension
        // together with their item type.
        if (mDocChatMessage.isDir()) {
            mIvFileType.setImageResource(com.velbevan.workplus.ui.component.R.mipmap.icon_doc_folder);
        } else {
            mIvFileType.setImageResource(FileMediaTypeUtil.getFileTypeByExtension(FileData.getFileExtension(mDocChatMessage.getName()), mDocChatMessage.getItemType()));
        }

        boolean isSupportPreview = CommonUtilKt.isSupportPreviewOnline(mDocChatMessage.getName());
        if (isSupportPreview) {
            mDiver.setVisibility(VISIBLE);
            mTvEditOnline.setVisibility(VISIBLE);
            // The label reads "edit online" only when an OnlyOffice edit URL is configured; with
            // an empty URL it reads "preview".
            mTvEditOnline.setText(getContext().getString(TextUtils.isEmpty(DocsCenterConfig.getOnlyOfficeOnlineEditUrl()) ? R.string.preview : com.prirator.R.string.doc_edit_online));
        } else {
            // Smart tables and smart texts that cannot be previewed still show the edit-online
            // button.
            if (mDocChatMessage.getItemType().equals(FileData.FileType.File_SMART_TABLE.getFileType())
                    || mDocChatMessage.getItemType().equals(FileData.FileType.File_SMART_TEXT.getFileType()) ) {
                mTvEditOnline.setVisibility(VISIBLE);
                mTvEditOnline.setText(getContext().getString(com.prirator.R.string.doc_edit_online));
            } else {
                // Any other unpreviewable file hides both the divider and the edit button.
                mDiver.setVisibility(GONE);
                mTvEditOnline.setVisibility(GONE);
            }
        }
    }

    @Nullable
    @Override
    public View vItemRootView() {
        return mItemRootView;
    }

    @Nullable
    @Override
    public View vItemSubView() {
        return null;
    }

    @NonNull
    @Override
    public ReactionMessageView vMessageReaction() {
        return mMessageReactionView;
    }

    @Override
    public void onReactionMessageMoreClicked() {
        // Ignored when no long-click listener is attached.
        if (mChatItemLongClickListener != null) {
            mChatItemLongClickListener.reactionMessageClick(mDocChatMessage, getAnchorView());
        }
    }

    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage message, @NonNull ReactionMessageClient client, @NonNull String unicode) {
        // Forwards to the listener given to setFlowItemClicked. The click is dropped if none was
        // set.
        if (mFlowItemClickListener != null) {
            mFlowItemClickListener.showReactionMessageItemClicked(message, client, unicode);
        }
    }

    @Override
    public void setFlowItemClicked(ChatReactionMessageFlowItemClickListener clicked) {
        mFlowItemClickListener = clicked;
    }

    /**
     * Builds a one-button alert. Its button reads the form id, title and URL from the message's
     * table-form JSON and passes them, with the volume, item and owner codes, to SmartTableManager
     * to request access.
     */
    private void showNotTablePermissionDialog() {
        try {
            AtworkAlertDialog dialog = new AtworkAlertDialog(mActivity);
            dialog.setTitleText(R.string.tip);
            dialog.setContent(R.string.table_not_permission);
            dialog.hideDeadBtn();
            dialog.setBrightBtnText(R.string.table_request_access);
            dialog.setClickBrightColorListener((view) -> {
                JSONObject jsonObject = mDocChatMessage.getTableFormJson();
                String id = jsonObject.optString("smart_table_form_id");
                String title = jsonObject.optString("smart_table_form_title");
                String url = jsonObject.optString("smart_table_form_url");
                int formId;
                // A missing or non-numeric id makes parseInt throw, so the dialog closes without
                // sending a request.
                try {
                    formId = Integer.parseInt(id);
                } catch (NumberFormatException e) {
                    dialog.dismiss();
                    return;
                }

                SmartTableManager.INSTANCE.requestTableAccess(
                        mDocChatMessage.getVolumeId(),
                        mDocChatMessage.getId(),
                        mDocChatMessage.getVolumeType(),
                        getLegalOwnerCode(),
                        formId,
                        url,
                        title

                );
                dialog.dismiss();
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the message's own owner code. A null or empty one falls back to the user's current
     * organization from PersonalShareInfo.
     */
    private String getLegalOwnerCode() {
        return TextUtils.isEmpty(mDocChatMessage.getOwnerCode()) ? PersonalShareInfo.getInstance().getCurrentOrg(mActivity) : mDocChatMessage.getOwnerCode();
    }
}
