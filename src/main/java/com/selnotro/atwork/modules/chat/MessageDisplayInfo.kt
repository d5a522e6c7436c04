/*
 * Holds a chat message together with optional title and avatar views. The nested builder lets
 * callers set these fields in a lambda before calling build.
 */
package com.selnotro.atwork.modules.chat

import android.widget.ImageView
import android.widget.TextView

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

data class MessageDisplayInfo(val message: ChatPostMessage, val tvTitle: TextView?, var ivAvatar: ImageView?) {

    class MessageDisplayInfoBuild() {
        lateinit var message: ChatPostMessage

        var tvTitle: TextView? = null

        var ivAvatar: ImageView? = null


        fun build(): MessageDisplayInfo {
            // Throws UninitializedPropertyAccessException if message was never assigned on the
            // builder.
            return MessageDisplayInfo(message, tvTitle, ivAvatar)
        }
    }
}
