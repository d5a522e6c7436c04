package com.selnotro.atwork.modules.task

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager

/** Whether the domain offers tasks (not turned off by its feature control). */
fun isTaskLegal(): Boolean = !DomainSettingsManager.getInstance().isFeatureControlDisabled("task")
