/*
 * Builds the request URLs for the document-center volume API, with one public method per endpoint,
 * reached through the shared instance in the companion object. Most builders follow the same
 * pipeline. They start with a path made from the volume and item ids, add the volume_type and
 * owner_code query pair, then any endpoint-specific parameters. The string then passes through the
 * inherited appendApiWithAccessToken, setupApi or setupApiWithAccessToken, and finally through
 * wrapToken, which runs String.format with the logged-in user's access token. Because of that last
 * step, any literal percent sign in a string handed to wrapToken is read as a format specifier.
 * The online-edit and smart-table builders instead add parameters to configured page URLs through
 * UrlHandleHelper.
 */
package com.prirator.api

import android.app.Activity
import android.text.TextUtils
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.UrlHandleHelper
import com.w6s.getCtxApp
import com.prirator.DocsCenterConfig
import com.prirator.api.request.DocCommonReq
import com.prirator.model.DocTransfer
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Extends UrlConstantManager so each builder can call the inherited URL helpers and the parent's
 * download-URL accessor.
 */
class DocsCenterUrlConstantManager : UrlConstantManager() {

    fun getDocsList(request: DocCommonReq): String {
        // The query is opened by the "?" that appendCommonVolumeParams returns, so the limit and
        // skip pair that follows must use "&". Paging is controlled by requestLimit and
        // requestSkip.
        val docsListUrl = StringBuilder("volumes/${request.volumeId}")
            .append(appendCommonVolumeParams(request))
            .append("&limit=${request.requestLimit}&skip=${request.requestSkip}")
            .toString()
            .run {
                appendApiWithAccessToken(this)
            }.run {
                // parent_id is added only when parentId is non-empty, and only after the API step.
                // For example, parentId "p1" gives "...&parent_id=p1", while null or "" leaves the
                // URL unchanged.
                if (!TextUtils.isEmpty(request.parentId)) {
                    "${this}&parent_id=${request.parentId}"
                } else {
                    this
                }
            }
        // The final String.format pass fills any placeholder in the built string with the current
        // user's access token.
        return wrapToken(docsListUrl, request)
    }

    fun getVolumeInfo(request: DocCommonReq): String {
        val volumeInfoUrl = StringBuilder("volumes/${request.volumeId}/info")
            .append(appendCommonVolumeParams(request))
            .toString().run {
                appendApiWithAccessToken(this)
            }
        return wrapToken(volumeInfoUrl, request)
    }

    fun getRoleInItem(request: DocCommonReq): String {
        val roleInItemUrl = StringBuilder("volumes/${request.volumeId}/${request.itemId}/role")
            .append(appendCommonVolumeParams(request))
            .toString().run {
                appendApiWithAccessToken(this)
            }
        return wrapToken(roleInItemUrl, request)
    }

    /**
     * Sends both ops and is_dir alongside the volume pair. doFileByOps below builds the same URL
     * without is_dir.
     */
    fun newFile(request: DocCommonReq): String {
        val newFileUrl = StringBuilder("volumes/${request.volumeId}")
            .append(appendCommonVolumeParams(request))
            .append("&ops=${request.ops}")
            .append("&is_dir=${request.isDir}")
            .toString().run {
                appendApiWithAccessToken(this)
            }
        return wrapToken(newFileUrl, request)
    }

    fun doFileByOps(request: DocCommonReq): String {
        val doCreateUrl = StringBuilder("volumes/${request.volumeId}")
            .append(appendCommonVolumeParams(request))
            .append("&ops=${request.ops}")
            .toString().run {
                appendApiWithAccessToken(this)
            }
        return wrapToken(doCreateUrl, request)
    }

