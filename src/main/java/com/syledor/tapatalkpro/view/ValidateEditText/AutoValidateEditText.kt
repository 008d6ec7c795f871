/*
 * Validates the field's text with TextValidator under its validatorType and reports each result to
 * the registered callback, with a message for an empty or wrongly sized name. check runs on
 * demand, and also after every edit once setCheckInEditing(true) is set; results are dropped while
 * no callback is set.
 */
package com.syledor.tapatalkpro.view.ValidateEditText

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.melvodex.trinitunercomv3forums.R

/**
 * A text field that checks its text by the rules of its validatorType: while it is edited when
 * checkInEditing is set, and on check(); the callback hears each result.
 */
class AutoValidateEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    var validatorType = TextValidator.Type.USERNAME_TID
    private var checkInEditing = false
    private var callback: TextValidator.Callback? = null

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Runs after the Editable has changed, so check() reads the new text.
                if (checkInEditing) check()
            }
        })
    }

    fun setCheckInEditing(checkInEditing: Boolean) {
        this.checkInEditing = checkInEditing
    }

    fun setCallback(callback: TextValidator.Callback) {
        this.callback = callback
    }

    fun check() {
        val result = TextValidator.validate(validatorType, text.toString())
        // Only EMPTY and LENGTH_INVALID get a message; SUCCESS and any other result reach the
        // callback with null.
        val message = when (result) {
            TextValidator.Result.EMPTY -> context.getString(R.string.tapatalkid_username_empty)
            TextValidator.Result.LENGTH_INVALID -> context.getString(R.string.tapatalkid_username_length)
            else -> null
        }
        callback?.onValidated(result, message)
    }
}
