package com.selnotro.atwork.manager;

import java.io.Serializable;

/** The organizations of the logged-in user; so far only the result type of an organization update check. */
public class OrganizationManager {

    /** What an organization update check found; sent with EVENT_ORGANIZATION_CHECK_UPDATE. */
    public static class CheckOrgUpdateResult implements Serializable {
    }
}