    /**
     * The request may be null. In that case the string templates render the text "null" for the
     * ids, ops and common parameters, and wrapToken looks up the token with a null activity.
     */
    fun doDocItemByOps(request: DocCommonReq?): String {
        val doCreateUrl = StringBuilder("volumes/${request?.volumeId}/${request?.itemId}")
            .append(appendCommonVolumeParams(request))
            .append("&ops=${request?.ops}")
            .toString().run {
                appendApiWithAccessToken(this)
            }
        return wrapToken(doCreateUrl, request)
    }

    fun renameDoc(request: DocCommonReq): String {
        val renameUrl = StringBuilder("volumes/${request.volumeId}/${request.itemId}")
            .append(appendCommonVolumeParams(request))
            .toString().run {
                appendApiWithAccessToken(this)
            }
        return wrapToken(renameUrl, request)
    }

    /**
     * With range upload enabled, the path carries the file digest in fileSum; otherwise it carries
     * only the volume id. In both cases the query says type=digest.
     */
    fun checkVolumeExistRemote(context: Activity?, docTransfer: DocTransfer): String {
        var volumeUrl =
            if (AtworkConfig.FILE_CONFIG.supportUploadRange) {
                "volumes/${docTransfer.volumeId}/${docTransfer.fileSum}"
            } else {
                "volumes/${docTransfer.volumeId}"
            }


        // The display name is URL-encoded as UTF-8, so spaces become "+" and non-ASCII characters
        // become percent escapes. The file size is inserted as is.
        volumeUrl = StringBuilder(volumeUrl).append(
            appendCommonVolumeParams(
                docTransfer.volumeType,
                docTransfer.ownerCode
            )
        ).append("&type=digest&file_name=${URLEncoder.encode(docTransfer.displayName, "UTF-8")}&file_size=${docTransfer.fileSize}")
            .toString().run {
                // This uses setupApi rather than the token-appending variant. No wrapToken or
                // String.format pass follows, so the percent escapes in file_name are kept
                // literally.
                setupApi(this)
            }

        if (!TextUtils.isEmpty(docTransfer.parentId)) {
            volumeUrl = "$volumeUrl&parent_id=${docTransfer.parentId}"
        }

        // The access token is appended last, after the optional parent_id, and is read directly
        // for the given context.
        volumeUrl = "$volumeUrl&access_token=${LoginUserInfo.getInstance().getLoginUserAccessToken(context)}"

        return volumeUrl
    }

    /**
     * Same shape as checkVolumeExistRemote, except that the range-upload path uses itemId and the
     * query says type=id instead of type=digest.
     */
    fun uploadVolume(context: Activity?, docTransfer: DocTransfer): String {
        var volumeUrl =
            if (AtworkConfig.FILE_CONFIG.supportUploadRange) {
                "volumes/${docTransfer.volumeId}/${docTransfer.itemId}"
            } else {
                "volumes/${docTransfer.volumeId}"
            }

        volumeUrl = StringBuilder(volumeUrl)
            .append(appendCommonVolumeParams(docTransfer.volumeType, docTransfer.ownerCode))
            .append("&type=id&file_name=${URLEncoder.encode(docTransfer.displayName, "UTF-8")}&file_size=${docTransfer.fileSize}")
            .toString().run {
                setupApi(this)
            }

        if (!TextUtils.isEmpty(docTransfer.parentId)) {
            volumeUrl = "$volumeUrl&parent_id=${docTransfer.parentId}"
        }

        volumeUrl = "$volumeUrl&access_token=${LoginUserInfo.getInstance().getLoginUserAccessToken(context)}"
        return volumeUrl
    }

    fun downloadVolume(context: Activity?, docTransfer: DocTransfer): String {
        // There is no ops parameter here; the path names the item directly.
        val volumeUrl = StringBuilder("volumes/${docTransfer.volumeId}/${docTransfer.itemId}")
            .append(appendCommonVolumeParams(docTransfer.volumeType, docTransfer.ownerCode)).
            toString().run {
                appendApiWithAccessToken(this)
            }
        // Uses the Activity overload of wrapToken, because DocTransfer does not carry the activity
        // used by the request-based overload.
        return wrapToken(volumeUrl, context)
    }

