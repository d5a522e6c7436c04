package com.selnotro.atwork.modules.task.util

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selnotro.atwork.R
import com.velbevan.workplus.ui.component.utils.FileMediaTypeUtil
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.post.task.Task
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskDBData
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskParticipants
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskSelectMember
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.task.model.TaskMainContent
import com.w6s.model.bing.BingAttachment
import java.util.Date

fun showMemberView(
    context: Context,
    textView: TextView,
    members: ArrayList<TaskParticipants>,
    showPre: Boolean
) {
    // The prefix is the task_executor string only when showPre is set; otherwise names start the
    // text directly.
    val preStr = if (showPre) context.getString(R.string.task_executor) else ""
    // An empty list leaves the TextView's existing text unchanged.
    if (members.size > 0) {
        if (members.size > 1) {
            // With several members only the first name is shown, followed by task_show_member
            // formatted with the total count; for three members that is the first name, a space,
            // and the format filled with 3.
            textView.text = preStr + members[0].name + " " + String.format(
                context.getString(R.string.task_show_member),
                members.size
            )
        } else {
            textView.text = preStr + members[0].name
        }
    }
}

fun showMemberView2(
    context: Context,
    textView: TextView,
    members: ArrayList<TaskSelectMember>,
    showPre: Boolean
) {
    // Same layout as showMemberView, but reading names from TaskSelectMember entries.
    val preStr = if (showPre) context.getString(R.string.task_executor) else ""
    if (members.size > 0) {
        if (members.size > 1) {
            textView.text = preStr + members[0].name + " " + String.format(
                context.getString(R.string.task_show_member),
                members.size
            )
        } else {
            textView.text = preStr + members[0].name
        }
    }
}

fun showExecutorCompleteStatusView(
    context: Context,
    textView: TextView,
    members: ArrayList<TaskParticipants>
) {
    // An empty list leaves the text untouched.
    if (members.size > 0) {
        if (members.size > 1) {
            // Counts members whose status is anything other than "completed", so a missing or
            // unknown status counts as unfinished; with three members and one completed, the
            // formatted count is 2.
            var noFinishMembers = members.filter { it.status != "completed" }
            if (noFinishMembers.size == 0) {
                textView.text = context.getString(R.string.task_had_finish)
            } else {
                textView.text = String.format(context.getString(R.string.task_no_finish_member), noFinishMembers.size)
            }
        } else {
            // With one member the text is finished or not finished, with no count.
            textView.text = if (members[0].status == "completed") context.getString(R.string.task_had_finish) else context.getString(
                R.string.task_no_finish
            )
        }
    }
}

/**
 * Only five exact offsets get a named label; any other value is treated as a point in time in
 * milliseconds and formatted with format 6.
 */
fun showRemindView(remindTriggerTime: Long, tvRemind: TextView, context: Context) {
    when {
        // Zero selects the first label, distinct from every nonzero offset.
        remindTriggerTime == 0L -> {
            tvRemind.text = context.getString(R.string.task_remind_degree1)
        }
        // 5 * 60 * 1000 = 300000 ms, five minutes; the value must match exactly, so 300001 falls
        // through to the date format.
        remindTriggerTime == 5 * 60 * 1000L -> {
            tvRemind.text = context.getString(R.string.task_remind_degree2)
        }
        // 15 * 60 * 1000 = 900000 ms.
        remindTriggerTime == 15 * 60 * 1000L -> {
            tvRemind.text = context.getString(R.string.task_remind_degree3)
        }
        // 60 * 60 * 1000 = 3600000 ms, one hour.
        remindTriggerTime == 60 * 60 * 1000L -> {
            tvRemind.text = context.getString(R.string.task_remind_degree4)
        }
        // 24 * 60 * 60 * 1000 = 86400000 ms, one day; the Long suffix keeps the product a Long.
        remindTriggerTime == 24 * 60 * 60 * 1000L -> {
            tvRemind.text = context.getString(R.string.task_remind_degree5)
        }
        else -> {
            var timeFormat6 = TimeUtil.getTimeFormat6(context)
            tvRemind.text = TimeUtil.getStringForMillis(remindTriggerTime, timeFormat6)
        }
    }
}

