package com.selnotro.atwork.infrastructure.model.orgization

/** One step of the organisation tree's breadcrumb. */
class NodePath {
    var mNodePathName: String = ""
    var mNodePathId: String = ""
}
