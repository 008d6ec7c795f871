/*
 * Caches the icon, description and time views of one award row, so PostReactAdapter can fill them
 * on every bind without repeated lookups.
 */
package com.syledor.tapatalkpro.forum.thread.react.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.R

class PostAwardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val iconView: ImageView = view.findViewById(R.id.icon)
    val descriptionView: TextView = view.findViewById(com.melvodex.trinitunercomv3forums.R.id.description)
    val timeView: TextView = view.findViewById(R.id.time)
}
