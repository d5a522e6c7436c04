package com.selnotro.atwork.modules.bing.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.bing.BingNetService
import com.selnotro.atwork.infrastructure.model.SourceType
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.support.AtworkBaseActivity
import com.w6s.ioDispatcher
import com.w6s.scope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A bing (extra DATA_BING_ROOM_ID), as its notice opens it: its sender and text as the server has
 * them, and its receivers (BingReadUnreadActivityV2); its sender edits it (NewBingActivityV2, as
 * BingDetailFragmentV2.editBing opens it). The full detail with replies is
 * BingDetailFragmentV2, which comes with the chat input and docs parts.
 */
class BingDetailActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        val bingId = intent.getStringExtra("DATA_BING_ROOM_ID") ?: ""
        val text = TextView(this).apply { id = R.id.tv_bing_detail_content }
        val edit = Button(this).apply {
            id = R.id.btn_bing_detail_edit
            setText(R.string.bing_edit_bing_title)
            visibility = View.GONE
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(text)
            addView(Button(this@BingDetailActivity).apply {
                id = R.id.btn_bing_detail_receivers
                setText(R.string.bing_receiver)
                setOnClickListener { BingReadUnreadActivityV2.startActivity(this@BingDetailActivity, bingId) }
            })
            addView(edit)
        })
        scope.launch {
            val result = withContext(ioDispatcher) { BingNetService.queryBing(applicationContext, bingId) }
            val bing = (result.resultResponse as? BingNetService.BingResponse)?.bing ?: return@launch
            text.text = getString(R.string.bing_detail_content, bing.ownerId, bing.text)
            BingManagerV2.INSTANCE.saveOrUpdateBingCache(bing)
            if (bing.isBingCreator()) {
                edit.visibility = View.VISIBLE
                edit.setOnClickListener {
                    NewBingActivityV2.startActivity(
                        this@BingDetailActivity,
                        BingSourceInfo(SourceType.USER, "", AtworkConfig.DOMAIN_ID, mBingId = bing.bingId),
                        bing.members
                    )
                }
            }
        }
    }
}
