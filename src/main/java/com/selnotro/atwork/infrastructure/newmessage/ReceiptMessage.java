package com.selnotro.atwork.infrastructure.newmessage;

/** A read receipt the IM server delivers: the receiver read messages of a session. */
public class ReceiptMessage extends PostTypeMessage {
}
