/*
 * Shows a one-button dialog explaining why adding or linking an enterprise failed, with its texts
 * chosen from an AddEnterpriseFailType. Callers go through the companion functions, which hop to
 * the UI thread and give up if the host is finishing, destroyed or detached, or if its fragment
 * manager has already saved state; otherwise they build the dialog with create. The failure type
 * travels in the arguments bundle as its enum name and is read back lazily once the view exists,
 * while the optional confirm callback is kept only in a field. Pressing OK dismisses the dialog
 * and then either finishes the host activity or runs that callback.
 */
package com.selnotro.atwork.modules.lite.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.DialogLinkEnterpriseFailBinding
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.selnotro.atwork.modules.lite.model.AddEnterpriseFailType
import com.w6s.base.BasicApplication

class AddEnterpriseFailDialogFragment : BasicUIDialogFragment() {

    companion object {
        /**
         * Kotlin entry that also takes a callback; it runs after OK for every type except
         * QRCODE_ERROR, where the activity is finished instead.
         */
        fun showLinkEnterpriseFailView(activity: Activity, failType: AddEnterpriseFailType, onConfirm: () -> Unit) {
            showLinkEnterpriseFailViewSafely(activity, failType, onConfirm)
        }

        @JvmStatic
        fun showLinkEnterpriseFailView(activity: Activity, failType: AddEnterpriseFailType) {
            showLinkEnterpriseFailViewSafely(activity, failType)
        }

        /**
         * Shows the dialog in the fragment's child fragment manager, so it is tied to that
         * fragment's lifecycle; this overload never attaches a confirm callback. A fragment with
         * no activity returns at once.
         */
        fun showLinkEnterpriseFailView(fragment: Fragment, failType: AddEnterpriseFailType) {
            val activity = fragment.activity ?: return
            // runOnUiThread runs the block directly when already on the main thread and posts it
            // otherwise, so the state checks below are made when the block actually runs, not when
            // the call was made.
            activity.runOnUiThread {

                // isAdded must hold before childFragmentManager is touched, since that getter
                // throws for a fragment not attached to a host.
                if (activity.isFinishing || activity.isDestroyed || !fragment.isAdded) {
                    return@runOnUiThread
                }

                // Committing a show after state is saved would throw, so in that case the dialog
                // is dropped without any message.
                if (!fragment.childFragmentManager.isStateSaved) {
                    create(failType).show(fragment.childFragmentManager, "LinkEnterpriseFailDialogFragment")
                }
            }
        }

        /**
         * Shared path for both activity overloads; onConfirm defaults to null for the overload
         * without a callback.
         */
        private fun showLinkEnterpriseFailViewSafely(
            activity: Activity,
            failType: AddEnterpriseFailType,
            onConfirm: (() -> Unit)? = null
        ) {
            // Only a FragmentActivity has a supportFragmentManager, so any other Activity gets no
            // dialog.
            val activity = activity as? FragmentActivity ?: return
            activity.runOnUiThread {

                if (activity.isFinishing || activity.isDestroyed) {
                    return@runOnUiThread
                }

                // Same rule as for fragments: after onSaveInstanceState the show is skipped rather
                // than risking an exception.
                if (!activity.supportFragmentManager.isStateSaved) {
                    create(failType, onConfirm).show(activity.supportFragmentManager, "LinkEnterpriseFailDialogFragment")
                }
            }
        }

        /**
         * Builds an instance whose only argument is the enum name under FAIL_TYPE; for example,
         * TIME_ERROR is stored as the string "TIME_ERROR".
         */
        private fun create(
            failType: AddEnterpriseFailType,
            onConfirm: (() -> Unit)? = null
        ): AddEnterpriseFailDialogFragment {
            return AddEnterpriseFailDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("FAIL_TYPE", failType.name)
                }

                // The callback goes into a field, not the bundle, so an instance the system
                // recreates from its arguments comes back without one.
                onConfirm?.let {
                    setOnConfirmCallback(it)
                }
            }
        }
    }

    /**
     * Bound to the view returned by onCreateView, so it can only be read from onViewCreated
     * onward.
     */
    private val binding: DialogLinkEnterpriseFailBinding by binding(DialogLinkEnterpriseFailBinding::bind)
    /**
     * Resolved on first use, in initData or on the OK click, both after arguments are set. Because
     * create always stores FAIL_TYPE, the !! holds for instances built there. A stored name that
     * matches none of the listed values maps to NETWORK_ERROR.
     */
    private val failType: AddEnterpriseFailType by lazy {
        when(arguments?.getString("FAIL_TYPE")!!) {
            AddEnterpriseFailType.TIME_ERROR.name -> AddEnterpriseFailType.TIME_ERROR
            AddEnterpriseFailType.MEDIA_ERROR.name -> AddEnterpriseFailType.MEDIA_ERROR
            AddEnterpriseFailType.PORT_PC_ERROR.name -> AddEnterpriseFailType.PORT_PC_ERROR
            AddEnterpriseFailType.PORT_LOGIN_ERROR.name -> AddEnterpriseFailType.PORT_LOGIN_ERROR
            AddEnterpriseFailType.NETWORK_ERROR.name -> AddEnterpriseFailType.NETWORK_ERROR
            AddEnterpriseFailType.ADDRESS_ERROR.name -> AddEnterpriseFailType.ADDRESS_ERROR
            AddEnterpriseFailType.PORT_BACKEND_ERROR.name -> AddEnterpriseFailType.PORT_BACKEND_ERROR
            AddEnterpriseFailType.IM_ERROR.name -> AddEnterpriseFailType.IM_ERROR
            AddEnterpriseFailType.PORT_MEETING_ERROR.name -> AddEnterpriseFailType.PORT_MEETING_ERROR
            AddEnterpriseFailType.SERVER_ERROR.name -> AddEnterpriseFailType.SERVER_ERROR
            AddEnterpriseFailType.PORT_DOCUMENT_ERROR.name -> AddEnterpriseFailType.PORT_DOCUMENT_ERROR
            AddEnterpriseFailType.PROXY_ERROR.name -> AddEnterpriseFailType.PROXY_ERROR
            AddEnterpriseFailType.QRCODE_ERROR.name -> AddEnterpriseFailType.QRCODE_ERROR
            AddEnterpriseFailType.PORT_APP_ERROR.name -> AddEnterpriseFailType.PORT_APP_ERROR
            AddEnterpriseFailType.PORT_MOBILE_ERROR.name -> AddEnterpriseFailType.PORT_MOBILE_ERROR
            else -> AddEnterpriseFailType.NETWORK_ERROR
        }
    }

    /**
     * Run by finishActivity on OK unless the type is QRCODE_ERROR; cleared in onDestroy.
     */
    private var onConfirm: (() -> Unit)? = null

    /**
     * Public so create can set it; calling it again replaces the earlier callback.
     */
    fun setOnConfirmCallback(onConfirm: () -> Unit) {
        this.onConfirm = onConfirm
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with no parent view; the binding delegate binds to this returned root.
        return inflater.inflate(R.layout.dialog_link_enterprise_fail, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is wired first and the texts are filled second; both rely on the binding to
        // this view.
        registerListener()
        initData()
    }

    private fun registerListener() {
        binding.tvOk.setOnClickListener {
            // Dismissal happens before the follow-up, so the dialog is already going away when the
            // activity finishes or the callback runs.
            dismiss()
            finishActivity()
        }
    }

    /**
     * Sets the title and detail text per failure type. Most types check connectivity: with the
     * network available they show a type-specific explanation. Otherwise they fill the
     * diagnosis_check_fail_tip template with the name of the failed check.
     */
    private fun initData() {
        when (failType) {
            AddEnterpriseFailType.ADDRESS_ERROR -> {
                binding.tvTitle.text = BasicApplication.getResourceString(R.string.fail_link_to_enterprise)
                binding.tvSecondTitle.text = BasicApplication.getResourceString(R.string.fail_link_to_enterprise_issue)
            }

            AddEnterpriseFailType.QRCODE_ERROR -> {
                binding.tvTitle.text = BasicApplication.getResourceString(R.string.fail_add_enterprise_qrcode)
                binding.tvSecondTitle.text = BasicApplication.getResourceString(R.string.fail_add_enterprise_qrcode_detail)
            }

            AddEnterpriseFailType.TIME_ERROR -> {
                binding.tvTitle.text = BasicApplication.getResourceString(R.string.tip)
                if (NetworkStatusUtil.isNetworkAvailable(context)) {
                    binding.tvSecondTitle.text = BasicApplication.getResourceString(R.string.bind_enterprise_time_exception)
                } else {
                    // String.format inserts the second resource into the template; for example,
                    // TIME_ERROR while offline puts the time-detection label into the placeholder.
                    binding.tvSecondTitle.text = String.format(getString(R.string.diagnosis_check_fail_tip), BasicApplication.getResourceString(R.string.diagnosis_time_detection))
                }
            }
            AddEnterpriseFailType.NETWORK_ERROR -> {
                binding.tvTitle.text = BasicApplication.getResourceString(R.string.tip)
                binding.tvSecondTitle.text = BasicApplication.getResourceString(R.string.bind_enterprise_network_exception)
            }
            AddEnterpriseFailType.SERVER_ERROR -> {
                binding.tvTitle.text = BasicApplication.getResourceString(R.string.tip)
                binding.tvSecondTitle.text = BasicApplication.getResourceString(R.string.bind_enterprise_server_exception)
            }
            AddEnterpriseFailType.PROXY_ERROR -> {
                binding.tvTitle.text = BasicApplication.getResourceString(R.string.tip)
                if (NetworkStatusUtil.isNetworkAvailable(context)) {
                    binding.tvSecondTitle.text = BasicApplication.getResourceString(R.string.bind_enterprise_proxy_exception)
                } else {
                    // PROXY_ERROR offline names the network-proxy check, unlike the port types
                    // below.
                    binding.tvSecondTitle.text = String.format(getString(R.string.diagnosis_check_fail_tip), BasicApplication.getResourceString(R.string.diagnosis_network_proxy))
                }
            }
            AddEnterpriseFailType.IM_ERROR -> {
                binding.tvTitle.text = BasicApplication.getResourceString(R.string.tip)
                if (NetworkStatusUtil.isNetworkAvailable(context)) {
                    binding.tvSecondTitle.text = BasicApplication.getResourceString(R.string.bind_enterprise_im_exception)
                } else {
                    binding.tvSecondTitle.text = String.format(getString(R.string.diagnosis_check_fail_tip), BasicApplication.getResourceString(R.string.diagnosis_im_server))
                }
            }
            AddEnterpriseFailType.PORT_MOBILE_ERROR -> {
                binding.tvTitle.text = BasicApplication.getResourceString(R.string.tip)
                if (NetworkStatusUtil.isNetworkAvailable(context)) {
                    binding.tvSecondTitle.text = BasicApplication.getResourceString(R.string.diagnosis_mobile_message_port_error_tip)
                } else {
                    // IM_ERROR and every PORT_* type use the same IM-server label when offline;
                    // only their online texts differ.
                    binding.tvSecondTitle.text = String.format(getString(R.string.diagnosis_check_fail_tip), BasicApplication.getResourceString(R.string.diagnosis_im_server))
                }
            }
            AddEnterpriseFailType.PORT_PC_ERROR -> {
                binding.tvTitle.text = BasicApplication.getResourceString(R.string.tip)
                if (NetworkStatusUtil.isNetworkAvailable(context)) {
                    binding.tvSecondTitle.text = BasicApplication.getResourceString(R.string.diagnosis_pc_message_port_error_tip)
                } else {
                    binding.tvSecondTitle.text = String.format(getString(R.string.diagnosis_check_fail_tip), BasicApplication.getResourceString(R.string.diagnosis_im_server))
                }
            }
            AddEnterpriseFailType.PORT_BACKEND_ERROR -> {
                binding.tvTitle.text = BasicApplication.getResourceString(R.string.tip)
                if (NetworkStatusUtil.isNetworkAvailable(context)) {
                    binding.tvSecondTitle.text = BasicApplication.getResourceString(R.string.diagnosis_backend_port_error_tip)
                } else {
                    binding.tvSecondTitle.text = String.format(getString(R.string.diagnosis_check_fail_tip), BasicApplication.getResourceString(R.string.diagnosis_im_server))
                }
            }
            AddEnterpriseFailType.PORT_LOGIN_ERROR -> {
                binding.tvTitle.text = BasicApplication.getResourceString(R.string.tip)
                if (NetworkStatusUtil.isNetworkAvailable(context)) {
                    binding.tvSecondTitle.text = BasicApplication.getResourceString(R.string.diagnosis_login_port_error_tip)
                } else {
                    binding.tvSecondTitle.text = String.format(getString(R.string.diagnosis_check_fail_tip), BasicApplication.getResourceString(R.string.diagnosis_im_server))
                }
            }
            AddEnterpriseFailType.PORT_APP_ERROR -> {
                binding.tvTitle.text = BasicApplication.getResourceString(R.string.tip)
                if (NetworkStatusUtil.isNetworkAvailable(context)) {
                    binding.tvSecondTitle.text = BasicApplication.getResourceString(R.string.diagnosis_application_port_error_tip)
                } else {
                    binding.tvSecondTitle.text = String.format(getString(R.string.diagnosis_check_fail_tip), BasicApplication.getResourceString(R.string.diagnosis_im_server))
                }
            }
            AddEnterpriseFailType.PORT_DOCUMENT_ERROR -> {
                binding.tvTitle.text = BasicApplication.getResourceString(R.string.tip)
                if (NetworkStatusUtil.isNetworkAvailable(context)) {
                    binding.tvSecondTitle.text = BasicApplication.getResourceString(R.string.diagnosis_document_port_error_tip)
                } else {
                    binding.tvSecondTitle.text = String.format(getString(R.string.diagnosis_check_fail_tip), BasicApplication.getResourceString(R.string.diagnosis_im_server))
                }
            }
            AddEnterpriseFailType.PORT_MEETING_ERROR -> {
                binding.tvTitle.text = BasicApplication.getResourceString(R.string.tip)
                if (NetworkStatusUtil.isNetworkAvailable(context)) {
                    binding.tvSecondTitle.text = BasicApplication.getResourceString(R.string.diagnosis_meeting_port_error_tip)
                } else {
                    binding.tvSecondTitle.text = String.format(getString(R.string.diagnosis_check_fail_tip), BasicApplication.getResourceString(R.string.diagnosis_im_server))
                }
            }
            else -> {
                // Reached by MEDIA_ERROR, which has no branch of its own, and by any enum value
                // not listed above; it shows the media-server texts.
                binding.tvTitle.text = BasicApplication.getResourceString(R.string.tip)
                if (NetworkStatusUtil.isNetworkAvailable(context)) {
                    binding.tvSecondTitle.text = BasicApplication.getResourceString(R.string.bind_enterprise_media_exception)
                } else {
                    binding.tvSecondTitle.text = String.format(getString(R.string.diagnosis_check_fail_tip), BasicApplication.getResourceString(R.string.diagnosis_media_server))
                }
            }
        }

        // The reason detail row is shown only for ADDRESS_ERROR and hidden for every other type.
        binding.tvReasonDetail.isVisible = failType == AddEnterpriseFailType.ADDRESS_ERROR
    }

    /**
     * Decides what OK leads to. QRCODE_ERROR closes the hosting activity. Every other type only
     * runs onConfirm if one was set; with none set, nothing more happens after dismissal.
     */
    private fun finishActivity() {
        if (failType == AddEnterpriseFailType.QRCODE_ERROR) {
            activity?.finish()
        } else {
            onConfirm?.let {
                if (it != null) {
                    it()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the caller's lambda so this fragment holds no reference to whatever the lambda
        // captured once it is destroyed.
        onConfirm = null
    }
}
