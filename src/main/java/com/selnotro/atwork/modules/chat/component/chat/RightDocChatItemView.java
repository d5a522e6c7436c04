/*
 * Renders a document or smart-table message sent by the current user on the right side of a chat,
 * and sends taps on its card to an open, folder or online-edit action. The constructor inflates
 * the layout, attaches listeners and then builds the reaction presenter. Later, refreshItemView
 * stores the bound DocChatMessage and calls setDocData, so every listener acts on whichever
 * message was bound last. Smart tables and table forms are opened through SmartTableManager and
 * other documents through OpenDocHelper. A callback from OpenDocHelper.checkDocInfo can show a
 * dialog that sends a table access request.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbevan.workplus.module.table.activity.SmartTableMainActivity;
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
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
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
 * Serves the reaction-view contract by exposing its reaction views and forwarding reaction taps to
 * the listeners this item holds.
 */
public class RightDocChatItemView extends RightBasicUserChatItemView implements IReactionMessageView, HasReactionStickerClickListener {

    /**
     * 右边用户 角色 对应的聊天项对象
     */
    private View mVRoot;

    /**
     * 用户头像
     */
    private ImageView mIvAvatar;

    /**
     * 用户选择标识
     */
    private ImageView mIvSelect;

    /**
     * 消息发送状态, ChatSendStatusView
     */
    private ChatSendStatusView mChatSendStatusView;

    /**
     * 消息来源 view
     */
    private MessageSourceView mSourceView;

    /**
     * 对应聊天对象
     */
    private DocChatMessage mDocChatMessage;
    /**
     * Chat session given at construction; it is used only to refresh the pin marker for each bound
     * message's delivery id.
     */
    private Session mSession;

    /**
     * Hosting activity, kept apart from getContext() because OpenDocHelper calls, the alert dialog
     * and the current-org lookup all take it.
     */
    private Activity mActivity;
    /**
     * Function row that setDocData makes visible for table-form messages.
     */
    private View mDocFunctionView;
    /**
     * Pin marker that PinHelper updates on every refresh.
     */
    private PinChatView viewPin;
    /**
     * Built last in the constructor, after findView has assigned the views this item exposes
     * through IReactionMessageView.
     */
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;
    private ImageView mPortraitView;
    private View mItemRootView;
    private ReactionMessageView mMessageReactionView;
    /**
     * Optional receiver for taps on single reaction entries; it stays null until
     * setFlowItemClicked is called, and taps are dropped while it is null.
     */
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;
    private TextView mTvFileName;
    private ImageView mIvFileType;
    private View mDocInfoView;
    private TextView mTvFilePath;
    private TextView mTvOpenDir;
    private TextView mTvEditOnline;
    /**
     * Divider above the edit or preview button; setDocData shows or hides it together with that
     * button in most branches.
     */
    private View mDiver;
    /**
     * Card container; every document child view is looked up inside it, and the base class
     * receives it as the content root.
     */
    private View mLlDocLinkContent;

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    /**
     * Order matters: findView must assign the views before registerListener attaches listeners to
     * them, and mActivity is set before any listener can fire.
     */
    public RightDocChatItemView(Activity context, Session session) {
        super(context);
        mActivity = context;
        mSession = session;
        findView();
        registerListener();

        messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);

    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return mChatSendStatusView;
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected ImageView getAvatarView() {
        return mIvAvatar;
    }

    @Override
    protected ImageView getSelectView() {
        return mIvSelect;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return mSourceView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mDocChatMessage;
    }

