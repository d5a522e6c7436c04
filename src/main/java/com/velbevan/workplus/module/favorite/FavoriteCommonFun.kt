/*
 * Provides top-level helpers for the favorites list: opening a favorite according to its type, the
 * long-press menu, forwarding and delete confirmation. showFavoriteByType routes each favorite to
 * a private handler. That handler parses the favorite's JSON `data` with Gson or JSONObject,
 * rebuilds a chat-message object and starts a viewer activity. popupSelection builds the menu and
 * popupItemSelected maps the chosen label back to an action. Outcomes reach the caller through
 * Handler message codes 4, 5 and 6. The image path fills the static
 * ImageSwitchInChatActivity.sImageChatMessageList before it launches that activity.
 */
package com.velbevan.workplus.module.favorite

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils

import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.ktx.string.isNotNullAndEmpty
import com.velbevan.workplus.module.chat.activity.ShowLocationActivity
import com.velbevan.workplus.module.favorite.activity.FavoriteDetailActivity
import com.velbevan.workplus.module.favorite.activity.FavoriteTagsActivity
import com.velbevan.workplus.module.favorite.component.FavoriteItemViewBuild
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData
import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment
import com.velbevan.workplus.ui.component.skin.SkinW6sSelectDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteCallbackModel
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.CloneUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity
import com.selnotro.atwork.modules.chat.util.MessageItemPopUpHelp
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.google.gson.Gson
import com.w6s.FavoriteType
import com.w6s.ctxApp
import com.w6s.model.favorite.Favorite
import com.w6s.model.favorite.FavoriteFile

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

/**
 * Returns without action when getItemViewType gives -1. FILE and ANNO_FILE share one handler,
 * FOLDER_FILE only shows a toast, and any other type opens FavoriteDetailActivity. A null activity
 * launches nothing.
 */
fun showFavoriteByType(activity: Activity?, fragmentManager: FragmentManager?, favorite: Favorite) {
    if (FavoriteItemViewBuild.getItemViewType(favorite) == -1) {
        return
    }
    when (favorite.type) {
        FavoriteType.CHAT_RECODE.StringValueOf() -> handleFavouriteChatRecordShow(activity, favorite)

        FavoriteType.FILE.StringValueOf() -> handleFavouriteFileShow(activity, favorite, fragmentManager)

        FavoriteType.ANNO_FILE.StringValueOf() -> handleFavouriteFileShow(activity, favorite, fragmentManager)

        FavoriteType.LINK.StringValueOf() -> handleFavouriteLinkShow(activity, favorite)

        FavoriteType.FOLDER_FILE.StringValueOf() -> {
            AtworkToast.showToast(ctxApp.getString(R.string.use_pc_operate))
        }
        else -> activity?.startActivity(FavoriteDetailActivity.getIntent(activity, favorite))
    }
}

/**
 * Rebuilds a merged chat-record message from the favorite's data so MultiPartDetailActivity can
 * show it. The message is addressed to the favorite's source, in the local domain.
 */
private fun handleFavouriteChatRecordShow(activity: Activity?, favorite: Favorite) {
    val recordCh = MultipartChatMessage.Builder()
        .setTo(favorite.sourceId)
        .setToDomainId(AtworkConfig.DOMAIN_ID)
        .setToType(ParticipantType.toParticipantType(favorite.sourceType))
        .build()

    // Missing keys read as null, and null.toString() gives the text "null". So an absent "title"
    // makes mTitle the string "null", not null.
    val fullMap: HashMap<String, Any> = Gson().fromJson(favorite.data, HashMap::class.java) as HashMap<String, Any>

    recordCh.mFileId = fullMap["file_id"].toString()
    recordCh.mMyName = fullMap["my_name"].toString()
    recordCh.mTitle = fullMap["title"].toString()

    if (null != fullMap["participators"]) {
        // The participator list is set only when the key is present; otherwise the builder's
        // default stays.
        recordCh.mParticipators = fullMap["participators"] as ArrayList<String>
    }

    recordCh.mDisplayName = fullMap["display_name"].toString()
    recordCh.mContent = fullMap["content"].toString()
    recordCh.mMyAvatar = fullMap["my_avatar"].toString()
    // Watermarking is on only when the value's text is exactly "1".
    recordCh.mWatermarkEnable = fullMap["watermark_enable"].toString().equals("1")

    recordCh.multipartType = MultipartType.FAVORITE

    // If mySourceId is null, the sender is left unset. If it is empty, sourceId becomes the
    // sender, but only for source type "USER". Otherwise mySourceId is the sender.
    favorite.dataMessage?.mySourceId?.let { mySourceId ->
        if (mySourceId.isEmpty()) {
            if (favorite.getSourceType().equals("USER")) {
                recordCh.from = favorite.sourceId
            }
        } else {
            recordCh.from = mySourceId
        }
    }

    activity?.startActivity(MultiPartDetailActivity.getIntent(activity, recordCh))

}

