package com.selnotro.atwork.modules.dev.model

/** The developer options: switches kept until the next start, and actions. */
enum class DevSetting {
    DORAEMON_KIT,
    LEAK_CANARY,
    WANGSU_SCE,
    SEND_MSG_LOG,
    OFFLINE_MESSAGES_ON_SESSION_STRATEGY,
    KILL_PROCESS,
    CLEAN_MESSAGE_RECORDS,
    CRASH_TEST_JAVA,
    CRASH_TEST_NATIVE,
    CRASH_TEST_ANR,
    DEBUG_HTML_URL,
}
