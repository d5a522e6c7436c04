package com.w6s

/** A favourite's kind, with the name it has on the wire (Favorite.type). */
enum class FavoriteType(private val wireName: String) {
    TEXT("TEXT"),
    RICH_TEXT("RICH_TEXT"),
    IMAGE("IMAGE"),
    VIDEO("VIDEO"),
    VOICE("VOICE"),
    FILE("FILE"),
    ANNO_FILE("ANNO_FILE"),
    FOLDER_FILE("FOLDER_FILE"),
    LINK("LINK"),
    CHAT_RECODE("MULTIPART");

    fun StringValueOf(): String = wireName
}
