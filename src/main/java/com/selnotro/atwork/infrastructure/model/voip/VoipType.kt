package com.selnotro.atwork.infrastructure.model.voip

enum class VoipType {
    VOICE,
    VIDEO;

    companion object {
        /** The type of this name (upper case), else the fallback. */
        @JvmStatic
        fun parse(name: String?, fallback: VoipType): VoipType = values().firstOrNull { it.name == name } ?: fallback
    }
}
