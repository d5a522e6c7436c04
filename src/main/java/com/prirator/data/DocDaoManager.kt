package com.prirator.data

import com.prirator.api.request.DocCommonReq
import com.prirator.model.DocShower
import com.prirator.model.DocTransfer
import com.prirator.model.getDocLegalLocalPath
import com.selnotro.atwork.infrastructure.model.file.FileData
import java.io.File
import java.util.UUID

/** The docs centre's records on the device: the transfers (uploads and downloads) of this run of the app. */
class DocDaoManager private constructor() {

    companion object {
        @JvmField
        val instance = DocDaoManager()

        fun getInstance() = instance
    }

    private val transferDao = DocTransferDao()

    fun docTransferDao() = transferDao
}

class DocTransferDao {

    private val transfers = ArrayList<DocTransfer>()

    @Synchronized
    fun save(transfer: DocTransfer) {
        if (!transfers.contains(transfer)) transfers.add(0, transfer)
    }

    @Synchronized
    fun delete(transferId: String) = transfers.removeAll { it.transferId == transferId }

    /** The transfers of one repository ("UploadingRepository", "DownloadingRepositoryTag"), newest first. */
    @Synchronized
    fun query(transferTag: String): List<DocTransfer> = transfers.filter { it.transferTag == transferTag }

    /** An upload of the picked file into the request's volume and folder ("UploadDoc", or "ResetDoc" to replace the item's content). */
    fun convertFromFileData(req: DocCommonReq, fileData: FileData, parentId: String, transferTag: String, uploadType: String, itemId: String) =
        DocTransfer().apply {
            transferId = UUID.randomUUID().toString()
            volumeId = req.volumeId
            volumeType = req.volumeType
            ownerCode = req.ownerCode
            this.parentId = parentId
            this.itemId = itemId.ifEmpty { if (uploadType == "ResetDoc") req.itemId else "" }
            displayName = fileData.title.ifEmpty { File(fileData.filePath).name }
            fileSize = File(fileData.filePath).length()
            localPath = fileData.filePath
            this.transferTag = "UploadingRepository"
            this.uploadType = uploadType
            state = 1
        }

    /** A download of the item (of one of its versions with a [historyId]) to its place in the app's files. */
    fun convertDocToDocTransfer(doc: DocShower, transferTag: String, historyId: String) = DocTransfer().apply {
        transferId = UUID.randomUUID().toString()
        volumeId = doc.volumeId()
        volumeType = doc.volumeType()
        ownerCode = doc.ownerCode()
        parentId = doc.parentId()
        itemId = doc.itemId
        displayName = doc.docDisplayName
        fileSize = doc.fileSize
        fileSum = doc.md5()
        localPath = getDocLegalLocalPath(doc)
        this.historyId = historyId
        this.transferTag = transferTag
        state = 4
    }
}
