// Provisional (login helper): may be replaced by the colleague circle part's version
package com.selnotro.atwork.modules.circle

/** The colleague circle. */
object ColleagueCircleConfig {

    /** Whether the colleague circle is on; off until its part comes. */
    fun enableColleagueCircle(): Boolean = false
}
