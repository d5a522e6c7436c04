package com.selnotro.atwork.modules.lite.model

/** Why binding an enterprise server or one of its pre-bind checks failed; each has its explanation. */
enum class AddEnterpriseFailType {
    ADDRESS_ERROR,
    QRCODE_ERROR,
    TIME_ERROR,
    NETWORK_ERROR,
    SERVER_ERROR,
    PROXY_ERROR,
    IM_ERROR,
    MEDIA_ERROR,
    PORT_MOBILE_ERROR,
    PORT_PC_ERROR,
    PORT_BACKEND_ERROR,
    PORT_LOGIN_ERROR,
    PORT_APP_ERROR,
    PORT_DOCUMENT_ERROR,
    PORT_MEETING_ERROR,
}
