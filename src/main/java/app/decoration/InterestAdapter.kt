package app.decoration

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.forum.ViewIndexListener
import app.view.CardHolder
import category.CardActionListener
import com.melvodex.base.model.MelvodexForum
import com.melvodex.trinitunercomv3forums.R
import com.syledor.tapatalkpro.bean.InterestTagBean
import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName
import com.syledor.tapatalkpro.directory.search.RecommendedGroupViewHolder
import interest.InterestClickListener

/**
 * A list of interests. In the "category_only_data" mode, the forums of each sub-category of
 * interestTags' category: the sub-category's name (a tap: Category_see_more with the
 * sub-category), then its forums as cards (a tap: Interest_Forum_Item_Click, on the follow button
 * Interest_Follow_Btn_Click, with the forum); a loading row until they arrive.
 */
class InterestAdapter(activity: Activity, private val listener: InterestClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(activity)
    private val dataList = ArrayList<Any?>()
    var dataMode: String? = null
    var interestTags: ArrayList<InterestTagBean>? = null
    var cardActionListener: CardActionListener? = null

    private val rowListener = ViewIndexListener { position, view ->
        if (position < 0 || position >= dataList.size) return@ViewIndexListener
        when (val item = dataList[position]) {
            is InterestTagBean.InnerTag -> listener?.onClick(OnboardingClickName.Category_see_more, item, position)
            is MelvodexForum -> listener?.onClick(if (view.id == R.id.follow_icon) OnboardingClickName.Interest_Follow_Btn_Click
                else OnboardingClickName.Interest_Forum_Item_Click, item, position)
        }
    }

    fun getDataList(): ArrayList<Any?> = dataList

    /** Only the loading row. */
    fun startLoading() {
        dataList.clear()
        dataList.add(LOADING)
        notifyDataSetChanged()
    }

    /** Each sub-category that has forums, keyed "<category id>-<sub-category id>", with its forums. */
    fun showForums(forums: Map<String, List<MelvodexForum>>) {
        dataList.clear()
        for (tag in interestTags ?: ArrayList()) {
            for (inner in tag.secondTag) {
                val list = forums["" + tag.firstId + "-" + inner.secondId]
                if (list.isNullOrEmpty()) continue
                dataList.add(inner)
                dataList.addAll(list)
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size

    override fun getItemViewType(position: Int): Int = when (dataList[position]) {
        is MelvodexForum -> 2
        is InterestTagBean.InnerTag -> 1
        else -> 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        2 -> RecommendedGroupViewHolder(inflater.inflate(R.layout.layout_recommended_group, parent, false), rowListener,
            RecommendedGroupViewHolder.GroupChannel.TK_CATEGORY)
        1 -> CardHolder(inflater.inflate(R.layout.searchlist_search_interestitem, parent, false), rowListener)
        else -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.small_loading, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        if (holder is RecommendedGroupViewHolder) holder.cardView.bindForum(item as MelvodexForum)
        if (holder is CardHolder) holder.bind((item as InterestTagBean.InnerTag).secondTagName ?: "", false)
    }

    companion object {
        private const val LOADING = "loading"
    }
}
