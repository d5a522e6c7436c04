package com.selnotro.atwork.api.sdk.discussion;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;

/** The answers of the discussion server's calls. */
public class DiscussionAsyncNetService {

    /** A discussion asked for: it, or why it could not be had. */
    public interface OnQueryDiscussionListener extends NetWorkFailListener {
        void onSuccess(Discussion discussion);
    }
}
