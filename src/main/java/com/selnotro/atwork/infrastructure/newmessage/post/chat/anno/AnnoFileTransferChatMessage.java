package com.selnotro.atwork.infrastructure.newmessage.post.chat.anno;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;

/** A file sent with a comment (an annotated-file message); opened half-screen it goes as a plain file. */
public class AnnoFileTransferChatMessage extends FileTransferChatMessage {

    public String comment = "";
}
