/*
 * Builds the form in code inside a titled container, and the intent extra picks whether the action
 * button searches or creates. Every server call goes through request, which runs it on the IO
 * dispatcher and passes the parsed "result" to its callback only when the network call succeeded
 * and the status is 0. Search results become tappable rows. Tapping a row posts an application and
 * then repeats the same search, so the rows show the new state. Creating refreshes the user's
 * organisations and closes the screen.
 */
package com.selnotro.atwork.modules.login.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.workplus.ui.component.AtworkToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URLEncoder

/**
 * Joining ("ACTION_TYPE" = "ACTION_ADD_TYPE") or creating ("ACTION_CREATE_TYPE") an organisation:
 * joining finds organisations by name and applies to one (a tap on its row); creating makes one of the
 * name given, the user its admin, and the user's organisations are fetched again.
 */
class AddOrCreateOrganizationActivity : AtworkBaseActivity() {

    /**
     * The result rows. They are set in onCreate before any click can reach search, which clears
     * and refills them on each successful search.
     */
    private lateinit var rows: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When super.onCreate has already finished the activity, no layout is built.
        if (isFinishing) return
        // Any other value, including a missing extra, means joining.
        val create = intent.getStringExtra(ACTION_TYPE) == ACTION_CREATE_TYPE
        setContentView(R.layout.activity_titled_container)
        findViewById<TextView>(R.id.title_bar_common_title).setText(if (create) R.string.create_organization else R.string.apply_organization)
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
        val input = EditText(this).apply { id = R.id.et_org_name; setHint(R.string.org_name_hint) }
        val action = TextView(this).apply { id = R.id.tv_org_action; setText(if (create) R.string.create_organization else R.string.org_search); setPadding(48, 36, 48, 36) }
        rows = LinearLayout(this).apply { id = R.id.ll_org_results; orientation = LinearLayout.VERTICAL }
        findViewById<FrameLayout>(R.id.fragment_container).addView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(action)
            addView(rows)
        })
        // Only createOrganization refuses empty text; search sends an empty keyword as it is.
        action.setOnClickListener {
            val text = input.text.toString().trim()
            if (create) createOrganization(text) else search(text)
        }
    }

    /**
     * The access token goes in the query, joined with "&" when the path already has one. For
     * example, "organizations?keyword=a" gets "&access_token=…" and "organizations" gets
     * "?access_token=…".
     */
    private fun api(path: String): String =
        UrlConstantManager.getInstance().verifyW6sApiUrl() + path + (if ('?' in path) "&" else "?") +
            "access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(this)

    /** Runs the request off the main thread and hands its "result" to done; a refusal or failure is told to the user. */
    private fun request(get: Boolean, path: String, body: JsonObject?, done: (JsonElement?) -> Unit) {
        // The coroutine is tied to the activity's lifecycle, so a callback whose activity was
        // destroyed does not run.
        lifecycleScope.launch {
            val httpResult = withContext(Dispatchers.IO) {
                // GET ignores the body. The posting callers pass an object, so an empty JsonObject
                // is sent as "{}".
                if (get) HttpURLConnectionComponent.getInstance().getHttp(api(path)) else HttpURLConnectionComponent.getInstance().postHttp(api(path), body.toString())
            }
            val basic = NetworkHttpResultErrorHandler.getHttpStatusInfo(httpResult)
            // A network failure or a non-zero status stops here, and the callback never runs. The
            // server's message is shown if it gave one, otherwise the generic failure text.
            if (!httpResult.isNetSuccess || basic.status != 0) {
                if (basic.message.isNullOrEmpty()) AtworkToast.showResToast(R.string.request_failed) else AtworkToast.showToast(basic.message)
                return@launch
            }
            // Unparseable JSON or a missing "result" reaches done as null instead of throwing, so
            // done still runs.
            done(runCatching { JsonParser.parseString(httpResult.result).asJsonObject.get("result") }.getOrNull())
        }
    }

    /**
     * The keyword is URL-encoded, and each successful search replaces all earlier rows.
     */
    private fun search(keyword: String): Unit = request(true, "organizations?keyword=" + URLEncoder.encode(keyword, "UTF-8"), null) { result ->
        rows.removeAllViews()
        // A null or non-array result leaves the list empty.
        result?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { item ->
            val organization = item.asJsonObject
            val code = organization.get("org_code").asString
            // Joined wins over applied. Otherwise the row offers to apply.
            val state = when {
                organization.get("joined").asBoolean -> getString(R.string.org_joined)
                organization.get("applied").asBoolean -> getString(R.string.org_applied)
                else -> getString(R.string.apply_organization)
            }
            rows.addView(TextView(this).apply {
                text = getString(R.string.org_row, organization.get("name").asString, state)
                setPadding(48, 36, 48, 36)
                // Every row, whatever its state, applies with its own code and re-searches with
                // the same keyword.
                setOnClickListener { applyToJoin(code, keyword) }
            })
        }
    }

    /**
     * Posts an empty body. On success it reruns the search so the rows show the applied state.
     */
    private fun applyToJoin(orgCode: String, keyword: String): Unit =
        request(false, "organizations/" + URLEncoder.encode(orgCode, "UTF-8") + "/applications", JsonObject()) {
            AtworkToast.showResToast(R.string.org_apply_sent)
            search(keyword)
        }

    private fun createOrganization(name: String) {
        // An empty name is refused before any request, and the hint text is shown as the toast.
        if (name.isEmpty()) {
            AtworkToast.showResToast(R.string.org_name_hint)
            return
        }
        request(false, "organizations", JsonObject().apply { addProperty("name", name) }) {
            AtworkToast.showResToast(R.string.org_created)
            // The activity is the context. The organisations are fetched again before the screen
            // closes.
            OrganizationManager.getInstance().checkOrganizations(this)
            finish()
        }
    }

    companion object {
        const val ACTION_TYPE = "ACTION_TYPE"
        const val ACTION_CREATE_TYPE = "ACTION_CREATE_TYPE"
    }
}
