package com.prirator

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.prirator.repository.RepositoryManager
import com.prirator.repository.TransferRepository
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainEnvSetting
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.stub.ApiStub
import com.selnotro.stub.DocsCenterEndpoints
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.findText
import com.velbevan.workplus.module.table.layOut
import com.velbevan.workplus.module.table.waitUntil
import com.w6s.initCtxApp
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A user of the stand-in's organisation org1 (u1 its admin, u2 a member) in the docs centre. */
object DocsCenterTestEnv {

    const val ORG = "org1"
    const val OFFICE = "http://127.0.0.1:18080/office/"

    fun start(userId: String) {
        val context = RuntimeEnvironment.getApplication()
        StubServers.startAll()
        StubServers.reset()
        initCtxApp(context)
        AtworkConfig.init(context)
        AtworkConfig.getDeviceId()
        DomainSettingsManager.getInstance().updateDomainSettings(context, DomainSettings().apply {
            domainId = AtworkConfig.DOMAIN_ID
            envsSettings = listOf(DomainEnvSetting().apply { mKey = "ONLY_OFFICE_BASE_URL"; mValue = OFFICE })
        })
        login(userId)
        // the transfers of an earlier test (kept for the app's run) go
        listOf(RepositoryManager.instance.downloadingTransferRepository,
            RepositoryManager.instance.getRepository("UploadingRepository") as TransferRepository).forEach { repository ->
            repository.queryTransferList().forEach { repository.deleteTransfer(it.transferId) }
        }
    }

    fun login(userId: String) {
        val context = RuntimeEnvironment.getApplication()
        val token = "token-$userId"
        StubServers.api().sessions[token] = ApiStub.Session(userId, AtworkConfig.DEVICE_ID, AtworkConfig.DOMAIN_ID)
        LoginUserInfo.getInstance().updateLoginUser(context, userId, userId, token)
        PersonalShareInfo.getInstance().setCurrentOrg(context, ORG)
    }

    /** Lets the screens' late background answers (and the toasts they post) land while this test's app still stands. */
    fun settle() {
        repeat(25) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /** The stand-in's files by "folder/name". */
    fun files(): Map<String, ByteArray> = StubServers.api().part(DocsCenterEndpoints::class.java).files()
}

/** The view of the screen showing the text, once it shows (the screen laid out meanwhile, so that list rows exist). */
fun Activity.waitForText(text: String): View {
    var found: View? = null
    waitUntil("'$text' shown") { layOut(); found = window.decorView.findText(text); found != null }
    return found!!
}

/** Taps the list row holding the view. */
fun View.tapRow() {
    var row: View = this
    while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
    row.performClick()
}

/** The activity this one started last (the app's or this screen's start), set up. */
fun <T : Activity> Activity.openStarted(type: Class<T>): T {
    val intent: Intent? = openStartedIntent()
    require(intent!!.component?.className == type.name) { "started ${intent!!.component?.className}" }
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The intent of the activity this one started last (the app's or this screen's start). */
fun Activity.openStartedIntent(): Intent {
    var intent: Intent? = null
    waitUntil("a screen started") {
        intent = shadowOf(this).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        intent != null
    }
    return intent!!
}

/** Taps the more-sheet's entry (the sheet a fragment showed in its own or its activity's manager). */
fun FragmentActivity.pickDocSheetEntry(entry: String) {
    // the sheet showing now (an earlier one may linger, dismissed)
    val showing = {
        (supportFragmentManager.fragments + supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments })
            .filterIsInstance<androidx.fragment.app.DialogFragment>().lastOrNull { it.dialog?.isShowing == true && it.view?.findText(entry) != null }
    }
    waitUntil("a sheet with '$entry'") { showing() != null }
    val sheet = showing()!!
    (sheet.requireView().findText(entry)!!.parent as View).performClick()
}
