package com.selnotro.atwork.modules.route.model

/** An open (or about to open) screen: its class name and the tags of the areas it shows. */
data class ActivityInfo(val name: String, val tags: List<String>)
