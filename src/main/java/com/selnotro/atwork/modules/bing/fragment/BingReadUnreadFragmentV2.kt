package com.selnotro.atwork.modules.bing.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentBingReadUnreadBinding
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.utils.ContactHelper
import com.selnotro.atwork.modules.bing.activity.BingUrgeActivity
import com.selnotro.atwork.modules.bing.adapter.BingReadUnreadPagerAdapter
import com.selnotro.atwork.modules.bing.util.tabSelected
import com.selnotro.atwork.modules.bing.util.tabUnSelect
import com.selnotro.atwork.modules.bing.vm.BingReadUnreadVM
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.google.android.material.tabs.TabLayout
import com.w6s.model.bing.Bing

class BingReadUnreadFragmentV2 : BingBaseFragment() {
    private var _binding: FragmentBingReadUnreadBinding? = null
    private val binding get() = _binding!!
    private val readUnreadVM by viewModels<BingReadUnreadVM>()
    private var readUnreadPagerAdapter: BingReadUnreadPagerAdapter? = null
    private var bing: Bing? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentBingReadUnreadBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
    }

    private fun initData() {
        val bingRoomId = arguments?.getString("DATA_BING_ROOM_ID")
        if (TextUtils.isEmpty(bingRoomId)) {
            AtworkToast.showResToast(R.string.params_error)
            mActivity.finish()
            return
        }
        readUnreadVM.bing.observe(viewLifecycleOwner, {
            this.bing = it
            initView()
        })
        readUnreadVM.loadBingInCache(bingRoomId!!)
    }

    private fun initView() {
        // 准备titleBar部分
        binding.vBingReadUnreadTitle.run {
            titleBarCommonTitle.text = getString(R.string.bing_receiver)
            titleBarCommonRightText.apply {
                visibility = if (bing?.isBingCreator() == true)
                    View.VISIBLE
                else View.GONE
            }.text = getString(R.string.bing_add)
        }

        // 准备底部tab部分
        readUnreadPagerAdapter = BingReadUnreadPagerAdapter(
            requireContext(),
            arrayListOf(0, 1),
            bing
        )
        binding.vpBingReadUnread.adapter = readUnreadPagerAdapter
        binding.tlReadUnreadLayout.setupWithViewPager(binding.vpBingReadUnread)
        val tabCount = binding.tlReadUnreadLayout.tabCount
        for (i in 0..tabCount) {
            binding.tlReadUnreadLayout.getTabAt(i)?.apply {
                customView = readUnreadPagerAdapter!!.getTabView(mActivity, i)
                if (i == 0) {
                    this.tabSelected()
                } else {
                    this.tabUnSelect()
                }
            }
        }
        binding.tvUrge.visibility =
            if (bing?.isBingCreator() == true && !bing?.unConfirmList.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    private fun registerListener() {
        binding.vBingReadUnreadTitle.titleBarCommonBack.setOnClickListener {
            mActivity.finish()
        }
        binding.vpBingReadUnread.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                binding.tvUrge.visibility =
                    if (position == 0
                        && bing?.isBingCreator() == true
                        && !bing?.unConfirmList.isNullOrEmpty()
                    ) View.VISIBLE
                    else View.GONE
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        binding.tvUrge.setOnClickListener {
            BingUrgeActivity.startActivity(
                requireContext(),
                bingId = bing?.bingId.orEmpty()
            )
        }

        binding.vBingReadUnreadTitle.titleBarCommonRightText.setOnClickListener {
            val action = UserSelectControlAction()
            action.setSelectedContacts(bing?.members)
            action.setNeedSetNotAllowList(true)
            action.setSuggestiveHideMe(true)
            action.setSelectCanNoOne(true)
            action.setEmployeeViewType("bing")
            action.setFilterChatSenior(true)
            action.setSelectMode(UserSelectActivity.SelectMode.SELECT)

            val intent = UserSelectActivity.getIntent(mActivity, action)
            mActivity.startActivityForResult(intent, 1)
        }
        binding.tlReadUnreadLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.tabSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.tabUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            onHandleSelectContactsResult()
        }
    }

    private fun onHandleSelectContactsResult() {
        val contactsList = SelectedContactList.getContactList()
        if (contactsList.isEmpty()) {
            return
        }

        bing?.also {
            readUnreadVM.addMembers(
                requireContext(),
                it,
                ContactHelper.transferBingMemberList(contactsList)
            )
        }
        SelectedContactList.getContactList().clear()
    }

    override fun onDestroy() {
        _binding = null
        super.onDestroy()
    }
}
