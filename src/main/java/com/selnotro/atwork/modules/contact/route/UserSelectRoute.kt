package com.selnotro.atwork.modules.contact.route

import android.app.Activity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction

/**
 * Opens the contact picker with the action the provider builds and hands the people picked to the
 * callback (null when the picker was left without a pick).
 */
fun Fragment.routeUserSelect(controlProvider: () -> UserSelectControlAction, onResult: (List<ShowListItem>?) -> Unit) {
    var launcher: ActivityResultLauncher<android.content.Intent>? = null
    launcher = requireActivity().activityResultRegistry.register("routeUserSelect", ActivityResultContracts.StartActivityForResult()) { result ->
        launcher?.unregister()
        onResult(if (Activity.RESULT_OK == result.resultCode) SelectedContactList.getContactList() else null)
    }
    launcher.launch(UserSelectActivity.getIntent(requireContext(), controlProvider()))
}
