package com.selnotro.atwork.modules.chat.model

/**
 * 模块化空视图所使用的model
 * [title] 内容标题
 * [description] 内容描述
 * [action] 内容行动文字(可以不传，不显示)
 */
data class ModularEmptyContentModel(
    val title: String,
    val description: String,
    val action: String? = null
)