    fun downloadHistoryVolume(context: Activity?, request: DocTransfer, historyId: String): String {
        // ops is fixed to download here instead of being read from a request.
        val volumeUrl = StringBuilder("volumes/${request.volumeId}/${request.itemId}/histories/${historyId}")
            .append(appendCommonVolumeParams(request.volumeType, request.ownerCode))
            .append("&ops=download").toString().run {
                appendApiWithAccessToken(this)
            }
        return wrapToken(volumeUrl, context)
    }

    fun getVolumePinned(request: DocCommonReq): String {
        // owner_code opens the query itself, so appendCommonVolumeParams is not used. The same
        // applies to the other owner-scoped listings below.
        val volumePinnedUrl = StringBuilder("volumes/pin-volumes?owner_code=${request.ownerCode}")
            .toString().run {
               appendApiWithAccessToken(this)
            }
        return wrapToken(volumePinnedUrl, request)
    }

    fun getOrCreateVolume(request: DocCommonReq): String {
        val volumePinnedUrl = StringBuilder("volumes?owner_code=${request.ownerCode}")
            .toString().run {
                appendApiWithAccessToken(this)
            }
        return wrapToken(volumePinnedUrl, request)
    }


    fun getAssociates(request: DocCommonReq): String {
        val associatesUrl = StringBuilder("volumes/associates?owner_code=${request.ownerCode}")
            .toString().run {
               appendApiWithAccessToken(this)
            }
        return wrapToken(associatesUrl, request)
    }

    fun getDocRoles(request: DocCommonReq): String {
        val associatesUrl = StringBuilder("volumes/${request.volumeId}/${request.itemId}/roles")
            .append(appendCommonVolumeParams(request))
            .toString().run {
                appendApiWithAccessToken(this)
            }
        return wrapToken(associatesUrl, request)
    }

    fun getDocRoleViews(request: DocCommonReq): String {
        // Adds role_id to select which role's view is returned for the item. getVolumeRoleViews
        // does the same at volume level.
        val associatesUrl = StringBuilder("volumes/${request.volumeId}/${request.itemId}/role-view")
            .append(appendCommonVolumeParams(request))
            .append("&role_id=${request.roleId}")
            .toString().run {
                appendApiWithAccessToken(this)
            }
        return wrapToken(associatesUrl, request)
    }

    fun getVolumeRoles(request: DocCommonReq): String {
        val url = StringBuilder("volumes/${request.volumeId}/roles")
            .append(appendCommonVolumeParams(request))
            .toString().run {
                appendApiWithAccessToken(this)
            }
        return wrapToken(url, request)
    }

    fun getVolumeRole(request: DocCommonReq): String {
        val url = StringBuilder("volumes/${request.volumeId}/role")
            .append(appendCommonVolumeParams(request))
            .toString().run {
                appendApiWithAccessToken(this)
            }
        return wrapToken(url, request)
    }

    fun getVolumeRoleViews(request: DocCommonReq): String {
        val associatesUrl = StringBuilder("volumes/${request.volumeId}/role-view")
            .append(appendCommonVolumeParams(request))
            .append("&role_id=${request.roleId}")
            .toString().run {
                appendApiWithAccessToken(this)
            }
        return wrapToken(associatesUrl, request)
    }

    fun getAllRoles(request: DocCommonReq): String {
        // A plain string is enough here, since no extra parameters are appended.
        val url = "volumes/roles?owner_code=${request.ownerCode}".run {
                 appendApiWithAccessToken(this)
            }
        return wrapToken(url, request)
    }

    fun getFavoriteItems(request: DocCommonReq): String {
        // Paged with limit and skip, like getDocsList, but scoped only by owner_code.
        val url = "volumes/favorites?owner_code=${request.ownerCode}&limit=${request.requestLimit}&skip=${request.requestSkip}".run {
            appendApiWithAccessToken(this)
        }
        return wrapToken(url, request)
    }