    @Override
    protected void registerListener() {
        // Keeps the base class listeners and adds the document card ones on top.
        super.registerListener();
        // Outside select mode, a long press hands the message and anchor view to the long-click
        // listener and consumes the event. In select mode it returns false, so the press is not
        // consumed.
        mDocInfoView.setOnLongClickListener(view -> {
            if (!mSelectMode) {
                mChatItemLongClickListener.docLongClick(mDocChatMessage, getAnchorView());
                return true;
            }
            return false;
        });

        mDocInfoView.setOnClickListener(view -> {
            // In select mode, a tap only flips the message's select flag and redraws the check
            // mark; it never opens the document.
            if (mSelectMode) {
                mDocChatMessage.select = !mDocChatMessage.select;
                select(mDocChatMessage.select);
                return;
            }

            // Table messages open straight into the smart-table screens. Forms take their id,
            // title and URL from the message's ext JSON, and the opt getters return default values
            // when keys are missing.
            if (mDocChatMessage.isTableTypeMsg()) {
                if (mDocChatMessage.isTableForm()) {
                    JSONObject extJson = mDocChatMessage.getTableFormJson();
                    int tableFormId = extJson.optInt("smart_table_form_id");
                    String tableFormTitle = extJson.optString("smart_table_form_title");
                    String tableFormUrl = extJson.optString("smart_table_form_url");
                    SmartTableManager.INSTANCE.openTableForm(getContext(), mDocChatMessage.getId(), mDocChatMessage.getVolumeId(), mDocChatMessage.getVolumeType(),
                            getLegalOwnerCode(), tableFormId, tableFormUrl, tableFormTitle);
                } else if (mDocChatMessage.isTable()) {
                    SmartTableManager.INSTANCE.openSmartTable(getContext(), mDocChatMessage.getId(), mDocChatMessage.getVolumeId(),
                            mDocChatMessage.getVolumeType(), getLegalOwnerCode(), mDocChatMessage.getName(), true);
                }
            } else {
                // Other documents are checked through OpenDocHelper. The callback it may invoke
                // shows the no-permission dialog and returns null as the lambda's result.
                OpenDocHelper.Companion.getInstant().checkDocInfo(mActivity, mDocChatMessage, getLegalOwnerCode(), () -> {
                    showNotTablePermissionDialog();
                    return null;
                });
            }

        });

        // For a table form, this button (labelled as the edited-forms entry in setDocData) opens
        // the form editing screen. For anything else it opens the folder that holds the document.
        mTvOpenDir.setOnClickListener(view -> {
            if (mDocChatMessage.isTableForm()) {
                SmartTableMainActivity.Companion.startActivityForEditForm(mActivity);
            } else {
                OpenDocHelper.Companion.getInstant().openDir(mActivity, mDocChatMessage);
            }
        });
        // For table messages, the edit button repeats the card tap behaviour.
        mTvEditOnline.setOnClickListener(view -> {
            if (mDocChatMessage.isTableTypeMsg()) {
                if (mDocChatMessage.isTableForm()) {
                    JSONObject extJson = mDocChatMessage.getTableFormJson();
                    int tableFormId = extJson.optInt("smart_table_form_id");
                    String tableFormTitle = extJson.optString("smart_table_form_title");
                    String tableFormUrl = extJson.optString("smart_table_form_url");
                    SmartTableManager.INSTANCE.openTableForm(getContext(), mDocChatMessage.getId(), mDocChatMessage.getVolumeId(), mDocChatMessage.getVolumeType(),
                            getLegalOwnerCode(), tableFormId, tableFormUrl, tableFormTitle);
                } else if (mDocChatMessage.isTable()) {
                    SmartTableManager.INSTANCE.openSmartTable(getContext(), mDocChatMessage.getId(), mDocChatMessage.getVolumeId(),
                            mDocChatMessage.getVolumeType(), getLegalOwnerCode(), mDocChatMessage.getName(), true);
                }
            } else {
                // When an online-edit URL is configured, smart-table and smart-text items still go
                // through checkDocInfo and other files go to editOnline. With no URL, every
                // non-table item goes through checkDocInfo, which matches the Preview label set in
                // setDocData.
                if (!TextUtils.isEmpty(DocsCenterConfig.getOnlyOfficeOnlineEditUrl())) {
                    if (mDocChatMessage.getItemType().equals(FileData.FileType.File_SMART_TABLE.getFileType()) ||
                        mDocChatMessage.getItemType().equals(FileData.FileType.File_SMART_TEXT.getFileType())) {
                        OpenDocHelper.Companion.getInstant().checkDocInfo(mActivity, mDocChatMessage, getLegalOwnerCode(), () -> {
                            showNotTablePermissionDialog();
                            return null;
                        });
                    } else {
                        OpenDocHelper.Companion.getInstant().editOnline(mActivity, mDocChatMessage);
                    }
                } else {
                    OpenDocHelper.Companion.getInstant().checkDocInfo(mActivity, mDocChatMessage, getLegalOwnerCode(), () -> {
                        showNotTablePermissionDialog();
                        return null;
                    });
                }
            }
        });
        // Outside select mode, these long presses are consumed with no further action, so no click
        // follows them; the menu comes only from the doc-info long press.
        mLlDocLinkContent.setOnLongClickListener(view -> handleLongClick());
        mItemRootView.setOnLongClickListener(view -> handleLongClick());
    }

