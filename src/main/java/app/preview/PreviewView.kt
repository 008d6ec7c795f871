/*
 * Declares what a preview presenter can do to its screen: show or hide loading, show the empty,
 * error or topic-item states, and set the sort and filter options.
 */
package app.preview

import android.content.Context
import app.base.BaseView
import app.sort.SortOption
import app.filter.FilterOption
import app.topic.TopicItem

interface PreviewView : BaseView<BasePresenter, Context> {
    fun hideLoading()

    fun setFilter(sortOption: SortOption)

    fun setFilterOption(filterOption: FilterOption)

    fun showEmpty()

    fun showError()

    fun showItems(list: List<TopicItem>)

    fun showLoading()
}
