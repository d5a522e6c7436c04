/*
 * Builds the action menus for a table template, one per role: public-space user, public-space
 * admin, admin, and a user the template was shared with. Each menu is a select dialog whose click
 * handler compares the tapped label with the same localized strings used to fill it. Choices that
 * set the template as the user's own or delete it first open a confirmation dialog, then call
 * TableTemplateVM. Edit and preview pass the template's fields to SmartTableManager. The admin
 * share choice stores the template on a SmartTableTemplateFragment, then opens the user picker for
 * result with request code 1.
 */
package com.velbevan.workplus.module.table.manager

import androidx.fragment.app.Fragment
import com.velbevan.workplus.module.table.fragment.SmartTableTemplateFragment
import com.velbevan.workplus.module.table.vm.TableTemplateVM
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData
import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment
import com.velbevan.workplus.ui.component.skin.SkinW6sSelectDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.w6s.ctxApp
import com.w6s.model.table.TableTemplate

object TableTemplateEventExt {

    /**
     * 平台公共空间 通用用户 操作
     */
    fun showPublicOpsTemplateDialog(fragment: Fragment, template: TableTemplate, tableTemplateVM: TableTemplateVM) {
        val selectDialog = SkinW6sSelectDialogFragment()
        val selectDatas = arrayListOf<String>()
        selectDatas.add(ctxApp.getString(R.string.table_set_as_my_template))
        // This uses the fragment's manager rather than a child manager. When it is null, for
        // example while the fragment is detached, the let block is skipped and no menu appears.
        val fragmentManager = fragment.fragmentManager
        fragmentManager?.let {
            selectDialog.setData(CommonPopSelectData(selectDatas, null))
                .setTextContentCenter(true)
                .setOnClickItemListener(object : W6sSelectDialogFragment.OnClickItemListener {
                    override fun onClick(position: Int, value: String) {
                        // Items are matched by label text, not position. This works because the
                        // label and the check come from the same resource. Adding an item means
                        // adding its string both to selectDatas and to this chain.
                        if (value == ctxApp.getString(R.string.table_set_as_my_template)) {
                            showSetAsMyTemplateDialog(fragment, template, tableTemplateVM)
                        }
                    }
                }).show(fragmentManager, "table_template_set_dialog")
        }
    }

    /**
     * 平台公共空间 管理员 操作
     */
    fun showPublicAdminOpsTemplateDialog(fragment: Fragment, template: TableTemplate, tableTemplateVM: TableTemplateVM) {
        val selectDialog = SkinW6sSelectDialogFragment()
        val selectDatas = arrayListOf<String>()
        selectDatas.add(ctxApp.getString(R.string.table_online_edit))
        selectDatas.add(ctxApp.getString(R.string.table_set_as_my_template))
        selectDatas.add(ctxApp.getString(R.string.delete))
        // This separate list names which items setTextColor paints red, so only the delete entry
        // is colored.
        val deleteDatas = arrayListOf<String>()
        deleteDatas.add(ctxApp.getString(R.string.delete))
        val fragmentManager = fragment.fragmentManager
        fragmentManager?.let {
            selectDialog.setData(CommonPopSelectData(selectDatas, null))
                .setTextContentCenter(true)
                .setTextColor(deleteDatas, "#F13131")
                .setOnClickItemListener(object : W6sSelectDialogFragment.OnClickItemListener {
                    override fun onClick(position: Int, value: String) {
                        if (value == ctxApp.getString(R.string.table_online_edit)) {
                            editTableTemplate(fragment, template)
                        } else if (value == ctxApp.getString(R.string.table_set_as_my_template)) {
                            showSetAsMyTemplateDialog(fragment, template, tableTemplateVM)
                        } else if (value == ctxApp.getString(R.string.delete)) {
                            showDeleteTemplateDialog(fragment, template, tableTemplateVM)
                        }
                    }
                }).show(fragmentManager, "table_template_dialog")
        }
    }

    /**
     * 管理员 操作
     */
    fun showAdminOpsTemplateDialog(fragment: Fragment, template: TableTemplate, tableTemplateVM: TableTemplateVM) {
        val selectDialog = SkinW6sSelectDialogFragment()
        val selectDatas = arrayListOf<String>()
        selectDatas.add(ctxApp.getString(R.string.table_online_edit))
        selectDatas.add(ctxApp.getString(R.string.table_share_template))
        selectDatas.add(ctxApp.getString(R.string.delete))

        val deleteDatas = arrayListOf<String>()
        deleteDatas.add(ctxApp.getString(R.string.delete))
        val fragmentManager = fragment.fragmentManager
        fragmentManager?.let {
            selectDialog.setData(CommonPopSelectData(selectDatas, null))
                .setTextContentCenter(true)
                .setTextColor(deleteDatas, "#F13131")
                .setOnClickItemListener(object : W6sSelectDialogFragment.OnClickItemListener {
                    override fun onClick(position: Int, value: String) {
                        if (value == ctxApp.getString(R.string.table_online_edit)) {
                            editTableTemplate(fragment, template)
                        } else if (value == ctxApp.getString(R.string.table_share_template)) {
                            // The template is kept on the fragment so the picker result for
                            // request code 1 can be tied back to it. If the fragment is another
                            // type, the picker still opens but no template is stored.
                            if (fragment is SmartTableTemplateFragment) {
                                fragment.shareTemplate = template
                            }
                            // This runs after the assignment above, so shareTemplate is already
                            // set when the picker returns.
                            getSelectContacts(fragment)
                        } else if (value == ctxApp.getString(R.string.delete)) {
                            showDeleteTemplateDialog(fragment, template, tableTemplateVM)
                        }
                    }
                }).show(fragmentManager, "table_template_dialog")
        }
    }

