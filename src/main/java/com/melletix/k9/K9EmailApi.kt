/*
 * Gives the app one mail account's inbox over IMAP and sends plain-text mail over SMTP with
 * Jakarta Mail. Both network methods first ask MessageBackendChain for leave and build a new
 * session from the account's hosts and ports. The registration methods fill in providers and the
 * listener and observer lists; the account provider must be set before account() can return
 * anything. synchronizeMailbox keeps the inbox uids of the last sync per account under a lock, so
 * each later sync can tell the listeners which messages are new. sendMessage tells the listeners
 * whether each send succeeded or failed.
 */
package com.melletix.k9

import android.content.Context
import androidx.lifecycle.LifecycleEventObserver
import com.melletix.k9.controller.MessageBackendChain
import com.selnotro.db.SQLiteDatabaseStatic
import com.velbevan.w6s.email.api.ExposeAccountProvider
import com.velbevan.w6s.email.api.ExposeAttachmentViewProvider
import com.velbevan.w6s.email.api.ExposeIcsActionProvider
import com.velbevan.w6s.email.api.ExposeMigrationProvider
import com.velbevan.w6s.email.api.ExposeWebViewProvider
import com.velbevan.w6s.email.api.IW6sEmailApi
import com.velbevan.w6s.email.api.model.ExposeAccount
import com.velbevan.w6s.email.api.model.ExposeEmailMessage
import com.velbevan.w6s.email.api.model.ExposeK9EmailConfig
import com.velbevan.w6s.email.api.notification.ExposeNotificationChannelProvider
import com.velbevan.w6s.email.api.notification.ExposeNotificationResourceProvider
import com.velbevan.w6s.email.api.observer.ExposeEmailEventListener
import jakarta.mail.Folder
import jakarta.mail.Message
import jakarta.mail.Session
import jakarta.mail.Transport
import jakarta.mail.UIDFolder
import jakarta.mail.internet.InternetAddress
import jakarta.mail.internet.MimeMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date
import java.util.Properties
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The mail SDK: reads an account's inbox over IMAP and sends over SMTP (Jakarta Mail), each backend
 * command asked of MessageBackendChain first; tells the app's listeners of sent mail and of new mail
 * a sync finds.
 */
class K9EmailApi : IW6sEmailApi {

    private var config: ExposeK9EmailConfig? = null
    private var databaseProvider: SQLiteDatabaseStatic? = null
    private var accountProvider: ExposeAccountProvider? = null
    private var attachmentViewProvider: ExposeAttachmentViewProvider? = null
    private var notificationResourceProvider: ExposeNotificationResourceProvider? = null
    private var notificationChannelProvider: ExposeNotificationChannelProvider? = null
    /**
     * A copy-on-write list, so the sync and send threads can walk it while a screen registers a
     * listener; a walk sees the list as it was when the walk began.
     */
    private val listeners = CopyOnWriteArrayList<ExposeEmailEventListener>()
    /**
     * Public so that the mail screens can add every observer to their own lifecycle in onCreate.
     */
    val messageListObservers = CopyOnWriteArrayList<LifecycleEventObserver>()
    val activityObservers = CopyOnWriteArrayList<LifecycleEventObserver>()

    /** The uids of the inbox seen so far, per account; null before the first sync. */
    private val seenUids = HashMap<String, MutableSet<Long>>()

    override fun setEmailConfig(config: ExposeK9EmailConfig) { this.config = config }
    override fun setSQLiteDatabaseStaticProvider(provider: SQLiteDatabaseStatic) { databaseProvider = provider }
    override fun setMigrationTo12UriDecoderProvider(provider: ExposeMigrationProvider) {}
    override fun setMigrationTo20AccountProvider(provider: ExposeMigrationProvider) {}
    override fun setMigrationTo50FlagsProvider(provider: ExposeMigrationProvider) {}
    override fun setNotificationResourceProvider(context: Context, provider: ExposeNotificationResourceProvider) { notificationResourceProvider = provider }
    override fun init(context: Context) {}
    override fun setAccountProvider(provider: ExposeAccountProvider) { accountProvider = provider }
    override fun setNotificationChannelProvider(provider: ExposeNotificationChannelProvider) { notificationChannelProvider = provider }
    override fun setAttachmentViewProvider(provider: ExposeAttachmentViewProvider) { attachmentViewProvider = provider }
    override fun setWebViewProvider(provider: ExposeWebViewProvider) {}
    override fun registerEmailEventListener(context: Context, listener: ExposeEmailEventListener) { listeners.add(listener) }
    override fun registerMessageListActivityLifecycleEventObserver(observer: LifecycleEventObserver) { messageListObservers.add(observer) }
    override fun registerActivityLifecycleEventObserver(observer: LifecycleEventObserver) { activityObservers.add(observer) }
    override fun setIcsActionProvider(provider: ExposeIcsActionProvider) {}

