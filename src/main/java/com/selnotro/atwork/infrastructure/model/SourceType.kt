package com.selnotro.atwork.infrastructure.model

/** Where a bing is sent from: by a user, or in a discussion. */
enum class SourceType {
    USER, DISCUSSION
}
