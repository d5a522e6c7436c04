/*
 * Lets the user add a conversation tab to a session or rename an existing one. With a Tab argument
 * it runs in edit mode, where only the title can change. Otherwise a picker lists the accessible
 * apps that handleApp does not rule out, followed by recently used documents. Text in the source
 * field either filters the documents or is recognised as a file link, a document route link or a
 * web link. Choosing something moves the screen from picker state to selected state. Save then
 * turns the selection into a Tab with type-specific settings, sends it through
 * ConversationTabManager, broadcasts REFRESH_CONVERSATION_TAB and closes.
 */
package com.selnotro.atwork.modules.conversationTab.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.db.service.repository.AppRepository
import com.velbevan.ktx.string.isNotNullAndEmpty
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.velbevan.workplus.ui.component.utils.FileMediaTypeUtil
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.conversationTab.model.Settings
import com.selnotro.atwork.databinding.FragmentNewConversationTabBinding
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.app.Widget
import com.selnotro.atwork.infrastructure.model.conversationTab.Tab
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.PatternUtils
import com.selnotro.atwork.modules.app.manager.AppExtensionManager
import com.selnotro.atwork.modules.app.util.MixedChineseLetterSorter
import com.selnotro.atwork.modules.conversationTab.adapter.ConversationTabRvAdapter
import com.selnotro.atwork.modules.conversationTab.component.ConversationTabBottomPopDialog
import com.selnotro.atwork.modules.conversationTab.model.ConversationTabBundleOrWidget
import com.selnotro.atwork.modules.conversationTab.model.ConversationTabItem
import com.selnotro.atwork.modules.conversationTab.model.ConversationTabItemType
import com.selnotro.atwork.modules.conversationTab.model.CustomApp
import com.selnotro.atwork.modules.conversationTab.service.ConversationTabManager
import com.selnotro.atwork.modules.conversationTab.util.ConversationTabHelper
import com.selnotro.atwork.modules.conversationTab.util.MyLengthFilter
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ImageCacheHelper
import com.w6s.ctxApp
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.repository.RecentUseListRepository
import com.prirator.utli.isSmartType
import com.prirator.utli.isSupportPreviewOnline
import com.prirator.viewmodel.RecentAndFavoriteVM
import java.net.URLDecoder
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Screen state lives in plain fields. The selection fields decide which save branch runs, and
 * dataList and displayDataList back the picker.
 */
class NewConversationTabFragment : BackHandledFragment(R.layout.fragment_new_conversation_tab) {

    private val binding by binding(FragmentNewConversationTabBinding::bind)

    /**
     * Created in initData over displayDataList and refreshed with notifyDataSetChanged after each
     * change to that list. It is nullable, so registerListener's listener setup is skipped while
     * it is absent.
     */
    private var adpater: ConversationTabRvAdapter? = null
    /**
     * The app entry or document the user picked, including one recognised from a file link. When
     * non-null it takes priority over routeDocConversationTabItem and the plain link in the
     * new-tab save branch, and it makes updateTitleLeftUIView lock the source field.
     */
    var currentConversationTabItem: ConversationTabItem? = null
    /**
     * Session the tab belongs to, read from the arguments. The save paths and the widget queries
     * in handleApp dereference it with !!, so it must be supplied.
     */
    private var mSession: Session? = null
    /**
     * Sent as grandParentId on every Tab saved from this screen; it is empty when the argument is
     * missing.
     */
    private var mParentId = ""
    /**
     * Read only in edit mode for an "app" tab, where it is shown as the source name in preference
     * to the tab's i18nTitle.
     */
    private var mBundlesName = ""
    /**
     * Tab being edited. Non-null means edit mode, which skips app and document loading and keeps
     * the tab's id, type, icon and settings on save.
     */
    private var mTab: Tab? = null

    /**
     * Full picker contents in display order: an apps heading and app items when any app qualifies,
     * a documents heading, then document items appended once by requestDocs.
     */
    private val dataList = arrayListOf<ConversationTabItem>()
    /**
     * What the list actually shows: either a copy of dataList or the document matches built by
     * searchAppOrDoc.
     */
    private val displayDataList = arrayListOf<ConversationTabItem>()

    /**
     * true is the picker state, with the list shown and save hidden. false is the state after an
     * entry, document or link has been chosen. Only updateTitleLeftUIView reads it, so each change
     * is followed by a call to that method.
     */
    private var selectMore = true
    /**
     * Cleared by the back button. In the link save branch, a non-empty value here is stored
     * instead of the typed address.
     */
    private var url = ""

    /**
     * Document built from a route link by handleRouteDoc; it is used for saving only when
     * currentConversationTabItem is null.
     */
    private var routeDocConversationTabItem: ConversationTabItem? = null
    /**
     * Root name taken from the route link and stored as the "router" setting of a route document
     * tab.
     */
    private var routerName: String = ""

    fun setSelectMore(selectMore: Boolean) {
        this.selectMore = selectMore
    }

    /**
     * Shown when save starts, and dismissed in every callback and early return of the save
     * handler.
     */
    lateinit var progressDialog: ProgressDialogHelper

    /**
     * These are assigned only in requestDocs, which runs after the app list loads. Reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var recentAndFavoriteVM: RecentAndFavoriteVM
    private lateinit var recentUseRepository: RecentUseListRepository
    private lateinit var recentDocCommonReq: DocCommonReq

    /**
     * initData must run first. It creates the adapter that registerListener attaches item
     * listeners to, and it sets the mTab that initView's showEditMoreView reads.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
        registerListener()
    }

    /**
     * Sets up the picker-state title bar: cancel on the left, and save hidden until something is
     * chosen.
     */
    fun initView() {
        binding.vTitleView.titleBarCommonTitle.text = getString(R.string.add_new_tab)
        binding.vTitleView.titleBarCommonRightText.text = getString(R.string.save)
        binding.vTitleView.titleBarCommonRightText.visibility = View.GONE
        binding.vTitleView.titleBarCommonLeftTitle.text = getString(R.string.cancel)
        binding.vTitleView.titleBarCommonLeftTitle.visibility = View.VISIBLE
        binding.vTitleView.titleBarCommonBack.visibility = View.GONE
        //限制标签名的最大长度为100
        binding.etEditTabName.filters = arrayOf<InputFilter>(MyLengthFilter(100, ctxApp.getString(R.string.max_add_conversation_tab_name_tip)))
        // Called last so that edit mode can replace the picker-state title bar set above.
        showEditMoreView()
    }

