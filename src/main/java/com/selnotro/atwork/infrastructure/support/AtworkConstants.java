package com.selnotro.atwork.infrastructure.support;

/** Codes the server answers with that the app acts on. */
public final class AtworkConstants {

    /** The user is not (or no longer) a member of the discussion asked for. */
    public static final int USER_NOT_FOUND_IN_DISCUSSION = 202701;

    private AtworkConstants() {
    }
}