fun showExpireTimeView(context: Context, textView: TextView, date: Date) {
    // Delegates entirely to getExpireTime, so both share one format.
    textView.text = getExpireTime(context, date)
}

fun getExpireTime(context: Context, date: Date): String {
    var expireTime = ""
    // TimeUtil.getToday returns a day label that is compared below both as a hard-coded literal
    // and as the matching localized resource string.
    val today = TimeUtil.getToday(date)
    // Literal-label branches join the label and the time with no space, while resource-string
    // branches put a space between them.
    if (today == "今天") {
        // Every relative-day branch uses format 9 for the time part.
        var timeFormat9 = TimeUtil.getTimeFormat9(context)
        expireTime = "今天" + TimeUtil.getStringForMillis(date.time, timeFormat9)
    } else if (today == context.getString(com.selnotro.atwork.infrastructure.R.string.base_today)) {
        var timeFormat9 = TimeUtil.getTimeFormat9(context)
        expireTime = context.getString(com.selnotro.atwork.infrastructure.R.string.base_today) + " " + TimeUtil.getStringForMillis(date.time, timeFormat9)
    } else if (today == "明天") {
        var timeFormat9 = TimeUtil.getTimeFormat9(context)
        expireTime = "明天" + TimeUtil.getStringForMillis(date.time, timeFormat9)
    } else if (today == context.getString(com.selnotro.atwork.infrastructure.R.string.base_tomorrow)) {
        var timeFormat9 = TimeUtil.getTimeFormat9(context)
        expireTime =
            context.getString(com.selnotro.atwork.infrastructure.R.string.base_tomorrow) + " " + TimeUtil.getStringForMillis(date.time, timeFormat9)
    } else if (today == "后天") {
        var timeFormat9 = TimeUtil.getTimeFormat9(context)
        expireTime = "后天" + TimeUtil.getStringForMillis(date.time, timeFormat9)
    } else if (today == context.getString(com.selnotro.atwork.infrastructure.R.string.base_after_tomorrow)) {
        var timeFormat9 = TimeUtil.getTimeFormat9(context)
        expireTime =
            context.getString(com.selnotro.atwork.infrastructure.R.string.base_after_tomorrow) + " " + TimeUtil.getStringForMillis(date.time, timeFormat9)
    } else if (today == "年份不同") {
        var timeFormat10 = TimeUtil.getTimeFormat10(context)
        return TimeUtil.getStringForMillis(date.time, timeFormat10)
    } else {
        // Any other label falls back to format 6 for the full time.
        var timeFormat6 = TimeUtil.getTimeFormat6(context)
        return TimeUtil.getStringForMillis(date.time, timeFormat6)
    }
    // Reached only by the six relative-day branches; the other two return directly.
    return expireTime
}

fun showPriorityView(context: Context, textView: TextView, priority: String) {
    // Only "lower", "normal" and "urgent" are handled; any other code leaves text and color
    // unchanged.
    when (priority) {
        "lower" -> {
            // Low priority uses the skin's secondary text color, normal the skin's secondary
            // color, and urgent the color_df6752 resource.
            textView.text = showPriorityValue(context, priority)
            textView.setTextColor(
                ContextCompat.getColor(
                    context,
                    com.velbevan.workplus.resources.skin.R.color.skin_secondary_text
                )
            )
        } //低
        "normal" -> {
            textView.text = showPriorityValue(context, priority)
            textView.setTextColor(
                ContextCompat.getColor(
                    context,
                    com.velbevan.workplus.resources.skin.R.color.skin_secondary
                )
            )
        } //中
        "urgent" -> {
            textView.text = showPriorityValue(context, priority)
            textView.setTextColor(
                ContextCompat.getColor(
                    context,
                    com.velbevan.workplus.resources.R.color.color_df6752
                )
            )
        } //高
    }
}

