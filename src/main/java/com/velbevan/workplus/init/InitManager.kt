package com.velbevan.workplus.init

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.selnotro.atwork.infrastructure.manager.AppstorePrivacyService
import com.selnotro.atwork.infrastructure.utils.Logger

/**
 * Runs the registered start-up tasks, each once, by priority. [preInit] (attachBaseContext) runs
 * the tasks that block attachBaseContext, [start] (onCreate) those that block onCreate and queues
 * the rest on the main looper, [splashInit] (the splash screen) makes sure those that block the
 * splash have run. A task that needs the privacy agreement is left out until it is accepted and
 * the splash screen calls [splashInit] again.
 */
object InitManager {

    private enum class Phase { ATTACH, APPLICATION, SPLASH }

    private val tasks = mutableListOf<IInitTask>()
    private val done = mutableSetOf<String>()
    private val queued = mutableSetOf<String>()
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private var application: Application? = null

    @JvmStatic
    @Synchronized
    fun registerInitTask(task: IInitTask) {
        val index = tasks.indexOfFirst { it.name == task.name }
        if (index >= 0) tasks[index] = task else tasks.add(task)
    }

    /** A new application (a new process) runs every task afresh. */
    @JvmStatic
    fun preInit(application: Application) {
        synchronized(this) {
            if (this.application !== application) {
                done.clear()
                queued.clear()
            }
            this.application = application
        }
        runPhase(Phase.ATTACH)
    }

    @JvmStatic
    fun start(application: Application) {
        this.application = application
        runPhase(Phase.APPLICATION)
    }

    /**
     * The splash screen calls this before it goes on (again after the privacy agreement is
     * accepted): the tasks that block it have run then, and those that waited for the agreement
     * start.
     */
    @JvmStatic
    fun splashInit(context: Context) {
        runPhase(Phase.SPLASH)
    }

    private fun runPhase(phase: Phase) {
        val app = application ?: return
        for (task in pendingTasks()) {
            if (task.needCheckPrivacyPolicy && !isPrivacyPolicyAgreed(app)) {
                continue
            }
            if (blocks(task, phase)) {
                runTask(app, task)
            } else if (phase != Phase.ATTACH && markQueued(task)) {
                handler.post { runTask(app, task) }
            }
        }
    }

    @Synchronized
    private fun pendingTasks(): List<IInitTask> =
        tasks.filter { !done.contains(it.name) }.sortedByDescending { it.priority }

    @Synchronized
    private fun markQueued(task: IInitTask): Boolean = queued.add(task.name)

    private fun blocks(task: IInitTask, phase: Phase): Boolean = when (phase) {
        Phase.ATTACH -> task.blockApplicationAttachBaseContext
        Phase.APPLICATION -> task.blockApplicationAttachBaseContext || task.blockApplicationInit
        Phase.SPLASH -> task.blockApplicationAttachBaseContext || task.blockApplicationInit || task.blockSplashInit
    }

    /** Without the app-store privacy providers (not set yet) nothing counts as agreed. */
    private fun isPrivacyPolicyAgreed(context: Context): Boolean {
        if (!AppstorePrivacyService.isNeedSignPrivacyProtocolLegal()) {
            return false
        }
        return !AppstorePrivacyService.needSignPrivacyProtocol(context)
    }

    private fun runTask(context: Context, task: IInitTask) {
        synchronized(this) {
            if (!done.add(task.name)) {
                return
            }
        }
        val start = System.currentTimeMillis()
        Logger.i("[init]", "[init] task ${task.name} start")
        task.action(context)
        Logger.i("[init]", "[init] task ${task.name} done, duration: ${System.currentTimeMillis() - start}ms")
    }
}
