package com.selnotro.atwork.modules.app.util

import java.text.Collator
import java.util.Locale

/** Sorts names that mix Chinese and Latin letters as a Chinese reader expects (Latin first, then by the Chinese collation). */
object MixedChineseLetterSorter {

    private val collator: Collator = Collator.getInstance(Locale.CHINA)

    @JvmStatic
    fun <T> sort(items: List<T>, name: (T) -> String): List<T> = items.sortedWith { a, b -> collator.compare(name(a), name(b)) }
}
