package com.selnotro.atwork.infrastructure.model.workbench

/** An organisation's workbench (the card page of its apps), here by its names alone. */
data class Workbench(
    var id: String = "",
    var orgCode: String = "",
    var name: String = "",
    var twName: String = "",
    var enName: String = "",
)
