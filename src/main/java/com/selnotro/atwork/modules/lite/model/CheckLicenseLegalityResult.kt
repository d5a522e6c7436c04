/*
 * Models the outcome of a license legality check as a sealed hierarchy, so callers can branch
 * exhaustively with when. Every variant carries the checked info plus a human-readable reason, and
 * each failure kind supplies its own default message.
 */
package com.selnotro.atwork.modules.lite.model

sealed class CheckLicenseLegalityResult {

    /**
     * Declared on the base class so callers can read the checked info without matching on the
     * subtype.
     */
    abstract val result: CheckLicenseLegalityInfo

    /**
     * Each variant's default can be replaced by passing a reason explicitly; IllegalOthers has no
     * default, so its caller must always provide one.
     */
    abstract val reason: String

    /**
     * Legal is the only success case; every other subclass represents a failed check.
     */
    data class Legal(override val result: CheckLicenseLegalityInfo, override val reason: String = "license 合法，验证通过") : CheckLicenseLegalityResult()

    /**HTTP 合法性校验不通过**/
    data class IllegalHttp(override val result: CheckLicenseLegalityInfo, override val reason: String = "客户端Http请求参数不合法（100900）") : CheckLicenseLegalityResult()

    /**链接过期**/
    data class IllegalLink(override val result: CheckLicenseLegalityInfo, override val reason: String = "链接已过期，请获取最新链接后操作") : CheckLicenseLegalityResult()

    /**时间合法性校验不通过**/
    data class IllegalTime(override val result: CheckLicenseLegalityInfo, override val reason: String = "当前设备时间与服务器时间偏差超出合理范围，会导致客户端与服务器间数据交换异常，请检查校准当前设备时间后重试。若内网环境，请定期检查并调整设备时间偏差，避免影响平台的正常使用") : CheckLicenseLegalityResult()

    /**地区合法性校验不通过**/
    data class IllegalCountry(override val result: CheckLicenseLegalityInfo, override val reason: String = "license 异常，地区异常使用") : CheckLicenseLegalityResult()

    /**登录入口-变体校验不通过**/
    data class IllegalVariant(override val result: CheckLicenseLegalityInfo, override val reason: String = "抱歉，你的当前许可不支持使用当前客户端") : CheckLicenseLegalityResult()

    /**登录入口-域名校验不通过**/
    data class IllegalHost(override val result: CheckLicenseLegalityInfo, override val reason: String = "域名未在授权范围内或，无法登录") : CheckLicenseLegalityResult()

    /**登录入口-IP校验不通过**/
    data class IllegalClientIp(override val result: CheckLicenseLegalityInfo, override val reason: String = "当前IP地址不在授权范围内，无法登录") : CheckLicenseLegalityResult()

    /**其他**/
    data class IllegalOthers(override val result: CheckLicenseLegalityInfo, override val reason: String) : CheckLicenseLegalityResult()
}
