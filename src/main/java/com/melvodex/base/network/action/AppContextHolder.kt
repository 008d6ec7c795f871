/*
 * Keeps the application context of the given context, not the context itself.
 */
package com.melvodex.base.network.action

import android.content.Context

class AppContextHolder(context: Context) {
    val applicationContext: Context = context.applicationContext
}