/**
 * Images and GIFs open in the image viewer; other files open in a file-status dialog. The local
 * path and status come from the favorite's extension JSON, which the download listener below
 * writes, so a file already downloaded reopens as downloaded.
 */
private fun handleFavouriteFileShow(activity: Activity?, favorite: Favorite, fragmentManager: FragmentManager?) {
    val extension = favorite.getExtension()
    val extensionMap = Gson().fromJson(extension, HashMap::class.java)
    // A null extension map gives "" rather than null, so the localFile fallback on the filePath
    // line is skipped. The fallback applies only when the map exists but has no "local_file_path".
    val localFilePathFromExtension = if (extensionMap == null) "" else extensionMap.get("local_file_path")
    val localFileStatusFromExtension = extensionMap?.get("local_file_status")


    val fullFileMessageMap: HashMap<String, Any> = Gson().fromJson(favorite.data, HashMap::class.java) as HashMap<String, Any>
    //单独处理下图片的展示
    val fileName = fullFileMessageMap["name"].toString()
    val fileType = FileData.getFileType(fileName)
    val localFile = FileUtil.getFileInfoByChecking(
        fileName, AtWorkDirUtils.getInstance().getFiles(activity)).filePath
    val filePath = localFilePathFromExtension?.toString() ?: localFile
    // A missing status means NOT_DOWNLOAD.
    val fileStatus = if (null == localFileStatusFromExtension) FileStatus.NOT_DOWNLOAD else FileStatus.fromString(localFileStatusFromExtension.toString())
    val mediaId = fullFileMessageMap["media_id"].toString()
    // The size goes through Float before Long, so a value like "2048.0" becomes 2048. If "size" is
    // absent, the text "null" makes parseFloat throw NumberFormatException.
    val fileSize = java.lang.Float.parseFloat(fullFileMessageMap["size"].toString()).toLong()
    val file = FavoriteFile(
        favorite,
        mediaId,
        fileName,
        fileSize,
        fileStatus,
        filePath,
        0
    )

    if (fileType == FileData.FileType.File_Image || fileType == FileData.FileType.File_Gif) {

        // This static list is what the image viewer reads. It is cleared so only this image shows,
        // and it must be filled before startActivity.
        ImageSwitchInChatActivity.sImageChatMessageList.clear()

        val isGif = fileType == FileData.FileType.File_Gif
        val imageMessage = ImageChatMessage()
        imageMessage.mBodyType = BodyType.Image
        // Falls back to sourceId when the favorite has no messageId.
        imageMessage.deliveryId = favorite.messageId ?: favorite.sourceId
        imageMessage.mediaId = mediaId
        imageMessage.isGif = isGif

        val imgInfo = ImageChatMessage.ImageInfo()
        imgInfo.size = fileSize
        imageMessage.info = imgInfo

        // Uses mySourceId when it is non-empty; otherwise uses "user_id" from the data JSON, which
        // getFileUserId returns as "" on bad input.
        imageMessage.from = if (favorite.dataMessage?.mySourceId.isNotNullAndEmpty()) {
            favorite.dataMessage?.mySourceId
        } else {
            getFileUserId(favorite.data)
        }

        ImageSwitchInChatActivity.sImageChatMessageList.add(imageMessage)

        var intent = Intent()
        intent.putExtra("image_count", 0)
        intent.setClass(ctxApp, ImageSwitchInChatActivity::class.java)
        // The viewer gets a User session identified by the favorite's sourceId.
        var session = Session()
        session.identifier = favorite.sourceId
        session.type = SessionType.User
        intent.putExtra("session", session as android.os.Parcelable)
        activity?.startActivity(intent)
    } else {
        val fragment = CommonFileStatusFragment()
        fragment.initBundle(favorite.favoriteId, file)
        // Acts only on DOWNLOADED. It stores the path and status in the stored favorite's
        // extension, writes the favorite to the database and broadcasts a list refresh, so the
        // next open reads them back on the lines above.
        fragment.setUpdateFileDataListener { info: FileStatusInfo ->
            if (info.fileStatus.equals(FileStatus.DOWNLOADED)) {
                val localFavorite = FavoriteManager.getInstance().getLocalFavoriteInSync(info.keyId)
                localFavorite.setExtension(JSONObject().also { json ->
                    json.put("local_file_path", info.path)
                    json.put("local_file_status", info.fileStatus.toString())
                }.toString())
                val callbackModel = FavoriteCallbackModel().also { model ->
                    model.mFavoriteList.add(localFavorite)
                }
                FavoriteManager.getInstance().updateFavoritesDB(callbackModel, null)
                sendRefreshFavoriteListBroadcast(activity!!.applicationContext)
            }
        }
        fragment.setOnFileViewLifecycle { }
        // The dialog is shown only when a FragmentManager was given.
        fragmentManager?.let { fragment.show(fragmentManager, "FILE_DIALOG") }
    }
}