    /**
     * 分享用户 操作
     */
    fun showShareOpsTemplateDialog(fragment: Fragment, template: TableTemplate, tableTemplateVM: TableTemplateVM) {
        val selectDialog = SkinW6sSelectDialogFragment()
        val selectDatas = arrayListOf<String>()
        selectDatas.add(ctxApp.getString(R.string.table_share_template))
        selectDatas.add(ctxApp.getString(R.string.table_set_as_my_template))
        val fragmentManager = fragment.fragmentManager
        fragmentManager?.let {
            selectDialog.setData(CommonPopSelectData(selectDatas, null))
                .setTextContentCenter(true)
                .setOnClickItemListener(object : W6sSelectDialogFragment.OnClickItemListener {
                    override fun onClick(position: Int, value: String) {
                        if (value == ctxApp.getString(R.string.table_share_template)) {
                            // This menu sends the template at once through SmartTableManager and
                            // skips the contact picker that the admin share path uses.
                            SmartTableManager.sendTableTemplate(fragment, template)
                        } else if (value == ctxApp.getString(R.string.table_set_as_my_template)) {
                            showSetAsMyTemplateDialog(fragment, template, tableTemplateVM)
                        }
                    }
                }).show(fragmentManager, "table_template_set_dialog")
        }
    }

    private fun showSetAsMyTemplateDialog(
        fragment: Fragment,
        tableTemplate: TableTemplate,
        templateVM: TableTemplateVM) {
        // requireActivity throws IllegalStateException if the fragment is no longer attached to an
        // activity, for example when the confirmation is requested after navigation.
        val dialog = AtworkAlertDialog(fragment.requireActivity())
        dialog.setTitleText(R.string.tip)
        dialog.setContent(R.string.table_set_as_my_template_content_tip)
        dialog.setBrightBtnText(R.string.ok)
        // The "dead" button is labeled cancel and only dismisses. The "bright" button is labeled
        // ok and runs the action.
        dialog.setClickDeadColorListener {
            dialog.dismiss()
        }
        dialog.setDeadBtnText(R.string.cancel)
        dialog.setClickBrightColorListener {
            // The activity and a false flag are passed to the view model. The dialog is dismissed
            // right after the call returns, whatever the view model then does.
            templateVM.setTableAsMyTemplate(fragment.requireActivity(), tableTemplate, false)
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun showDeleteTemplateDialog(
        fragment: Fragment,
        tableTemplate: TableTemplate,
        tableTemplateVM: TableTemplateVM
    ) {
        // This follows the same confirm pattern as the dialog above, but with the delete prompt
        // text.
        val dialog = AtworkAlertDialog(fragment.requireActivity())
        dialog.setTitleText(R.string.tip)
        dialog.setContent(R.string.table_delete_template_tip)
        dialog.setBrightBtnText(R.string.ok)
        dialog.setClickDeadColorListener {
            dialog.dismiss()
        }
        dialog.setDeadBtnText(R.string.cancel)
        dialog.setClickBrightColorListener {
            // Only the template's id is sent. The list update after deletion is left to
            // TableTemplateVM.
            tableTemplateVM.deleteTableTemplate(tableTemplate.id)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * The seven template fields are passed by position, so their order must match
     * SmartTableManager.previewTableTemplate's parameter list.
     */
    fun previewTableTemplate(fragment: Fragment, template: TableTemplate) {
        SmartTableManager.previewTableTemplate(
            fragment.requireActivity(),
            template.id,
            template.templateId,
            template.skeletonId,
            template.templateVolumeId,
            template.templateVolumeType,
            template.templateOwnerCode,
            template.templateName
        )
    }

    /**
     * This is the same seven-field positional call as preview, sent to the editing entry point.
     * Both admin menus use it for their online edit item.
     */
    fun editTableTemplate(fragment: Fragment, template: TableTemplate) {
        SmartTableManager.editTableTemplate(
            fragment.requireActivity(),
            template.id,
            template.templateId,
            template.skeletonId,
            template.templateVolumeId,
            template.templateVolumeType,
            template.templateOwnerCode,
            template.templateName)
    }

    /**
     * This configures and launches the user picker for sharing. The result arrives in the
     * fragment's onActivityResult with request code 1.
     */
    fun getSelectContacts(fragment: Fragment) {
        val controlAction = UserSelectControlAction()
        // The picker allows up to 500 users to be selected.
        controlAction.setMax(500)
        controlAction.setSuggestiveHideMe(true)
        controlAction.setSelectMode(UserSelectActivity.SelectMode.SELECT)
        controlAction.isDirectOrgShow = true
        // The picker opens directly on the current organization from PersonalShareInfo, because
        // isDirectOrgShow is set to true.
        controlAction.directOrgCode = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)
        val intent = UserSelectActivity.getIntent(fragment.requireActivity(), controlAction)
        // Calling startActivityForResult on the fragment, not the activity, sends the result back
        // to this fragment.
        fragment.startActivityForResult(intent, 1)
    }
}
