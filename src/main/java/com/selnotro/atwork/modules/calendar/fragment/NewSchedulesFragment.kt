/*
 * Builds the new-schedule form in code inside a scroll view and saves it to the server. The save
 * button stays disabled until NewSchedulesFragmentInitDataListener, started from onViewCreated
 * with the local calendars, calls initDataAfterCheck, which fills default times and enables it.
 * Picked participants and files come back through onActivityResult; each file becomes an
 * attachment uploaded at once on the shared scope, and the upload status decides whether saving
 * may go ahead. saveSchedule checks the subject, both times and the uploads, then sends the
 * schedule and closes the activity on success.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.calendar.ScheduleNetService
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesMediaFollow
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils
import com.selnotro.atwork.modules.calendar.adapter.SchedulesMediaAttachAdapter
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.file.activity.FileSelectActivity
import com.velbevan.workplus.ui.component.AtworkToast
import com.w6s.ioDispatcher
import com.w6s.scope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID

/**
 * A new schedule: its subject, start and end ("yyyy-MM-dd HH:mm"), place, reminder, participants
 * (the picker, through NewSchedulesFragmentSelectUserListener) and attachments (uploaded to the
 * media centre as they are added); saved to the server, which reminds everyone in it.
 */
class NewSchedulesFragment : Fragment() {

    /**
     * The request code onActivityResult takes as the participant pick.
     */
    val DATA_REQUEST_SELECT_CONTACTS = 1
    /**
     * The request code for the file picker opened from the attachment row.
     */
    private val DATA_REQUEST_SELECT_FILES = 2

    /** The participants picked so far. */
    val mContactSelectedList = ArrayList<ShowListItem>()

    /** The calendar of the schedule shown for a change; null for a new schedule. */
    var showCalendarDetailData: CalendarDetailData? = null

    /**
     * The list handed to attachAdapter; attachments are added here and the adapter is then
     * notified.
     */
    private val attachments = ArrayList<SchedulesMediaFollow>()
    private lateinit var attachAdapter: SchedulesMediaAttachAdapter
    private lateinit var summary: EditText
    private lateinit var begin: EditText
    private lateinit var end: EditText
    private lateinit var location: EditText
    private lateinit var remind: RadioGroup
    private lateinit var participants: TextView
    private lateinit var save: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val form = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Makes an EditText with the given id and hint and adds it to the form at once, so the
        // fields appear in the order they are made.
        fun edit(viewId: Int, hint: Int) = EditText(context).apply { id = viewId; setHint(hint); form.addView(this) }
        summary = edit(R.id.et_schedule_summary, R.string.calendar_schedule_summary_hint)
        begin = edit(R.id.et_schedule_begin, R.string.calendar_schedule_begin_hint)
        end = edit(R.id.et_schedule_end, R.string.calendar_schedule_end_hint)
        location = edit(R.id.et_schedule_location, R.string.calendar_schedule_location_hint)
        remind = RadioGroup(context).apply { id = R.id.rg_schedule_remind; form.addView(this) }
        // Each reminder choice becomes a radio button tagged with its seconds as a Long;
        // saveSchedule casts the tag back to Long, so it must stay one.
        REMINDERS.forEach { (label, seconds) ->
            remind.addView(RadioButton(context).apply { id = View.generateViewId(); setText(label); tag = seconds })
        }
        // The first choice, no reminder, is checked, so a checked button always exists when
        // saving.
        remind.check(remind.getChildAt(0).id)
        participants = TextView(context).apply {
            id = R.id.tv_schedule_participants
            setText(R.string.calendar_schedule_add_participants)
            setPadding(0, 24, 0, 24)
            setOnClickListener { ApplicationHelper.getLoginUser(NewSchedulesFragmentSelectUserListener(this@NewSchedulesFragment)) }
            form.addView(this)
        }
        form.addView(TextView(context).apply {
            id = R.id.tv_schedule_add_attachment
            setText(R.string.calendar_schedule_add_attachment)
            setPadding(0, 24, 0, 24)
            setOnClickListener {
                // The picked files come back to this fragment under DATA_REQUEST_SELECT_FILES.
                this@NewSchedulesFragment.startActivityForResult(FileSelectActivity.getIntent(context, FileSelectActivity.SelectMode.SEND, true, false), DATA_REQUEST_SELECT_FILES)
            }
        })
        attachAdapter = SchedulesMediaAttachAdapter(context, attachments).apply {
            setMediaAttachItemClickListener(object : SchedulesMediaAttachAdapter.SchedulesMediaAttachItemClickListener {
                override fun imageClick(schedulesAttachmentsData: SchedulesAttachmentsData) {}
                override fun fileClick(schedulesAttachmentsData: SchedulesAttachmentsData) {}
            })
            // A retry from the adapter uploads the same attachment again under a new key.
            setOnReUploadListener { upload(it) }
        }
        form.addView(RecyclerView(context).apply {
            id = R.id.rv_schedule_attachments
            layoutManager = LinearLayoutManager(context)
            adapter = attachAdapter
        })
        save = Button(context).apply {
            id = R.id.btn_schedule_save
            setText(R.string.calendar_schedule_save)
            isEnabled = false
            setOnClickListener { saveSchedule() }
            form.addView(this)
        }
        return ScrollView(context).apply { addView(form) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CalendarDataManager.getInstance().queryLocalCalendars(NewSchedulesFragmentInitDataListener(this))
    }

