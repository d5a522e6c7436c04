/*
 * Builds its list in code, with an inline adapter over myApps plus one extra row at the end. Each
 * onResume reloads on the IO dispatcher: the store's apps are indexed by appId, and the user's own
 * list is mapped through that index. The main thread then replaces myApps and redraws the list. A
 * tap on an app row builds a route URI from the app and org ids and hands it to
 * RouteActionConsumer.
 */
package com.selnotro.atwork.modules.app.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.app.repository.MyAppsRepository
import com.selnotro.atwork.modules.appstore.ui.activity.AppStoreActivity
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer
import com.selnotro.atwork.modules.route.model.RouteParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The Apps tab: the user's apps (MyAppsRepository), one row each; a tap opens the app through the
 * app's route (app?action=open); the last row opens the app store.
 */
class MyAppsFragment : Fragment() {

    /**
     * Read by the adapter and written only on the main thread after the load finishes, so a bind
     * never sees a half-filled list.
     */
    private val myApps = ArrayList<AppBundles>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            id = R.id.rv_my_apps
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(48, 36, 48, 36); textSize = 16f }) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    // the last row adds apps: the organisation's app store
                    val app = myApps.getOrNull(position)
                    (holder.itemView as TextView).apply {
                        text = app?.getTitleI18n(context) ?: getString(R.string.app_store)
                        setOnClickListener { if (app != null) open(app) else startActivity(Intent(context, AppStoreActivity::class.java)) }
                    }
                }

                // One more than the app count: with no apps, the list is just the app-store row.
                override fun getItemCount() = myApps.size + 1
            }
        }

    override fun onResume() {
        super.onResume()
        // The application context keeps the IO work from holding a reference to the fragment's
        // activity.
        val context = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            val apps = withContext(Dispatchers.IO) {
                val repository = MyAppsRepository()
                // If an appId repeats, associateBy keeps the last app with that id.
                val names = repository.fetchNewAppsFromRemote(context).associateBy { it.appId }
                // the user's order, with each app's name and access from the store
                repository.fetchMyAppsFromRemote(context).map { names[it.appId] ?: it }
            }
            myApps.clear()
            myApps.addAll(apps)
            (view as? RecyclerView)?.adapter?.notifyDataSetChanged()
        }
    }

    private fun open(app: AppBundles) {
        // Ids are joined as they are, without encoding: app_id a1 and org_id o2 give
        // <scheme>://app?action=open&app_id=a1&org_id=o2.
        val uri = Uri.parse(getString(R.string.route_scheme) + "://app?action=open&app_id=" + app.appId + "&org_id=" + app.mOrgId)
        RouteActionConsumer.route(requireActivity(), RouteParams.Builder().uri(uri).build())
    }
}
