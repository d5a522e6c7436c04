package com.w6s.beeworks

/** Push settings of one push vendor (the vendor's subclass says which). */
open class ApnInfo
