package com.selnotro.atwork.modules.channel.helper

// Moved from ChannelFuncHelper.kt, unchanged, so that the system diagnosis can read it while the rest of that file waits.

/**
 * This map goes from org code to org name. It is filled by getOrganizations and read when building
 * scope nodes, so names are null until it has been filled.
 */
val orgCodeNameHashMap = HashMap<String, String>()

