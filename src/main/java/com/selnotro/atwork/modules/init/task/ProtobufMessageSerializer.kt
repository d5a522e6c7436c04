package com.selnotro.atwork.modules.init.task

import com.velbevan.db.service.w6s.W6sDatabaseHelper

/** The message serializer the app database uses for message bodies. */
class ProtobufMessageSerializer : W6sDatabaseHelper.MessageSerializer
