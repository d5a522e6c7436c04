/*
 * Lists the assistant's tips. The only view is a RecyclerView built in code; once it is set, the
 * tips are fetched off the main thread and handed to the adapter. fetchTips returns an empty list
 * for a failed request or an unreadable reply, and the list then stays empty.
 */
package com.selnotro.atwork.modules.robot.activity

import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.atwork.modules.robot.adapter.RobotTipsListAdapter
import com.selnotro.atwork.support.AtworkBaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The voice assistant: the questions it can be asked (the server's tips), under its prompt. */
class RobotActivity : AtworkBaseActivity() {

    private val adapter by lazy { RobotTipsListAdapter(arrayListOf(), this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RecyclerView(this).apply {
            id = com.selnotro.atwork.R.id.rv_robot_tips
            setBackgroundColor(Color.parseColor("#1F2A44"))
            layoutManager = LinearLayoutManager(this@RobotActivity)
            adapter = this@RobotActivity.adapter
        })
        // lifecycleScope ties the fetch to this screen's lifetime. withContext runs the blocking
        // HTTP call on the IO pool, and refreshResultData runs back on the main thread.
        lifecycleScope.launch {
            adapter.refreshResultData(withContext(Dispatchers.IO) { fetchTips() })
        }
    }

    /** GET robot/tips; none when the request fails. */
    private fun fetchTips(): ArrayList<RobotData> {
        val result = HttpURLConnectionComponent.getInstance().getHttp(UrlConstantManager.getInstance().verifyW6sApiUrl() + "robot/tips")
        if (!result.isNetSuccess) return arrayListOf()
        // runCatching turns bad JSON, a missing or non-array "result", or one malformed tip into
        // an empty list, so one bad element drops every tip.
        return runCatching {
            val tips = JsonParser.parseString(result.result).asJsonObject.getAsJsonArray("result")
            tips.mapTo(ArrayList()) { Gson().fromJson(it, RobotData::class.java) }
        }.getOrDefault(arrayListOf())
    }
}
