package com.selnotro.atwork.modules.androidLauncherIcon.service

/**
 * The launcher icons besides the default: those the user can pick (local) and those a server
 * plan can switch to (remote). Each is an activity-alias of the launcher with its mipmap; this
 * build bundles none.
 */
val DEFAULT_LAUNCHER_ICONS_DEFINITION_LOCAL: List<String> = emptyList()

val DEFAULT_LAUNCHER_ICONS_DEFINITION_REMOTE: List<String> = emptyList()
