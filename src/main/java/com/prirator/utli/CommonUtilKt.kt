/*
 * Top-level helpers for a document-storage feature: single-bit checks on an integer permission
 * mask, slash trimming and display formatting of path strings, expiry countdown text, folder-name
 * validation and toast wrappers. Several path helpers build on rebuildNamePath, which strips one
 * leading and one trailing slash before splitting. Strings come from the global ctxApp, so the
 * text-returning helpers yield null when it is null. Times are read from TimeUtil rather than the
 * system clock.
 */
@file:JvmName("CommonUtilKt")

package com.prirator.utli

import android.content.Context
import android.text.TextUtils
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileData.FileType
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.w6s.ctxApp
import com.prirator.R
import com.prirator.model.DocShower
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.regex.Pattern

/**
 * Returns the second-to-last segment after trimming slashes: "/a/b/c/" becomes "a/b/c", splits
 * into [a, b, c] and yields "b". A single-segment path indexes -1, which throws and is caught,
 * giving "".
 */
fun getDocDirNameInPath(namePath: String): String {
    return try {
        rebuildNamePath(namePath).split("/".toRegex())
            .toTypedArray()
            .let { it[it.size - 2] }
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

fun getDocCreateDateViewTime(timestamp: Long, format: String): String {
    // A new formatter per call, using the default locale and time zone; a malformed pattern throws
    // out of this method.
    val formatter: DateFormat = SimpleDateFormat(format)
    val cal = Calendar.getInstance()
    cal.timeInMillis = timestamp
    return formatter.format(cal.time)
}

private fun reverseString(original: String): String {
    return StringBuilder()
        .append(original)
        .reverse()
        .toString()
}

fun canForwardItem(acl: Int): Boolean {
    // Same bit as doCanForwardItem, but always false while the chat config disables
    // chatInitiative.
    return if (!AtworkConfig.CHAT_CONFIG.chatInitiative) false else acl and 0x00001000 == 4096
}

fun isSupportPreviewOnline(docName: String): Boolean {
    return isSupportPreview(docName)
}

fun isSupportPreview(docName: String): Boolean {
    val type = FileData.getFileType(docName)
    return (type == FileType.File_Pdf
            || type == FileType.File_Word
            || type == FileType.File_Excel
            || type == FileType.File_Ppt)
}

fun getExpiringTime(): Long {
    // 48 hours in milliseconds (172,800,000) fits in Int before being added to the Long clock
    // value.
    return 48 * 60 * 60 * 1000 + TimeUtil.getCurrentTimeInMillis()
}

fun doCanForwardItem(acl: Int): Boolean {
    return acl and 0x00001000 == 4096
}

fun toastMessage(msg: String) {
    AtworkToast.showToast(msg)
}

fun showErrorToast(errorCode: Int) {
    // A zero code means success, so no toast is shown.
    if (0 == errorCode) {
        return
    }
    AtworkToast.showResToast(R.string.doc_ops_fail, errorCode)
}

fun showFileUploadErrorToast(errorCode: Int) {
    if (0 == errorCode) {
        return
    }
    AtworkToast.showResToast(R.string.doc_ops_upload_fail, errorCode)
}

fun showFileDownloadErrorToast(errorCode: Int) {
    if (0 == errorCode) {
        return
    }
    AtworkToast.showResToast(R.string.doc_ops_download_fail, errorCode)
}

fun showNoAuthToast() {
    AtworkToast.showResToast(R.string.doc_ops_no_auth)
}

fun getDeadlineText(expiredTime: Long): String? {
    // Picks one of four texts: expired when diff <= 0, whole days when at least 24 hours remain, a
    // clock time when expiry falls later today, else an hour count.
    val diff = expiredTime - TimeUtil.getCurrentTimeInMillis()
    if (diff <= 0) {
        return ctxApp?.getString(R.string.doc_file_expires_tips)
    }
    val currentCal = Calendar.getInstance()
    currentCal.timeInMillis = TimeUtil.getCurrentTimeInMillis()
    val expiredCal = Calendar.getInstance()
    expiredCal.timeInMillis = expiredTime
    // Whole days, truncated: 50 hours left gives 2, 23 hours gives 0.
    val day = Integer.parseInt(
        ((expiredCal.timeInMillis - currentCal.timeInMillis) / (24 * 60 * 60 * 1000)).toString()
    )
    if (day > 0) {
        return ctxApp?.getString(R.string.docs_expired_after_day)?.let {
            String.format(
                it,
                day.toString() + ""
            )
        }
    }
    if (isSameDay(currentCal, expiredCal)) {
        // Only the minute is zero-padded, so 9:05 shows as "9:05".
        var min = "" + expiredCal[Calendar.MINUTE]
        if (1 == min.length) {
            min = "0$min"
        }
        return ctxApp?.getString(R.string.docs_expired_in_days)?.let {
            String.format(
                it,
                expiredCal[Calendar.HOUR_OF_DAY].toString() + ":" + min
            )
        }
    }
    // Less than a day left but on a later calendar day: now 22:30 and expiry 03:10 gives 3 + 24 -
    // 22 - 1 = 4.
    var hour = expiredCal[Calendar.HOUR_OF_DAY]
    hour += 24
    hour -= currentCal[Calendar.HOUR_OF_DAY]
    hour -= 1
    return ctxApp?.getString(R.string.docs_expired_afer_hours)
        ?.let { String.format(it, hour.toString() + "") }
}

/**
 * Both calendars use the default time zone, so "same day" is judged in local time.
 */
private fun isSameDay(currentCal: Calendar, expiredCal: Calendar): Boolean {
    return (currentCal[Calendar.YEAR] == expiredCal[Calendar.YEAR]
            && currentCal[Calendar.MONTH] == expiredCal[Calendar.MONTH]
            && currentCal.get(Calendar.DAY_OF_YEAR) == expiredCal[Calendar.DAY_OF_YEAR])
}

/**
 * Compares against the fileType strings of the smart table and smart text types.
 */
fun isSmartType(fileType: String): Boolean {
    return fileType == FileType.File_SMART_TABLE.fileType
            || fileType == FileType.File_SMART_TEXT.fileType
}

/**
 * Each can* helper tests one bit of the mask: acl 0x6 makes canDownload and canViewItem true and
 * canUpload false.
 */
fun canCopyItem(acl: Int): Boolean {
    return acl and 0x00000020 == 32
}

fun canCreateDir(acl: Int): Boolean {
    return acl and 0x00002000 == 8192
}

fun canDeleteVolume(acl: Int): Boolean {
    return acl and 0x00020000 == 131072
}

fun canDownload(acl: Int): Boolean {
    return acl and 0x00000002 == 2
}

fun canEditItem(acl: Int): Boolean {
    return acl and 0x00000010 == 16
}

fun canInviteUser(acl: Int): Boolean {
    return acl and 0x00004000 == 16384
}

fun canItemEntry(acl: Int): Boolean {
    return acl and 0x00000800 == 2048
}

fun canManagerUser(acl: Int): Boolean {
    return acl and 0x00008000 == 32768
}

fun canMoveItem(acl: Int): Boolean {
    return acl and 0x00000040 == 64
}

fun canShareItem(acl: Int): Boolean {
    return acl and 0x00000400 == 1024
}

fun canTrashItem(acl: Int): Boolean {
    return acl and 0x00000100 == 256
}

fun canUpload(acl: Int): Boolean {
    return acl and 0x00000001 == 1
}

fun canViewItem(acl: Int): Boolean {
    return acl and 0x00000004 == 4
}

fun canVolumeSettings(acl: Int): Boolean {
    return acl and 0x00010000 == 65536
}

fun docDirShowMore(acl: Int): Boolean {
    // True whenever CustomerHelper.isRfchina returns false; otherwise one of the manage, invite or
    // trash bits is needed.
    return (canManagerUser(acl) || canInviteUser(acl)) || canTrashItem(acl) || !CustomerHelper.isRfchina(ctxApp)
}

/**
 * Strips at most one slash from each end: "//a//" becomes "/a/", "/" becomes "".
 */
fun rebuildNamePath(namePath: String): String {
    return try {
        val prefixRebuild =
            if (namePath.startsWith("/")) namePath.substring(1, namePath.length) else namePath
        if (prefixRebuild.endsWith("/")) prefixRebuild.substring(
            0,
            prefixRebuild.length - 1
        ) else prefixRebuild
    } catch (e: Exception) {
        e.printStackTrace()
        namePath
    }
}

/**
 * Drops the first segment and the last two, joining the rest with " > ": "/0/a/b/c" splits into
 * ["", "0", "a", "b", "c"], and the loop stops at index 3, keeping "0" (shown as the my_docs
 * string) and "a".
 */
fun getDocRemotePath(remotePath: String): String {
    if (TextUtils.isEmpty(remotePath)) {
        return remotePath
    }
    val paths: List<String> = remotePath.split("/")
    // Input with fewer than two segments is returned unchanged.
    if (ListUtil.isEmpty(paths) || paths.size < 2) {
        return remotePath
    }
    val builder = StringBuilder()
    for ((index, path) in paths.withIndex()) {
        if (0 == index) {
            continue
        }
        if (index == paths.size - 2) {
            break
        }
        val name = if ("0".equals(path, ignoreCase = true) && index == 1) {
            ctxApp?.getString(R.string.my_docs)
        } else {
            path
        }
        builder.append(name)
        builder.append(" > ")
    }
    // Nothing was appended, as with two or three segments, so "" is returned.
    if (builder.isEmpty()) {
        return builder.toString()
    }
    // Removes the '>' of the final separator, leaving the spaces on either side of it in place.
    return builder.deleteCharAt(builder.length - 2).toString()
}

/**
 * "/a/b/" becomes "a-b": one slash is trimmed from each end, then the remaining slashes become
 * "-".
 */
fun convertFullNamePath(fullNamePath: String): String {
    if (TextUtils.isEmpty(fullNamePath)) {
        return fullNamePath
    }
    var fullNamePathTmp = fullNamePath
    if (fullNamePathTmp.startsWith("/")) {
        fullNamePathTmp = fullNamePathTmp.substring(1, fullNamePathTmp.length)
    }
    if (fullNamePathTmp.endsWith("/")) {
        fullNamePathTmp = fullNamePathTmp.substring(0, fullNamePathTmp.length - 1)
    }
    fullNamePathTmp = fullNamePathTmp.replace("/".toRegex(), "-")
    return fullNamePathTmp
}

/**
 * Returns true only if every check passes; each failure shows a toast when context is non-null and
 * returns at once, so only the first problem is reported.
 */
fun checkInputName(context: Context?, dirName: String): Boolean {
    // Length counts UTF-16 units, so a surrogate-pair character counts as two.
    if (dirName.length > 50) {
        context?.getString(R.string.doc_dir_name_length_invalid)?.let { toastMessage(it) }
        return false
    }
    // Flag 2 is CASE_INSENSITIVE; the classes match characters in the listed surrogate-pair ranges
    // and the BMP range written inline.
    var p =
        Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[☀-➿]", 2)
    if (p.matcher(dirName).find()) {
        context?.getString(R.string.doc_dir_name_error)?.let { toastMessage(it) }
        return false
    }
    // Rejects backslash, slash, ?, *, double quote, |, :, <, > and the space character anywhere in
    // the name.
    p = Pattern.compile(
        "[" + "\\\\" + "]" + "|" +
                "[" + "\\/" + "]" + "|" +
                "[" + "\\?" + "]" + "|" +
                "[" + "\\*" + "]" + "|" +
                "[" + "\\\"" + "]" + "|" +
                "[" + "\\|" + "]" + "|" +
                "[" + "\\:" + "]" + "|" +
                "[" + "\\<" + "]" + "|" +
                "[" + "\\>" + "]" + "|" +
                "[" + "\\?" + "]" + "|" +
                "[" + " " + "]",
        2
    )
    if (p.matcher(dirName).find()) {
        context?.getString(R.string.doc_dir_name_error)?.let { toastMessage(it) }
        return false
    }
    return true
}

fun getDocAbsPath(docShower: DocShower): String {
    ctxApp
    // Builds separator + reversed volumeId + separator: volumeId "abc" gives "/cba/" on Android.
    val sb = StringBuilder()
        .append(File.separator)
        .append(reverseString(docShower.volumeId()))
        .append(File.separator)

    return sb.toString()
}

fun isImage(displayName: String): Boolean {
    // Uses the text after the last dot, so "a.b.png" gives "png"; a name without a dot looks up an
    // empty extension.
    val type =
        if (displayName.contains(".")) displayName.split(".").let { it[it.size - 1] } else ""
    return FileData.getFileTypeByExtension(type).equals(FileData.FileType.File_Image)
}
