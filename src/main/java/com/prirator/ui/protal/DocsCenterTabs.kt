package com.prirator.ui.protal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prirator.R
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.model.DocCollection
import com.prirator.model.DocShower
import com.prirator.repository.DocFavoriteListRepository
import com.prirator.repository.DocListRepository
import com.prirator.repository.DocNet
import com.prirator.repository.MyDocsRepository
import com.prirator.repository.RecentUseListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.repository.VolumeCompatRepository
import com.prirator.ui.inter.IEmployeeListListener
import com.prirator.utli.renameFileDialog
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

// The docs centre's lists: the user's own volume, the organisation's share space, a folder of
// either, and the user's favourites. Each shows its items through the base's adapter.

/** The list screens' common part: the list view and the folder's items as their repository loads them. */
abstract class DocsListFragment(fab: FloatingActionButton?, moveMode: Int) : DocsCenterPortalBaseFragment(fab, moveMode) {

    /** The folder's request and repository are set (after the volume is known). */
    protected var ready = false

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) = reload()
    }

    override fun getLayoutResId() = R.layout.fragment_docs_list

    override fun getTransferTag() = "UploadingRepository"

    override fun initView(rootView: View) {
        rvDocList = rootView.findViewById<RecyclerView>(R.id.rv_doc_list).apply { layoutManager = LinearLayoutManager(context) }
        rootView.findViewById<TextView>(R.id.tv_no_docs).text = getString(R.string.doc_no_file)
        registerReceiver(refreshReceiver, IntentFilter("RECEIVER_ACTION_REFRESH"))
        lifecycleScope.launch {
            val request = withContext(Dispatchers.IO) { makeRequest() } ?: return@launch
            docCommonReq = request
            repository = makeRepository(request)
            RepositoryManager.instance.setRepository(repositoryTag(), repository)
            ready = true
            repository.docs.observe(viewLifecycleOwner) { showDocs(it) }
            repository.currentDocResult.observe(viewLifecycleOwner) {
                currentDocResult = it
                showMoveModeFunction(it.acl)
                if (userVisibleHint) showFabView()
                if (moveMode == 4) setSelectedSendData()
            }
            reload()
        }
    }

    override fun onDestroyView() {
        unRegisterReceiver(refreshReceiver)
        super.onDestroyView()
    }

    /** The folder shown (null: it can't be had). */
    abstract suspend fun makeRequest(): DocCommonReq?

    open fun makeRepository(request: DocCommonReq): DocListRepository = DocListRepository(request)

    open fun repositoryTag() = "DocListRepositoryTag"

    open fun reload() {
        if (!ready) return
        lifecycleScope.launch(Dispatchers.IO) { (repository as DocListRepository).reloadData(docCommonReq) }
    }

    /** The user's own volume in the organisation: its id and type. */
    protected fun volumeRequest(ownerCode: String): DocCommonReq? {
        val probe = DocCommonReq.Builder(activity).ownerCode(ownerCode).build()
        val volume = DocNet.get(DocsCenterUrlConstantManager.getInstance().getOrCreateVolume(probe)) as? JSONObject ?: return null
        makeDocCommonRequest(volume.optString("id"), volume.optString("type"), ownerCode, "", "", moveMode)
        return docCommonReq
    }

    override fun onOrganizationSwitched(orgCode: String) {
        if (!isAdded) return
        lifecycleScope.launch {
            val request = withContext(Dispatchers.IO) { makeRequestFor(orgCode) } ?: return@launch
            docCommonReq = request
            reload()
        }
    }

    open fun makeRequestFor(orgCode: String): DocCommonReq? = null

    protected fun currentOrg() = PersonalShareInfo.getInstance().getCurrentOrg(requireContext())
}

/** My documents: the top of the user's own volume. */
class MyDocsFragment(fab: FloatingActionButton?, val employeeListListener: IEmployeeListListener?, moveMode: Int) : DocsListFragment(fab, moveMode) {

    constructor() : this(null, null, 0)

    override fun getTabId() = "TAB_ID_MY_DOCS"

    override suspend fun makeRequest() = volumeRequest(currentOrg())

    override fun makeRequestFor(orgCode: String) = volumeRequest(orgCode)

    override fun makeRepository(request: DocCommonReq) = MyDocsRepository(request)

    override fun repositoryTag() = "MyDocsRepositoryTag"
}

/** The organisation's share spaces, listed as folders (no volume of its own: a row opens its space). */
class ShareSpaceAndAssociateFragment(fab: FloatingActionButton?, val employeeListListener: IEmployeeListListener?, moveMode: Int) : DocsListFragment(fab, moveMode) {

    constructor() : this(null, null, 0)

    override fun getTabId() = "TAB_ID_SHARE_SPACE_AND_RELATIVE"

