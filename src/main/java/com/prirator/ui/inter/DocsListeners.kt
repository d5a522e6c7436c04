package com.prirator.ui.inter

import com.prirator.api.request.DocItemParams
import com.prirator.model.DocEditHistory
import com.prirator.model.DocShower
import com.prirator.model.DocTransfer
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** The docs-centre host: sends an item into a chat, renames an item of a list it holds. */
interface IDocOpsListener {
    fun onSendDocMessage(message: ChatPostMessage)

    fun renameFileDialog(docShower: DocShower, adapterType: String)
}

/** A list of items (the folder screens). */
interface IDocsFunctionListener

/** A row's own taps: its "more" and its favourite mark. */
interface IDocItemFunctionListener {
    fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams)

    fun onDocFavoriteClick(doc: DocShower)
}

/** A version row's "more". */
interface IDocHistoryItemListener {
    fun onDocItemMoreClick(history: DocEditHistory, pos: Int)
}

/** A transfer row's delete and pause/continue/retry. */
interface ITransferItemClickListener {
    fun onDeleteClick(transferId: String)

    fun onPauseClick(docTransfer: DocTransfer)
}

/** Looks up an item's owner as an employee of the organisation. */
interface IEmployeeListListener {
    fun OnEmployeeQuery(userId: String, orgCode: String, listener: IEmployeeQueryedListener?)
}

interface IEmployeeQueryedListener {
    fun onSuccess(employee: Employee)

    fun networkFail(errorCode: Int, errorMsg: String?)
}
