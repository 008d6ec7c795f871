package com.syledor.tapatalkpro.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** The search box's text field. */
class TtfTypeEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)
