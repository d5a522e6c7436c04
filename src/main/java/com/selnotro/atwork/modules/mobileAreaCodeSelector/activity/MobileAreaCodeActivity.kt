/*
 * Shows the phone nations from MultiFactorAuthManager as a list of "+code  name" rows. The tapped
 * nation goes back to the caller as a result extra under DATA_SELECT_MOBILE_CODE, and the screen
 * then closes. It reports itself as part of the login flow and as needing no login status.
 */
package com.selnotro.atwork.modules.mobileAreaCodeSelector.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.auth.MultiFactorAuthManager
import com.selnotro.atwork.support.AtworkBaseActivity

/** Picks the country calling code of a phone number among those the domain takes. */
class MobileAreaCodeActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_area_code)
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.mobile_area_code_title)
        findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }
        // A null list of nations becomes empty, so the screen then shows no rows and can only be
        // left by its back button.
        val nations = MultiFactorAuthManager.getPhoneNations().orEmpty()
        findViewById<ListView>(R.id.lv_mobile_area_code).apply {
            adapter = ArrayAdapter(this@MobileAreaCodeActivity, android.R.layout.simple_list_item_1, nations.map { "+${it.nation}  ${it.name}" })
            // The row's position indexes the same nations list the labels were built from, so the
            // nation returned always matches the label tapped.
            setOnItemClickListener { _, _, position, _ ->
                setResult(Activity.RESULT_OK, Intent().putExtra(DATA_SELECT_MOBILE_CODE, nations[position]))
                finish()
            }
        }
    }

    override fun isInLoginFlow(): Boolean = true

    override fun needLoginStatus(): Boolean = false

    companion object {
        /**
         * Key under which the selected nation travels in the result intent; a caller reads it back
         * with this same constant.
         */
        const val DATA_SELECT_MOBILE_CODE = "SELECT_MOBILE_CODE_DATA"

        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, MobileAreaCodeActivity::class.java)
    }
}
