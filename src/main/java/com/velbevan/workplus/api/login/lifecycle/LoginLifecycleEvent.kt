/*
 * The events login observers receive: success, failure and logout.
 */
package com.velbevan.workplus.api.login.lifecycle

enum class LoginLifecycleEvent {
    LOGIN_SUCCESSFUL,
    LOGIN_FAIL,
    LOGOUT,
}
