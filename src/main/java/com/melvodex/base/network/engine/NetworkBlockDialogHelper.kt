/*
 * Shows a one-button network block dialog, but only while the device reports a network connection
 * and the last showing, stored as a timestamp in the default shared preferences, is older than
 * TIME_INTERVAL.
 */
package com.melvodex.base.network.engine

import android.app.AlertDialog
import android.content.Context
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.widget.TextView
import res.R
import kotlin.jvm.internal.r_2

/**
 * Shows the network block dialog, at most once every two days.
 */
class NetworkBlockDialogHelper(context: Context?) {
    /**
     * The caller's context is kept, so the dialog can attach to its window.
     */
    val context: Context = context!!
    var dialog: AlertDialog? = null

    fun showNetworkBlockDialog() {
        val context = context
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Defaults to 0 when the dialog has never been shown, so the first call passes the
        // interval check.
        val lastShowTime = sharedPreferences.getLong(NETWORK_DIALOG_LAST_SHOW_TIME, 0)
        val currentTime = System.currentTimeMillis()
        val timeDifference = currentTime - lastShowTime
        if (app.util.ThemeUtils.isNetworkAvailable(context) && timeDifference > TIME_INTERVAL) {
            try {
                dialog = AlertDialog.Builder(context).create()
                val layoutInflater = LayoutInflater.from(context)
                val dialogView = layoutInflater.inflate(R.layout.dialog_network_block, null)
                val positiveBtn = dialogView.findViewById<TextView>(R.id.positive_btn)
                dialog!!.setView(dialogView)
                positiveBtn!!.setOnClickListener { dialog!!.dismiss() }
                dialog!!.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Saved after the try block, so a dialog that failed to show still starts a new wait.
            sharedPreferences.edit().putLong(NETWORK_DIALOG_LAST_SHOW_TIME, currentTime).apply()
        }
    }

    companion object {
        private const val NETWORK_DIALOG_LAST_SHOW_TIME = "network_dialog_showtime"
        /**
         * 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms; the check is strictly greater, so a gap of
         * exactly this length does not show the dialog.
         */
        private const val TIME_INTERVAL = 2 * 24 * 60 * 60 * 1000 // 2 days in milliseconds
    }
}
