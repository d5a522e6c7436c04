/*
 * Exercises the organisation invite flows against the stub organisation endpoints. The admin u1
 * saves mail and SMS channel settings, follows deep links, opens the invite screen from the main
 * menu and invites by phone and email; the member u2 is refused. Every test starts with
 * mainScreenOf, which logs a user in, appends any extra domain env settings and waits until the
 * main screen has cached the invite permission and made org1 current. The helpers inviteScreen and
 * fillRow wait on the UI between steps. The org property reads the stub's organisation so tests
 * can assert what the app wrote to it.
 */
package com.selnotro.atwork.modules.organization.invite

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonObject
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainEnvSetting
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.awaitMain
import com.selnotro.atwork.modules.main.loginThroughStandIn
import com.selnotro.atwork.modules.organization.invite.activity.OrganizationInviteActivity
import com.selnotro.atwork.modules.organization.invite.activity.OrganizationInviteChannelConfigActivity
import com.selnotro.atwork.modules.organization.invite.model.InviteChannelMode
import com.selnotro.atwork.modules.organization.invite.model.InviteSmsProvider
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteSmsFormState
import com.selnotro.atwork.modules.organization.invite.service.OrganizationInviteService
import com.selnotro.stub.OrganizationEndpoints
import com.selnotro.stub.StubServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** O1, O2, M3: the current organisation's admin invites, sets the invite channels and is sent to the PC to create apps; a member may not. */
@RunWith(RobolectricTestRunner::class)
class OrganizationInviteJobTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Evaluated on every access and throws if the stub has no org1; tests use it both to seed
     * channel settings and to read back what the screens saved.
     */
    private val org get() = StubServers.api().part(OrganizationEndpoints::class.java).organization("org1")!!

    /** The user logs in (the domain's settings fetched, as a login does); the main screen checks the user's organisations. */
    private fun mainScreenOf(userId: String, vararg envs: Pair<String, String>): MainActivity {
        loginThroughStandIn(app, userId)
        // each user under their own name (the invite right is kept per user name)
        LoginUserInfo.getInstance().updateLoginUser(app, userId, userId, "token-$userId")
        // The domain settings are fetched first, then the caller's pairs are appended as
        // DomainEnvSetting entries beside the fetched ones; for example, INVITE_PHONE_REGEX is
        // added after the domain's own envs, and orEmpty covers a fetch that left the list null.
        DomainSettingsManager.getInstance().requestDomainSettingsSync(app)
        DomainSettingsManager.getInstance().domainSettings.envsSettings =
            DomainSettingsManager.getInstance().domainSettings.envsSettings.orEmpty() + envs.map { (k, v) -> DomainEnvSetting().apply { mKey = k; mValue = v } }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Blocks until both conditions hold: a permission for org1 is cached and org1 is current.
        // Later steps in every test, such as canInvite and the routed links, run only after this
        // point.
        awaitMain { OrganizationInviteService.getCachedPermission("org1") != null && PersonalShareInfo.getInstance().getCurrentOrg(app) == "org1" }
        assertEquals("org1", PersonalShareInfo.getInstance().getCurrentOrg(app))
        return main
    }

    /**
     * Toasts are reset first, so a following showedToast check sees only toasts shown since this
     * route. The URL reaches the app as an ACTION_VIEW intent on a freshly set up MainActivity.
     */
    private fun route(url: String) {
        ShadowToast.reset()
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup()
    }

    private fun inviteScreen(): OrganizationInviteActivity {
        val screen = Robolectric.buildActivity(OrganizationInviteActivity::class.java,
            OrganizationInviteActivity.getIntent(app, "org1")).setup().get()
        // Waits until the share URL text contains "ticket=", which the tests take as the sign that
        // the screen has loaded its invite data.
        awaitMain { screen.findViewById<TextView>(R.id.tv_share_url)?.text?.contains("ticket=") == true }
        return screen
    }

    /** Types into the row at [index] after choosing its type in the row's sheet. */
    private fun fillRow(screen: OrganizationInviteActivity, index: Int, type: String, value: String) {
        // Rows are addressed by position in ll_rows, so index 1 exists only after tv_add_row has
        // been tapped once.
        val row = screen.findViewById<LinearLayout>(R.id.ll_rows).getChildAt(index)
        row.findViewById<View>(R.id.tv_type).performClick()
        // The type sheet is a DialogFragment in the child fragment manager of the activity's first
        // fragment, tagged organization_invite_select; this waits until it is attached before it
        // is cast and read.
        awaitMain { screen.supportFragmentManager.fragments.first().childFragmentManager.findFragmentByTag("organization_invite_select") != null }
        val sheet = screen.supportFragmentManager.fragments.first().childFragmentManager.findFragmentByTag("organization_invite_select") as androidx.fragment.app.DialogFragment
        // The sheet item is chosen by exact text match, and first() throws when nothing matches,
        // so type must be a label the sheet actually shows, such as "Phone" or "Email".
        val list = sheet.requireView().findViewById<LinearLayout>(com.velbevan.workplus.ui.component.R.id.ll_item_list)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(com.velbevan.workplus.ui.component.R.id.tv_item_content).text == type }.performClick()
        // The row is looked up again on each call instead of reusing row, so the wait and the
        // setText act on whatever view sits at index after the type was chosen.
        val rowNow = { screen.findViewById<LinearLayout>(R.id.ll_rows).getChildAt(index) }
        awaitMain { rowNow().findViewById<TextView>(R.id.tv_type).text == type }
        rowNow().findViewById<EditText>(R.id.et_account).setText(value)
    }

    /** The organisation's mail server and SMS provider, as an admin saved them. */
    private fun channelsSetUp() {
        // Writes straight into the stub's org1 so the invite tests start with both channels
        // configured without going through the settings screen; the SMS entry sits under check_in
        // with its gateway name.
        org.smsConfig = JsonObject().apply { add("check_in", JsonObject().apply {
            addProperty("gateway", "aliyun"); addProperty("aliyun.template", "T1"); addProperty("aliyun.appid", "id"); addProperty("aliyun.appkey", "key") }) }
        org.emailConfig = JsonObject().apply { addProperty("account", "hr@example.com"); addProperty("password", "pw")
            add("smtp", JsonObject().apply { addProperty("host", "smtp.example.com"); addProperty("port", "465") }) }
    }

    /**
     * Template and app id are fixed and only the sign and app key vary; an empty appKey is how the
     * test triggers the missing-field message.
     */
    private fun fillSmsForm(form: View, sign: String, appKey: String) {
        form.findViewById<EditText>(R.id.et_sign).setText(sign)
        form.findViewById<EditText>(R.id.et_template).setText("SMS_100")
        form.findViewById<EditText>(R.id.et_app_id).setText("key-id")
        form.findViewById<EditText>(R.id.et_app_key).setText(appKey)
    }

    @Test
    fun anAdminSetsTheMailServerAndAnSmsProviderAndSendsATestSms() {
        mainScreenOf("u1")
        val screen = Robolectric.buildActivity(OrganizationInviteChannelConfigActivity::class.java,
            OrganizationInviteChannelConfigActivity.getIntent(app, "org1", InviteChannelMode.EMAIL)).setup().get()
        // Waits until the save button is visible before typing, so the form is filled only after
        // the screen has loaded.
        awaitMain { screen.findViewById<View>(R.id.tv_save).visibility == View.VISIBLE }
        screen.findViewById<EditText>(R.id.et_smtp_host).setText("smtp.example.com")
        screen.findViewById<EditText>(R.id.et_smtp_port).setText("465")
        screen.findViewById<EditText>(R.id.et_email_account).setText("hr@example.com")
        screen.findViewById<EditText>(R.id.et_email_password).setText("secret")
        screen.findViewById<EditText>(R.id.et_email_alias).setText("HR")
        // Resetting before each save means a non-null latest toast can only come from the click
        // that follows.
        ShadowToast.reset()
        screen.findViewById<View>(R.id.tv_save).performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        assertEquals("smtp.example.com", org.emailConfig!!.getAsJsonObject("smtp").get("host").asString)

        // the SMS provider: a missing field is named, then both forms are saved and tested
        screen.findViewById<View>(R.id.card_sms).performClick()
        awaitMain { screen.findViewById<View>(R.id.panel_sms).visibility == View.VISIBLE }
        // The screen holds two SMS forms, check-in and check-out, filled separately; only check-in
        // is left incomplete.
        val checkIn = screen.findViewById<View>(R.id.include_sms_check_in)
        fillSmsForm(checkIn, "Selnotro", "")
        fillSmsForm(screen.findViewById(R.id.include_sms_check_out), "Selnotro", "secret")
        ShadowToast.reset()
        screen.findViewById<View>(R.id.tv_save).performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() != null }
        // Because the check-in form has no app key, the save is refused and smsConfig stays null,
        // which shows that neither form is written while one of them is incomplete.
        assertEquals("App key is required", ShadowToast.getTextOfLatestToast())
        assertNull(org.smsConfig)
        checkIn.findViewById<EditText>(R.id.et_app_key).setText("secret")
        ShadowToast.reset()
        screen.findViewById<View>(R.id.tv_save).performClick()
        // showedToast is used instead of the latest toast, so the wait passes even if another
        // toast follows "Saved".
        awaitMain { ShadowToast.showedToast("Saved") }
        assertEquals("secret", org.smsConfig!!.getAsJsonObject("check_in").get("aliyun.appkey").asString)
        // The test dialog takes a phone number, and tv_bright_color confirms it; the stub then
        // records one entry made of the number and the gateway name.
        checkIn.findViewById<View>(R.id.tv_test).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_input_text).setText("13900002222")
        dialog.findViewById<View>(R.id.tv_bright_color).performClick()
        awaitMain { org.testSms.isNotEmpty() }
        assertEquals(listOf("13900002222 via aliyun"), org.testSms)
    }

    @Test
    fun anAdminInvitesByPhoneAndEmailAndIsSentToThePcToCreateApps() {
        val main = mainScreenOf("u1")
        // Seeded after login and before the invite screen opens, so the screen finds both channels
        // already set.
        channelsSetUp()

        // M3: creating an app is for the PC
        route("atwork://app?action=create")
        // For the admin, the app-create link only shows the open-on-PC toast; the same link gives
        // the no-permission toast to the member in aMemberHasNoPermission.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.modularization_route_open_on_pc)))

        // O1: the "+" menu offers the invitation, which opens the invite screen
        main.findViewById<TextView>(R.id.title_bar_main_pop_more).performClick()
        // The "+" menu is a popup window; its rows are read in order and the invite row is found
        // by its title text, so the test does not depend on the menu's order.
        val rows = shadowOf(app).latestPopupWindow.contentView.findViewById<android.view.ViewGroup>(R.id.pop_view_container)
        val titles = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.pop_view_title).text.toString() }
        rows.getChildAt(titles.indexOf(app.getString(R.string.organization_invite_member))).performClick()
        // Only the started intent is checked here; the invite screen itself is built separately by
        // inviteScreen.
        assertEquals(OrganizationInviteActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val screen = inviteScreen()
        fillRow(screen, 0, "Phone", "13900001111")
        // Adds a second row so that index 1 exists for the email entry.
        screen.findViewById<View>(R.id.tv_add_row).performClick()
        fillRow(screen, 1, "Email", "new@example.com")
        screen.findViewById<View>(R.id.tv_submit).performClick()
        // The success dialog lists the invited accounts; the wait is on the phone number and the
        // email is checked once it has appeared.
        awaitMain { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_success)?.text?.contains("13900001111") == true }
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_success).text.contains("new@example.com"))
        // containsAll rather than equality, because org1 already holds other accounts.
        assertTrue(org.accounts.containsAll(listOf("13900001111", "new@example.com")))
    }

    @Test
    fun aMemberHasNoPermission() {
        mainScreenOf("u2")
        // u2's cached permission for org1 does not allow inviting, so both the invite link and the
        // app-create link give the no-permission toast.
        assertFalse(OrganizationInviteService.canInvite("org1"))
        route("atwork://organization?action=inviteMember")
        assertTrue(ShadowToast.showedToast(app.getString(R.string.modularization_route_no_permission)))
        route("atwork://app?action=create")
        assertTrue(ShadowToast.showedToast(app.getString(R.string.modularization_route_no_permission)))
        // the channel settings close at once, and so does an invite screen for no organisation
        assertTrue(Robolectric.buildActivity(OrganizationInviteActivity::class.java, OrganizationInviteActivity.getIntent(app, "")).setup().get().isFinishing)
        // For the member, the channel settings screen finishes during setup, just as the invite
        // screen does for an empty organisation id.
        assertTrue(Robolectric.buildActivity(OrganizationInviteChannelConfigActivity::class.java,
            OrganizationInviteChannelConfigActivity.getIntent(app, "org1", InviteChannelMode.EMAIL)).setup().get().isFinishing)
    }

    /** The form's rules: the domain's phone and email patterns flag a row and nothing is sent; the server refuses what passes a looser rule. */
    @Test
    fun theFormChecksPhonesAndEmailsByTheDomainsRules() {
        mainScreenOf("u1", "INVITE_PHONE_REGEX" to "1[3-9]\\d{9}", "INVITE_EMAIL_REGEX" to "[^@]+@example\\.com")
        channelsSetUp()
        val screen = inviteScreen()
        fillRow(screen, 0, "Phone", "12345")
        screen.findViewById<View>(R.id.tv_add_row).performClick()
        fillRow(screen, 1, "Email", "a@other.org")
        screen.findViewById<View>(R.id.tv_submit).performClick()
        // Idles the main looper so any validation posted by the click has run before the text
        // colours are read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val rows = screen.findViewById<LinearLayout>(R.id.ll_rows)
        // Both rows must end up with this same text colour, which is how the test tells that each
        // row was flagged.
        assertEquals(0xFFFF3B30.toInt(), rows.getChildAt(0).findViewById<EditText>(R.id.et_account).currentTextColor)
        assertEquals(0xFFFF3B30.toInt(), rows.getChildAt(1).findViewById<EditText>(R.id.et_account).currentTextColor)
        // The stub's account set is still exactly its starting set, so nothing was sent while rows
        // were flagged.
        assertEquals(setOf("u1", "zhangsan", "alice", "u2", "lisi", "bob", "carol", "u3", "u4", "u5"), org.accounts)

        // without the domain's email rule the server's own refuses it
        DomainSettingsManager.getInstance().domainSettings.let { it.envsSettings = it.envsSettings.filter { env -> !env.mKey.startsWith("INVITE_") } }
        // The screen opened next has no INVITE_ envs, because they were filtered out of the cached
        // settings above, so only the server checks the address.
        val loose = inviteScreen()
        fillRow(loose, 0, "Email", "not-an-address")
        ShadowToast.reset()
        loose.findViewById<View>(R.id.tv_submit).performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() != null }
        // The server's refusal appears as the api_error_100002 toast, and no success dialog is
        // shown.
        assertEquals(app.getString(R.string.modular_client_api_error_100002), ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_success))
    }

    /** A stored generic secret stays the secret and is not read as the app id; an untouched SMSBAO form is not a configuration. */
    @Test
    fun theSmsFormKeepsTheSecretOutOfTheAppIdAndAnEmptySmsbaoFormIsNotSet() {
        // Only the generic default.app_key is stored: it becomes appKey, and appId stays empty
        // instead of taking that value.
        val form = OrganizationInviteSmsFormState.fromSettings(mapOf("gateway" to "aliyun", "default.app_key" to "S"))
        assertEquals("", form.appId)
        assertEquals("S", form.appKey)
        // A form that holds only the SMSBAO provider and no fields does not count as a
        // configuration.
        assertFalse(OrganizationInviteSmsFormState(provider = InviteSmsProvider.SMSBAO).hasMeaningfulConfiguration())
    }
}
