/*
 * Collects the documents chosen for sending: their ids are grouped by an identifier, their sizes
 * are summed into one total, and one outgoing chat message is kept per document id. All callers
 * share one instance through the companion object. addDoc and removeDoc change all three pieces of
 * state together, sendMessages reads the prepared messages, and clear resets everything.
 */
package com.prirator

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.prirator.model.Doc
import com.prirator.utli.isSmartType

class SendDocsManager {


    companion object {

        @JvmField
        val instance = SendDocsManager()

        fun getInstance(): SendDocsManager {
            return instance
        }
    }


    private var selectDocSize = 0L
    /**
     * Maps each identifier to the document ids selected under it; the same id can be listed under
     * several identifiers.
     */
    private var sendDocList = HashMap<String, ArrayList<String>>()
    /**
     * Keyed by document id alone, so a document added again replaces its earlier message.
     */
    private var sendDocMessageMap = HashMap<String, ChatPostMessage>()

    var hasSendFilePermission = true

    fun addDoc(identifier: String, doc: Doc, mediaId: String) {


        var docList = sendDocList[identifier]

        if (docList == null) {
            docList = ArrayList()
        }

        // An id is stored at most once in each identifier's list.
        if (!docList.contains(doc.id)) {
            docList.add(doc.id)
        }

        sendDocList[identifier] = docList
        this.selectDocSize = this.selectDocSize + doc.size


        // Smart-type files are sent as a "link" message; any other file becomes a file message
        // with "forward_copy".
        if(isSmartType(doc.fileType)){
            sendDocMessageMap[doc.id] = doc.newSendDocMessage("link", mediaId)

        }else {
            sendDocMessageMap[doc.id] = doc.convertDocToFileMessage("forward_copy", mediaId)

        }


    }

    fun removeDoc(identifier: String, doc: Doc) {

        // If nothing is stored under the identifier, the method returns before the size total is
        // changed.
        val docList = sendDocList[identifier] ?: return
        if (docList.contains(doc.id)) {
            docList.remove(doc.id)
            // The message is dropped only when no other identifier still lists the document.
            if (sendDocList.values.none { it.contains(doc.id) }) {
                sendDocMessageMap.remove(doc.id)
            }
        }
        this.selectDocSize = this.selectDocSize - doc.size

    }

    fun getDocList(identifier: String): ArrayList<String> {
        val docList = sendDocList[identifier]
        // A missing identifier gets a fresh empty list that is not stored, so changes to it are
        // lost; an existing identifier returns the live stored list.
        return docList ?: ArrayList()
    }

    val selectDocsSize: Long get() {
        return selectDocSize
    }

    /**
     * Returns a new list on each read, in HashMap iteration order rather than the order of
     * selection.
     */
    val sendMessages: ArrayList<ChatPostMessage> get() {
        val list = ArrayList<ChatPostMessage>()
        list.addAll(sendDocMessageMap.values)
        return list
    }

    fun clear() {
        this.selectDocSize = 0
        sendDocList.clear()
        sendDocMessageMap.clear()
    }
}
