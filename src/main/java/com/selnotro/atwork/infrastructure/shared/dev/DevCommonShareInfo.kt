/*
 * Stores four developer on/off switches as booleans in the sp_dev_common preferences file, each
 * under its own key string. Each is-getter reads its key with false as the default, and its setter
 * writes the same key, so the two string literals must stay identical.
 */
package com.selnotro.atwork.infrastructure.shared.dev

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils

/** Developer switches of this install (set on the developer settings screen), all off by default. */
object DevCommonShareInfo {

    /**
     * Every switch here shares this file name. Renaming it leaves switches saved under the old
     * name unread, so they all read false again.
     */
    private const val SP_DEV_COMMON = "sp_dev_common"

    /**
     * JvmStatic lets Java callers write DevCommonShareInfo.isOpenDoraemonKit(context) without
     * going through INSTANCE.
     */
    @JvmStatic
    fun isOpenDoraemonKit(context: Context): Boolean = PreferencesUtils.getBoolean(context, SP_DEV_COMMON, "OPEN_DORAEMON_KIT", false)

    @JvmStatic
    fun setOpenDoraemonKit(context: Context, open: Boolean) {
        PreferencesUtils.putBoolean(context, SP_DEV_COMMON, "OPEN_DORAEMON_KIT", open)
    }

    @JvmStatic
    fun isOpenLeakCanary(context: Context): Boolean = PreferencesUtils.getBoolean(context, SP_DEV_COMMON, "OPEN_LEAK_CANARY", false)

    @JvmStatic
    fun setOpenLeakCanary(context: Context, open: Boolean) {
        PreferencesUtils.putBoolean(context, SP_DEV_COMMON, "OPEN_LEAK_CANARY", open)
    }

    @JvmStatic
    fun isOpenWangsuSce(context: Context): Boolean = PreferencesUtils.getBoolean(context, SP_DEV_COMMON, "OPEN_WANGSU_SCE", false)

    @JvmStatic
    fun setOpenWangsuSce(context: Context, open: Boolean) {
        PreferencesUtils.putBoolean(context, SP_DEV_COMMON, "OPEN_WANGSU_SCE", open)
    }

    /**
     * A key that was never written reads false, so a fresh install starts with this strategy off.
     */
    @JvmStatic
    fun isOpenOfflineMessageSessionStrategy(context: Context): Boolean =
        PreferencesUtils.getBoolean(context, SP_DEV_COMMON, "OPEN_OFFLINE_MESSAGE_SESSION_STRATEGY", false)

    @JvmStatic
    fun setOpenOfflineMessageSessionStrategy(context: Context, open: Boolean) {
        PreferencesUtils.putBoolean(context, SP_DEV_COMMON, "OPEN_OFFLINE_MESSAGE_SESSION_STRATEGY", open)
    }
}
