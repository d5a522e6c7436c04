/*
 * Shows a chat conversation as a ChatDetailFragment inside a half-screen overlay. Callers build
 * the launch intent with one of three getRouteIntent overloads, which differ only in what they add
 * next to the identifier: a file-transfer message, a summary text, or the SHOW_SWITCH_AI flag.
 * onCreate reads these extras into fields before calling super.onCreate, and createFragment copies
 * them into the fragment's arguments. The fragment container slides in on start and is pulled out
 * on finish.
 */
package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.velbevan.ktx.activity.getRootView
import com.velbevan.workplus.resources.R.color
import com.selnotro.atwork.R.id
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoFileTransferChatMessage
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.selnotro.atwork.utils.animation.finishByPullAnimation
import com.selnotro.atwork.utils.animation.startByPushAnimation

class HalfScreenChatDetailActivity : SingleFragmentActivity() {

    companion object {

        @JvmStatic
        fun getRouteIntent(context: Context, identifier: String, fileTransferChatMessage: FileTransferChatMessage): Intent {
            val intent = Intent()
            intent.setClass(context, HalfScreenChatDetailActivity::class.java)
            intent.putExtra("Identifier", identifier)
            intent.putExtra(ChatDetailFragment.DATA_NEW_MESSAGE, fileTransferChatMessage)
            return intent
        }

        @JvmStatic
        fun getRouteIntent(context: Context, identifier: String, content: String): Intent {
            val intent = Intent()
            intent.setClass(context, HalfScreenChatDetailActivity::class.java)
            intent.putExtra("Identifier", identifier)
            intent.putExtra(ChatDetailFragment.DATA_SUMMARY_CONTENT, content)
            return intent
        }

        @JvmStatic
        fun getRouteIntent(context: Context, identifier: String): Intent {
            val intent = Intent()
            intent.setClass(context, HalfScreenChatDetailActivity::class.java)
            intent.putExtra("Identifier", identifier)
            intent.putExtra("SHOW_SWITCH_AI", true)
            return intent
        }
    }

    private var fileTransferChatMessage: FileTransferChatMessage? = null

    private var summaryContent: String? = null

    private var showSwitchAi = false

    private var identifierOpen: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Turns off the default window transition, because startByPushAnimation in onStart
        // supplies the entry motion.
        overridePendingTransition(0, 0)

        // Each getRouteIntent overload sets "Identifier", so the !! only throws if the activity is
        // launched some other way.
        identifierOpen = intent.getStringExtra("Identifier")!!

        // The cast is nullable, so intents from the content-only or identifier-only overloads
        // leave this field null.
        fileTransferChatMessage = intent.getSerializableExtra(ChatDetailFragment.DATA_NEW_MESSAGE) as FileTransferChatMessage?
        fileTransferChatMessage?.let {
            // An AnnoFileTransferChatMessage gets BodyType.File before it reaches the fragment.
            if (it is AnnoFileTransferChatMessage) {
                it.mBodyType = BodyType.File
            }
        }
        summaryContent = intent.getStringExtra(ChatDetailFragment.DATA_SUMMARY_CONTENT)

        showSwitchAi = intent.getBooleanExtra("SHOW_SWITCH_AI", false)

        super.onCreate(savedInstanceState)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Translucent status bar plus fitsSystemWindows on the root lets the tinted background run
        // under the status bar while content stays padded below it.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        getRootView().setBackgroundColor(resources.getColor(color.transparent_30))
        getRootView().fitsSystemWindows = true
    }

    override fun createFragment(): Fragment {
        // mSpaceView comes from the base activity and is shown only for this half-screen variant.
        mSpaceView?.visibility = View.VISIBLE

        val bundle = Bundle()
        bundle.putString("Identifier", identifierOpen)
        // Tells ChatDetailFragment it runs in half-screen mode and that back should return rather
        // than navigate elsewhere.
        bundle.putBoolean("HALF_SCREEN_OPEN", true)
        bundle.putBoolean("return_back", true)
        bundle.putSerializable(ChatDetailFragment.DATA_NEW_MESSAGE, fileTransferChatMessage)
        bundle.putString(ChatDetailFragment.DATA_SUMMARY_CONTENT, summaryContent)
        bundle.putBoolean("SHOW_SWITCH_AI", showSwitchAi)

        val result = ChatDetailFragment()
        result.arguments = bundle
        return result
    }

    fun getAnimationRoot(): View {
        // Both the entry and exit animations act on this container, not on the whole window.
        return getRootView().findViewById(id.fragmentContainer)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the activity becomes visible, so the push animation also replays
        // on return from another screen.
        startByPushAnimation(getAnimationRoot())
    }

    override fun finish() {
        // Closing goes through finishByPullAnimation on the container instead of calling
        // super.finish directly.
        finishByPullAnimation(getAnimationRoot())
    }


}