    fun authorizationToMemberVolume(request: DocCommonReq): String {
        val findUrl = StringBuilder("volumes/${request.volumeId}/authorization")
            .append(appendCommonVolumeParams(request))
            .append("&ops=${request.ops}")
            .toString().run {
                appendApiWithAccessToken(this)
            }
        return wrapToken(findUrl, request)
    }

    fun authorizationToMemberDoc(request: DocCommonReq): String {
        val findUrl = StringBuilder("volumes/${request.volumeId}/${request.itemId}/authorization")
            .append(appendCommonVolumeParams(request))
            .append("&ops=${request.ops}")
            .toString().run {
                appendApiWithAccessToken(this)
            }
        return wrapToken(findUrl, request)
    }

    fun getRecentlyItems(request: DocCommonReq): String {
        val url = StringBuilder("volumes/recently-items?owner_code=${request.ownerCode}")
            .toString().run {
                appendApiWithAccessToken(this)
            }
        return wrapToken(url, request)
    }

    /**
     * Only the fixed path is built, with no query parameters, before the token format.
     */
    fun removeFavorites(request: DocCommonReq): String {
        return wrapToken(setupApiWithAccessToken("volumes/favorites"), request)
    }

    fun deleteVolume(request: DocCommonReq): String {
        val url = StringBuilder("volumes/${request.volumeId}/delete")
            .append(appendCommonVolumeParams(request))
            .toString().run {
                appendApiWithAccessToken(this)
            }
        return wrapToken(url, request)
    }

    fun docMigrate(request: DocCommonReq): String {
        // Uses setupApiWithAccessToken with neither the common volume pair nor an ops parameter.
        val url = "volumes/${request.volumeId}/transfer".run {
            setupApiWithAccessToken(this)
        }
        return wrapToken(url, request)
    }


    fun getDocTrashList(request: DocCommonReq): String {
        // Trash listing is paged by skip and limit and scoped by owner_code only.
        val url = "volumes/trashes?skip=${request.requestSkip}&limit=${request.requestLimit}&owner_code=${request.ownerCode}".run {
            appendApiWithAccessToken(this)
        }
        return wrapToken(url, request)
    }


    fun doDocTrashOps(request: DocCommonReq): String {
        // The trash entry is addressed by request.id rather than by item id.
        val url = "volumes/trashes/${request.id}?owner_code=${request.ownerCode}".run {
            appendApiWithAccessToken(this)
        }
        return wrapToken(url, request)
    }

    fun getExpiringDocList(request: DocCommonReq, expireTime: Long): String {
        // expireTime is inserted as the raw Long, with no unit conversion.
        val url = "volumes/expiring-items?expire_time=$expireTime&owner_code=${request.ownerCode}".run {
            appendApiWithAccessToken(this)
        }
        return wrapToken(url, request)
    }

    fun getShareList(request: DocCommonReq): String {
        val url = "volumes/share-items?owner_code=${request.ownerCode}".run {
            appendApiWithAccessToken(this)
        }
        return wrapToken(url, request)
    }

    fun getDocShareHistoryList(request: DocCommonReq): String {
        // Lists the share records of a single item within its volume.
        val url = StringBuilder("volumes/${request.volumeId}/${request.itemId}/share-items")
            .append(appendCommonVolumeParams(request))
            .toString().run {
                appendApiWithAccessToken(this)
            }
        return wrapToken(url, request)
    }

    fun makeShareOverdue(request: DocCommonReq): String {
        // Path only, like removeFavorites.
        return wrapToken(setupApiWithAccessToken("volumes/share-items"), request)
    }

    fun getDocEditHistoryList(request: DocCommonReq): String {
        val url = StringBuilder("volumes/${request.volumeId}/${request.itemId}/histories")
            .append(appendCommonVolumeParams(request))
            .toString().run {
                appendApiWithAccessToken(this)
            }
        return wrapToken(url, request)
    }