/**
 * Same codes and colors as showPriorityView, but the label is wrapped in square brackets for tab
 * lists.
 */
fun showPriorityTabView(context: Context, textView: TextView, priority: String) {
    when (priority) {
        "lower" -> {
            textView.text ="[" +  showPriorityValue(context, priority) + "]"
            textView.setTextColor(
                ContextCompat.getColor(
                    context,
                    com.velbevan.workplus.resources.skin.R.color.skin_secondary_text
                )
            )
        } //低
        "normal" -> {
            textView.text = "[" + showPriorityValue(context, priority)+"]"
            textView.setTextColor(
                ContextCompat.getColor(
                    context,
                    com.velbevan.workplus.resources.skin.R.color.skin_secondary
                )
            )
        } //中
        "urgent" -> {
            textView.text = "[" +showPriorityValue(context, priority)+"]"
            textView.setTextColor(
                ContextCompat.getColor(
                    context,
                    com.velbevan.workplus.resources.R.color.color_df6752
                )
            )
        } //高
    }
}

/**
 * Maps a priority code to its localized label; an unknown code yields null, and the !! then throws
 * NullPointerException, so callers must pass one of the three codes.
 */
fun showPriorityValue(context: Context, value: String): String {
    return when (value) {
        "lower" -> {
            context.getString(R.string.task_priority_low)
        } //低
        "normal" -> {
            context.getString(R.string.task_priority_normal)
        } //中
        "urgent" -> {
            context.getString(R.string.task_priority_urgent)
        } //高
        else -> null
    }!!
}

fun showTaskDetailAttachmentView(
    ownerId: String,
    cover: ImageView,
    showText: TextView,
    lookTip: TextView,
    arrow: ImageView,
    attachments: ArrayList<BingAttachment>,
    context: Context
) {
    // Reads attachments[0] before anything else, so the list must be non-empty or this throws
    // IndexOutOfBoundsException.
    val fileType = attachments[0].fileType
    val ownerIds = ArrayList<String>()
    // The user id is read before the permission check so the callback can tell whether the viewer
    // owns the attachments.
    val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
    ownerIds.add(ownerId)
    // Only the owner's id is checked; the UI is updated inside the callback, so nothing changes
    // until FilePermissionManager calls it.
    FilePermissionManager.checkReceiveImageDenyAndAllowDataPermission(
        context,
        ownerIds
    ) { pair: Pair<*, *> ->
        val denyPicDataMap =
            pair.first as Map<String?, Boolean?>
        val allowPicDataMap =
            pair.second as Map<String?, Boolean?>
        var denyPicData =
            denyPicDataMap[ownerId]
        // A missing entry in either map counts as permitted.
        if (denyPicData == null) {
            denyPicData = true
        }
        var allowPicData =
            allowPicDataMap[ownerId]
        if (allowPicData == null) {
            allowPicData = true
        }
        var receiveImageValue = false
        // Images may be shown only when both the deny-side and allow-side values are true.
        if (denyPicData && allowPicData) {
            receiveImageValue = true
        }
        // The no-permission placeholder is used only when the viewer is not the owner, permission
        // is off, and the first attachment is an image, GIF or video; other file types always show
        // their normal icon.
        if (loginUserId != ownerId && !receiveImageValue && (fileType == FileData.FileType.File_Image || fileType == FileData.FileType.File_Gif || fileType == FileData.FileType.File_Video)) {
            cover.setImageResource(R.mipmap.icon_no_image_permission)
        } else {
            // The icon always reflects the first attachment's type; with several attachments the
            // first name is followed by task_show_extra_attachment formatted with the total count.
            if (attachments.size > 1) {
                cover.setImageResource(FileMediaTypeUtil.getFileTypeIcon(fileType))
                showText.text =
                    attachments[0].attachmentName + String.format(
                        context.getString(R.string.task_show_extra_attachment),
                        attachments.size
                    )
            } else {
                cover.setImageResource(FileMediaTypeUtil.getFileTypeIcon(fileType))
                showText.text = attachments[0].attachmentName
            }
        }
    }
}

