package com.selnotro.atwork.modules.group.module

/** How a service account or app opens from a list: into its chat, back to the main screen after, with the standard "more". */
class ServiceOpenAction {
    var openChatDetail = false
    var back2Main = false
    var startardMore = true
}
