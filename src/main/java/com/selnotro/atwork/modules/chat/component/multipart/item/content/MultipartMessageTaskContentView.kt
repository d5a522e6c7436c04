/*
 * Shows a task-type entry inside a multipart message detail as a fixed label in the shared text
 * layout.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.content

import android.annotation.SuppressLint
import android.content.Context

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemMultipartMessageDetailTextBinding
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TaskTypeMessage

@SuppressLint("ViewConstructor")
class MultipartMessageTaskContentView(context: Context): MultipartMessageDetailBasicContentView<TaskTypeMessage>(context) {

    private val binding = inflate(ItemMultipartMessageDetailTextBinding::inflate)

    override fun refreshUI(message: TaskTypeMessage) {
        // The label is the same for every task, and no field of the message is read.
        binding.tvTextMessage.text = "[待办事项]"
    }

}
