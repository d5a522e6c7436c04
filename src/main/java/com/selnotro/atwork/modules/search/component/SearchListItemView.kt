package com.selnotro.atwork.modules.search.component

/**
 * A search result's row. Its app rows install the app they show and are told how that went; only
 * that listener is in this build.
 */
class SearchListItemView private constructor() {

    /** Told when the app of a row was installed, updated, or is waiting for its access approval. */
    interface OnItemActionListener {
        fun onInstalledApp(bundleId: String?)

        fun onUpdatedApp(bundleId: String?)

        fun onApplyingApp(bundleId: String)
    }
}