    override suspend fun makeRequest() = makeRequestFor(currentOrg())

    override fun makeRequestFor(orgCode: String): DocCommonReq {
        makeDocCommonRequest("", "share", orgCode, "", "", moveMode)
        return docCommonReq
    }

    override fun makeRepository(request: DocCommonReq) = VolumeCompatRepository(request)

    override fun repositoryTag() = "VolumeCompatRepositoryTag"
}

/** One folder (INTENT_PARAMS: its volume, id and name), in the pick mode it was opened with; its host's button adds to it. */
class DocDirFragment(fab: FloatingActionButton?, moveMode: Int) : DocsListFragment(fab, moveMode) {

    constructor(moveMode: Int) : this(null, moveMode)

    constructor() : this(null, 0)

    override fun getTabId() = "TAB_ID_DIR"

    override fun getLayoutResId() = R.layout.fragment_doc_dir

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val params = arguments?.getParcelable<DocIntentParams>("INTENT_PARAMS") ?: DocIntentParams()
        val title = view.findViewById<TextView>(R.id.tvDocDirName)
        title.text = params.displayName
        title.visibility = if (arguments?.getBoolean("INTENT_HIDE_TITLE_BAR") == true) View.GONE else View.VISIBLE
        isGlobalSearch = arguments?.getBoolean("INTENT_IS_GLOBAL_SEARCH") == true
        // the folder is the screen's only list: the button acts for it
        userVisibleHint = true
    }

    override suspend fun makeRequest(): DocCommonReq {
        val params = arguments?.getParcelable<DocIntentParams>("INTENT_PARAMS") ?: DocIntentParams()
        val root = arguments?.getBoolean("INTENT_IS_ROOT_DIR") == true
        // a row of the share-space tab (no volume): the share space it names, at its top
        val space = params.volumeId.isEmpty()
        makeDocCommonRequest(if (space) params.parentId else params.volumeId, params.volumeType, params.ownerCode,
            if (root || space) "" else params.parentId, "", moveMode)
        return docCommonReq
    }
}

/** The user's favourites in the organisation (volumes/favorites). */
class DocRecentAndFavoriteFragment(fab: FloatingActionButton?, val employeeListListener: IEmployeeListListener?) : DocsListFragment(fab, 0) {

    constructor() : this(null, null)

    override fun getTabId() = "TAB_ID_RECENT_AND_FAVORITE"

    override suspend fun makeRequest() = makeRequestFor(currentOrg())

    override fun makeRequestFor(orgCode: String): DocCommonReq =
        DocCommonReq.Builder(activity).ownerCode(orgCode).collectionType("favorite").build()

    override fun makeRepository(request: DocCommonReq): DocListRepository {
        RepositoryManager.instance.setRepository("RecentDocsRepositoryTag", RecentUseListRepository(request))
        return DocFavoriteListRepository(request)
    }

    override fun repositoryTag() = "FavoriteDocsRepositoryTag"

    /** Renames an item of the list (the host passes the more menu's rename on). */
    fun renameFileDialog(docShower: DocShower, adapterType: String) {
        val request = com.prirator.service.makeItemRequest(activity, docShower)
        renameFileDialog(lifecycleScope, requireActivity(), docShower.docDisplayName, request, repository)
    }

    fun followOrCancel(lifecycleScope: LifecycleCoroutineScope, request: DocCommonReq, adapterType: String, docShower: DocShower) {
        val itemRequest = com.prirator.service.makeItemRequest(activity, docShower).apply { ops = request.ops }
        lifecycleScope.launch(Dispatchers.IO) { (repository as DocListRepository).followOrCancel(request, itemRequest, docShower) }
    }

    /** The favourites shown so far (the pages loaded). */
    private var collections: List<DocCollection> = emptyList()

    /** The favourites: their items are the list's rows, each with its favourite mark. */
    override fun reload() = loadFavorites(0)

    /** The favourites' next page; the list's footer ends when none are left. */
    override fun onLoadMoreRequested() = loadFavorites(collections.size)

    private fun loadFavorites(skip: Int) {
        if (!ready) return
        lifecycleScope.launch {
            docCommonReq.requestSkip = skip
            val page = withContext(Dispatchers.IO) {
                (DocNet.get(DocsCenterUrlConstantManager.getInstance().getFavoriteItems(docCommonReq)) as? JSONArray)?.let {
                    Gson().fromJson<List<DocCollection>>(it.toString(), object : TypeToken<List<DocCollection>>() {}.type)
                }
            }
            if (skip > 0) { if (page.isNullOrEmpty()) adapter?.loadMoreEnd(true) else adapter?.loadMoreComplete() }
            if (page == null || skip > 0 && page.isEmpty()) return@launch
            collections = if (skip > 0) collections + page else page
            showDocs(collections.map { it.doc }, collections)
        }
    }
}
