package com.selnotro.atwork.modules.bot.service

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo

/** The organisation's bots, as the server lists them. */
object BotManager {

    /** The bots of the current organisation; null when the request fails. Runs on the calling thread. */
    fun queryBotsSync(context: Context): List<Bot>? {
        val user = LoginUserInfo.getInstance()
        val url = UrlConstantManager.getInstance().verifyW6sApiUrl() + "users/" + user.getLoginUserId(context) +
            "/bots?org=" + PersonalShareInfo.getInstance().getCurrentOrg(context) + "&access_token=" + user.getLoginUserAccessToken(context)
        val result = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (!result.isNetSuccess) return null
        return runCatching {
            JsonParser.parseString(result.result).asJsonObject.getAsJsonArray("result").map { Gson().fromJson(it, Bot::class.java) }
        }.getOrNull()
    }
}