    /** The calendars are checked and synced: the form gets its defaults (an hour from now, for an hour) and can be saved. */
    fun initDataAfterCheck() {
        // The check answers asynchronously; a fragment no longer attached leaves the form alone.
        if (!isAdded) return
        // Rounds now down to the whole minute, then adds an hour: at 10:17:42 the start is 11:17
        // and the end 12:17. Times the user has already typed are kept.
        val start = (System.currentTimeMillis() / MINUTE_MILLIS) * MINUTE_MILLIS + HOUR_MILLIS
        if (begin.text.isEmpty()) begin.setText(format().format(start))
        if (end.text.isEmpty()) end.setText(format().format(start + HOUR_MILLIS))
        save.isEnabled = true
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick of either kind changes nothing.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == DATA_REQUEST_SELECT_CONTACTS) {
            // The picker's shared SelectedContactList replaces the earlier participants; the line
            // shows the user ids of its User entries.
            mContactSelectedList.clear()
            mContactSelectedList.addAll(SelectedContactList.getContactList())
            participants.text = getString(R.string.calendar_schedule_participants,
                mContactSelectedList.filterIsInstance<User>().joinToString(",") { it.mUserId })
        } else if (requestCode == DATA_REQUEST_SELECT_FILES) {
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val files = data?.getSerializableExtra("GET_FILE_LIST_FLAG") as? ArrayList<FileData> ?: return
            files.forEach { file ->
                val attachment = SchedulesAttachmentsData().apply { name = file.title; size = file.size; mFilePath = file.filePath }
                attachments.add(attachment)
                upload(attachment)
            }
        }
    }

    /** Sends the attachment to the media centre; a transfer the user broke off is dropped. */
    private fun upload(attachment: SchedulesAttachmentsData) {
        // A fresh key per attempt: a result from an earlier attempt at the same attachment no
        // longer matches and is dropped.
        attachment.mKeyId = UUID.randomUUID().toString()
        attachment.mFileStatus = FileStatus.SENDING
        attachment.mProgress = 0
        attachAdapter.notifyDataSetChanged()
        val params = UploadFileParamsMaker.newRequest()
            .setMsgId(attachment.mKeyId)
            .setFileDigest(MD5Utils.getDigestHex(attachment.mFilePath))
            .setFilePath(attachment.mFilePath)
            .setType(MediaCenterNetManager.COMMON_FILE)
        // The application context is taken now, since the upload may finish after the fragment is
        // detached.
        val context = requireContext().applicationContext
        val keyId = attachment.mKeyId
        scope.launch {
            val result = withContext(ioDispatcher) { MediaCenterHttpURLConnectionUtil.getInstance().uploadCommonFile(context, params) }
            // If MediaCenterNetManager.takeBroken reports this key, or the attachment has since
            // been given a newer key, the result is dropped.
            if (MediaCenterNetManager.takeBroken(keyId) || attachment.mKeyId != keyId) return@launch
            if (result.isRequestSuccess) {
                attachment.mediaId = MediaCenterNetManager.getMediaId(result.resultResponse)
                attachment.mFileStatus = FileStatus.SENDED
                attachment.mProgress = 100
            } else {
                attachment.mFileStatus = FileStatus.SEND_FAIL
            }
            // The status is set on the attachment even when the fragment is detached; only the
            // redraw is skipped.
            if (isAdded) attachAdapter.notifyDataSetChanged()
        }
    }

    private fun saveSchedule() {
        val subject = summary.text.toString().trim()
        if (subject.isEmpty()) {
            AtworkToast.showToast(getString(R.string.calendar_schedule_no_summary))
            return
        }
        val beginAt = parse(begin.text.toString())
        val endAt = parse(end.text.toString())
        // Both times must parse strictly as yyyy-MM-dd HH:mm, and the end may not come before the
        // start; an equal start and end passes.
        if (beginAt == null || endAt == null || endAt < beginAt) {
            AtworkToast.showToast(getString(R.string.calendar_schedule_bad_time))
            return
        }
        // Only SchedulesAttachmentsData items count; if any of them is still sending or has
        // failed, saving waits.
        val files = attachments.filterIsInstance<SchedulesAttachmentsData>()
        if (files.any { it.mFileStatus != FileStatus.SENDED }) {
            AtworkToast.showToast(getString(R.string.calendar_schedule_uploading))
            return
        }
        val schedule = ScheduleNetService.Schedule().apply {
            this.summary = subject
            // The trimmed text is split at its first space into the date half and the time half of
            // the form that parse() accepted.
            beginDate = begin.text.toString().trim().substringBefore(' ')
            beginTime = begin.text.toString().trim().substringAfter(' ')
            endDate = end.text.toString().trim().substringBefore(' ')
            endTime = end.text.toString().trim().substringAfter(' ')
            this.location = this@NewSchedulesFragment.location.text.toString().trim()
            // Reads the Long tag of the checked button: -1 for no reminder, 86400 for a day
            // before.
            remindBeforeSeconds = remind.findViewById<View>(remind.checkedRadioButtonId).tag as Long
            participants = mContactSelectedList.filterIsInstance<User>().map { it.mUserId }
            attachments = files
        }
        // Disabled while the request runs, so a second tap can't send the schedule twice; it comes
        // back on only if the fragment is still attached.
        save.isEnabled = false
        val context = requireContext().applicationContext
        scope.launch {
            val result = withContext(ioDispatcher) { ScheduleNetService.createSchedule(context, schedule) }
            if (!isAdded) return@launch
            save.isEnabled = true
            if (result.isRequestSuccess) {
                AtworkToast.showToast(getString(R.string.calendar_schedule_saved))
                activity?.finish()
            } else {
                // The server's message, else the request's error text, else an empty toast.
                AtworkToast.showToast(result.resultResponse?.message ?: result.error ?: "")
            }
        }
    }

    /**
     * A new formatter on each call, so no SimpleDateFormat instance and its parse state is shared;
     * Locale.ROOT keeps the pattern's digits the same whatever the device locale.
     */
    private fun format() = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT)

    private fun parse(text: String): Long? = try {
        // Non-lenient, so out-of-range values such as a 13th month or minute 61 fail instead of
        // rolling over into the next unit.
        format().apply { isLenient = false }.parse(text.trim())?.time
    } catch (e: ParseException) {
        // Text that doesn't parse gives null, which saveSchedule reports as a bad time.
        null
    }

    companion object {
        private const val MINUTE_MILLIS = 60_000L
        private const val HOUR_MILLIS = 60 * MINUTE_MILLIS

        /** The reminder choices: label and seconds before the start (-1: none). */
        val REMINDERS = listOf(
            R.string.calendar_remind_none to -1L,
            R.string.calendar_remind_at_start to 0L,
            R.string.calendar_remind_5_min to 300L,
            R.string.calendar_remind_15_min to 900L,
            R.string.calendar_remind_30_min to 1800L,
            R.string.calendar_remind_1_hour to 3600L,
            R.string.calendar_remind_1_day to 86400L
        )
    }
}
