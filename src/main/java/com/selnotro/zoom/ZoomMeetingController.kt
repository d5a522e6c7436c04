/*
 * Calls the Zoom meeting service over HTTP to open a meeting's detail page in the web view, fetch
 * a meeting by number and add participants. Each request runs on the high-priority pool, and its
 * answer is posted back to the main thread. result() turns a network failure, a parse failure or a
 * non-zero status into null. Fetching by number first gets a ticket through ZoomHelper, and a
 * fetched meeting is also stored in ZoomMeetingCache.
 */
package com.selnotro.zoom

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.utils.ZoomHelper
import com.selnotro.zoom.api.IMeetingListener
import com.selnotro.zoom.api.IMeetingMainPlugin
import com.selnotro.zoom.api.model.MeetingUser
import com.selnotro.zoom.api.model.ParticipantsData
import com.selnotro.zoom.api.model.response.ResponseMeetingInfo
import com.selnotro.zoom.api.util.getMeetingActionUrl
import com.velbevan.cache.ZoomMeetingCache
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.w6s.runOnMainThread
import java.net.URLEncoder

/**
 * The Zoom meeting module's client (registered as module "zoom"): the meeting service's API under the
 * configured Zoom domain ("api/"), the user proving who they are with their ticket. Answers on the main thread.
 */
object ZoomMeetingController : IMeetingMainPlugin {

    private val gson = Gson()

    /**
     * trimEnd keeps one slash before "api/" whether or not the configured domain ends in '/'; a
     * null ticket becomes an empty parameter.
     */
    private fun url(path: String, ticket: String?): String =
        AtworkConfig.ZOOM_CONFIG.domain.trimEnd('/') + "/api/" + path + "?ticket=" + URLEncoder.encode(ticket ?: "", "UTF-8")

    /** The answer's "result" when the service took the call (status 0), else null. */
    private fun result(httpResult: com.selnotro.atwork.api.sdk.net.HttpResult): JsonObject? {
        if (!httpResult.isNetSuccess) return null
        val answer = runCatching { JsonParser.parseString(httpResult.result).asJsonObject }.getOrNull() ?: return null
        // A status-0 answer whose result is missing or not an object becomes an empty object,
        // still counting as success; e.g. {"status":0} gives {}, and {"status":5} gives null.
        return if (answer.get("status")?.asInt == 0) answer.get("result") as? JsonObject ?: JsonObject() else null
    }

    override fun routeMeetingDetail(context: Context, meetingUser: MeetingUser, meetingId: String?) {
        // A missing meeting id becomes an empty one, so the page still opens.
        val url = getMeetingActionUrl(AtworkConfig.ZOOM_CONFIG.domain, meetingId ?: "", meetingUser.tenantId)
        // NEW_TASK lets a non-activity context start the page.
        context.startActivity(WebViewActivity.getIntent(context, WebViewControlAction.newAction().setUrl(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun getExternalMeetingInfoByNo(context: Context, meetingNo: String, listener: IMeetingListener<ResponseMeetingInfo?>) {
        // The ticket comes first; if fetching it fails, the request still goes out with an empty
        // ticket.
        ZoomHelper.getMeetingUserData(context, PersonalShareInfo.getInstance().getCurrentOrg(context) ?: "") { user ->
            HighPriorityCachedTreadPoolExecutor.getInstance().execute {
                // The HTTP call blocks, so it runs on the pool rather than on the thread that
                // delivered the user.
                val answer = result(HttpURLConnectionComponent.getInstance().getHttp(url("meetings/" + URLEncoder.encode(meetingNo, "UTF-8"), user.ticket)))
                val info = answer?.let { gson.fromJson(it, ResponseMeetingInfo::class.java) }
                // Only a parsed meeting is cached; a failure leaves any earlier cache entry for
                // this number in place.
                info?.let { ZoomMeetingCache.getInstance().setMeetingCache(meetingNo, it) }
                runOnMainThread { listener.onResult(info) }
            }
        }
    }

    override fun meetingPartAdd(context: Context, meetingUser: MeetingUser, type: Int, meetingId: String, participants: List<ParticipantsData>, listener: IMeetingListener<Boolean>) {
        HighPriorityCachedTreadPoolExecutor.getInstance().execute {
            val body = JsonObject()
            body.addProperty("type", type)
            body.add("parts", gson.toJsonTree(participants))
            val path = "meetings/" + URLEncoder.encode(meetingId, "UTF-8") + "/participants"
            // Success means only that the service answered status 0; the body of the answer is not
            // read.
            val done = result(HttpURLConnectionComponent.getInstance().postHttp(url(path, meetingUser.ticket), body.toString())) != null
            runOnMainThread { listener.onResult(done) }
        }
    }
}
