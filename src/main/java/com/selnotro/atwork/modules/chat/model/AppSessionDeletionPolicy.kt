/*
 * Decides whether a session may be deleted; sessions that are not app type always may.
 */
package com.selnotro.atwork.modules.chat.model

import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.app.App

/**
 * 应用来源会话删除策略
 */
object AppSessionDeletionPolicy {

    fun canDelete(session: Session, app: App?): Boolean {
        if (!session.isAppType) {
            return true
        }
        // A null app does not block deletion.
        return app == null || !app.isNotEditable
    }
}