    /**
     * Reads the arguments and attaches the adapter. Only in new-tab mode does it start loading the
     * picker list.
     */
    fun initData() {
        mSession = arguments?.getParcelable("CONVERSATION_TAB_SESSION")
        mParentId = arguments?.getString("CONVERSATION_TAB_PARENT_ID") ?: ""
        mBundlesName = arguments?.getString("CONVERSATION_TAB_APP_NAME") ?: ""
        mTab = arguments?.getParcelable("CONVERSATION_TAB")
        adpater = ConversationTabRvAdapter(displayDataList)
        binding.rvData.adapter = adpater
        progressDialog = ProgressDialogHelper(mActivity)

        if (mTab == null) {
            // App loading runs off the main thread, and its items are added to dataList back on the
            // UI thread. requestDocs is posted
            // back to the UI thread because it creates a ViewModel and observes with
            // viewLifecycleOwner.
            HighPriorityCachedTreadPoolExecutor.getInstance().execute {
                val loadedList = arrayListOf<ConversationTabItem>()
                // Apps accessible in the current organisation, ordered by MixedChineseLetterSorter
                // with each app's localised title as the sort key.
                val accessApps = AppRepository.getInstance().queryAccessApps(PersonalShareInfo.getInstance().getCurrentOrg(context))
                for (app in MixedChineseLetterSorter.sort(accessApps) {
                    it.getTitleI18n(context)
                }) {
                    // handleApp decides whether the app still has anything to add, and returns the
                    // bundles and widgets that are not yet tabs. Apps with isOk false are left out
                    // entirely.
                    var (isOk, allBundles, allWidgets) = handleApp(app!!)
                    if (isOk) {

                        // Bundles come first, then widgets, each wrapped with a flag that tells
                        // which of its two fields is set.
                        val bundleOrWidgetList = arrayListOf<ConversationTabBundleOrWidget>()
                        for (bundles in allBundles) {
                            bundleOrWidgetList.add(ConversationTabBundleOrWidget(bundles, null, true))
                        }
                        for (widget in allWidgets){
                            bundleOrWidgetList.add(ConversationTabBundleOrWidget(null, widget, false))
                        }

                        val customApp = CustomApp(
                            app.getTitleI18n(context), app.avatar,
                            bundleOrWidgetList, allBundles, allWidgets
                        )
                        val conversationTabItem =
                            ConversationTabItem(customApp, null, null, ConversationTabItemType.APP)
                        loadedList.add(conversationTabItem)
                    }
                }

                // The apps heading is added only when at least one app qualifies. It is inserted
                // at index 0 so it sits above the app items.
                if (loadedList.isNotEmpty()) {
                    val conversationTabItem = ConversationTabItem(
                        null, null,
                        ctxApp.getString(com.selnotro.atwork.infrastructure.R.string.item_app), ConversationTabItemType.TITLE
                    )
                    loadedList.add(0, conversationTabItem)
                }

                // The documents heading is always appended after the apps, before any recent
                // document has been fetched.
                val conversationTabItem1 =
                    ConversationTabItem(null, null, ctxApp.getString(com.prirator.R.string.docs_item_doc), ConversationTabItemType.TITLE)
                loadedList.add(conversationTabItem1)
                mActivity.runOnUiThread {
                    // The background work can finish after the fragment has left the screen.
                    // Without this check, dataList would be filled and requestDocs would touch
                    // viewLifecycleOwner with no view.
                    if (isAdded && view != null) {
                        dataList.addAll(loadedList)
                        requestDocs()
                    }
                }
            }
        }
    }