/**
 * Opens a location share on the map screen; any other link opens in the web view with sharing
 * enabled.
 */
private fun handleFavouriteLinkShow(activity: Activity?, favorite: Favorite) {
    val favoriteJsonObject = JSONObject(favorite.data)
    val shareMessageObject = favoriteJsonObject.optJSONObject("share_message")
    val shareType = ShareChatMessage.ShareType.Loc.toString()
    // Compares share_type with the Loc name, ignoring case.
    if (shareType.equals(favoriteJsonObject.optString("share_type"), true)) {
        val locationBody = ShareChatMessage.LocationBody()
        locationBody.mAddress = shareMessageObject.optString("address")
        locationBody.mName = shareMessageObject.optString("name")
        // optDouble gives NaN when a coordinate is missing.
        locationBody.mLatitude = shareMessageObject.optDouble("latitude")
        locationBody.mLongitude = shareMessageObject.optDouble("longitude")

        // Passes a clone of the message when dataMessage is a ChatPostMessage, and null otherwise.
        val chatPostMessage = if (null != favorite.dataMessage && favorite.dataMessage is ChatPostMessage)
            CloneUtil.cloneFrom(favorite.dataMessage as ChatPostMessage)
        else null
        ShowLocationActivity.startActivity(activity!!, "", chatPostMessage, locationBody)
    } else {
        val title = shareMessageObject.optString("title", "")
        val url = shareMessageObject.optString("url", "")

        val actv = WebViewControlAction.newAction()
            .setUrl(url)
            .setTitle(title)
            .setNeedShare(true)
            .setFrom(4)
        activity?.startActivity(WebViewActivity.getIntent(activity, actv))
    }
}

/**
 * Keeps only favorites that pass canForward and carry a ChatPostMessage, and clones each one. If
 * any were dropped in a multi-forward, a tip dialog appears first and forwarding waits for OK.
 * Example: of 3 selected, 1 fails, the dialog shows, and OK forwards 2 and sends message 6.
 */
fun multiForwardFavorite(context: Activity, favorites: List<Favorite>, isSingleForward: Boolean, handler: Handler) {
    val chatPostMessageList = arrayListOf<ChatPostMessage>()
    for (favorite in favorites) {
        if (!canForward(favorite)) {
            continue
        }
        if (null == favorite.dataMessage || favorite.dataMessage !is ChatPostMessage) {
            continue
        }
        val chatMsg = CloneUtil.cloneFrom(favorite.dataMessage as ChatPostMessage)
        chatPostMessageList.add(chatMsg)
    }
    // An empty string marks the case where nothing was dropped; the tip text doubles as that flag.
    val autoDestroyTipText = if (favorites.size != chatPostMessageList.size) context.getString(R.string.delete_file_auth_close_tip) else ""

    if (!TextUtils.isEmpty(autoDestroyTipText)  && !isSingleForward) {
        val atworkAlertDialog = AtworkAlertDialog(context)
        atworkAlertDialog.setContent(autoDestroyTipText);
        atworkAlertDialog.setBrightBtnText(R.string.ok)

        atworkAlertDialog.setClickBrightColorListener {
            forwardFavoritesAsMessage(context, chatPostMessageList)
            handler.obtainMessage(6).sendToTarget()
            atworkAlertDialog.dismiss()
        }
        atworkAlertDialog.show()
        return
    }
    // With no dialog, message 6 goes out immediately. For a single favorite that fails the filter,
    // the list is empty and nothing is forwarded, but 6 is still sent.
    handler.obtainMessage(6).sendToTarget()
    forwardFavoritesAsMessage(context, chatPostMessageList)
}

/**
 * Does nothing on an empty list. Otherwise it opens TransferMessageActivity in SEND mode with the
 * messages to forward.
 */
fun forwardFavoritesAsMessage(context: Activity, chatPostMessageList: List<ChatPostMessage>) {
    if (ListUtil.isEmpty(chatPostMessageList)) {
        return
    }
    val controlAction = TransferMessageControlAction()
    controlAction.sendMessageList = chatPostMessageList
    controlAction.sendMode = TransferMessageMode.SEND
    context.startActivity(TransferMessageActivity.getIntent(ctxApp, controlAction))
}

