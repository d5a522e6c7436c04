package com.selnotro.atwork.utils

/** Carries a web page's or plug-in's request on to the screen it opens, with the caller's listener. */
class WorkplusApiHelper(@JvmField var mListener: Any? = null)
