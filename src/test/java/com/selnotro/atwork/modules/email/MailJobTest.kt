/*
 * A Robolectric test of the mailbox and a socket test of how a send starts. The first test adds
 * the mail server and mail domain to the domain settings, puts a mail for alice on StubServers'
 * mail server and runs the mail init task. It then opens the mailbox through
 * EmailTransparentActivity, writes a reply in MessageCompose, and checks what the server received
 * and what a reopened mailbox lists. The second test answers the client on a bare socket to see
 * what it sends after EHLO.
 */
package com.selnotro.atwork.modules.email

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.melletix.k9.activity.MessageCompose
import com.melletix.k9.activity.MessageList
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainEnvSetting
import com.selnotro.atwork.modules.email.activity.EmailTransparentActivity
import com.selnotro.atwork.modules.init.task.W6sEmailInitTask
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.startedActivity
import com.velbevan.workplus.module.table.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** X4: the mail entry opens the mailbox, which shows the mail the mail stand-in holds for the user; a mail written there reaches the stand-in, and the reopened mailbox lists the copy she sent herself. */
@RunWith(RobolectricTestRunner::class)
class MailJobTest {

    @Test
    fun theMailboxShowsTheInboxAndSendsAMail() {
        val app = RuntimeEnvironment.getApplication()
        SmartTableTestEnv.start("alice")
        val settings = DomainSettingsManager.getInstance().domainSettings
        // EMAIL_SERVER holds a host and two ports separated by colons, and EMAIL_DOMAIN holds the
        // domain of the user's address; both are appended to the settings already held and then
        // saved.
        settings.envsSettings = settings.envsSettings + listOf(
            DomainEnvSetting().apply { mKey = "EMAIL_SERVER"; mValue = "127.0.0.1:18143:18025" },
            DomainEnvSetting().apply { mKey = "EMAIL_DOMAIN"; mValue = "example.com" })
        DomainSettingsManager.getInstance().updateDomainSettings(app, settings)
        StubServers.mail().send("bob@example.com", "alice@example.com", "Quarterly report", "Numbers attached")
        // The init task runs only after the settings are saved, so it sees the mail server.
        W6sEmailInitTask().action(app)

        // The entry activity starts MessageList, which is taken from the activities it started.
        val box = Robolectric.buildActivity(EmailTransparentActivity::class.java).setup().get().startedActivity(MessageList::class.java)
        val list = box.findViewById<LinearLayout>(R.id.email_messages)
        // Rows are TextViews filled as the inbox loads, so the test polls until one mentions the
        // seeded subject.
        waitUntil("the inbox shown") { (0 until list.childCount).any { (list.getChildAt(it) as TextView).text.contains("Quarterly report") } }
        assertEquals("alice@example.com", box.findViewById<TextView>(R.id.email_account).text.toString())

        box.findViewById<android.view.View>(R.id.email_compose).performClick()
        val compose = box.startedActivity(MessageCompose::class.java)
        // Two recipients in one comma-separated field: bob, and alice herself.
        compose.findViewById<EditText>(R.id.email_to).setText("bob@example.com, alice@example.com")
        compose.findViewById<EditText>(R.id.email_subject).setText("Re: Quarterly report")
        compose.findViewById<EditText>(R.id.email_text).setText("Thanks")
        compose.findViewById<android.view.View>(R.id.email_send).performClick()
        waitUntil("the mail at the server") { StubServers.mail().received().any { it.subject == "Re: Quarterly report" } }
        val sent = StubServers.mail().received().first { it.subject == "Re: Quarterly report" }
        // The sender is the logged-in account and bob is the first recipient.
        assertEquals("alice@example.com", sent.from[0].toString())
        assertEquals("bob@example.com", sent.allRecipients[0].toString())
        waitUntil("the sent toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.send_email_success) }

        val reopened = Robolectric.buildActivity(EmailTransparentActivity::class.java).setup().get().startedActivity(MessageList::class.java)
        val rows = reopened.findViewById<LinearLayout>(R.id.email_messages)
        // The reopened list has two rows, and the first row starts with the sender's address, a
        // line break and the reply's subject.
        waitUntil("her own mail listed") { rows.childCount == 2 && (rows.getChildAt(0) as TextView).text.startsWith("alice@example.com\nRe: Quarterly report") }
    }

    /** A send asks for TLS (STARTTLS) where the server offers it, before the password goes. */
    @Test
    fun aSendStartsTlsWhereTheServerOffersIt() {
        // Port 0 lets the system pick a free loopback port; a backlog of 1 is enough for the one
        // client.
        java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { server ->
            val afterEhlo = java.util.concurrent.CompletableFuture<String?>()
            Thread {
                server.accept().use { s ->
                    val input = s.getInputStream().bufferedReader()
                    s.getOutputStream().write("220 stand-in\r\n".toByteArray())
                    input.readLine() // EHLO
                    s.getOutputStream().write("250-stand-in\r\n250-AUTH PLAIN\r\n250 STARTTLS\r\n".toByteArray())
                    // readLine gives null if the client closes the connection, so the future
                    // completes in that case too.
                    afterEhlo.complete(input.readLine())
                }
            }.start()
            // The last two arguments point the account's sending side at the local socket.
            val account = com.velbevan.w6s.email.api.model.ExposeAccount("alice@example.com", "secret", "127.0.0.1", 18143, "127.0.0.1", server.localPort)
            com.melletix.k9.K9EmailApi().sendMessage(account, "bob@example.com", "Hi", "Hello")
            // Waits at most 10 seconds, so a client that never answers fails the test instead of
            // hanging.
            assertEquals("STARTTLS", afterEhlo.get(10, java.util.concurrent.TimeUnit.SECONDS))
        }
    }
}
