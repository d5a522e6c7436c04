/*
 * Checks how a link's scheme decides its handling: handleUrl returns false when the web view
 * should load the link itself, and true when the app takes it over, either by starting its own
 * screen or by asking first in a dialog whose confirm, with no app able to take the scheme, ends
 * in the cannot-open toast.
 */
package com.selnotro.atwork.modules.chat.util

import android.app.Activity
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.velbevan.workplus.module.table.SmartTableTestEnv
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

/** C8: a link in a message: the app's own routes open in the app, web links stay with the web view, another app's scheme asks first. */
@RunWith(RobolectricTestRunner::class)
class SchemaUrlRulesTest {

    @Test
    fun aLinksSchemeDecidesWhereItOpens() {
        SmartTableTestEnv.start("alice")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertTrue(SchemaUrlJumpHelper.isBasicScheme("https") && SchemaUrlJumpHelper.isBasicScheme("file"))
        // The check is case-sensitive and takes null: upper-case HTTP and null are both not basic.
        assertFalse(SchemaUrlJumpHelper.isBasicScheme("HTTP") || SchemaUrlJumpHelper.isBasicScheme(null))
        assertFalse(SchemaUrlJumpHelper.handleUrl(host, "https://example.com/page"))
        assertNull(ShadowDialog.getLatestDialog())

        assertTrue(SchemaUrlJumpHelper.handleUrl(host, "atwork://chat_detail?from=bob&to=alice"))
        // The start may go through the activity or through the application context, so both
        // shadows are looked at.
        val opened = shadowOf(host).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ChatDetailActivity::class.java.name, opened.component!!.className)

        assertTrue(SchemaUrlJumpHelper.handleUrl(host, "weixin://dl/chat"))
        // Another app's scheme starts nothing until the dialog is confirmed.
        assertNull(shadowOf(host).nextStartedActivity)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_bright_color).performClick()
        assertEquals(host.getString(R.string.common_cannot_open_app), ShadowToast.getTextOfLatestToast())
    }
}
