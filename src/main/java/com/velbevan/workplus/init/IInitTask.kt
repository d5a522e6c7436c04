package com.velbevan.workplus.init

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.Logger

/**
 * A start-up task that [InitManager] runs once. The block flags say which start phase waits for
 * the task (attachBaseContext, onCreate, the splash screen); a task that blocks none runs after
 * the phase, on the main looper.
 */
interface IInitTask {

    val name: String

    /** Higher runs first; equal priorities keep the order of registration. */
    val priority: Int

    val blockApplicationAttachBaseContext: Boolean

    val blockApplicationInit: Boolean

    val blockSplashInit: Boolean

    /** The task is held back until the user has accepted the privacy agreement. */
    val needCheckPrivacyPolicy: Boolean

    fun action(context: Context)

    /**
     * Runs one named step of the task and logs its duration. A failing step is logged and the
     * task goes on with its next step, so one SDK that can't start does not stop the app.
     */
    fun actionChild(context: Context, childName: String, block: () -> Unit) {
        val start = System.currentTimeMillis()
        try {
            block()
            Logger.i("[init]", "[init] $name -> $childName duration: ${System.currentTimeMillis() - start}ms")
        } catch (e: Throwable) {
            Logger.e("[init]", "[init] $name -> $childName failed: $e")
        }
    }
}
