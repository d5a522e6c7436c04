package com.selnotro.atwork.api.sdk.organization.requstModel

/** What the organisation tree asks for: the page offsets, the filters and the mode it is in. */
class OrganizationViewRangeAction {
    var isMandatoryFilterSenior = false
    var isFilterChatSenior = false
    var employeeViewType: String = ""
    var isSelectMode = false
    var isSuggestiveHideMe = false
    /** The department rows are all fetched; only employees are paged from now on. */
    var isOrgRemoteFetchFinish = false
    var isLoadComplete = false
    var orgSkip = 0
    var employeeSkip = 0
    /** Most employees a recursive fetch brings (-1 or less: no limit). */
    var limit = -1
}
