package com.selnotro.atwork.infrastructure.newmessage.post;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

/** A message of the IM protocol that tells of an event (read, typing) rather than chatting. */
public abstract class EventPostMessage extends PostTypeMessage {
}
