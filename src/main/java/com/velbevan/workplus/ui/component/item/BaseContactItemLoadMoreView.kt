package com.velbevan.workplus.ui.component.item

/** The lists' "load more" footer (the list adapter's own footer row shows it). */
class BaseContactItemLoadMoreView