    /**
     * Wires up the title bar, list, save button and source text field. Both list listeners switch
     * to the selected state and fill the source and name fields, and the save handler reads
     * whatever selection fields those paths left behind.
     */
    fun registerListener() {

        binding.vTitleView.titleBarCommonLeftTitle.setOnClickListener {
            // Cancel closes the screen without saving.
            finish()
        }

        adpater?.apply {
            setClickAppBundleOrWidgetListener(object : ConversationTabRvAdapter.ClickAppBundleOrWidgetListener {
                // rootItem is an app row, and index picks one of its bundles or widgets. The
                // choice is recorded both as currentConversationTabItem and as the app's
                // currentSelectAppItem, which the save handler reads to build the settings.
                override fun clickAppBundleOrWidget(rootItem: ConversationTabItem, index: Int) {
                    currentConversationTabItem = rootItem
                    // currentConversationTabItem is set before updateTitleLeftUIView, so that call
                    // also disables the source field.
                    setSelectMore(false)
                    updateTitleLeftUIView()
                    binding.ivCover.visibility = View.VISIBLE

                    val appBundleOrWidget = rootItem.app?.appBundleOrWidgetList?.get(index)!!
                    currentConversationTabItem!!.app?.currentSelectAppItem = appBundleOrWidget

                    if (appBundleOrWidget.isBundle) {
                        ImageCacheHelper.displayImageByMediaId(
                            appBundleOrWidget.appBundle!!.avatar, binding.ivCover,
                            ImageCacheHelper.getAppImageOptions()
                        )
                        // Setting etTabName text fires its TextWatcher. The list it filters has
                        // already been hidden by updateTitleLeftUIView.
                        binding.etTabName.setText(appBundleOrWidget.appBundle!!.getTitleI18n(requireContext()))
                        binding.etEditTabName.setText(appBundleOrWidget.appBundle!!.getTitleI18n(requireContext()))
                    } else {
                        ImageCacheHelper.displayImageByMediaId(
                            appBundleOrWidget.widget!!.icon, binding.ivCover,
                            ImageCacheHelper.getAppImageOptions()
                        )
                        binding.etTabName.setText(appBundleOrWidget.widget!!.i18nTitle)
                        binding.etEditTabName.setText(appBundleOrWidget.widget!!.i18nTitle)
                    }
                }
            })

            // App rows do nothing here, because a bundle or widget inside them is chosen through
            // clickAppBundleOrWidget. Title rows fall into the empty else branch.
            setOnItemClickListener { _, _, position ->

                val conversationTabItem = displayDataList[position]
                when (conversationTabItem.type) {
                    ConversationTabItemType.APP -> {
                    }
                    ConversationTabItemType.DOC -> {
                        currentConversationTabItem = conversationTabItem
                        setSelectMore(false)
                        updateTitleLeftUIView()

                        binding.ivCover.visibility = View.VISIBLE
                        // The cover comes from the document's extension and file type rather than
                        // from an uploaded icon.
                        binding.ivCover.setImageResource(
                            FileMediaTypeUtil.getFileTypeByExtension(
                                conversationTabItem.doc!!.fileExtension(), conversationTabItem.doc!!.fileType()
                            )
                        )
                        binding.etTabName.setText(conversationTabItem.doc!!.docDisplayName())
                        binding.etEditTabName.setText(conversationTabItem.doc!!.docDisplayName())
                        // When the name ends in an extension that FileData recognises, the
                        // editable tab name drops it. For a name such as report.pdf with a
                        // recognised extension, the source field keeps report.pdf and the tab name
                        // becomes report.
                        val fileExtension = FileData.getFileExtension(conversationTabItem.doc!!.docDisplayName())
                        if (fileExtension!!.isNotEmpty()
                            && FileData.getFileTypeByExtension(fileExtension) != FileData.FileType.File_Unknown
                        ) {
                            binding.etEditTabName.setText(conversationTabItem.doc!!.docDisplayName().substring(
                                0, conversationTabItem.doc!!.docDisplayName().lastIndexOf(".")
                            ))
                        }
                    }
                    else -> {
                    }
                }
            }

        }


        // Save. The 100-character check repeats the input filter's limit before any dialog is
        // shown. After that, edit mode and new mode build different Tab objects.
        binding.vTitleView.titleBarCommonRightText.setOnClickListener {
            if (binding.etEditTabName.text.toString().length > 100) {
                AtworkToast.showToast(ctxApp.getString(R.string.max_add_conversation_tab_name_tip))
                return@setOnClickListener
            }
            progressDialog.show()
            if (mTab != null) {
                //编辑
                var appName = binding.etEditTabName.text.trim().toString()
                if (appName == mTab!!.title) {
                    progressDialog.dismiss()
                    finish()
                    return@setOnClickListener
                }
                if (appName.isEmpty()) {
                    appName = mTab!!.title!!
                }
                // The existing settings are copied key by key into the API Settings type, so the
                // edited tab keeps its source.
                val settingsList = arrayListOf<Settings>()
                for (settings in mTab!!.settings) {
                    settingsList.add(Settings(key = settings.key, value = settings.value))
                }
                // The id, type and icon stay as before, and circleId and i18nTitle are sent empty.
                // Edit passes false as the flag to addOrResetConversationTab, while every new-tab
                // branch below passes true.
                val tab = com.selnotro.atwork.api.sdk.conversationTab.model.Tab(
                    mTab!!.id,
                    mTab!!.type, appName, circleId = "", i18nTitle = "", icon = mTab!!.icon, grandParentId = mParentId,
                    settings = settingsList
                )
                ConversationTabManager.addOrResetConversationTab(requireContext(), mSession!!, tab, false) {
                    progressDialog.dismiss()
                    // On success a local broadcast tells the tab list to refresh, and the screen
                    // closes. On failure only the dialog is dismissed, so the user stays here and
                    // can retry.
                    if (it) {
                        LocalBroadcastManager.getInstance(ConversationTabBottomPopDialog.mContext).sendBroadcast(Intent("REFRESH_CONVERSATION_TAB"))
                        finish()
                    }
                }
            } else {

                // New-tab mode takes one source, in priority order: a chosen app entry or
                // document, then a document route link, then the typed text as a plain web link.
                var appName = ""
                var type = ""
                var cover = ""

                if (currentConversationTabItem != null) {
                    val settingsList = arrayListOf<Settings>()

                    // type starts as "app" and is overwritten with "app_widget" when the chosen
                    // entry is a widget.
                    if (currentConversationTabItem!!.type == ConversationTabItemType.APP) {
                        type = "app"
                        val appItem = currentConversationTabItem!!.app?.currentSelectAppItem

                        if (appItem!!.isBundle){
                            // The tab title is the typed name, or the bundle's localised title
                            // when the field is blank.
                            appName = binding.etEditTabName.text.trim().toString().ifEmpty {
                                appItem.appBundle!!.getTitleI18n(requireContext())
                            }
                            cover = appItem.appBundle!!.avatar

                            val entryId= appItem.appBundle!!.mBundleId
                            settingsList.add(Settings(key = "entry_id", value = entryId))

                            // This local shadows the outer appName. The tab keeps the user's
                            // title, while the app_name setting always records the bundle's own
                            // title.
                            val appName = appItem.appBundle!!.getTitleI18n(ctxApp)
                            settingsList.add(Settings(key = "app_name", value = appName))

                            val appId = appItem.appBundle!!.appId
                            settingsList.add(Settings(key = "app_id", value = appId))

                            // domain_id and org_code tie the tab to the domain and organisation
                            // that are current at save time.
                            val domainId = AtworkConfig.DOMAIN_ID
                            settingsList.add(Settings(key = "domain_id", value = domainId))

                            val curOrg = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)
                            settingsList.add(Settings(key = "org_code", value = curOrg))
                        }else{
                            type = "app_widget"

                            appName = binding.etEditTabName.text.trim().toString().ifEmpty {
                                appItem.widget!!.i18nTitle
                            }
                            cover = appItem.widget!!.icon

                            val widgetAppId= appItem.widget!!.appId
                            settingsList.add(Settings(key = "app_id", value = widgetAppId))

                            val appWidgetId= appItem.widget!!.id
                            settingsList.add(Settings(key = "app_widget_id", value = appWidgetId))

                            // app_widget_name is what showEditMoreView later shows in the source
                            // field when this tab is edited.
                            val appWidgetName= appItem.widget!!.i18nTitle
                            settingsList.add(Settings(key = "app_widget_name", value = appWidgetName))

                            val domainId = AtworkConfig.DOMAIN_ID
                            settingsList.add(Settings(key = "domain_id", value = domainId))

                            // The widget definitions are serialised to JSON so they fit into a
                            // string setting value.
                            val encView = JsonUtil.toJson(appItem.widget!!.definitions)
                            settingsList.add(Settings(key = "definitions", value = encView))

                            val curOrg = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)
                            settingsList.add(Settings(key = "org_code", value = curOrg))
                        }

                    } else if (currentConversationTabItem!!.type == ConversationTabItemType.DOC) {
                        type = "doc"
                        // The chosen document, whether from the recent list or a file link, goes
                        // through convertDoc, and the resulting collection supplies the settings.
                        val collection = currentConversationTabItem!!.doc!!.convertDoc()
                        appName = binding.etEditTabName.text.trim().toString().ifEmpty {
                            collection.docDisplayName()
                        }
                        cover = ""

                        val volId = collection.volumeId()
                        settingsList.add(Settings(key = "volume_id", value = volId))

                        val volType = collection.volumeType()
                        settingsList.add(Settings(key = "volume_type", value = volType))

                        val itemId = collection.itemId
                        settingsList.add(Settings(key = "id", value = itemId))

                        // owner_code is the current organisation, not an owner read from the
                        // document.
                        val curOrg = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)
                        settingsList.add(Settings(key = "owner_code", value = curOrg))

                        val fileType = collection.fileType()
                        settingsList.add(Settings(key = "file_type", value = fileType))

                        val fileName = collection.docDisplayName()
                        settingsList.add(Settings(key = "file_name", value = fileName))
                    }


                    // New tab ids are the type followed by the current time in milliseconds. For
                    // example, type link at 1234 ms gives "link1234".
                    val timeStamp = System.currentTimeMillis()
                    val tab = com.selnotro.atwork.api.sdk.conversationTab.model.Tab(
                        "" + type + timeStamp, type, appName, circleId = "", i18nTitle = "",
                        icon = cover, grandParentId = mParentId, settings = settingsList
                    )
                    ConversationTabManager.addOrResetConversationTab(requireContext(), mSession!!, tab, true) {
                        progressDialog.dismiss()
                        if (it) {
                            LocalBroadcastManager.getInstance(ConversationTabBottomPopDialog.mContext).sendBroadcast(Intent("REFRESH_CONVERSATION_TAB"))
                            finish()
                        }
                    }

                } else if (routeDocConversationTabItem != null) {
                    // The name may arrive URL-encoded, so decoding turns "my%20notes" into "my
                    // notes". Text with a malformed escape makes URLDecoder throw
                    // IllegalArgumentException, and the name is then kept as it was.
                    appName = binding.etEditTabName.text.trim().toString().ifEmpty {
                        routeDocConversationTabItem!!.doc!!.docDisplayName()
                    }
                    appName = try {
                        URLDecoder.decode(appName, "UTF-8")
                    } catch (e: IllegalArgumentException) {
                        appName
                    }
                    type = "doc"
                    cover = ""
                    val settingsList = arrayListOf<Settings>()

                    // Unlike the recent-document branch, a route tab stores title, parent_id and
                    // the router name instead of id, file_type and file_name.
                    val volId = routeDocConversationTabItem!!.doc!!.volumeId()
                    settingsList.add(Settings(key = "volume_id", value = volId))

                    val volType = routeDocConversationTabItem!!.doc!!.volumeType()
                    settingsList.add(Settings(key = "volume_type", value = volType))

                    val curOrg = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)
                    settingsList.add(Settings(key = "owner_code", value = curOrg))

