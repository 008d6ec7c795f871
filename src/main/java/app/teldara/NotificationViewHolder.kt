package app.teldara

import android.view.View

/** The tip row's close icon: the list is shown without the tip from then on. */
class NotificationViewHolder(val holder: TeldaRaAdapter.TipViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        val adapter = holder.adapterRef.get() ?: return
        adapter.dataSource.headerTipShown = false
        adapter.notifyDataSetChanged()
    }
}
