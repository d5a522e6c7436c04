package com.selnotro.atwork.infrastructure.newmessage.post;

import java.util.List;

/** A chat message that carries media of the media centre (a file's, a picture's): their media ids. */
public interface HasMediaChatPostMessage {

    List<String> getMedias();
}
