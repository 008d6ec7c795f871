/*
 * Keeps one mixed list in which each MelvodexForum becomes a card (view type 1) and anything else
 * becomes a spinner row (view type 0). Callers fill getDataList themselves and must notify the
 * adapter. showLoading and hideLoading add and remove the single LOADING marker.
 */
package com.syledor.tapatalkpro.directory.search

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.forum.ViewIndexListener
import com.melvodex.base.model.MelvodexForum
import com.melvodex.trinitunercomv3forums.R

/** A category's forums as cards, with a loading row at the end while a page loads. A tap on a card or its follow button goes to the listener. */
class SearchResultAdapter(activity: Activity, private val listener: ViewIndexListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(activity)
    private val dataList = ArrayList<Any>()

    fun getDataList(): ArrayList<Any> = dataList

    fun showLoading() {
        // The contains check keeps the spinner to one row, even when showLoading is called twice
        // before hideLoading.
        if (!dataList.contains(LOADING)) {
            dataList.add(LOADING)
            notifyItemInserted(dataList.size - 1)
        }
    }

    fun hideLoading() {
        if (dataList.remove(LOADING)) notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * Any entry that is not a forum, the LOADING marker included, gets the spinner row.
     */
    override fun getItemViewType(position: Int): Int = if (dataList[position] is MelvodexForum) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 1) {
            RecommendedGroupViewHolder(inflater.inflate(R.layout.layout_recommended_group, parent, false), listener,
                RecommendedGroupViewHolder.GroupChannel.TK_CATEGORY)
        } else {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.small_loading, parent, false)) {}
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Spinner holders have nothing to bind.
        if (holder is RecommendedGroupViewHolder) holder.cardView.bindForum(dataList[position] as MelvodexForum)
    }

    companion object {
        private const val LOADING = "loading"
    }
}
