/*
 * Shows the action menus for a smart table and for a table form, and runs the action the user
 * picks. Each menu is a selection dialog built from localized labels, and the tapped entry is
 * matched back by its label text, not by its position. Opening, sending, copying links and
 * renaming go to SmartTableManager. Delete and set-as-template first ask for confirmation and then
 * call SmartTableVM. The member entry loads the table's ACL off the main thread and opens
 * DocRoleViewsActivity with it. Every entry point calls requireActivity, so the fragment must be
 * attached to an activity.
 */
package com.velbevan.workplus.module.table.manager

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity
import com.velbevan.workplus.module.table.vm.SmartTableVM
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData
import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment
import com.velbevan.workplus.ui.component.skin.SkinW6sSelectDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.EditTextUtil
import com.w6s.ctxApp
import com.w6s.ioDispatcher
import com.w6s.mainDispatcher
import com.w6s.model.table.SmartTable
import com.prirator.model.CheckRole
import com.prirator.utli.checkInputName
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SmartTableEventExt {

    /**
     * Builds the six-entry table menu and shows it through the fragment's manager under the tag
     * table_content_dialog. The menu itself does not use type; it is passed unchanged to
     * showDeleteDialog and from there to SmartTableVM.deleteMyTable.
     */
    fun showTablePopupDialog(fragment: Fragment, tableVM: SmartTableVM, smartTable: SmartTable, type: Int) {
        val dialog = SkinW6sSelectDialogFragment()
        val menuList = ArrayList<String>().also {
            it.add(ctxApp.getString(R.string.table_online_edit))
            it.add(ctxApp.getString(R.string.table_send_link))
            it.add(ctxApp.getString(R.string.talbe_assistant_member))
            it.add(ctxApp.getString(R.string.rename))
            it.add(ctxApp.getString(R.string.table_set_as_my_template))
            it.add(ctxApp.getString(R.string.delete))
        }
        // Only the delete label is in this list, so only that entry gets the colour passed to
        // setTextColor below.
        val colorList = ArrayList<String>().also {
            it.add(ctxApp.getString(R.string.delete))
        }

        // fragmentManager is null when the fragment is not attached; in that case no menu is shown
        // and nothing else happens.
        fragment.fragmentManager?.let {
            dialog.setData(CommonPopSelectData(menuList, null))
                    .setTextContentCenter(true)
                    .setTextColor(colorList, "#F13131")
                    .setOnClickItemListener(object : W6sSelectDialogFragment.OnClickItemListener {
                        override fun onClick(position: Int, value: String) {
                            // The tapped value is compared with freshly loaded label strings and
                            // position is ignored, so each branch must use the same string
                            // resource as the menu list. If two of these resources ever resolved
                            // to the same text, the first matching branch would win.
                            when (value) {
                                ctxApp.getString(R.string.table_online_edit) -> {
                                    openSmartTable(fragment, smartTable)
                                }

                                ctxApp.getString(R.string.table_send_link) -> {
                                    SmartTableManager.sendTable(fragment, smartTable)
                                }

                                ctxApp.getString(R.string.table_set_as_my_template) -> {
                                    showSetAsMyTemplateDialog(fragment, tableVM, smartTable)
                                }
                                ctxApp.getString(R.string.talbe_assistant_member) -> {
                                    // lifecycleScope ties the request to the fragment: if the
                                    // fragment is destroyed while the ACL request runs, the
                                    // coroutine is cancelled and no activity is started. The ACL
                                    // call runs on the IO dispatcher, and the intent is built back
                                    // on the main dispatcher.
                                    fragment.lifecycleScope.launch(mainDispatcher) {
                                        val result = withContext(ioDispatcher) {
                                            SmartTableManager.getTableAcl(fragment.requireActivity(), smartTable)
                                        }
                                        val intent = Intent(fragment.requireActivity(), DocRoleViewsActivity::class.java)
                                        // CheckRole carries the table's own item, volume and owner
                                        // values plus the fetched ACL; parentId is an empty string
                                        // and checkRoleType is fixed to CheckDocRole.
                                        val checkRole = CheckRole().apply {
                                            itemId = smartTable.tableItemId
                                            volumeId = smartTable.tableItemVolumeId
                                            volumeType = smartTable.tableItemVolumeType
                                            ownerCode= smartTable.tableItemOwnerCode
                                            parentId = ""
                                            checkRoleType = "CheckDocRole"
                                            acl = result.acl
                                        }
                                        intent.putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole)
                                        intent.putExtra("INTENT_SHOW_EXPAND", true)
                                        fragment.startActivity(intent)
                                    }
                                }
                                ctxApp.getString(R.string.delete) -> {
                                    // This only opens a confirmation dialog; nothing is deleted
                                    // until its bright button is tapped.
                                    showDeleteDialog(fragment, tableVM, smartTable, type)
                                }
                                ctxApp.getString(R.string.rename) -> {
                                    // The rename dialog needs an Activity, so the fragment's host
                                    // activity is passed instead of the fragment.
                                    showRenameAlertDialog(fragment.requireActivity(), smartTable)
                                }
                            }
                        }
                    }).show(it, "table_content_dialog")
        }
    }

    /**
     * Builds the four-entry form menu and shows it under the tag table_form_dialog. It takes no
     * type argument because form deletion goes through deleteMyTableForm, which does not use one.
     */
    fun showTableFormPopupDialog(fragment: Fragment, tableVM: SmartTableVM, smartTable: SmartTable) {
        val dialog = SkinW6sSelectDialogFragment()
        val menuList = ArrayList<String>().also {
            it.add(ctxApp.getString(R.string.open))
            it.add(ctxApp.getString(R.string.table_copy_link))
            it.add(ctxApp.getString(R.string.table_forwrad_to))
            it.add(ctxApp.getString(R.string.delete))
        }
        val colorList = ArrayList<String>().also {
            it.add(ctxApp.getString(R.string.delete))
        }

        fragment.fragmentManager?.let {
            dialog.setData(CommonPopSelectData(menuList, null))
                .setTextContentCenter(true)
                .setTextColor(colorList, "#F13131")
                .setOnClickItemListener(object : W6sSelectDialogFragment.OnClickItemListener {
                    override fun onClick(position: Int, value: String) {
                        when (value) {
                            ctxApp.getString(R.string.open) -> {
                                openTableForm(fragment, smartTable)
                            }
                            ctxApp.getString(R.string.table_copy_link) -> {
                                // The copied link is built from the metaData ids, while
                                // openTableForm below uses the tableItem fields. A form whose
                                // metaData and tableItem values differ therefore gets different
                                // ids in the copied link and in the opened page.
                                val formUrl = SmartTableManager.getTableFormUrl(
                                    smartTable.metaData.itemId,
                                    smartTable.metaData.volumeId,
                                    smartTable.metaData.volumeType,
                                    smartTable.metaData.ownerCode,
                                    smartTable.formId,
                                    smartTable.accessUrl,
                                    smartTable.showName
                                )

                                // The clipboard is reached through the application context, so
                                // copying does not depend on the fragment still being attached;
                                // the success toast follows right after setPrimaryClip.
                                val clipboardManager = ctxApp.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                val clipData = ClipData.newPlainText("newPlainTextLabel", formUrl)
                                clipboardManager.setPrimaryClip(clipData)
                                AtworkToast.showResToast(R.string.copy_success)
                            }
                            ctxApp.getString(R.string.table_forwrad_to) -> {
                                SmartTableManager.sendTableForm(fragment, smartTable)
                            }
                            ctxApp.getString(R.string.delete) -> {
                                showDeleteTableFormDialog(fragment, tableVM, smartTable)
                            }
                        }
                    }
                }).show(it, "table_form_dialog")
        }
    }

    /**
     * Opens the table page with refresh set to true, so SmartTableManager broadcasts a table
     * refresh once the server has accepted the recent-use record.
     */
    fun openSmartTable(fragment: Fragment, smartTable: SmartTable) {
        SmartTableManager.openSmartTable(
            fragment.requireActivity(),
            smartTable.tableItemId,
            smartTable.tableItemVolumeId,
            smartTable.tableItemVolumeType,
            smartTable.tableItemOwnerCode,
            smartTable.showName,
            true
        )
    }

    /**
     * Forms open with the tableItem ids together with formId and accessUrl; getTableFormUrl shows
     * how these values fill the URL.
     */
    fun openTableForm(fragment: Fragment, smartTable: SmartTable) {
        SmartTableManager.openTableForm(
            fragment.requireActivity(),
            smartTable.tableItemId,
            smartTable.tableItemVolumeId,
            smartTable.tableItemVolumeType,
            smartTable.tableItemOwnerCode,
            smartTable.formId,
            smartTable.accessUrl,
            smartTable.showName
        )
    }

    /**
     * Shows an input dialog prefilled with the current name. The input is checked locally and, if
     * accepted, sent to SmartTableManager.renameTableName. No title view is passed, so besides the
     * refresh broadcast nothing on screen is updated directly.
     */
    fun showRenameAlertDialog(context: Activity, smartTable: SmartTable) {
        val dialog = AtworkAlertDialog(context)
        dialog.setType(AtworkAlertDialog.Type.INPUT)
        dialog.setOnEditInputListener {
            // TextUtils.isEmpty is also true for null, so past this check the input is non-null
            // and the !! below cannot throw.
            if (TextUtils.isEmpty(it)) {
                AtworkToast.showResToast(R.string.table_please_input_file_name)
                return@setOnEditInputListener
            }

            // When checkInputName returns false, the listener returns without sending any request.
            if (!checkInputName(context, it!!)) {
                return@setOnEditInputListener
            }

            // The dialog is handed to the rename call, which closes it once the rename succeeded.
            SmartTableManager.renameTableName(context, smartTable.tableItemId,
                smartTable.tableItemVolumeId,
                smartTable.tableItemVolumeType,
                smartTable.tableItemOwnerCode, it, dialog, null)
        }
        // The current name is put into the input before the dialog is shown, so the user edits the
        // old name instead of typing one from scratch.
        dialog.mEtInputContent.setText(smartTable.showName)
        dialog.setClickBrightColorListenerWithDismiss {}
        dialog.setTitleText(context.getString(R.string.rename))
        dialog.show()
        AtworkUtil.showInput(context, dialog.mEtInputContent)
        EditTextUtil.setEditTextMaxCharLengthInput(dialog.mEtInputContent, 100, true, "")
        AtworkUtil.showInput(context, dialog.mEtInputContent)

    }


    /**
     * The delete runs only on the bright button. The dialog is dismissed right after the view
     * model call is made, without waiting for its result.
     */
    private fun showDeleteDialog(fragment: Fragment, tableVM: SmartTableVM, table: SmartTable, type: Int) {
        val dialog = AtworkAlertDialog(fragment.requireActivity())
        dialog.hideTitle()
        dialog.setContent(R.string.table_delete_my_table_tip)
        dialog.setClickBrightColorListener {
            tableVM.deleteMyTable(table, type)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Same confirm-then-call flow as showDeleteDialog, but it calls deleteMyTableForm and takes no
     * type.
     */
    private fun showDeleteTableFormDialog(fragment: Fragment, tableVM: SmartTableVM, table: SmartTable) {
        val dialog = AtworkAlertDialog(fragment.requireActivity())
        dialog.hideTitle()
        dialog.setContent(R.string.table_delete_my_table_form_tip)
        dialog.setClickBrightColorListener {
            tableVM.deleteMyTableForm(table)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Unlike the delete dialogs, this one keeps its title and sets explicit cancel and ok labels.
     * Cancel only closes the dialog; ok calls setTableAsMyTemplate with false and then closes it.
     */
    private fun showSetAsMyTemplateDialog(fragment: Fragment, tableVM: SmartTableVM, table: SmartTable) {
        val dialog = AtworkAlertDialog(fragment.requireActivity())
        dialog.setTitleText(R.string.tip)
        dialog.setContent(R.string.table_set_as_my_template_content_tip)
        dialog.setDeadBtnText(R.string.cancel)
        dialog.setClickDeadColorListener {
            dialog.dismiss()
        }
        dialog.setBrightBtnText(R.string.ok)
        dialog.setClickBrightColorListener {
            tableVM.setTableAsMyTemplate(table,false)
            dialog.dismiss()
        }
        dialog.show()
    }
}
