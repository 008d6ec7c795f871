package app.decoration

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvodex.trinitunercomv3forums.R
import com.syledor.tapatalkpro.bean.InterestTagBean

/**
 * The onboarding's interest grid: each InterestTagBean is a cell with its icon and name, drawn
 * selected when selectedInterests holds it; the strings "middle", "header" and "no_data" are
 * full-width rows (the last one says that nothing came).
 */
class InterestAdapter(val activity: Activity, val listener: InterestAdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val dataList = ArrayList<Any?>()
    var selectedInterests: ArrayList<InterestTagBean> = ArrayList()

    fun getDataList(): ArrayList<Any?> = dataList

    override fun getItemCount() = dataList.size

    override fun getItemViewType(position: Int) = if (dataList[position] is InterestTagBean) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) return object : RecyclerView.ViewHolder(TextView(activity)) {}
        return object : RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.ob_interest_first_item_layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        if (item !is InterestTagBean) {
            (holder.itemView as TextView).text = if ("no_data" == item) activity.getString(R.string.feed_nodata) else ""
            return
        }
        val key = "" + item.firstId
        val selected = selectedInterests.contains(item)
        val logo = holder.itemView.findViewById<ImageView>(R.id.iv_ob_interest_logo)
        logo.background = (if (selected) InterestFragment.selectedBackgrounds else InterestFragment.unselectedBackgrounds)[key]
        // a selected cell is filled with the colour and shows a white icon, an unselected one the reverse
        logo.setImageDrawable((if (selected) InterestFragment.unselectedIcons else InterestFragment.selectedIcons)[key])
        holder.itemView.findViewById<TextView>(R.id.tv_ob_interest_name).text = item.firstTag
        holder.itemView.setOnClickListener(View.OnClickListener { listener.onInterestClicked(item) })
    }
}
