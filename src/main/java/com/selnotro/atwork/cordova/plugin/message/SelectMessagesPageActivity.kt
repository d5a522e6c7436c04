/*
 * Hosts two Cordova plug-ins without a web view. The activity acts as their CordovaInterface, and
 * each button builds the JSON arguments a page's script would send and calls execute. A callback
 * context of its own prints the answer on screen instead of returning it to a page. Intent extras
 * supply the session id, the meeting number and a comma-separated participant list. When a plug-in
 * launches another screen for a result, the activity remembers that plug-in and forwards the
 * result back to it.
 */
package com.selnotro.atwork.cordova.plugin.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.cordova.plugin.meet.WpMeetCordovaPlugin
import com.selnotro.atwork.support.AtworkBaseActivity
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * An example page host of the app's two Cordova plug-ins (the app has no Cordova web host of its own yet):
 * its buttons call them as a page's script would and show what the plug-in answers the page (tv_page_result):
 * MessagePlugin's selectMessages for the chat of the extra session_id (`[{"session_id": ...}]`),
 * WpMeetCordovaPlugin's start of a meeting with the extra participants, user ids "a,b"
 * (`[{"type":"meeting","voip_type":"video","participants":[{"userid": ...}]}]`), and its join of the
 * extra meeting_no (`[{"meeting_no": ...}]`).
 */
class SelectMessagesPageActivity : AtworkBaseActivity(), CordovaInterface {

    private val plugin = MessagePlugin()
    private val meetPlugin = WpMeetCordovaPlugin()
    /**
     * Holds the plug-in that last started an activity or registered for results, and
     * onActivityResult forwards to it. A later registration replaces it, so only one plug-in waits
     * at a time.
     */
    private var waiting: CordovaPlugin? = null
    private lateinit var result: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both plug-ins reach the activity, its intent and its thread pool through cordova, so it
        // is set before any button can call them.
        plugin.cordova = this
        meetPlugin.cordova = this
        result = TextView(this).apply { id = R.id.tv_page_result }
        val call = Button(this).apply {
            id = R.id.btn_select_messages
            setText(R.string.select_messages_page_action)
            setOnClickListener { selectMessages() }
        }
        val startMeeting = Button(this).apply {
            id = R.id.btn_page_meet_start
            setText(R.string.page_meet_start)
            setOnClickListener { startMeeting() }
        }
        val joinMeeting = Button(this).apply {
            id = R.id.btn_page_meet_join
            setText(R.string.page_meet_join)
            // If the meeting_no extra is missing, put with a null value drops the key, so the
            // plug-in receives [{}] rather than a null field.
            setOnClickListener { call(meetPlugin, "join", JSONArray().put(JSONObject().put("meeting_no", intent.getStringExtra("meeting_no")))) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(this@SelectMessagesPageActivity).apply { setText(R.string.select_messages_page_title) })
            addView(call)
            addView(startMeeting)
            addView(joinMeeting)
            addView(result)
        })
    }

    private fun selectMessages() {
        // The arguments have the same shape as a page's call, one object in an array; a missing
        // session_id extra leaves that object empty.
        call(plugin, "selectMessages", JSONArray().put(JSONObject().put("session_id", intent.getStringExtra("session_id"))))
    }

    private fun startMeeting() {
        val participants = JSONArray()
        // Splits the extra on commas, drops blank pieces and trims the rest: "a, b,,c" yields
        // userids a, b and c. A missing extra gives an empty participants array.
        intent.getStringExtra("participants").orEmpty().split(',').filter { it.isNotBlank() }
            .forEach { participants.put(JSONObject().put("userid", it.trim())) }
        call(meetPlugin, "start", JSONArray().put(JSONObject().put("type", "meeting").put("voip_type", "video").put("participants", participants)))
    }

    /** The page's script calls the plug-in's action with these arguments (as Cordova hands them on, their JSON). */
    private fun call(target: CordovaPlugin, action: String, args: JSONArray) {
        // Uses the execute overload that takes raw JSON text, so the plug-in parses the arguments
        // itself. The action name serves as the callback id, and no web view is given to deliver
        // to.
        target.execute(action, args.toString(), object : CallbackContext(action, null) {
            override fun sendPluginResult(pluginResult: PluginResult) {
                // A plug-in may answer from the thread pool, so the text is set on the UI thread.
                // The status is an int, hence the comparison with OK's ordinal; a success answer
                // shows as "ok: " followed by its JSON.
                runOnUiThread { result.text = (if (pluginResult.status == PluginResult.Status.OK.ordinal) "ok: " else "error: ") + pluginResult.message }
            }
        })
    }

    override fun startActivityForResult(command: CordovaPlugin?, intent: Intent?, requestCode: Int) {
        waiting = command
        // Records the caller before launching, so the result can be routed back to it.
        startActivityForResult(intent, requestCode)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The base activity handles the result first; then the waiting plug-in, if there is one,
        // receives the same request code.
        super.onActivityResult(requestCode, resultCode, data)
        waiting?.onActivityResult(requestCode, resultCode, data)
    }

    override fun setActivityResultCallback(plugin: CordovaPlugin?) {
        waiting = plugin
    }

    override fun getActivity(): AppCompatActivity = this

    override fun getContext(): Context = this

    override fun onMessage(id: String?, data: Any?): Any? = null

    override fun getThreadPool(): ExecutorService = threadPool

    /**
     * Permission requests do nothing, and hasPermission answers true, so plug-ins go on as if
     * every permission were held.
     */
    override fun requestPermission(plugin: CordovaPlugin?, requestCode: Int, permission: String?) {}

    override fun requestPermissions(plugin: CordovaPlugin?, requestCode: Int, permissions: Array<out String>?) {}

    override fun hasPermission(permission: String?): Boolean = true

    companion object {
        /**
         * One thread serves all instances of this page, so tasks the plug-ins submit run one after
         * another in the order they were submitted.
         */
        private val threadPool: ExecutorService = Executors.newSingleThreadExecutor()
    }
}
