// Stand-in for the domain's mail server: GreenMail (served, com.icegreen:greenmail) with IMAP on
// 127.0.0.1:18143 (stub.mail.imapPort) and SMTP on 127.0.0.1:18025 (stub.mail.smtpPort), started with
// the API stand-in. Any address signs in (GreenMail makes its mailbox); mail sent over SMTP lands in
// the addressees' inboxes. A run seeds mail through stub.mails ("from>to>subject>text;..."; _ for a
// space). The app reaches it through the domain's envs EMAIL_SERVER ("host:imapPort:smtpPort") and
// EMAIL_DOMAIN.
package com.selnotro.stub;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.internet.MimeMessage;

public final class MailEndpoints implements ApiStub.Endpoints {

    public static final String MAILS = "stub.mails";

    private GreenMail mail;

    @Override
    public synchronized void register(ApiStub api) {
        mail = new GreenMail(new ServerSetup[] {
                new ServerSetup(Integer.getInteger("stub.mail.smtpPort", 18025), "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
                new ServerSetup(Integer.getInteger("stub.mail.imapPort", 18143), "127.0.0.1", ServerSetup.PROTOCOL_IMAP)});
        mail.withConfiguration(com.icegreen.greenmail.configuration.GreenMailConfiguration.aConfig().withDisabledAuthentication());
        mail.start();
        seed();
    }

    @Override
    public synchronized void reset() {
        try {
            mail.purgeEmailFromAllMailboxes();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        seed();
    }

    private void seed() {
        for (String m : System.getProperty(MAILS, "").split(";")) {
            String[] f = m.split(">", 4);
            if (f.length == 4) {
                send(f[0], f[1], f[2].replace('_', ' '), f[3].replace('_', ' '));
            }
        }
    }

    /** Delivers a mail to the addressee's inbox, as from another user's client. */
    public void send(String from, String to, String subject, String text) {
        GreenMailUtil.sendTextEmail(to, from, subject, text, mail.getSmtp().getServerSetup());
    }

    /** Every mail the server holds. */
    public MimeMessage[] received() {
        return mail.getReceivedMessages();
    }
}
