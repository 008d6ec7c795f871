/*
 * Moves the reaction pager to the clicked tab's page, since a tab's index equals its page
 * position.
 */
package com.syledor.tapatalkpro.forum.thread.react

import android.view.View

class ReactTabClickListener(private val tabIndex: Int, private val activity: PostReactListContainerActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.binding.viewPager.currentItem = tabIndex
    }
}
