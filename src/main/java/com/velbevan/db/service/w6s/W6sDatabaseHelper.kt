package com.velbevan.db.service.w6s

/** The app database: the serializer it stores message bodies with is set at start. */
object W6sDatabaseHelper {

    /** Turns a message into the bytes the database keeps, and back. */
    interface MessageSerializer

    @Volatile
    var protobufMessageSerializer: MessageSerializer? = null
        private set

    @JvmStatic
    fun setProtobufMessageSerializer(serializer: MessageSerializer) {
        protobufMessageSerializer = serializer
    }
}
