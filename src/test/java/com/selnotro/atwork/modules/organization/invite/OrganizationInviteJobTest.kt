package com.selnotro.atwork.modules.organization.invite

import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.main.awaitMain
import com.selnotro.atwork.modules.main.loginThroughStandIn
import com.selnotro.atwork.modules.organization.invite.activity.OrganizationInviteActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The invite screen: opened for an org it shows its form; without an org it closes. */
@RunWith(RobolectricTestRunner::class)
class OrganizationInviteJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theInviteScreenOpensForAnOrgAndClosesWithoutOne() {
        loginThroughStandIn(app)
        val screen = Robolectric.buildActivity(OrganizationInviteActivity::class.java,
            OrganizationInviteActivity.getIntent(app, "org1")).setup().get()
        awaitMain { screen.findViewById<TextView>(R.id.tv_hero_title)?.text?.isNotEmpty() == true }
        assertFalse(screen.isFinishing)
        assertTrue(screen.findViewById<TextView>(R.id.tv_hero_title).text.startsWith("Invite members to"))

        val blank = Robolectric.buildActivity(OrganizationInviteActivity::class.java,
            OrganizationInviteActivity.getIntent(app, "")).setup().get()
        assertTrue(blank.isFinishing)
    }
}
