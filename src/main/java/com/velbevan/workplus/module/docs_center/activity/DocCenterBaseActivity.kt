/*
 * Base screen for the document center, which subclasses fill in with their own layout, tab titles,
 * fragments and listeners. It sets up the shared title bar: a back button, a transfer-list button,
 * a "more" popup menu and an organization switcher. Below it, a tab bar drives a view pager that
 * cannot be swiped. onCreate fixes the setup order: subclass views and fragments are built before
 * initCommonData asks for getTabTitleList and getFragmentList to build the pager adapter.
 * currentSelectedOrgCode is shared by the menu targets and the switcher dialog, which calls
 * onOrgSwitch after a change. Local broadcasts toggle the two red dots and feed newMessageCount to
 * the menu badge.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.CustomViewPager
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.velbevan.workplus.ui.iconfont.R as IconfontR
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.support.AtworkBaseActivity
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.displayImage
import com.google.android.material.tabs.TabLayout
import com.w6s.ctxApp
import com.prirator.R as DocsR
import com.prirator.SendDocsManager
import com.prirator.api.request.DocIntentParams
import com.prirator.repository.RepositoryManager
import com.prirator.ui.common.DocsFragmentPagerAdapter
import com.prirator.ui.inter.IDocOpsListener

abstract class DocCenterBaseActivity : AtworkBaseActivity(),IDocOpsListener {
    var maxSelectCount = -1

    protected var tabLayout: TabLayout? = null
        private set
    private var viewPager: CustomViewPager? = null
    private var ivBack: ImageView? = null
    /**
     * Assigned in initTitleBarView, which runs before the receiver is registered, so the receiver
     * never sees it uninitialized.
     */
    protected lateinit var ivMoreRedDoc: ImageView
    protected lateinit var ivTransferRedDoc: ImageView
    private var tvTitle: TextView? = null

    private var ivOrgTitleView: ImageView? = null
    private var tvOrgTitleView: TextView? = null

    private var titleLayout: View? = null

    /**
     * Read when the current-organization callback runs: 0 or 1 shows the organization title views,
     * and anything greater hides them.
     */
    internal var moveMode: Int = 0

    internal var ivTransferList: ImageView? = null
        private set
    internal var ivMore: ImageView? = null
        private set

    private lateinit var adapter: DocsFragmentPagerAdapter
    /**
     * Index of the page to highlight; refreshTab colors the tab at this index as selected and
     * every other tab as unselected.
     */
    private var lastSelectedIndex = 0
    private var JUMP_INDEX = "JUMP_INDEX"
    /**
     * Last count received from the "more" broadcast, shown as a badge on the expiring item of the
     * more menu.
     */
    private var newMessageCount = 0

    /**
     * Handles the two actions registered in registerLocalReceiver. The transfer dot follows the
     * flag stored in PersonalShareInfo. The more dot follows the broadcast count, where a missing
     * extra reads as 0 and hides it.
     */
    private val redDotReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if("ACTION_REFRESH_TRANSFER_DOT" == intent?.action){
                ivTransferRedDoc.visibility = if(PersonalShareInfo.getInstance().getDocTransferNotice(context)) View.VISIBLE else View.GONE
            }
            if (intent != null && "ACTION_REFRESH_MORE_DOT" == intent.action) {
                val count = intent.getIntExtra("INTENT_REFRESH_MORE_RED_DOT_COUNT", 0)
                newMessageCount = count
                ivMoreRedDoc.visibility = if(newMessageCount != 0) View.VISIBLE else View.GONE
            }
        }
    }
    /**
     * Empty until the current-organization callback sets it. It is passed as ownerCode to the menu
     * screens and replaced when the user picks another organization.
     */
    internal var currentSelectedOrgCode: String = ""
        private set
    private var organizations: List<Organization> = ArrayList()


    /**
     * The order matters: views must be found before listeners attach, fragments must exist before
     * initCommonData builds the adapter, and the receiver comes last so both red-dot views are
     * bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getActivityLayout())
        initTitleBarView()
        initViews()
        initFragments()
        initCommonData()
        initTitleBarListener()
        initListener()
        registerLocalReceiver()
    }

    private fun initTitleBarView() {
        this.tabLayout = findViewById(R.id.tl_docs)
        this.viewPager = findViewById(R.id.vp_docs)
        this.ivBack = findViewById(R.id.iv_back)
        this.ivTransferList = findViewById(DocsR.id.iv_transfer_list)
        this.ivMore = findViewById(DocsR.id.iv_docs_more)
        this.tvTitle = findViewById(R.id.tv_title)
        tvOrgTitleView = findViewById(DocsR.id.tv_sub_title)
        ivOrgTitleView = findViewById(DocsR.id.iv_sub_title)
        // Called here once ivBack is found, and again from applySkin so the icon follows the
        // current skin.
        refershIvBackUI()
        titleLayout = findViewById(R.id.title_layout)
        ivTransferRedDoc = findViewById(DocsR.id.view_red_dot)
        ivMoreRedDoc = findViewById(DocsR.id.view_more_red_dot)

    }

    private fun refershIvBackUI() {
        ivBack?.displayImage(DisplayInfo().also {
            it.placeHolder = R.mipmap.icon_back
            it.asResource = IconfontR.string.w6s_skin_icf_nav_back
            it.sizePx = DensityUtil.getDimenPx(SkinR.dimen.w6s_skin_icf_nav_back).toFloat()
        })

    }


    private fun initTitleBarListener() {
        ivBack?.setOnClickListener {
            // Clears SendDocsManager before leaving, so its state is not carried into the next
            // visit.
            SendDocsManager.getInstance().clear()
            AtworkUtil.hideInput(this)
            finish()
        }

        ivTransferList?.setOnClickListener {
            DocTransferActivity.startActivity(this)
        }
        // The popup positions 0 to 3 passed to addPopItem are the values matched in the click
        // handler below. Only the expiring item carries the newMessageCount badge.
        ivMore?.setOnClickListener {

            val w6sPopUpView = W6sPopUpView(this@DocCenterBaseActivity)
                .apply {
                    addPopItem(-1, DocsR.string.docs_my_share, 0)
                    addPopItem(-1, DocsR.string.docs_expiring, 1, false, newMessageCount)
                    addPopItem(-1, DocsR.string.docs_junk_file, 2)

                    addPopItem(-1, R.string.setting, 3)
                    setPopItemOnClickListener(object : W6sPopUpView.PopItemOnClickListener {
                        override fun click(title: String, pos: Int) {
                            // Built on every click so it carries the organization selected at that
                            // moment. The settings screen is opened without it.
                            val docIntentParams = DocIntentParams().apply {
                                ownerCode = currentSelectedOrgCode
                            }
                            when (pos) {
                              0 -> {
                                    DocShareListActivity.startActivity(this@DocCenterBaseActivity, params = docIntentParams)
                                }
                                1 -> {
                                    DocExpiringActivity.startActivity(this@DocCenterBaseActivity, params = docIntentParams)
                                }
                                2 -> {
                                    DocTrashActivity.startActivity(this@DocCenterBaseActivity, params = docIntentParams)
                                }
                                3 -> {
                                    DocSettingsActivity.startActivity(this@DocCenterBaseActivity)
                                }
                                else -> {

                                }
                            }
                        }

                    })
                }
            w6sPopUpView.popBelow(ivMore!!)
        }
        // Shows a bottom dialog of organization names, but does nothing when there are fewer than
        // two organizations.
        titleLayout?.setOnClickListener {
            if (organizations.size <= 1) {
                return@setOnClickListener
            }
            // Stays 0 when the current code matches no organization, so the first entry is
            // highlighted.
            var selectedIndex = 0
            val indexList = ArrayList<Int>()
            val multiArrayList = ArrayList<String>().apply {
                organizations.withIndex().forEach {
                    if (it.value.mOrgCode == currentSelectedOrgCode){
                        selectedIndex = it.index
                    }
                    add(it.value.getNameI18n(this@DocCenterBaseActivity))
                    indexList.add(it.index)
                }
            }
            val dialog = WorkplusBottomPopDialog()
            dialog.refreshData(*multiArrayList.toTypedArray())
            dialog.setItemTextColor(selectedIndex, ContextCompat.getColor(this@DocCenterBaseActivity, SkinR.color.skin_secondary))
            dialog.setItemOnListener {
                dialog.dismiss()
                // The picked label is matched back by text, so the first equal name wins. With
                // names "A", "B", "A", choosing the third entry selects the organization at index
                // 0.
                for (indexdValue in multiArrayList.withIndex()) {
                    if (indexdValue.value == it){
                        currentSelectedOrgCode = organizations[indexdValue.index].mOrgCode
                        tvOrgTitleView?.text = it
                        onOrgSwitch()
                        break
                    }
                }

            }
            dialog.show(supportFragmentManager, DocsCenterActivity::class.simpleName)

        }
    }

    abstract fun onOrgSwitch()

    /**
     * Wraps the single message in a transfer action limited to 100 and marked as coming from the
     * document center, then opens the transfer screen.
     */
    override fun onSendDocMessage(message: ChatPostMessage) {
        startActivity(
            TransferMessageActivity.getIntent(
                ctxApp, TransferMessageControlAction().apply {
                    sendMessageList = arrayListOf(message)
                    max = 100
                    fromDocCenter = true
                }

            )
        )
    }

    private fun initCommonData() {
        // Sets the subtitle and currentSelectedOrgCode from the locally stored current
        // organization.
        OrganizationManager.getInstance().getLocalCurrentOrg(this@DocCenterBaseActivity) {
            tvOrgTitleView?.apply {
                text = it.mName
                visibility = if(moveMode <= 1) View.VISIBLE else View.GONE
            }
            ivOrgTitleView?.apply {
                visibility = if(moveMode <= 1) View.VISIBLE else View.GONE
            }
            currentSelectedOrgCode = it.mOrgCode

        }


        // This callback shows both views without consulting moveMode, then hides them when there
        // is no result or only one organization.
        OrganizationManager.getInstance().getLocalOrganizations(this@DocCenterBaseActivity) { organizations ->
            tvOrgTitleView?.visibility = View.VISIBLE
            ivOrgTitleView?.visibility = View.VISIBLE
            if (null == organizations) {
                tvOrgTitleView?.setCompoundDrawables(null, null, null, null)
                tvOrgTitleView?.visibility = View.GONE
                ivOrgTitleView?.visibility = View.GONE
                return@getLocalOrganizations
            }
            // The callback result is a list whose first element holds the organization list.
            this.organizations = organizations[0] as List<Organization>
            if (this.organizations.size <= 1) {
                tvOrgTitleView?.setCompoundDrawables(null, null, null, null)
                tvOrgTitleView?.visibility = View.GONE
                ivOrgTitleView?.visibility = View.GONE
                return@getLocalOrganizations
            }
        }
        adapter = DocsFragmentPagerAdapter(supportFragmentManager, getTabTitleList(), getFragmentList())
        // Swiping is turned off, so pages change only through the tabs.
        viewPager?.setCanScroll(false)
        // Keeps every page alive: with 3 fragments the limit is 2. With a single fragment the
        // value is 0, which ViewPager raises to its minimum of 1.
        viewPager?.offscreenPageLimit = getFragmentList().size - 1
        viewPager?.adapter = adapter
        // Set before refreshTab so the initial page's tab is colored as selected.
        lastSelectedIndex = getJumpIndex()
        viewPager?.currentItem = getJumpIndex()
        // setupWithViewPager builds the tabs from the adapter, so refreshTab must run afterwards
        // to install the custom tab views.
        tabLayout?.setupWithViewPager(viewPager)
        refreshTab()
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(p0: TabLayout.Tab?) {
                p0?.let {
                    tabSelected(it)
                }

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
                p0?.let {
                    tabUnselected(it)
                }
            }

            // Reselecting reapplies the selected color.
            override fun onTabReselected(p0: TabLayout.Tab?) {
                p0?.let {
                    tabSelected(it)
                }
            }

        })
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            // Keeps lastSelectedIndex current, so a later refreshTab from applySkin highlights the
            // right tab.
            override fun onPageSelected(p0: Int) {
                lastSelectedIndex = p0
            }

        })

    }

    /**
     * With isInNew true, each tab gets a fresh custom view from the adapter. With false, the
     * existing views are only recolored, which is how applySkin uses it.
     */
    private fun refreshTab(isInNew: Boolean = true) {
        tabLayout?.let {
            it.setBackgroundColor(SkinThemeResource.getColor(ctxApp, SkinR.color.skin_title_background))
            var tab: TabLayout.Tab
            for (i in 0 until it.tabCount) {
                tab = it.getTabAt(i) ?: continue
                if (isInNew) {
                    tab.customView = adapter.getTabView(this, i)
                }
                if (lastSelectedIndex == i) {
                    tabSelected(tab)
                } else {
                    tabUnselected(tab)
                }

            }

        }
    }

    private fun tabSelected(p0: TabLayout.Tab) {
        // Relies on refreshTab having installed a custom view containing tv_custom; without one
        // this throws.
        p0.customView!!.findViewById<TextView>(R.id.tv_custom).setTextColor(getTabMainContentColor())
    }

    private fun tabUnselected(p0: TabLayout.Tab) {
        p0.customView!!.findViewById<TextView>(R.id.tv_custom).setTextColor(getTabSecondaryContentColor())
    }


    private fun getTabMainContentColor(): Int {
        return SkinThemeResource.getColor(ctxApp, SkinR.color.skin_secondary)
    }

    private fun getTabSecondaryContentColor(): Int {
        return SkinThemeResource.getColor(ctxApp, SkinR.color.skin_secondary_text)
    }

    private fun registerLocalReceiver() {
        // Registered with the local broadcast manager and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this@DocCenterBaseActivity).registerReceiver(redDotReceiver,
            IntentFilter().apply {
                addAction("ACTION_REFRESH_TRANSFER_DOT")
                addAction("ACTION_REFRESH_MORE_DOT")
            })
    }


    abstract fun getActivityLayout(): Int

    abstract fun initViews()

    abstract fun initFragments()

    abstract fun initListener()

    abstract fun getTabTitleList(): ArrayList<String>

    abstract fun getFragmentList(): List<Fragment>

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // forward this request's result to every tab fragment
        if (requestCode == 10053) {
            // Results for other request codes are not passed to the fragments.
            getFragmentList().forEach {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this@DocCenterBaseActivity).unregisterReceiver(redDotReceiver)
        // Clears RepositoryManager when the screen is destroyed.
        RepositoryManager.getInstance().clear()
        super.onDestroy()
    }

    /**
     * Recolors the tab bar and tabs without rebuilding their views, and redraws the back icon for
     * the new skin.
     */
    override fun applySkin() {
        super.applySkin()
        refreshTab(false)
        refershIvBackUI()
    }
}