    /**
     * Returns true, consuming the long press, unless select mode is on.
     */
    private boolean handleLongClick() {
        if (mSelectMode) {
            return false;
        }
        return true;
    }

    /**
     * Inflates the layout into this view itself, since it is passed as an attached root, so the
     * returned view is this item. The document child views are searched only under the card
     * container.
     */
    private void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_right_doc_mesasge, this);

        mVRoot = view.findViewById(R.id.rl_root);
        mIvAvatar = view.findViewById(R.id.chat_right_image_avatar);
        mChatSendStatusView = view.findViewById(R.id.chat_right_image_status);

        mIvSelect = view.findViewById(R.id.right_sticker_select);
        mSourceView = view.findViewById(R.id.message_srouce_from);
        mLlDocLinkContent = view.findViewById(R.id.ll_chat_doc_link_content);
        mTvFileName = mLlDocLinkContent.findViewById(R.id.tv_file_name);
        mIvFileType = mLlDocLinkContent.findViewById(R.id.iv_doc_file_type);
        mTvFilePath = mLlDocLinkContent.findViewById(R.id.tv_file_path);
        mTvOpenDir = mLlDocLinkContent.findViewById(R.id.tv_open_dir);
        mTvEditOnline = mLlDocLinkContent.findViewById(R.id.tv_edit_online);
        mDocInfoView = mLlDocLinkContent.findViewById(R.id.view_doc_info);
        mDiver = mLlDocLinkContent.findViewById(R.id.line_diver);

        mDocFunctionView = view.findViewById(R.id.doc_function_view);
        viewPin = view.findViewById(R.id.view_pin);
        mPortraitView = view.findViewById(R.id.iv_portrait);
        mItemRootView = view.findViewById(R.id.chat_right_root_layout);
        mMessageReactionView = view.findViewById(R.id.vMessageReaction);
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        super.refreshItemView(chatPostMessage);
        // Pin and reaction UI are refreshed from the incoming message before it is cast and
        // stored, so they do not depend on mDocChatMessage.
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, chatPostMessage.deliveryId);
        messageReactionViewRefreshUIPresenter.refreshItemView(chatPostMessage);

        // Callers must bind only DocChatMessage instances here, or this cast throws
        // ClassCastException.
        mDocChatMessage = (DocChatMessage) chatPostMessage;
        setDocData();
    }

    private void setDocData() {
        // Table messages always show the divider and the edit button.
        if (mDocChatMessage.isTableTypeMsg()) {
            mDiver.setVisibility(VISIBLE);
            mTvEditOnline.setVisibility(VISIBLE);
            // Forms show the ext JSON title and fall back to the message name when that title is
            // empty; for example, a form with no smart_table_form_title appears under its message
            // name.
            if (mDocChatMessage.isTableForm()) {
                mTvOpenDir.setVisibility(VISIBLE);
                mDocFunctionView.setVisibility(VISIBLE);
                JSONObject extJson = mDocChatMessage.getTableFormJson();
                String tableFormTitle = extJson.optString("smart_table_form_title");
                mTvFileName.setText(TextUtils.isEmpty(tableFormTitle) ? mDocChatMessage.getName() : tableFormTitle);
                mIvFileType.setImageResource(R.mipmap.icon_table_form_default);
                mTvFilePath.setText(getContext().getString(R.string.table_form));
                mTvEditOnline.setText(getContext().getString(R.string.open_form));
                mTvOpenDir.setText(getContext().getString(R.string.table_edited_form));
            } else if (mDocChatMessage.isTable()) {
                mTvFileName.setText(mDocChatMessage.getName());
                mIvFileType.setImageResource(com.velbevan.workplus.ui.component.R.mipmap.icon_new_smart_table);
                mTvFilePath.setText(mDocChatMessage.getNamePath());
                mTvOpenDir.setText(getContext().getString(com.prirator.R.string.doc_open_dir));
                mTvEditOnline.setText(getContext().getString(com.prirator.R.string.doc_edit_online));
            }
        } else {
            // Ordinary documents show their name and path. Folders get a folder icon, and files
            // get an icon picked from the name's extension and the item type.
            mTvFileName.setText(mDocChatMessage.getName());
            mTvFilePath.setText(mDocChatMessage.getNamePath());
            mTvOpenDir.setText(getContext().getString(com.prirator.R.string.doc_open_dir));

            if (mDocChatMessage.isDir()) {
                mIvFileType.setImageResource(com.velbevan.workplus.ui.component.R.mipmap.icon_doc_folder);
            } else {
                mIvFileType.setImageResource(FileMediaTypeUtil.getFileTypeByExtension(FileData.getFileExtension(mDocChatMessage.getName()),
                        mDocChatMessage.getItemType()));
            }
            // Three cases set the edit button. Names that can be previewed show it as Edit online
            // when an online-edit URL is configured and as Preview otherwise. Smart-table and
            // smart-text items show it as Edit online without changing the divider. Everything
            // else hides both.
            if (CommonUtilKt.isSupportPreviewOnline(mDocChatMessage.getName())) {

                mDiver.setVisibility(VISIBLE);
                mTvEditOnline.setVisibility(VISIBLE);
                mTvEditOnline.setText(!TextUtils.isEmpty(DocsCenterConfig.getOnlyOfficeOnlineEditUrl())
                        ? getContext().getString(com.prirator.R.string.doc_edit_online) : getContext().getString(R.string.preview));

            } else if (mDocChatMessage.getItemType().equals(FileData.FileType.File_SMART_TABLE.getFileType()) ||
                    mDocChatMessage.getItemType().equals(FileData.FileType.File_SMART_TEXT.getFileType())) {
                mTvEditOnline.setVisibility(VISIBLE);
                mTvEditOnline.setText(getContext().getString(com.prirator.R.string.doc_edit_online));
            } else {
                mDiver.setVisibility(GONE);
                mTvEditOnline.setVisibility(GONE);
            }
        }
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        return mLlDocLinkContent;
    }

    @Nullable
    @Override
    public View vItemRootView() {
        return mItemRootView;
    }

    @Nullable
    @Override
    public View vItemSubView() {
        // Returns null because this item has no sub view to expose.
        return null;
    }

    @NonNull
    @Override
    public ReactionMessageView vMessageReaction() {
        return mMessageReactionView;
    }

    @Override
    public void onReactionMessageMoreClicked() {
        // A tap on the reaction More button is forwarded as a reaction click with the anchor view;
        // it is skipped when no long-click listener is set.
        if (mChatItemLongClickListener != null) {
            mChatItemLongClickListener.reactionMessageClick(mDocChatMessage, getAnchorView());
        }
    }

    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage message, @NonNull ReactionMessageClient messageClient, @NonNull String userId) {
        if (mFlowItemClickListener != null) {
            mFlowItemClickListener.showReactionMessageItemClicked(message, messageClient, userId);
        }
    }

    @Override
    public void setFlowItemClicked(@Nullable ChatReactionMessageFlowItemClickListener listener) {
        mFlowItemClickListener = listener;
    }

    /**
     * 打开表格无权限提示弹框
     */
    private void showNotTablePermissionDialog() {
        // Any exception while building or showing the dialog is caught and only printed, so a
        // failure here does not propagate out of the tap handler.
        try {
            AtworkAlertDialog dialog = new AtworkAlertDialog(mActivity);
            dialog.setTitleText(R.string.tip);
            dialog.setContent(R.string.table_not_permission);
            dialog.hideDeadBtn();
            dialog.setBrightBtnText(R.string.table_request_access);
            dialog.setClickBrightColorListener(view -> {
                // Request access reads the form id as a string and parses it: a value of "12"
                // becomes 12. A missing or non-numeric id makes parsing fail, and the dialog then
                // closes without sending any request.
                JSONObject extJson = mDocChatMessage.getTableFormJson();
                int tableFormId;
                try {
                    tableFormId = Integer.parseInt(extJson.optString("smart_table_form_id"));
                } catch (NumberFormatException e) {
                    dialog.dismiss();
                    return;
                }
                String tableFormTitle = extJson.optString("smart_table_form_title");
                String tableFormUrl = extJson.optString("smart_table_form_url");
                //弹出权限弹框后，系统发送权限请求
                SmartTableManager.INSTANCE.requestTableAccess(mDocChatMessage.getVolumeId(), mDocChatMessage.getId(),
                        mDocChatMessage.getVolumeType(), getLegalOwnerCode(), tableFormId,
                        tableFormUrl, tableFormTitle);
                dialog.dismiss();
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the message's owner code, or the current organization from PersonalShareInfo when that
     * code is null or empty, since TextUtils.isEmpty covers both cases.
     */
    private String getLegalOwnerCode() {
        if (TextUtils.isEmpty(mDocChatMessage.getOwnerCode())) {
            return PersonalShareInfo.getInstance().getCurrentOrg(mActivity);
        }
        return mDocChatMessage.getOwnerCode();
    }
}
