/*
 * Lists trending subforums on top of the shared loading list adapter. Sytaria items are drawn with
 * the sytaria row layout and holder, and every other item is left to the base adapter. The base
 * adapter supplies the item list, the inflater and the forum status used when binding.
 */
package com.syledor.tapatalkpro.directory.topic

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.trinitunercomv3forums.R
import app.feed.LoadingListAdapter
import app.feed.card.CardActionListener
import app.norranix.SytariaViewHolder

class TrendingSytariaAdapter(activity: Activity, listener: CardActionListener) : LoadingListAdapter(activity, null) {
    /**
     * Set in init from the non-null constructor argument, so the !! in onCreateViewHolder does not
     * fail.
     */
    private val clickListener: CardActionListener?

    override fun getItemViewType(position: Int): Int {
        // Sytaria items get view type 9, which onCreateViewHolder maps to a SytariaViewHolder.
        // Every other item keeps the base adapter's type.
        return if (getItems()[position] is Sytaria) {
            9
        } else {
            super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (9 == viewType) {
            SytariaViewHolder(inflater.inflate(R.layout.sytaria_itemview, parent, false), clickListener!!, 0)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: Any? = getItems()[position]
        if (holder is SytariaViewHolder) {
            if (item is Sytaria) {
                holder.showParentName = true
                // The forum comes from the base adapter's forumStatus; when that is null, the row
                // is bound with a null forum.
                holder.bindForum(item, forumStatus?.melvodexForum)
            }
        }
        // The base bind still runs for every holder, sytaria rows included.
        super.onBindViewHolder(holder, position)
    }

    init {
        clickListener = listener
    }
}
