package app.onboarding

import android.view.View
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText

/** The name is checked when the field loses the focus, edited or not. */
class UsernameFocusListener : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) (v as AutoValidateEditText).check()
    }
}