    fun setDocHistoryAsLatestVersion(request: DocCommonReq): String {
        // rollback is posted against the item; which history is restored is not part of the URL.
        val url = StringBuilder("volumes/${request.volumeId}/${request.itemId}/rollback")
            .append(appendCommonVolumeParams(request))
            .toString().run {
                appendApiWithAccessToken(this)
            }
        return wrapToken(url, request)
    }

    fun searchDocRemote(request: DocCommonReq, keyword: String, global: Boolean): String {
        val searchUrl = StringBuilder("volumes/${request.volumeId}")
            .append(appendCommonVolumeParams(request))
            .append("&kw=${URLEncoder.encode(keyword, "UTF-8").replace("%", "%%")}")
            .append("&global=${if(global) "true" else "false"}")
            .toString().run {
                appendApiWithAccessToken(this)
            }.run {
                // As in getDocsList, parent_id narrows the search only when parentId is non-empty.
                if (!TextUtils.isEmpty(request.parentId)) {
                    "$this&parent_id=${request.parentId}"
                } else {
                    this
                }
            }
        return wrapToken(searchUrl, request)
    }

    fun previewDocByHistoryVersion(
        request: DocCommonReq,
        historyId: String
    ): String {
        // Targets one history version of the item and uses request.ops for the operation.
        val doPreviewUrl =
            StringBuilder("volumes/${request.volumeId}/${request.itemId}/histories/${historyId}")
                .append(appendCommonVolumeParams(request))
                .append("&ops=${request.ops}")
                .toString().run {
                    appendApiWithAccessToken(this)
                }
        return wrapToken(doPreviewUrl, request)
    }

    /**
     * 获取mediaId对应资源的访问路径
     */
    fun getImageByMediaId(mediaId: String): String {
        // Returns an empty string before any token lookup if no login-user holder exists.
        if (LoginUserInfo.getInstance() == null) {
            return ""
        }
        // An empty mediaId also yields an empty string.
        if (!TextUtils.isEmpty(mediaId)) {
            val uriApi: String = UrlConstantManager.getInstance().V2_getDownloadUrl()
            // The parent's download template receives the media id first and the token second,
            // matching the order of its placeholders.
            return String.format(
                uriApi,
                mediaId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(getCtxApp())
            )
        }
        return ""
    }

    @Throws(UnsupportedEncodingException::class)
    fun getDocOnlineEditUrl(request: DocCommonReq, fileId: String): String {
        // Returns an empty string when no online-edit page URL is configured.
        val onlyOfficeUrl = DocsCenterConfig.getOnlyOfficeOnlineEditUrl() ?: return ""

        val currentUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(request.activity)

        // When the newer doc center is enabled, the page is identified by owner_code. Otherwise
        // the user's id, username and display name are sent instead.
        if (DomainSettingsManager.getInstance().lastestDocCenterEnabled()) {
            // Only file_name and file_download_url are URL-encoded here; the other values are
            // passed to addParams as given.
            return UrlHandleHelper.addParams(onlyOfficeUrl,
                mapOf(
                    "owner_code" to request.ownerCode,
                    "file_type" to request.fileType,
                    "file_id" to fileId,
                    "volume_id" to request.volumeId,
                    "volume_type" to request.volumeType,
                    "item_id" to request.itemId,
                    "file_name" to URLEncoder.encode(request.fileName, "UTF-8"),
                    "file_download_url" to URLEncoder.encode(request.downloadUrl, "UTF-8")))
        } else {
            return UrlHandleHelper.addParams(onlyOfficeUrl,
                mapOf(
                    "user_id" to currentUserBasic.userId,
                    "username" to currentUserBasic.mUsername,
                    "name" to currentUserBasic.mName,
                    "file_type" to request.fileType,
                    "file_id" to fileId,
                    "volume_id" to request.volumeId,
                    "volume_type" to request.volumeType,
                    "item_id" to request.itemId,
                    "file_name" to URLEncoder.encode(request.fileName, "UTF-8"),
                    "file_download_url" to URLEncoder.encode(request.downloadUrl, "UTF-8")))
        }
    }