/**
 * Receivers must register this exact action with LocalBroadcastManager; a normal broadcast
 * receiver will not see it.
 */
fun sendRefreshFavoriteListBroadcast(context: Context) {
    val intent = Intent("ACTION_REFRESH_FAVORITE_LIST")
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
}

/**
 * "Forward" is prepended only when canForward passes, then the fixed items from the resource array
 * follow. popupItemSelected matches by text, so those array entries must equal the tag, delete and
 * multi-select strings.
 */
fun popupSelection(activity: Activity?, fragmentManager: FragmentManager?, favorite: Favorite, handler: Handler) {
    val favoriteLongClickSelectId = activity?.resources?.getStringArray(R.array.favorite_item_long_click)
    val items: ArrayList<String> = arrayListOf<String>()
    if (canForward(favorite)) {
        items += activity!!.getString(R.string.forwarding_item)
    }
    items.addAll(favoriteLongClickSelectId!!)

    val selectFragment: W6sSelectDialogFragment = SkinW6sSelectDialogFragment()
    fragmentManager?.let {
        selectFragment
            .setData(CommonPopSelectData(items, null))
            .setDialogWidth(140)
            .setTextContentCenter(true)
            .setOnClickItemListener(object : W6sSelectDialogFragment.OnClickItemListener {
                override fun onClick(position: Int, value: String) {
                    // Looks the label up by position in the same list the dialog displays.
                    popupItemSelected(activity, items[position], favorite, handler)
                }
            }).show(fragmentManager, "w6sSelectDialogFragment")
    }
}

/**
 * 判断收藏是否可转发
 */
private fun canForward(favorite: Favorite): Boolean {
    // Item view type 1 cannot be forwarded while the domain disables chat file transfer, and type
    // -1 never can. Otherwise the answer comes from MessageItemPopUpHelp for a ChatPostMessage;
    // with no such message, it is false.
    if (1 == FavoriteItemViewBuild.getItemViewType(favorite) && !DomainSettingsManager.getInstance().handleChatFileTransferEnabled()) {
        return false
    }
    if (-1 == FavoriteItemViewBuild.getItemViewType(favorite)) {
        return false
    }
    if (null != favorite.dataMessage && favorite.dataMessage is ChatPostMessage) {
        return MessageItemPopUpHelp.canForward(favorite.dataMessage as ChatPostMessage, true, true)
    }
    return false
}

/**
 * Confirming deletes the given ids through FavoriteManager, which receives the handler. Cancelling
 * sends message 6, the same code sent after forwarding.
 */
fun showDeleteFavTips(context: Activity?, ids: List<String>, handler: Handler) {
    val atworkAlertDialog = AtworkAlertDialog(context)
    atworkAlertDialog.setTitleText(R.string.delete_fav)
    atworkAlertDialog.setContent(R.string.delete_fav_tip)
    atworkAlertDialog.setBrightBtnText(R.string.delete)
    atworkAlertDialog.setDeadBtnText(R.string.cancel)
    atworkAlertDialog.setClickBrightColorListener {
        FavoriteManager.getInstance().deleteFavorites(context, ids, handler)
        atworkAlertDialog.dismiss()
    }
    atworkAlertDialog.setClickDeadColorListener {
        handler.obtainMessage(6).sendToTarget()
        atworkAlertDialog.dismiss()
    }
    atworkAlertDialog.show()
}

/**
 * Compares the label with the current strings. With a null activity every branch value is null, so
 * nothing matches. The codes are 5 with the favorite for delete, 4 for multi-select and request
 * code 1000 for the tags screen.
 */
private fun popupItemSelected(activity: Activity?, itemValue: String, favorite: Favorite, handler: Handler) {
    when (itemValue) {
        activity?.getString(R.string.forwarding_item) -> {
            multiForwardFavorite(activity!!, arrayListOf(favorite), true, handler)
        }
        activity?.getString(R.string.tag) -> {
            activity!!.startActivityForResult(FavoriteTagsActivity.getIntent(activity, favorite), 1000)
        }
        activity?.getString(R.string.delete_item) -> {
            handler.obtainMessage(5, favorite).sendToTarget()
        }
        activity?.getString(R.string.multi_select) -> {
            handler.obtainMessage(4).sendToTarget()
        }
    }
}

/**
 * Returns "" when the JSON cannot be parsed or has no "user_id". A null input becomes the text
 * "null", which fails to parse and also gives "".
 */
private fun getFileUserId(jsonString: String?): String {
    return try {
        JSONObject(jsonString.toString()).optString("user_id")
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}
