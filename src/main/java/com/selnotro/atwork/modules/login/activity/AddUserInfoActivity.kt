package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.login.fragment.AddUserInfoFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Finishing an account after a login: a password, and for a new one the real name (and organisation). */
class AddUserInfoActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = AddUserInfoFragment()

    companion object {
        /** jumpType: AddUserInfoFragment.TagJumpRegister or TagJumpAddNewAccount; pinCode: the code or password the user just logged in with. */
        @JvmStatic
        fun getIntent(context: Context, jumpType: String, pinCode: String, phone: String, user: User): Intent =
            Intent(context, AddUserInfoActivity::class.java)
                .putExtra("REGISTER_JUMP_TYPE", jumpType)
                .putExtra("pin_code", pinCode)
                .putExtra("REGISTER_PHONE_NUMBER", phone)
                .putExtra("user_data", user)
    }
}
