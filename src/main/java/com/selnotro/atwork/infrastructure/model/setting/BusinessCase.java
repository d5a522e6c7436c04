package com.selnotro.atwork.infrastructure.model.setting;

/** What a kept setting is about: a chat pinned on top, its notifications shielded, its messages translated, or a discussion that only its owner adds to. */
public enum BusinessCase {
    SESSION_TOP, SESSION_SHIELD, SESSION_TRANSLATION, ONLY_OWNER_ADD
}
