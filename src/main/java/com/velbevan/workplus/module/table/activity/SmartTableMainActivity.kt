/*
 * Hosts SmartTableMainFragment as the screen's single fragment. The two companion starters differ
 * only in whether they set the edit-form flag.
 */
package com.velbevan.workplus.module.table.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.velbevan.workplus.module.table.fragment.SmartTableMainFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class SmartTableMainActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        // Passing the intent extras as arguments is how "is_edit_form" reaches the fragment; a
        // plain start gives it no such key.
        return SmartTableMainFragment().apply { arguments = intent.extras }
    }

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, SmartTableMainActivity::class.java)
            context.startActivity(intent)
        }

        fun startActivityForEditForm(context: Context) {
            val intent = Intent(context, SmartTableMainActivity::class.java)
            intent.putExtra("is_edit_form", true)
            context.startActivity(intent)
        }
    }

}