    /**
     * Returns null for any file type other than smart table or smart text, and also when the
     * configured base URL for that type is null.
     */
    fun getSmartTableUrl(request: DocCommonReq, fileType:String, fileId: String, smartTableFileIdParam: String, smartTableProviderParam: String): String ?{
        val baseUrl = (if (fileType == FileData.FileType.File_SMART_TABLE.fileType) {
            AtworkConfig.SMART_TABLE_CONFIG.webPageUrl
        } else if (fileType == FileData.FileType.File_SMART_TEXT.fileType) {
            DocsCenterConfig.getSmartDocBaseUrl()
        } else {
            null
        }) ?: return null

        // Picks the web path segment that matches the type chosen for baseUrl above.
        val webPath = if (fileType == FileData.FileType.File_SMART_TABLE.fileType) {
            "mult-table"
        } else if (fileType == FileData.FileType.File_SMART_TEXT.fileType) {
            "smart-doc"
        } else {
            return null
        }

        // If the base URL does not already contain the segment, the segment and a "?" are
        // appended. For example, "base/" becomes "base/mult-table?". item_id carries fileId rather
        // than request.itemId.
        return UrlHandleHelper.addParams(if (!baseUrl.contains(webPath)) "${baseUrl}${webPath}?" else  baseUrl,
            mapOf(
                "owner_code" to request.ownerCode,
                "item_id" to fileId,
                "volume_id" to request.volumeId,
                "volume_type" to request.volumeType,
                "file_name" to URLEncoder.encode(request.fileName, "UTF-8"),
                "file_type" to fileType
            ))
    }

    fun getOnlyOfficeDownloadUrl(request: DocCommonReq, downloadId: String, fileId: String): String {
        // The domain id and downloadId form the path, and fileId is passed as the id parameter.
        val url = "only-office-callback/${AtworkConfig.DOMAIN_ID}/$downloadId?id=$fileId"
        return wrapToken(appendApiWithAccessToken(url), request)
    }

    fun getVolumeSettings(request: DocCommonReq): String {
        // Only owner_code scopes the settings request.
        val url =     "volumes/settings?owner_code=${request.ownerCode}".run {
            appendApiWithAccessToken(this)
        }
        return wrapToken(url, request)
    }



    /**
     * Formats with the token as the only argument. The token is looked up with the request's
     * activity, or with null when the request is null.
     */
    private fun wrapToken(previewUrl: String, request: DocCommonReq?): String {
        return String.format(
            previewUrl,
            LoginUserInfo.getInstance()
                .getLoginUserAccessToken(request?.activity)
        )
    }


    /**
     * Same as the overload above, for callers that hold an Activity instead of a request.
     */
    private fun wrapToken(previewUrl: String, context: Activity?): String {
        return String.format(
            previewUrl,
            LoginUserInfo.getInstance()
                .getLoginUserAccessToken(context)
        )
    }


    /**
     * The result always begins with "?", so callers append further parameters with "&". A null
     * request yields "?volume_type=null&owner_code=null".
     */
    private fun appendCommonVolumeParams(request: DocCommonReq?): String {
        return StringBuilder("?volume_type=${request?.volumeType}&owner_code=${request?.ownerCode}").toString()
    }

    /**
     * Non-null variant used by the DocTransfer-based builders.
     */
    private fun appendCommonVolumeParams(volumeType: String, ownerCode: String): String {
        return StringBuilder("?volume_type=$volumeType&owner_code=$ownerCode").toString()
    }


    companion object {
        @JvmField
        val instance = DocsCenterUrlConstantManager()
        fun getInstance(): DocsCenterUrlConstantManager {
            return instance
        }
    }
}