/**
 * Each of these predicates scans the whole list without stopping early; a null loginUserId matches
 * entries whose id or participant_id is null, because the safe call yields null.
 */
fun isAssigner(loginUserId: String?, participants: ArrayList<TaskParticipants>): Boolean {
    var result = false
    participants.forEach {
        if (it.id?.participant_id == loginUserId && it.role == "assigner") {
            result = true
        }
    }
    return result
}

/**
 * True when any entry for the user has role "assignee", whatever its status.
 */
fun isAssignee(loginUserId: String?, participants: ArrayList<TaskParticipants>): Boolean {
    var result = false
    participants.forEach {
        if (it.id?.participant_id == loginUserId && it.role == "assignee") {
            result = true
        }
    }
    return result
}

/**
 * Requires the user's assignee entry to be exactly "in-progress"; other statuses give false.
 */
fun isAssigneeNoFinish(loginUserId: String?, participants: ArrayList<TaskParticipants>): Boolean {
    var result = false
    participants.forEach {
        if (it.id?.participant_id == loginUserId && it.role == "assignee" &&
            it.status == "in-progress"
        ) {
            result = true
        }
    }
    return result
}

fun isAssigneeFinish(loginUserId: String?, participants: ArrayList<TaskParticipants>): Boolean {
    var result = false
    participants.forEach {
        if (it.id?.participant_id == loginUserId && it.role == "assignee" &&
            it.status == "completed"
        ) {
            result = true
        }
    }
    return result
}

/**
 * Either "collaborator" or "follower" on the user's own entry qualifies; && binds tighter than ||,
 * so both halves include the id check.
 */
fun isHelperOrFollower(loginUserId: String?, participants: ArrayList<TaskParticipants>): Boolean {
    var result = false
    participants.forEach {
        if (it.id?.participant_id == loginUserId && it.role == "collaborator"
            || it.id?.participant_id == loginUserId && it.role == "follower"
        ) {
            result = true
        }
    }
    return result
}

fun isAssignerOrAssignee(loginUserId: String?, participants: ArrayList<TaskParticipants>): Boolean {
    var result = false
    participants.forEach {
        if (it.id?.participant_id == loginUserId && it.role == "assigner"
            || it.id?.participant_id == loginUserId && it.role == "assignee"
        ) {
            result = true
        }
    }
    return result
}

/**
 * Any role qualifies; only the id is compared.
 */
fun isParticipant(loginUserId: String?, participants: ArrayList<TaskParticipants>): Boolean {
    var result = false
    participants.forEach {
        if (it.id?.participant_id == loginUserId) {
            result = true
        }
    }
    return result
}

/**
 * The first assigner entry for the user decides the result at once, returning whether that entry
 * is completed and ignoring later entries.
 */
fun hasFinishTask(loginUserId: String?, participants: ArrayList<TaskParticipants>): Boolean {
    var result = false
    participants.forEach {
        if (it.id?.participant_id == loginUserId && it.role == "assigner") {
            result = it.status == "completed"
            return result
        }
        // Before that, any completed non-assigner entry for the user sets true; if the user's
        // completed assignee entry comes first and a later assigner entry is in progress, the
        // result is still false.
        if (it.id?.participant_id == loginUserId && it.status == "completed"
            && it.role != "assigner"
        ) {
            result = true
        }
    }
    return result
}

/**
 * Both roles must appear on the user's entries, which means the user holds at least two entries.
 */
fun isAssignerAndAssignee(loginUserId: String?, participants: ArrayList<TaskParticipants>): Boolean {
    var assigner = false
    var assignee = false
    participants.forEach {
        if (it.id?.participant_id == loginUserId && it.role == "assigner") {
            assigner = true
        }
        if (it.id?.participant_id == loginUserId && it.role == "assignee") {
            assignee = true
        }
    }
    return assigner && assignee
}

