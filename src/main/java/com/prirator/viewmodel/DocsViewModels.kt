package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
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
