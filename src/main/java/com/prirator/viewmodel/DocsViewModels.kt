package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.Transformations
import com.prirator.model.DocCollection
import com.prirator.model.DocShower
import com.prirator.repository.RecentUseListRepository
import com.prirator.model.DocEditHistory
import com.prirator.repository.DocEditHistoryListRepository
import com.prirator.repository.DownloadingTransferRepository
import com.prirator.repository.TransferList

/** The downloads as the detail screen watches them (its file's progress and end). */
class DownloadingTransferVM : ViewModel() {

    lateinit var transferListByStatus: LiveData<TransferList>

    fun setRepository(repository: DownloadingTransferRepository) {
        transferListByStatus = repository.transferList
    }
}

/** A file's versions as the history screen shows them. */
class DocEditHistoryListVM : ViewModel() {

    var docEditHistoryList: LiveData<List<DocEditHistory>>? = null

    fun setRepository(repository: DocEditHistoryListRepository) {
        docEditHistoryList = repository.docEditHistoryList
    }
}

/** A value a screen watches, null until it is had. */
class Resource<T>(val data: T?)

/** The user's recently used items as the new-tab picker lists them (set recentUseRepository before watching). */
class RecentAndFavoriteVM : ViewModel() {

    lateinit var recentUseRepository: RecentUseListRepository

    val recentDocList: LiveData<Resource<List<DocShower>>> by lazy {
        Transformations.map(recentUseRepository.docs) { docs -> Resource(docs.map { DocCollection().apply { doc = it; updateTime = it.modifyTime } }) }
    }
}
