package com.velbevan.ktx.string

fun String?.isNotNullAndEmpty(): Boolean = !isNullOrEmpty()
