package com.syledor.tapatalkpro.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.syledor.tapatalkpro.bean.InterestTag

/** An interest tag under a post: its name, and the tag it stands for. */
class ThreadTagView(context: Context, attrs: AttributeSet?, defStyle: Int) : AppCompatTextView(context, attrs, defStyle) {
    var interestTag: InterestTag? = null
        private set

    fun setInterestTag(tag: InterestTag) {
        interestTag = tag
        text = "#" + tag.name
    }
}
