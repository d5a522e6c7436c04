/*
 * A serialisable holder of a mentioned user's id, domain and name; the no-arg constructor leaves
 * all three as empty strings, not null.
 */
package com.selnotro.atwork.infrastructure.newmessage.model;

import java.io.Serializable;

/** A user an @ mention names. */
public class AtUser implements Serializable {

    public String mUserId = "";

    public String mDomainId = "";

    public String mName = "";

    public AtUser() {
    }

    public AtUser(String userId, String domainId, String name) {
        mUserId = userId;
        mDomainId = domainId;
        mName = name;
    }
}
