package com.syledor.tapatalkpro.forum.thread

import android.app.Activity
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.LoadingListAdapter
import com.melvodex.postlib.model.Poll
import com.melvodex.postlib.model.VoteOption

/**
 * The poll screen's rows: each option of the poll with its vote count, the user's votes selected
 * at first. A tap selects that option alone. A loading row shows until the forum's poll is back.
 */
class PollAdapter(activity: Activity, private val endTimestamp: Long, var poll: Poll) : LoadingListAdapter(activity, null) {

    interface Listener {
        fun onOptionClick(index: Int, opt: VoteOption?)
    }

    var listener: Listener? = null
    /** The positions of the selected options. */
    val selectedIndexes = arrayListOf<Int>()

    /** A poll without a length never ends; else votes go in until its end (in seconds). */
    val isSubmitEnabled: Boolean
        get() = poll.length == 0L || System.currentTimeMillis() / 1000 < endTimestamp
    val isRevotable: Boolean
        get() = poll.isCanRevoting
    val isVoted: Boolean
        get() = poll.myVotesList != null
    val hasSelection: Boolean
        get() = selectedIndexes.isNotEmpty()
    /** The selection is not the user's vote. */
    val isChanged: Boolean
        get() = selectedIndexes.map { (getItem(it) as VoteOption).id }.toSet() != poll.myVotesList.orEmpty().toSet()

    fun initItems() {
        showPoll()
        addMelvodexLoading()
    }

    fun hideLoading() {
        removeMelvodexLoading()
    }

    fun updatePoll(poll: Poll) {
        this.poll = poll
        showPoll()
    }

    private fun showPoll() {
        getItems().clear()
        getItems().addAll(poll.options)
        selectedIndexes.clear()
        poll.options.forEachIndexed { index, option ->
            if (poll.myVotesList.orEmpty().contains(option.id)) selectedIndexes.add(index)
        }
    }

    override fun getItemViewType(position: Int): Int =
        if (getItem(position) is VoteOption) 0 else super.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != 0) return super.onCreateViewHolder(parent, viewType)
        val row = CheckedTextView(activity)
        row.setPadding(32, 24, 32, 24)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return OptionHolder(row)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is OptionHolder) return super.onBindViewHolder(holder, position)
        val option = getItem(position) as VoteOption
        holder.row.text = "${option.name} (${option.voteCount})"
        holder.row.isChecked = selectedIndexes.contains(position)
        holder.row.setOnClickListener {
            selectedIndexes.clear()
            selectedIndexes.add(position)
            notifyDataSetChanged()
            listener?.onOptionClick(position, option)
        }
    }

    class OptionHolder(val row: CheckedTextView) : RecyclerView.ViewHolder(row)
}
