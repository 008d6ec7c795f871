package thread.react.contract

import com.melvodex.base.model.UserBean

/**
 * What the reaction list asks of its presenter: pages of the list and the taps on a user row.
 */
interface PostReactListPresenter {
    fun fetchReactList(isLoadMore: Boolean)
    fun canLoadMore(): Boolean
    fun openUserProfile(user: UserBean)
    fun handleFollowButtonClick(user: UserBean, position: Int)
}
