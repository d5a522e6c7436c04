/*
 * Shows a smart table page in a web fragment, with a title bar, a use-template button, a rename
 * and guide menu, and a draggable close button. Callers start it through the companion with a
 * TableWebControlAction. onCreate reads that action back and feeds it into the fragment's address,
 * the title bar and the menu. The template view model lives in a store kept under a fixed key, so
 * screens looking up that key share one store. Renaming goes through SmartTableManager, which is
 * also handed the title view.
 */
package com.velbevan.workplus.module.table.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider

import com.velbevan.workplus.module.table.fragment.TableWebFragment
import com.velbevan.workplus.module.table.manager.SmartTableManager
import com.velbevan.workplus.module.table.model.TableWebControlAction
import com.velbevan.workplus.module.table.vm.TableTemplateVM
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentTableWebBinding
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.vm.VMStore
import com.selnotro.atwork.infrastructure.vm.VMStores
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.app.activity.WebViewBaseActivity
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.EditTextUtil
import com.selnotro.atwork.utils.displayImage
import com.w6s.ctxApp
import com.prirator.utli.checkInputName

class TableWebActivity : WebViewBaseActivity() {

    private var _binding: FragmentTableWebBinding? = null
    /**
     * Throws if read before onCreate inflates the layout, so every view access must run from
     * onCreate onward.
     */
    private val binding get() = _binding!!

    private var tableWebAction: TableWebControlAction? = null
    private var tableWebFragment: TableWebFragment? = null

    // view model shared through the store registered under the template key
    private val templateVm: TableTemplateVM by run {
        // The run block executes while the activity object is constructed, so the store lookup and
        // registration happen then. The view model itself is only created by ViewModelLazy on
        // first use of templateVm, which here is a tap on the use-template button.
        val store: VMStore
        // The first screen to reach this key creates the store and puts it in VMStores; later ones
        // reuse it.
        if (VMStores.keys.contains("W6s_table_template")) {
            store = VMStores["W6s_table_template"]!!
        } else {
            store = VMStore()
            VMStores["W6s_table_template"] = store
        }
        store.register(this)
        ViewModelLazy(TableTemplateVM::class, { store.viewModelStore }, { ViewModelProvider.NewInstanceFactory() })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = FragmentTableWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // createFragment must run before initView, because it reads the tableWebAction that
        // initView and the listeners rely on.
        createFragment()
        initView()
        registerListener()
    }


