package app.decoration

import com.syledor.tapatalkpro.bean.InterestTagBean
import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName
import interest.InterestClickListener
import java.io.Serializable

/** A tap on an interest of the onboarding grid picks it, or drops it when it was picked. */
class InterestAdapterListener(val fragment: InterestFragment) : InterestClickListener {
    override fun onClick(name: OnboardingClickName, data: Serializable, position: Int) {
        if (name != OnboardingClickName.Interest_Item_Click) return
        val selected = fragment.adapter.selectedInterests
        if (!selected.remove(data)) selected.add(data as InterestTagBean)
        fragment.adapter.notifyDataSetChanged()
    }
}
