/*
 * Declares a FrameLayout whose button and description views are looked up by resource id only when
 * each is first accessed.
 */
package com.syledor.tapatalkpro.forum.award

import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

class AwardVipView protected constructor() : FrameLayout(null) {
    private val button: Button by lazy { findViewById<Button>(com.facebook.R.id.button) }
    private val description: TextView by lazy { findViewById<TextView>(com.melvodex.trinitunercomv3forums.R.id.description) }
}
