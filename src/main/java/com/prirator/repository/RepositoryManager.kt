package com.prirator.repository

/** The docs centre's repositories by tag, made on first use. */
class RepositoryManager {

    companion object {
        @JvmField
        val instance = RepositoryManager()

        fun getInstance() = instance
    }

    private val repositories = HashMap<String, Any>()

    val commonRepository: CommonRepository
        get() = getRepository("CommonRepositoryTag") as CommonRepository

    @Synchronized
    fun getRepository(tag: String): Any = repositories.getOrPut(tag) {
        when (tag) {
            "CommonRepositoryTag" -> CommonRepository()
            else -> throw IllegalArgumentException("no repository $tag")
        }
    }
}