                    val title = URLDecoder.decode(routeDocConversationTabItem!!.doc!!.docDisplayName(),"UTF-8")
                    settingsList.add(Settings(key = "title", value = title))

                    val parentId = routeDocConversationTabItem!!.doc!!.parentId()
                    settingsList.add(Settings(key = "parent_id", value = parentId))

                    // routerName was set by handleRouteDoc together with
                    // routeDocConversationTabItem.
                    settingsList.add(Settings(key = "router", value = routerName))

                    val timeStamp = System.currentTimeMillis()
                    val tab = com.selnotro.atwork.api.sdk.conversationTab.model.Tab(
                        "" + type + timeStamp, type, appName, circleId = "", i18nTitle = "",
                        icon = cover, grandParentId = mParentId, settings = settingsList
                    )
                    ConversationTabManager.addOrResetConversationTab(requireContext(), mSession!!, tab, true) {
                        progressDialog.dismiss()
                        if (it) {
                            LocalBroadcastManager.getInstance(ConversationTabBottomPopDialog.mContext).sendBroadcast(Intent("REFRESH_CONVERSATION_TAB"))
                            finish()
                        }
                    }

                } else {
                    // Plain link: the source field holds the address, and the name field holds the
                    // title.
                    type = "link"
                    cover = ""

                    //新增
                    appName = binding.etEditTabName.text.trim().toString()
                    val url = binding.etTabName.text.trim().toString()
                    // With no address there is nothing to save, so the dialog is dismissed and the
                    // screen stays open.
                    if (url.isEmpty()) {
                        progressDialog.dismiss()
                        return@setOnClickListener
                    }
                    // A blank title falls back to the address itself.
                    if (appName.isEmpty()) {
                        appName = binding.etTabName.text.trim().toString()
                    }
                    val settingsList = arrayListOf<Settings>()
                    if (this.url.isEmpty()) {
                        settingsList.add(Settings(key = "url", value = url))
                    } else {
                        settingsList.add(Settings(key = "url", value = this.url))
                    }
                    val timeStamp = System.currentTimeMillis()
                    val tab = com.selnotro.atwork.api.sdk.conversationTab.model.Tab(
                        "" + type + timeStamp, type, appName, circleId = "", i18nTitle = "",
                        icon = cover, grandParentId = mParentId, settings = settingsList
                    )
                    ConversationTabManager.addOrResetConversationTab(requireContext(), mSession!!, tab, true) {
                        progressDialog.dismiss()
                        if (it) {
                            LocalBroadcastManager.getInstance(ConversationTabBottomPopDialog.mContext).sendBroadcast(Intent("REFRESH_CONVERSATION_TAB"))
                            finish()
                        }
                    }

                }
            }
        }

        // In edit mode, back closes the screen. In new mode it drops every selection and returns
        // to the picker. Clearing etTabName fires its watcher with empty text, which restores the
        // full list and the picker state before updateTitleLeftUIView runs again here.
        binding.vTitleView.titleBarCommonBack.setOnClickListener {
            if (mTab != null) {
                finish()
            } else {
                currentConversationTabItem = null
                routeDocConversationTabItem = null
                setSelectMore(true)
                binding.etTabName.setText("")
                binding.etEditTabName.setText("")
                url = ""
                updateTitleLeftUIView()
            }
        }

        binding.etTabName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // The checks run in order and stop at the first hit: document search, file link, route
            // link, web link. A search that shows any document wins, so text that also matches a
            // document name is not treated as a link. The search and web check use trimmed text,
            // while the file and route checks get it untrimmed.
            override fun afterTextChanged(s: Editable) {
                if (searchAppOrDoc(s.trim().toString())) {
                    return
                }

                if (s.toString().isNotEmpty()) {
                    //识别文件链接与路由链接
                    if (ConversationTabHelper.isFileUrl(s.toString())) {
                        // handleDocItem sets currentConversationTabItem and switches the state
                        // itself. Its setText on etTabName re-enters this watcher with the file
                        // name.
                        handleDocItem(s.toString())
                        return
                    }
                    if (ConversationTabHelper.isLegalRouteUrl(s.toString())) {
                        // handleRouteDoc leaves currentConversationTabItem null, so the state
                        // switch is done here.
                        handleRouteDoc(s.toString())
                        setSelectMore(false)
                        updateTitleLeftUIView()
                        return
                    }

                    //是否是合法的网页链接
                    if (Pattern.compile(PatternUtils.webUrlPatternReg, Pattern.CASE_INSENSITIVE).matcher(
                            s.trim().toString()
                        ).find()
                    ) {
                        // A web address only offers an "add" row, and nothing changes until that
                        // row is tapped. Its click listener is replaced on each matching
                        // keystroke. Tapping it sets no selection item; it locks the typed address
                        // and opens the name field with the link icon.
                        binding.llAddLink.visibility = View.VISIBLE
                        binding.tvAddLink.text =
                            ctxApp.getString(R.string.bing_add) + "\"" + s.trim().toString() + "\""
                        binding.llAddLink.setOnClickListener {
                            setSelectMore(false)
                            updateTitleLeftUIView()
                            binding.llAddLink.visibility = View.GONE
                            binding.etTabName.isEnabled = false
                            binding.etEditTabName.visibility = View.VISIBLE
                            binding.ivCover.visibility = View.VISIBLE
                            binding.ivCover.setImageResource(R.mipmap.icon_bing_link)
                            binding.etEditTabName.requestFocus()
                        }
                        return
                    }
                    // Text that is none of the above only hides the add row.
                    binding.llAddLink.visibility = View.GONE
                } else {
                    // Emptying the field returns the screen to the picker state.
                    setSelectMore(true)
                    updateTitleLeftUIView()
                    binding.llAddLink.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Applies selectMore to the title bar, list, fields and cover. In the selected state the
     * source field is locked only when an app entry or document is chosen, because the route and
     * link paths lock it themselves.
     */
    private fun updateTitleLeftUIView() {

        if (selectMore) {
            binding.vTitleView.titleBarCommonLeftTitle.visibility = View.VISIBLE
            binding.vTitleView.titleBarCommonBack.visibility = View.GONE
            binding.rvData.visibility = View.VISIBLE
            binding.vTitleView.titleBarCommonRightText.visibility = View.GONE
            binding.etTabName.isEnabled = true
            binding.etEditTabName.visibility = View.GONE
            // In picker state the cover shows a search icon, and the selection paths replace it.
            binding.ivCover.setImageResource(com.velbevan.workplus.resources.skin.R.mipmap.icon_search)
        } else {
            binding.vTitleView.titleBarCommonLeftTitle.visibility = View.GONE
            binding.vTitleView.titleBarCommonBack.visibility = View.VISIBLE
            binding.rvData.visibility = View.GONE
            binding.vTitleView.titleBarCommonRightText.visibility = View.VISIBLE
            if (currentConversationTabItem != null) {
                binding.etTabName.isEnabled = false
            }
            binding.etEditTabName.visibility = View.VISIBLE

        }


    }

    /**
     * Works out which of an app's bundles and widgets can still become tabs, using the tabs held
     * in ConversationTabManager.mConversationTab. The Boolean is false when the app should be
     * hidden. When no app or widget tabs exist yet, every bundle is allowed, and every widget is
     * allowed when the session type is known.
     */
    private fun handleApp(app: App): Triple<Boolean, MutableList<AppBundles>, MutableList<Widget>> {
        val allowAddBundles = arrayListOf<AppBundles>()
        val allowAddWidget = arrayListOf<Widget>()

        val tabs =
            ConversationTabManager.mConversationTab?.tabSettings?.tabs?.run {
                filter { it.type == "app" || it.type == "app_widget" }
            }
        if (tabs != null && tabs.isNotEmpty()) {
            val allAccessApps = app.mBundles
            allAccessApps.forEach {
                allowAddBundles.add(it)
            }

            // Requires mSession and its type. Unlike the fallback path below, a missing value
            // throws here.
            val allWidgets: MutableList<Widget> = AppExtensionManager.conversationTabWidget(app.mAppId, mSession?.type!!).toMutableList()
            allWidgets.forEach {
                allowAddWidget.add(it)
            }

            // Counts the existing app and widget tabs whose app_id matches this app, whatever
            // their entry or widget id. The hide test below compares this count.
            val tabListNeedJudge = arrayListOf<Tab>()
            tabs.forEach {
                var appId = ""
                // If a tab has several app_id entries, the last one wins.
                it.settings.forEach { its ->
                    if (its.key == "app_id") {
                        appId = its.value
                    }
                }
                if (app.mAppId == appId) {
                    tabListNeedJudge.add(it)
                }
            }

            val tabs =
                ConversationTabManager.mConversationTab?.tabSettings?.tabs?.run {
                    filter { it.type == "app" || it.type == "app_widget" }
                }

            // Example: bundles B1 and B2 plus one widget, with a single existing "app" tab whose
            // app_id and entry_id match B1. B1 is removed, leaving B2 and the widget.
            // tabListNeedJudge has 1 entry, and 2 + 1 is not 1, so isOk is true.
            var widgetListLength = allWidgets.size

            tabs?.apply {
                for (tabItem in this) {
                    if (tabItem.type == "app") {
                        // The loop variable shadows the App parameter. Inside, app is a bundle,
                        // and a match needs both its appId and its mBundleId to equal the tab's
                        // app_id and entry_id.
                        for (app in app.mBundles) {
                            var appId = ""
                            var entryId = ""
                            tabItem.settings.forEach { its ->
                                if (its.key == "app_id") {
                                    appId = its.value
                                }
                                if (its.key == "entry_id") {
                                    entryId = its.value
                                }
                            }
                            if (app.appId == appId && app.mBundleId == entryId) {
                                // Removing a bundle that is already gone is a no-op, so several
                                // tabs pointing at one bundle remove it once.
                                allowAddBundles.remove(app)
                            }
                        }
                    } else if (tabItem.type == "app_widget") {
                        // Re-queries the widgets for each widget tab. A match needs the App's
                        // mAppId, which is not shadowed here, and the widget id to equal the tab's
                        // app_id and app_widget_id.
                        val allWidgets: MutableList<Widget> = AppExtensionManager.conversationTabWidget(app.mAppId, mSession?.type!!).toMutableList()
                        widgetListLength = allWidgets.size
                        for (it in allWidgets) {
                            var appId = ""
                            var appWidgetId = ""
                            tabItem.settings.forEach { its ->
                                if (its.key == "app_id") {
                                    appId = its.value
                                }
                                if (its.key == "app_widget_id") {
                                    appWidgetId = its.value
                                }
                            }
                            if (app.mAppId == appId && appWidgetId == it.id) {
                                allowAddWidget.remove(it)
                            }
                        }
                    }
                }
            }


            // The app stays in the picker unless the number of existing tabs carrying its app_id
            // equals its bundle count plus widgetListLength. For example, 2 bundles and 1 widget
            // with 3 such tabs gives isOk = false, so the app is skipped. widgetListLength is the
            // app's widget count.
            if (app.mBundles.size + widgetListLength == tabListNeedJudge.size) {
                return Triple(false, allowAddBundles, allowAddWidget)
            } else {
                return Triple(true, allowAddBundles, allowAddWidget)
            }
        }


        // No app or widget tabs exist. All bundles are offered, and widgets are added only when
        // the session type is known.
        allowAddBundles.addAll(app.mBundles)
        mSession?.type?.let {
            allowAddWidget.addAll(AppExtensionManager.conversationTabWidget(app.mAppId, it))
        }
        return Triple(true, allowAddBundles, allowAddWidget)
    }

    /**
     * Set once the first non-empty recent list has been merged, so later emissions of
     * recentDocList cannot append the same documents to dataList again.
     */
    @Volatile
    private var hasRequestDocData = false

    /**
     * Builds the recent-documents request for the user's own volume and attaches it to a
     * fragment-scoped RecentAndFavoriteVM. It then observes the result and triggers a reload on
     * the IO dispatcher.
     */
    private fun requestDocs() {
        val currentOrg = PersonalShareInfo.getInstance().getCurrentOrg(context)
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)
        // The login user id and the current org are required (!!). If no employee record is found,
        // the method returns before observing, so no documents are loaded.
        val employee: Employee = EmployeeManager.getInstance().queryEmpInSync(requireContext(), userId!!, currentOrg!!)
            ?: return //获取员工资料异常

        // The volume is the employee's own, of type "employee" and owned by the current org. An
        // empty string is passed as the parent id.
        val volumeId = employee.id
        val volumeType = "employee"
        val ownerCode = currentOrg
        val ownerCode2 = ""
        recentDocCommonReq = makeThisRequest(
            volumeId,
            volumeType,
            ownerCode,
            ownerCode2,
            "recently_usage"
        )

        recentUseRepository = RecentUseListRepository(recentDocCommonReq)
        //获取相关VM
        recentAndFavoriteVM = ViewModelProvider(this).get(RecentAndFavoriteVM::class.java)
        recentAndFavoriteVM.recentUseRepository = recentUseRepository
        recentAndFavoriteVM.recentDocList.observe(viewLifecycleOwner, { resource ->
            if (resource.data != null && !ListUtil.isEmpty(resource.data)) {
                val docList = resource.data!!
                // Example: updateTime values 5, 9 and 7 give the order 9, 7, 5. Documents that can
                // neither be previewed online nor are a smart type are then removed.
                val docListSort =
                    docList.sortedByDescending { (it as DocCollection).updateTime }.filter {
                        it as DocCollection
                        it.docDisplayName().isSupportPreviewOnline() || it.fileType().isSmartType()
                    }

                // The guard comes after sorting, so a repeat emission is sorted and then dropped
                // without refreshing the list.
                if (hasRequestDocData) {
                    return@observe
                }
                hasRequestDocData = true

                docListSort.forEach {
                    val conversationTabItem =
                        ConversationTabItem(null, it as DocCollection, null, ConversationTabItemType.DOC)
                    dataList.add(conversationTabItem)
                }

                // displayDataList is rebuilt from dataList, which now ends with the documents
                // under the heading added in initData.
                displayDataList.apply {
                    clear()
                    addAll(dataList)

                }

                adpater?.apply {
                    notifyDataSetChanged()
                }

            } else {
                // With no documents, the list is still shown, holding the app rows and the
                // documents heading from initData.
                displayDataList.apply {
                    clear()
                    addAll(dataList)
                }

                adpater?.apply {
                    notifyDataSetChanged()
                }
            }
        })
        // reloadData runs on the IO dispatcher inside lifecycleScope, so it is cancelled when the
        // fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            recentUseRepository.reloadData(recentDocCommonReq)
        }
    }


    /**
     * Thin wrapper over DocCommonReq.Builder. requestDocs passes an empty parentId and the
     * "recently_usage" collection type.
     */
    private fun makeThisRequest(
        volumeId: String,
        volumeType: String,
        ownerCode: String,
        parentId: String,
        collectionType: String
    ): DocCommonReq {
        return DocCommonReq.Builder(activity)
            .volumeId(volumeId)
            .volumeType(volumeType)
            .ownerCode(ownerCode)
            .parentId(parentId)
            .collectionType(collectionType)
            .build()
    }


    /**
     * Edit-mode setup, called from initView; it does nothing for a new tab. It swaps cancel for
     * back, shows save, locks the source field, and fills the cover, source field and name field
     * from mTab.
     */
    private fun showEditMoreView() {
        if (mTab != null) {
            binding.vTitleView.titleBarCommonTitle.text = getString(R.string.edit)
            binding.vTitleView.titleBarCommonLeftTitle.visibility = View.GONE
            binding.vTitleView.titleBarCommonBack.visibility = View.VISIBLE
            binding.vTitleView.titleBarCommonRightText.visibility = View.VISIBLE
            binding.etTabName.isEnabled = false
            // An uploaded icon wins. Otherwise the cover follows the tab type, and types not
            // listed below leave the cover unchanged.
            if (mTab!!.icon.isNotNullAndEmpty()) {
                ImageCacheHelper.displayImageByMediaId(
                    mTab!!.icon, binding.ivCover,
                    ImageCacheHelper.getAppImageOptions()
                )
            } else {
                when {
                    mTab!!.type == "doc" && mTab!!.ispPrototypingDoc() -> {
                        binding.ivCover.setImageResource(R.mipmap.icon_file_prototype)
                    }
                    mTab!!.type == "doc" && mTab!!.isRouteDoc() -> {
                        binding.ivCover.setImageResource(com.velbevan.workplus.ui.component.R.mipmap.icon_doc_center)
                    }
                    mTab!!.type == "doc" -> {
                        // Ordinary doc tabs take the icon from the extension in i18nTitle and the
                        // stored file type.
                        binding.ivCover.setImageResource(FileMediaTypeUtil.getFileTypeByExtension(FileData.getFileExtension(mTab!!.i18nTitle), mTab!!.getDocFileType()))
                    }
                    mTab!!.type == "link" -> {
                        binding.ivCover.setImageResource(R.mipmap.icon_bing_link)
                    }
                }
            }

            // The source field shows where the tab points: the document name, the URL, the bundle
            // name from the arguments, or the stored app_widget_name. The name field always starts
            // at i18nTitle, while save compares the edited name with title.
            if (mTab!!.type == "doc" && mTab!!.isRouteDoc()) {
                binding.etTabName.setText(mTab!!.getRouteDocFileName())
            } else if (mTab!!.type == "doc") {
                binding.etTabName.setText(mTab!!.getDocFileName())
            } else if (mTab!!.type == "link") {
                binding.etTabName.setText(mTab!!.getUrlValue())
            } else if (mTab!!.type == "app") {
                binding.etTabName.setText(mBundlesName.ifEmpty {
                    mTab!!.i18nTitle
                })
            } else if (mTab!!.type == "app_widget") {
                binding.etTabName.setText(mTab!!.settings.firstOrNull {
                    it.key == "app_widget_name"
                }?.value)
            }
            binding.etEditTabName.setText(mTab!!.i18nTitle)
            binding.ivCover.visibility = View.VISIBLE
            binding.etEditTabName.visibility = View.VISIBLE
        }

    }

    /**
     * Turns a document route link into a Doc held in routeDocConversationTabItem, leaving
     * currentConversationTabItem untouched. Missing query parameters become empty strings, and the
     * caller switches the screen state.
     */
    fun handleRouteDoc(url: String) {
        val paramsMap = ConversationTabHelper.getParamsMap(url)
        val fileName = url.getRouteDocFileName(paramsMap)

        val volumeId = paramsMap["volume_id"] ?: ""
        val volumeType = paramsMap["volume_type"] ?: ""
        val ownerCode = paramsMap["owner_code"] ?: ""
        val parentId = paramsMap["parent_id"] ?: ""

        val collection = Doc()
        collection.docDisplayName = fileName
        collection.volumeId = volumeId
        collection.volumeType = volumeType
        collection.parentId = parentId
        collection.ownerCode = ownerCode
        routerName = url.getRouteDocRootName()

        routeDocConversationTabItem = ConversationTabItem(null, collection, null, ConversationTabItemType.DOC)

        binding.ivCover.visibility = View.VISIBLE
        binding.ivCover.setImageResource(com.velbevan.workplus.ui.component.R.mipmap.icon_doc_center)
        binding.etTabName.isEnabled = false
        // The file name is URL-decoded only for display. The Doc keeps the raw name, which the
        // save branch decodes again.
        binding.etTabName.setText(URLDecoder.decode(fileName, "UTF-8"))
        binding.etEditTabName.setText(URLDecoder.decode(fileName, "UTF-8"))
    }

    /**
     * Turns a file link into a Doc and selects it as currentConversationTabItem, so save goes
     * through the document branch. Besides the route parameters it reads file_type and item_id,
     * and it switches to the selected state itself.
     */
    fun handleDocItem(url: String) {
        val paramsMap = ConversationTabHelper.getParamsMap(url)
        val fileName = url.getRouteDocFileName(paramsMap)

        val volumeId = paramsMap["volume_id"] ?: ""
        val volumeType = paramsMap["volume_type"] ?: ""
        val ownerCode = paramsMap["owner_code"] ?: ""
        val parentId = paramsMap["parent_id"] ?: ""
        val fileType = paramsMap["file_type"] ?: ""
        val itemId = paramsMap["item_id"] ?: ""

        val collection = Doc()
        collection.docDisplayName = fileName
        collection.volumeId = volumeId
        collection.volumeType = volumeType
        collection.parentId = parentId
        collection.ownerCode = ownerCode
        collection.fileType = fileType
        collection.id = itemId

        val conversationTabItem = ConversationTabItem(null, collection, null, ConversationTabItemType.DOC)

        currentConversationTabItem = conversationTabItem
        setSelectMore(false)
        updateTitleLeftUIView()


        val extension = FileData.getFileExtension(fileName)
        binding.ivCover.visibility = View.VISIBLE
        binding.ivCover.setImageResource(
            FileMediaTypeUtil.getFileTypeByExtension(
                extension, conversationTabItem.doc!!.fileType()
            )
        )
        binding.etTabName.setText(fileName)
        binding.etEditTabName.setText(fileName)
        // This uses the same extension trimming as a click on a recent document: only a recognised
        // extension is dropped from the editable name.
        if (extension!!.isNotEmpty()
            && FileData.getFileTypeByExtension(extension) != FileData.FileType.File_Unknown
        ) {
            binding.etEditTabName.setText(fileName.substring(
                0, fileName.lastIndexOf(".")
            ))
        }
    }

    /**
     * Filters the list for the typed text and reports whether anything is shown. Empty text
     * restores the full list and returns false, which lets the caller return to the picker state.
     */
    fun searchAppOrDoc(searchContent: String): Boolean {
        if (searchContent.isEmpty()) {
            displayDataList.apply {
                clear()
                addAll(dataList)
            }
            adpater?.apply {
                notifyDataSetChanged()
            }
            return false
        }

        // For non-empty text, displayDataList is rebuilt from scratch on every call.
        displayDataList.clear()
        val appItemList = arrayListOf<ConversationTabItem>()
        val docItemList = arrayListOf<ConversationTabItem>()
        val matchedDocItemList = arrayListOf<ConversationTabItem>()

        dataList.forEach {
            if (it.type == ConversationTabItemType.APP) {
                appItemList.add(it)
            }
        }

        appItemList.forEach {


        }

        if (displayDataList.isNotEmpty()) {
            val appTitle = ConversationTabItem(
                null, null,
                getString(com.selnotro.atwork.infrastructure.R.string.item_app), ConversationTabItemType.TITLE
            )
            displayDataList.add(0, appTitle)
        }


        // Documents are searched in dataList, the full list, so each keystroke searches every
        // loaded document rather than the previous result.
        dataList.forEach {
            if (it.type == ConversationTabItemType.DOC) {
                docItemList.add(it)
            }
        }

        docItemList.forEach {
            it.doc?.apply {
                // contains with ignoreCase false is case-sensitive: "Plan" matches a docName of
                // "Q3 Plan" but not "plan notes".
                if (it.doc!!.docName()?.contains(searchContent, false) == true) {
                    matchedDocItemList.add(ConversationTabItem(null, it.doc, null, ConversationTabItemType.DOC))
                }
            }
        }

        // The documents heading goes to index 0, ahead of the matches appended next.
        if (matchedDocItemList.isNotEmpty()) {
            val appTitle =
                ConversationTabItem(
                    null, null,
                    this@NewConversationTabFragment.getString(com.prirator.R.string.docs_item_doc),
                    ConversationTabItemType.TITLE
                )
            displayDataList.add(0, appTitle)
        }
        displayDataList.addAll(matchedDocItemList)

        adpater?.apply {
            notifyDataSetChanged()
        }

        // Returns true only when at least one item is shown, and the caller then skips link
        // detection.
        return displayDataList.isNotEmpty()

    }

}
