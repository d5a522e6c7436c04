package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.support.AtworkBaseActivity

/** A chat record (messages forwarded merged as one): its title and what it holds. */
class MultiPartDetailActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val record = intent.getSerializableExtra("DATA_MULTIPART") as MultipartChatMessage
        title = record.mTitle
        setContentView(TextView(this).apply { text = "${record.mTitle}\n${record.mContent}" })
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context, message: MultipartChatMessage): Intent =
            Intent(context, MultiPartDetailActivity::class.java).putExtra("DATA_MULTIPART", message)
    }
}
