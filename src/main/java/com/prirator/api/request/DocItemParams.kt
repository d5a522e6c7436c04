package com.prirator.api.request

/** How a list shows its rows: the pick mode (moveMode), the list's kind (adapterType), shares' type and the items' paths. */
class DocItemParams private constructor(builder: Builder) {
    val moveMode: Int = builder.moveMode
    val adapterType: String = builder.adapterType
    val showShareType: String = builder.showShareType
    val showDocPath: Boolean = builder.showDocPath

    class Builder {
        internal var moveMode = 0
        internal var adapterType = "Common"
        internal var showShareType = ""
        internal var showDocPath = false

        fun moveMode(moveMode: Int) = apply { this.moveMode = moveMode }

        fun adapterType(adapterType: String) = apply { this.adapterType = adapterType }

        fun showDocPath(showDocPath: Boolean) = apply { this.showDocPath = showDocPath }

        fun build() = DocItemParams(this)
    }
}
