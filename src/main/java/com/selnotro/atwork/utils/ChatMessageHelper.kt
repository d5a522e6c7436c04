package com.selnotro.atwork.utils

import java.util.Locale

/** Helpers of the chat messages' display. */
object ChatMessageHelper {

    /** A size in bytes as "1.5MB" from a megabyte up, else as "12.0KB". */
    @JvmStatic
    fun getMBOrKBString(size: Long): String =
        if (size >= 1024 * 1024) String.format(Locale.ROOT, "%.1fMB", size / 1024f / 1024f)
        else String.format(Locale.ROOT, "%.1fKB", size / 1024f)
}
