package app.decoration

import com.syledor.tapatalkpro.bean.InterestTagBean

/** A tap on an interest of the onboarding grid picks it, or drops it when it was picked. */
class InterestAdapterListener(val fragment: InterestFragment) {
    fun onInterestClicked(interest: InterestTagBean) {
        val selected = fragment.adapter.selectedInterests
        if (!selected.remove(interest)) selected.add(interest)
        fragment.adapter.notifyDataSetChanged()
    }
}