    private fun createFragment() {
        // Without this extra the action stays null: the fragment gets a null address, and the
        // title, template button and rename icon end up empty or hidden.
        tableWebAction = intent.getParcelableExtra("KEY_TABLE_WEB_ACTION")

        val bundle = Bundle()
        bundle.putString("ADDRESS", tableWebAction?.openUrl)
        val supportFragmentManager = supportFragmentManager
        var fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        // After a configuration change the fragment manager restores the existing fragment, so a
        // new one is only added when the container is empty.
        if (fragment == null) {
            fragment = TableWebFragment().apply {
                arguments = bundle
            }
            tableWebFragment = fragment

            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragmentContainer, tableWebFragment!!).commit()
        }
    }

    private fun initView() {
        binding.tbTableWebTitle.titleBarCommonTitle.text = tableWebAction?.tableName
        // Shown only when the action explicitly asks for the template preview; a null action hides
        // it.
        binding.tvUseTemplate.visibility = if (tableWebAction?.isShowTemplatePreview == true) View.VISIBLE else View.GONE

        // The back arrow is swapped for a text "close" entry, whose click finishes the activity.
        binding.tbTableWebTitle.titleBarCommonBack.visibility = View.GONE
        binding.tbTableWebTitle.titleBarCommonLeftTitle.visibility = View.VISIBLE
        binding.tbTableWebTitle.titleBarCommonLeftTitle.text = ctxApp.getString(com.selnotro.atwork.R.string.close)
        binding.tbTableWebTitle.titleBarCommonRightImg.visibility = if (tableWebAction?.showRename == true) View.VISIBLE else View.GONE


        binding.dFloatButton.init()
        binding.drawerActionBtn.init()

        handleWebviewFloatActionBtn()
    }

    private fun handleWebviewFloatActionBtn() {
        // Both floating buttons follow one personal setting and are shown only when it equals 1.
        val isShowFloatActionBtn = PersonalShareInfo.getInstance().getWebviewFloatActionSetting(ctxApp) == 1
        binding.dFloatButton.visibility = if (isShowFloatActionBtn) View.VISIBLE else View.GONE
        binding.drawerActionBtn.visibility = if (isShowFloatActionBtn) View.VISIBLE else View.GONE

        val info = DisplayInfo()
        info.setSizeDp(20F)
        // The drawer icon is drawn at 20 dp and tinted with the theme's white.
        info.tintColorInt = SkinThemeResource.getColor(ctxApp, com.velbevan.workplus.resources.R.color.white)
        displayImage(binding.ivDrawer, info)
    }

    private fun registerListener() {
        binding.tbTableWebTitle.titleBarCommonLeftTitle.setOnClickListener {
            finish()
        }

        binding.tvUseTemplate.setOnClickListener {
            // With no action, the template id and name are passed as empty strings.
            templateVm.newSmartTable(this, tableWebAction?.templateId ?: "", tableWebAction?.tableName ?: "")
        }

        binding.tbTableWebTitle.titleBarCommonRightImg.setOnClickListener {
            createMorePopup()
        }

        binding.dFloatButton.setOnClickListener {
            // A tap that ends a drag of the floating button is ignored, so moving the button does
            // not close the page.
            if (binding.dFloatButton.isDrag) {
                return@setOnClickListener
            }
            finish()
        }

    }


    private fun createMorePopup() {
        val popUpView = W6sPopUpView(this)
        val renameTitle = getString(R.string.rename)
        // The item callbacks do nothing; the shared listener below dispatches on the position
        // given here, 0 for rename and 1 for the guide.
        popUpView.addPopItem(renameTitle, 0, false) {}

        val guideTitle = getString(R.string.table_ops_guide)
        popUpView.addPopItem(guideTitle, 1, false) {}

        popUpView.setPopItemOnClickListener(object : W6sPopUpView.PopItemOnClickListener {
            override fun click(title: String, pos: Int) {
                if (pos == 0) {
                    showRenameAlertDialog()
                }

                if (pos == 1) {
                    openTableGuideUrl()
                }

                popUpView.dismiss()
            }
        })
        popUpView.popBelow(binding.tbTableWebTitle.titleBarCommonRightImg)
    }

    private fun showRenameAlertDialog() {
        var dialog = AtworkAlertDialog(this)
        dialog.setType(AtworkAlertDialog.Type.INPUT)
        dialog.setOnEditInputListener {
            // Empty input shows a toast and renames nothing; a name rejected by checkInputName is
            // dropped in the same way.
            if (TextUtils.isEmpty(it)) {
                AtworkToast.showResToast(R.string.table_please_input_file_name)
                return@setOnEditInputListener
            }
            if (!checkInputName(this, it!!)) {
                return@setOnEditInputListener
            }

            // The manager gets the dialog and the title view along with the ids, and closes the
            // dialog once the rename succeeded. Without an action nothing is renamed, and the
            // dialog closes.
            tableWebAction?.let { it1 -> SmartTableManager.renameTableName(this, it1.itemId, it1.volumeId, it1.volumeType, it1.ownerCode, it, dialog, binding.tbTableWebTitle.titleBarCommonTitle) } ?: dialog.dismiss()
        }
        // The field starts with the action's form name, not the table name shown in the title.
        dialog.mEtInputContent.setText(tableWebAction?.formName)

        dialog.setClickBrightColorListenerWithDismiss {}
        dialog.setTitleText(getString(R.string.rename))
        dialog.show()
        AtworkUtil.showInput(this, dialog.mEtInputContent)
        EditTextUtil.setEditTextMaxCharLengthInput(dialog.mEtInputContent, 100, true, "")
        AtworkUtil.showInput(this, dialog.mEtInputContent)
    }

    private fun openTableGuideUrl() {
        val guideUrl = DomainSettingsManager.getInstance().getEnvSettingValue("SMART_TABLE_GUIDE_URL")
        // When the environment has no guide URL configured, choosing the guide does nothing.
        if (TextUtils.isEmpty(guideUrl)) {
            return
        }

        // The guide opens in the generic web view with sharing turned off.
        startActivity(WebViewActivity.getIntent(this, WebViewControlAction.newAction().setUrl(guideUrl).setNeedShare(false)))
    }


    companion object {
        fun startActivity(context: Context, action: TableWebControlAction) {
            val intent = Intent(context, TableWebActivity::class.java)
            intent.putExtra("KEY_TABLE_WEB_ACTION", action)
            // The new-task flag lets callers start this screen from a context that is not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

    }

}
