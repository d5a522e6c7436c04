package com.selnotro.atwork.modules.search

import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.modules.search.model.rule.SearchRule

/**
 * Gathers the batches of one search (one per content and rule, arriving in any order) into one
 * list: the rules' batches by rank, each item once (the first batch that found it keeps it).
 */
class SearchResultProcessor {

    private val batches = HashMap<SearchContent, HashMap<SearchRule, List<ShowListItem>>>()

    fun clear() {
        batches.clear()
    }

    fun addResultsAndProcess(content: SearchContent, rule: SearchRule, results: ArrayList<out ShowListItem>): ArrayList<ShowListItem> {
        val byRule = batches.getOrPut(content) { HashMap() }
        byRule[rule] = results
        val seen = HashSet<String>()
        return byRule.entries.sortedBy { it.key.rank }
            .flatMap { it.value }
            .filterTo(ArrayList()) { seen.add(it.id) }
    }
}
