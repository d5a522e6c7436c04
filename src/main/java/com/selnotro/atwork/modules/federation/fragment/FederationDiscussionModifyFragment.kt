/*
 * Edits one field of a federation discussion. findViews reads the discussion and the
 * DiscussionModifyType from the arguments, titles the screen and fills the input with the current
 * name or intro. The save tap builds a profile with only that field set and sends it through
 * federationDiscussionProfileModify. On success the manager has already kept the answered
 * discussion; then a toast shows and the screen closes. Failures go to the group error handler.
 */
package com.selnotro.atwork.modules.federation.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussion
import com.selnotro.atwork.infrastructure.model.federation.data.FederationDiscussionProfileData
import com.selnotro.atwork.modules.federation.manager.FederationDiscussionManager
import com.selnotro.atwork.modules.federation.manager.federationDiscussionProfileModify
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil

/** Edits a federation discussion's name or intro (the owner's); saving sends the change and closes on success. */
class FederationDiscussionModifyFragment : BackHandledFragment(R.layout.fragment_federation_discussion_modify) {

    enum class DiscussionModifyType { NAME_MODIFY, DETAIL_MODIFY }

    override fun findViews(view: View) {
        val discussion = requireArguments().getSerializable(DATA_DISCUSSION) as FederationDiscussion
        val type = requireArguments().getSerializable(DATA_TYPE) as DiscussionModifyType
        // Any type other than NAME_MODIFY edits the intro.
        val isName = DiscussionModifyType.NAME_MODIFY == type
        view.findViewById<TextView>(R.id.title_bar_common_title).setText(if (isName) R.string.federation_discussion_modify_name else R.string.federation_discussion_modify_intro)
        view.findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
        val input = view.findViewById<EditText>(R.id.et_federation_discussion_modify)
        input.setText(if (isName) discussion.name else discussion.intro.orEmpty())
        val save = view.findViewById<TextView>(R.id.tv_federation_discussion_modify_save)
        save.setOnClickListener {
            // Surrounding spaces are cut before sending, so "  Team  " is saved as "Team".
            val text = input.text.toString().trim()
            // Only the edited field is set on the profile that is sent.
            val profile = FederationDiscussionProfileData().apply { if (isName) name = text else intro = text }
            // FederationNet posts both callbacks to the main thread, so the toast, finish and
            // error handling run there.
            FederationDiscussionManager.federationDiscussionProfileModify(requireContext(), discussion.federationId, discussion.discussionId, profile,
                object : BaseNetWorkListener<FederationDiscussion>() {
                    override fun onSuccess(result: FederationDiscussion) {
                        toastOver(R.string.modify_group_info_success)
                        finish()
                    }

                    override fun networkFail(reason: NetWorkFailReason) {
                        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Group, reason)
                    }
                })
        }
    }

    companion object {
        /**
         * Keys that the activity's getIntent writes; findViews reads the arguments with the same
         * keys.
         */
        const val DATA_DISCUSSION = "DATA_FEDERATION_DISCUSSION"
        const val DATA_TYPE = "DATA_MODIFY_TYPE"
    }
}
