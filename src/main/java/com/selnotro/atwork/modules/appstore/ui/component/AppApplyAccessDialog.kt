/*
 * Lets the user apply for access to an app, with an optional reason of up to 500 characters. The
 * dialog shows the bundle's icon and name, then listens to the host's AppStoreListVM for the
 * result. Apply checks the reason, shows a progress dialog and asks the model to send the request.
 * When the result comes back, the progress dialog closes; on success the user sees a toast, both
 * callbacks run and the dialog closes, and on failure the error is reported. Every dismissal
 * resets the model.
 */
package com.selnotro.atwork.modules.appstore.ui.component

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.R.mipmap
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.DialogAppApplyAccessBinding
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.listener.TextWatcherAdapter
import com.selnotro.atwork.modules.appstore.vm.AppStoreListVM
import com.selnotro.atwork.utils.AppIconHelper
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.setEditTextMaxStringLengthInput

import kotlinx.coroutines.launch

class AppApplyAccessDialog() : BasicUIDialogFragment() {

    /**
     * The app and its bundle go into the arguments, so a dialog the system recreates shows the
     * same app. The model is the one of the screen that shows the dialog, which the callers pass
     * and a recreated dialog finds again.
     */
    constructor(app: App?, appBundles: AppBundles, @Suppress("UNUSED_PARAMETER") appStoreListVM: AppStoreListVM) : this() {
        arguments = Bundle().apply {
            putSerializable("app", app)
            putParcelable("appBundles", appBundles)
        }
    }

    /**
     * May be null, so the reason check below treats a missing app as not requiring a reason.
     */
    val app get() = requireArguments().getSerializable("app") as App?
    val appBundles get() = requireArguments().getParcelable<AppBundles>("appBundles")!!
    /**
     * The owner is the parent fragment, or else the activity, so the dialog shares the host's
     * model instance.
     */
    val appStoreListVM by viewModels<AppStoreListVM>({ parentFragment ?: requireActivity() })

    internal var callback: OnApplyAppCallback ?= null

    internal var progressDialog: ProgressDialogHelper ?= null

    public interface OnApplyAppCallback {
        fun onDataCallback(app: App?, appBundles: AppBundles)
    }

    val binding by binding(DialogAppApplyAccessBinding::inflate)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
    }

    /**
     * Both overloads share this name. A Kotlin lambda selects the one below, because only
     * ApplyAppDataCallback is a fun interface.
     */
    public fun setApplyAppDataCallback(callback: OnApplyAppCallback) {
        this.callback = callback
    }

    /** Told once the application is sent. */
    fun interface ApplyAppDataCallback {
        fun onAfterApply()
    }

    internal var afterApplyCallback: ApplyAppDataCallback? = null

    fun setApplyAppDataCallback(callback: ApplyAppDataCallback) {
        this.afterApplyCallback = callback
    }

    private fun initData() {
        // Matches the "/500" counter that registerListener keeps up to date.
        setEditTextMaxStringLengthInput(binding.edAppApplyReason, 500)

        binding.tvApplyReasonLabel.text = getString(R.string.app_apply_reason, "")

        AppIconHelper.setAppIcon(requireContext(), appBundles, binding.ivAppIcon, false)

        binding.tvAppName.text = appBundles.getTitleI18n(requireContext())

        binding.tvApplyTipLabel.text = String.format(getString(R.string.app_apply_tip), appBundles.getTitleI18n(requireContext()))

        // Collection runs in the fragment's lifecycleScope. Each emitted result first closes the
        // progress dialog that onApply opened.
        lifecycleScope.launch {
            appStoreListVM.appResult.collect { result ->
                progressDialog?.dismiss()

                if (result.netSuccess) {
                    AtworkToast.showResToast(R.string.app_apply_success)
                    callback?.onDataCallback(app, appBundles)
                    afterApplyCallback?.onAfterApply()
                    // Closes the dialog even when its state has already been saved.
                    this@AppApplyAccessDialog.dismissAllowingStateLoss()
                } else {
                    ErrorHandleUtil.handleError(result.errorCode, null)
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every way out: close icon, Cancel, system dismissal or success.
        appStoreListVM.reset()
        super.onDismiss(dialog)
    }

    private fun registerListener() {
        binding.edAppApplyReason.addTextChangedListener(object: TextWatcherAdapter() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // For example, a reason of 12 characters shows "12/500".
                binding.tvReasonNumber.text = (s.length).toString() +  "/500"
            }
        })

        binding.ivClose.setOnClickListener { dismiss() }
        binding.tvCancel.setOnClickListener { dismiss() }
        binding.tvApply.setOnClickListener { onApply() }
    }

    private fun onApply() {

        val applyReason: String? = binding.edAppApplyReason.text.toString()
        // TextUtils.isEmpty passes any non-empty text, spaces included. A null app or a missing
        // setting skips the check.
        if (app?.generalSettings?.needApplicationReason == true && TextUtils.isEmpty(applyReason)) {

            AtworkToast.showResToast(R.string.app_apply_reason_not_empty)
            return
        }

        // Each tap creates a new helper, and the collector dismisses whichever one was created
        // last.
        progressDialog = ProgressDialogHelper(requireContext())
        progressDialog?.show(mipmap.icon_loading_white, "")

        // The text is read again here, and the request is keyed by the bundle's mBundleId.
        appStoreListVM.onApplyAccessApp(requireContext(), app, binding.edAppApplyReason.text.toString(), appBundles.mBundleId)
    }
}