    /** Leaving the mail screens syncs the inbox, so that mail arriving later is told as new. */
    override suspend fun onActivityPausedEmail(context: Context) {
        // With no account, the pause is ignored and nothing connects.
        val account = account() ?: return
        // Runs on the IO dispatcher because the sync blocks on the network; runCatching drops any
        // failure, including a refusal by MessageBackendChain.
        withContext(Dispatchers.IO) { runCatching { synchronizeMailbox(account) } }
    }

    /**
     * The first account the provider lists; null when no provider is set or it lists none.
     */
    fun account(): ExposeAccount? = accountProvider?.accounts()?.firstOrNull()

    /**
     * Session.getInstance makes a new session on each call. IMAP and SMTP both use STARTTLS, and
     * both connect and read timeouts are 10000 ms.
     */
    private fun session(account: ExposeAccount): Session = Session.getInstance(Properties().apply {
        put("mail.imap.host", account.imapHost)
        put("mail.imap.port", account.imapPort.toString())
        put("mail.imap.connectiontimeout", "10000")
        put("mail.imap.timeout", "10000")
        put("mail.imap.starttls.enable", "true")
        put("mail.smtp.host", account.smtpHost)
        put("mail.smtp.port", account.smtpPort.toString())
        put("mail.smtp.auth", "true")
        put("mail.smtp.starttls.enable", "true")
        put("mail.smtp.connectiontimeout", "10000")
        put("mail.smtp.timeout", "10000")
    })

    /** The inbox, newest first (IMAP); mail not seen at the last sync goes to the listeners. Call off the main thread. */
    fun synchronizeMailbox(account: ExposeAccount): List<ExposeEmailMessage> {
        // A refusal throws IllegalStateException before any connection is opened, so the seen uids
        // stay unchanged.
        check(MessageBackendChain.processSync("synchronizeMailbox")) { "synchronizeMailbox refused" }
        // use closes the store even when reading the inbox throws.
        val messages = session(account).getStore("imap").use { store ->
            store.connect(account.imapHost, account.imapPort, account.email, account.password)
            val inbox = store.getFolder("INBOX")
            inbox.open(Folder.READ_ONLY)
            try {
                // The uids come from the IMAP folder as a UIDFolder. The folder lists messages in
                // sequence order, oldest first, so reversing puts the last arrived first.
                inbox.messages.map { it.toExpose((inbox as UIDFolder).getUID(it)) }.reversed()
            } finally {
                // false: the folder is closed without expunging anything.
                inbox.close(false)
            }
        }
        // Locked because the screen's sync thread and the pause sync may run at the same time.
        synchronized(seenUids) {
            val seen = seenUids[account.email]
            // Nothing is reported on the first sync of an account. For example, if the last sync
            // saw uids {5, 6, 7} and this one finds {5, 6, 7, 8}, only uid 8 is sent to each
            // listener.
            if (seen != null) messages.filter { it.uid !in seen }.forEach { m -> listeners.forEach { it.synchronizeMailboxNewMessage(m) } }
            // The set is replaced rather than merged, so uids no longer in the inbox drop out.
            seenUids[account.email] = messages.map { it.uid }.toMutableSet()
        }
        return messages
    }

    /** Sends a plain-text mail from the account (SMTP); the listeners hear whether it went. Call off the main thread. */
    fun sendMessage(account: ExposeAccount, to: String, subject: String, text: String): Boolean {
        // Every failure, including a refusal, a bad address or an SMTP error, ends in
        // sendMessageFailed and false.
        return try {
            check(MessageBackendChain.processSync("sendPendingMessages")) { "sendPendingMessages refused" }
            val session = session(account)
            val message = MimeMessage(session).apply {
                setFrom(InternetAddress(account.email))
                setRecipients(Message.RecipientType.TO, InternetAddress.parse(to, true))
                setSubject(subject)
                setText(text)
                sentDate = Date()
            }
            // Transport.send connects with the account's credentials, sends, and closes the
            // connection itself.
            Transport.send(message, account.email, account.password)
            listeners.forEach { it.sendMessageSuccess(account) }
            true
        } catch (e: Exception) {
            listeners.forEach { it.sendMessageFailed(account, e) }
            false
        }
    }

    /**
     * A missing sender, recipients or subject becomes "". A multipart body is not a String, so it
     * becomes "". The time is the sent date, else the received date, else 0.
     */
    private fun Message.toExpose(uid: Long) = ExposeEmailMessage(
        uid,
        from?.firstOrNull()?.toString().orEmpty(),
        getRecipients(Message.RecipientType.TO)?.joinToString().orEmpty(),
        subject.orEmpty(),
        (content as? String).orEmpty().trim(),
        (sentDate ?: receivedDate)?.time ?: 0L
    )
}
