/*
 * Builds the favourites list as a plain LinearLayout of rows. load asks FavoriteManager for the
 * favourites, drops the kinds FavoriteItemViewBuild can't show, and adds one row per favourite;
 * tapping a row goes to showFavoriteByType. Two local broadcast receivers are registered with the
 * view and removed with it: one reloads the list, the other opens the favourite a rich-text row
 * sends. row uses a file view for type 1, a rich-text view for type 7 and a text line for every
 * other kind.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.R
import com.selnotro.atwork.manager.FavoriteManager
import com.velbevan.workplus.module.favorite.component.FavoriteFileItemView
import com.velbevan.workplus.module.favorite.component.FavoriteItemViewBuild
import com.velbevan.workplus.module.favorite.component.FavoriteRichTextItemView
import com.velbevan.workplus.module.favorite.showFavoriteByType
import com.w6s.model.favorite.Favorite
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import org.json.JSONObject

/**
 * The user's favourites, newest first, as the server lists them: a file's row (FavoriteFileItemView), a rich
 * text's (FavoriteRichTextItemView), another kind's text; a tap opens it as the favourites open one
 * (showFavoriteByType). The list loads again on ACTION_REFRESH_FAVORITE_LIST; a rich text's tap comes as
 * ACTION_RICH_TEXT_CLICK.
 */
class FavoriteFragment : Fragment() {

    private lateinit var list: LinearLayout

    /**
     * A refresh broadcast redraws the whole list from a fresh query.
     */
    private val refresh = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = load()
    }

    private val richTextClick = object : BroadcastReceiver() {
        // A broadcast without a Favorite in DATA_RICH_TEXT_CLICK is ignored.
        override fun onReceive(context: Context, intent: Intent) {
            (intent.getSerializableExtra("DATA_RICH_TEXT_CLICK") as? Favorite)?.let { open(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_favorite, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.favorite)
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { requireActivity().finish() }
        list = view.findViewById(R.id.ll_favorite_list)
        // Receivers are registered here and unregistered in onDestroyView, so broadcasts arrive
        // only while list exists.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(refresh, IntentFilter("ACTION_REFRESH_FAVORITE_LIST"))
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(richTextClick, IntentFilter("ACTION_RICH_TEXT_CLICK"))
        load()
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refresh)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(richTextClick)
        super.onDestroyView()
    }

    private fun load() {
        // The answer may come after the fragment has left its activity. requireContext and
        // requireView would then throw, so the answer is dropped.
        FavoriteManager.getInstance().queryFavorites(requireContext()) { favorites ->
            if (!isAdded) return@queryFavorites
            // Each load rebuilds every row from scratch.
            list.removeAllViews()
            favorites.filter { FavoriteItemViewBuild.getItemViewType(it) != -1 }.forEach { favorite ->
                list.addView(row(favorite).apply { setOnClickListener { open(favorite) } })
            }
            // The empty text shows when no row survives filtering, so a list holding only unknown
            // kinds looks empty.
            requireView().findViewById<View>(R.id.tv_favorite_empty).visibility = if (list.childCount == 0) View.VISIBLE else View.GONE
        }
    }

    private fun row(favorite: Favorite): View = when (FavoriteItemViewBuild.getItemViewType(favorite)) {
        1 -> FavoriteFileItemView(requireContext()).apply { refresh(favorite) }
        7 -> FavoriteRichTextItemView(requireContext(), favorite).apply { refresh(favorite) }
        else -> TextView(requireContext()).apply {
            setPadding(32, 32, 32, 32)
            // a shared link its title, a place its name, another kind its text, else as its message lists it
            val data = JSONObject(favorite.data)
            // Fallbacks in order: content, the share_message title, its name, the message's
            // session title, then the type string. For example,
            // {"share_message":{"title":"","name":"Park"}} with no content shows "Park".
            text = data.optString("content").ifEmpty { data.optJSONObject("share_message")?.let { it.optString("title").ifEmpty { it.optString("name") } }.orEmpty() }
                .ifEmpty { (favorite.dataMessage as? ChatPostMessage)?.sessionShowTitle.orEmpty() }.ifEmpty { favorite.type }
        }
    }

    /**
     * Row taps and rich-text broadcasts both end here.
     */
    private fun open(favorite: Favorite) = showFavoriteByType(activity, parentFragmentManager, favorite)
}
