package com.w6s.face_bio_lib.requester

/** A face capture: its purpose (-1: login) and the account it is for. */
data class FaceBioParams(val type: Int, val username: String)
