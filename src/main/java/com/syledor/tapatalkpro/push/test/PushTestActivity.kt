/*
 * Builds a bare screen entirely in code. A vertical LinearLayout fills the window and holds a
 * full-width text field above a button labelled "test".
 */
package com.syledor.tapatalkpro.push.test

import android.os.Bundle
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import app.ui.BaseActivity

class PushTestActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LinearLayout(this)
            .also { it.orientation = LinearLayout.VERTICAL }
            .apply { layoutParams = ViewGroup.LayoutParams(-1, -1) }
            .apply {
                EditText(this@PushTestActivity)
                    .apply { layoutParams = android.view.ViewGroup.LayoutParams(-1, -2) }
                    .also { addView(it) }
                    .run {
                        android.widget.Button(this@PushTestActivity)
                            .apply { text = "test" }
                            .apply { setOnClickListener { } }
                            .also { addView(it) }
                    }
            }
            .also { setContentView(it) }

    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
