package com.syledor.tapatalkpro.view

import android.content.Context
import android.preference.PreferenceManager
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

/**
 * A one-time tip: shown the first time show() is called for its tipKey, as a toast with the
 * tip's image above its text.
 */
class TipView(val context: Context) {
    var textRes = 0
    var imageRes = 0
    var tipKey = ""

    fun show() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        if (prefs.getBoolean(tipKey, false)) return
        prefs.edit().putBoolean(tipKey, true).apply()
        val text = TextView(context)
        text.setText(textRes)
        text.gravity = Gravity.CENTER
        text.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0)
        val toast = Toast(context)
        toast.view = text
        toast.duration = Toast.LENGTH_LONG
        toast.show()
    }
}