fun isAssignerAndAssigneeAndNoOtherAssignee(
    loginUserId: String?,
    participants: ArrayList<TaskParticipants>
): Boolean {
    var assigner = false
    var assignee = false
    var otherAssignee = false
    participants.forEach {
        if (it.id?.participant_id == loginUserId && it.role == "assigner") {
            assigner = true
        }
        if (it.id?.participant_id == loginUserId && it.role == "assignee") {
            assignee = true
        }

        // Any assignee entry with a different id, including a null one, marks another assignee and
        // makes the result false.
        if (it.id?.participant_id != loginUserId && it.role == "assignee") {
            otherAssignee = true
        }
    }
    return assigner && assignee && !otherAssignee
}

/**
 * Looks only at the user's own assignee entry; other assignees' statuses are not consulted.
 */
fun onlyMeFinishTask(loginUserId: String?, participants: ArrayList<TaskParticipants>): Boolean {
    var result = false
    participants.forEach {
        if (it.id?.participant_id == loginUserId && it.role == "assignee" &&
            it.status == "completed"
        ) {
            result = true
        }
    }
    return result
}

/**
 * True if any of the user's entries is starred.
 */
fun starStatus(loginUserId: String?, participants: ArrayList<TaskParticipants>): Boolean {
    var result = false
    participants.forEach {
        if (it.id?.participant_id == loginUserId && it.starred) {
            result = true
        }
    }
    return result
}

fun setStarStatus(
    loginUserId: String?,
    participants: ArrayList<TaskParticipants>,
    star: Boolean,
    taskDetail: Task
) {
    // Updates every matching entry in place, then assigns the same list object back to the task.
    participants.forEach {
        if (it.id?.participant_id == loginUserId) {
            it.starred = star
        }
    }
    taskDetail.participants = participants
}

fun onlyAssigner(loginUserId: String?, participants: ArrayList<TaskParticipants>): Boolean {
    // True only when the list has exactly one participant and it is the user; its role is not
    // checked.
    if (participants.size == 1 && participants[0].id?.participant_id == loginUserId) {
        return true
    }
    return false
}

/**
 * Looks at all participants, not only the login user.
 */
fun hasAssigneeNoFinishTask(participants: ArrayList<TaskParticipants>): Boolean {
    var result = false
    participants.forEach {
        if (it.status == "in-progress" && it.role == "assignee") {
            result = true
        }
    }
    return result
}

fun isTaskTabExpire(task: Task): Boolean {
    // An expire_time of zero or below means no deadline and never expires; otherwise the task
    // expires once the clock passes it while hadFinished is false.
    if (task.expire_time > 0 && System.currentTimeMillis() > task.expire_time && !task.hadFinished) {
        return true
    }
    return false
}

fun isTaskTabExpireV2(task: TaskDBData): Boolean {
    // Same rule for stored rows, with roleStatus as the finished flag.
    if (task.expire_time > 0 && System.currentTimeMillis() > task.expire_time && !task.roleStatus) {
        return true
    }
    return false
}

fun taskStatusNum(
    dataList: ArrayList<ArrayList<Task>>,
    taskContentList: ArrayList<TaskMainContent>
): Int {
    var changeSize: Int = 0
    // Empty groups are dropped first, so the index below counts only non-empty groups.
    var onlyHasData = ArrayList<ArrayList<Task>>()
    dataList.forEach {
        if (it.size > 0) {
            onlyHasData.add(it)
        }
    }
    // For sizes [2, 0, 3] and isExtend [true, false], the non-empty groups are [2, 3]; index 0
    // adds 2 and index 1 adds nothing, giving 2.
    onlyHasData.forEachIndexed { index, arrayList ->
        try {
            // If taskContentList has fewer entries than non-empty groups, the index error is
            // caught and printed, and that group adds nothing.
            if (taskContentList[index].isExtend) {
                changeSize += arrayList.size
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return changeSize
}
