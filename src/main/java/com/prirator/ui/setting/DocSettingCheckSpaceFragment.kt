/*
 * Lists one kind of space from the organisation's volume settings, each row showing the space's
 * name and the room it uses, and opens a tapped space at its top in the folder screen.
 * onViewCreated passes the current organisation to onOrganizationSwitched. That method stores the
 * owner code, which openSpace later puts into the folder's parameters, and then fetches the
 * settings off the main thread and rebuilds the list. When there is no view yet, a switch only
 * records the code.
 */
package com.prirator.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirator.R
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.repository.DocNet
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.utli.startActivity
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The space check of one kind ("employee": the members' own volumes; "custom and org": the
 * organisation's share spaces): each space with the room it takes; a tap looks into it. The
 * organisation's admins alone get the list (volumes/settings).
 */
class DocSettingCheckSpaceFragment() : DocsCenterBaseFragment() {

    /** The kind goes into the arguments, so a fragment the system recreates lists the same kind. */
    constructor(spaceType: String) : this() {
        arguments = Bundle().apply { putString("SPACE_TYPE", spaceType) }
    }

    /**
     * Falls back to "employee" when no kind was given, as with the no-argument constructor, so the
     * members' volumes are listed.
     */
    private val spaceType get() = arguments?.getString("SPACE_TYPE") ?: "employee"

    /**
     * Written on each organisation switch, before any row exists, and read by openSpace as the
     * opened folder's owner code.
     */
    private var ownerCode = ""

    override fun getLayoutResId() = R.layout.fragment_doc_check_space

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onOrganizationSwitched(PersonalShareInfo.getInstance().getCurrentOrg(requireContext()))
    }

    override fun onOrganizationSwitched(orgCode: String) {
        ownerCode = orgCode
        // With no view, there is nothing to fill, but the code stored above still serves later
        // taps.
        val view = view ?: return
        lifecycleScope.launch {
            val request = DocCommonReq.Builder(activity).ownerCode(orgCode).build()
            // A failed request or an answer that is not an object gives null, which becomes an
            // empty list below.
            val settings = withContext(Dispatchers.IO) { DocNet.get(DocsCenterUrlConstantManager.getInstance().getVolumeSettings(request)) as? JSONObject }
            val all = settings?.optJSONArray("volumes") ?: JSONArray()
            // A volume is kept when "is a user volume" matches "kind is employee": type "user"
            // with kind "employee" gives true == true and is kept, and type "share" with kind
            // "employee" gives false == true and is dropped.
            val spaces = (0 until all.length()).map { all.getJSONObject(it) }
                .filter { (it.optString("type") == "user") == (spaceType == "employee") }
            // The empty notice also shows when the request failed.
            view.findViewById<TextView>(R.id.tv_check_space_empty).visibility = if (spaces.isEmpty()) View.VISIBLE else View.GONE
            view.findViewById<RecyclerView>(R.id.rv_check_space).apply {
                layoutManager = LinearLayoutManager(context)
                // Each switch sets a new adapter over the new list instead of updating the old
                // one.
                adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    override fun getItemCount() = spaces.size
                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) }) {}
                    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                        val space = spaces[position]
                        (holder.itemView as TextView).text = space.optString("name") + " · " + FileUtil.formatFromSize(space.optLong("used"))
                        holder.itemView.setOnClickListener { openSpace(space) }
                    }
                }
            }
        }
    }

    private fun openSpace(space: JSONObject) {
        val params = DocIntentParams(space.optString("id"), null, space.optString("type"), ownerCode, "", space.optString("name"), null, false)
        // The folder screen is started by class name, and INTENT_IS_ROOT_DIR true marks it as
        // opened at the space's top.
        startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocDirActivity",
            Intent().putExtra("INTENT_PARAMS", params).putExtra("INTENT_IS_ROOT_DIR", true))
    }
}
