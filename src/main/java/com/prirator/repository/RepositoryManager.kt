package com.prirator.repository

/** The docs centre's repositories by tag: the common and transfer ones made on first use, the lists' registered by their screens. */
class RepositoryManager {

    companion object {
        @JvmField
        val instance = RepositoryManager()

        fun getInstance() = instance
    }

    private val repositories = HashMap<String, Any>()

    val commonRepository: CommonRepository
        get() = getRepository("CommonRepositoryTag") as CommonRepository

    val downloadingTransferRepository: DownloadingTransferRepository
        get() = getRepository("DownloadingRepositoryTag") as DownloadingTransferRepository

    @Synchronized
    fun getRepository(tag: String): Any? = repositories[tag] ?: when (tag) {
        "CommonRepositoryTag" -> CommonRepository()
        "DownloadingRepositoryTag" -> DownloadingTransferRepository()
        "UploadingRepository" -> UploadingTransferRepository()
        else -> null
    }?.also { repositories[tag] = it }

    @Synchronized
    fun setRepository(tag: String, repository: Any) {
        repositories[tag] = repository
    }

    /** Drops the lists' repositories (the screens that registered them are gone); the transfers go on. */
    @Synchronized
    fun clear() {
        repositories.keys.retainAll(setOf("DownloadingRepositoryTag", "UploadingRepository"))
    }
}
