package com.selnotro.atwork.modules.search.model.rule

/** Where a batch of search results came from; a lower rank is listed first. */
sealed class SearchRule(val rank: Int)

/** Employees found by their name or account in the organisation. */
object SearchUserEmployeeRemoteRule : SearchRule(0)

/** Employees found by the remark the user gave them. */
object SearchUserEmployeeRemarkRemoteRule : SearchRule(1)
