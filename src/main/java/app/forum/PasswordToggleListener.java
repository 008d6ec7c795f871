package app.forum;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvodex.trinitunercomv3forums.R;

/**
 * Toggles a password field between masked and plain text, keeping the state in the eye icon's view
 * tag and swapping the icon to suit the theme.
 */
public final class PasswordToggleListener implements View.OnClickListener {
    public final ImageView toggleIcon;
    /**
     * Selects the _dark variants of both icons.
     */
    public final boolean darkTheme;
    public final EditText passwordField;

    public PasswordToggleListener(ImageView imageView, boolean darkMode, EditText editText) {
        this.toggleIcon = imageView;
        this.darkTheme = darkMode;
        this.passwordField = editText;
    }

    @Override
    public final void onClick(View v) {
        // The tag must already hold a Boolean, since a null tag throws here. Example: tag true
        // becomes false, so the field is masked and the unselected icon is shown.
        this.toggleIcon.setTag(!this.toggleIcon.getTag().equals(true));
        boolean shouldShowPassword = this.toggleIcon.getTag().equals(true);

        int iconResource;
        TransformationMethod transformationMethod;

        if (shouldShowPassword) {
            iconResource = this.darkTheme ? R.drawable.edittext_show_password_select_dark : R.drawable.edittext_show_password_select;
            transformationMethod = HideReturnsTransformationMethod.getInstance();
        } else {
            iconResource = this.darkTheme ? R.drawable.edittext_show_password_unselect_dark : R.drawable.edittext_show_password_unselect;
            transformationMethod = PasswordTransformationMethod.getInstance();
        }

        this.toggleIcon.setImageResource(iconResource);
        this.passwordField.setTransformationMethod(transformationMethod);
        // Puts the cursor back at the end of the text after the swap.
        this.passwordField.setSelection(this.passwordField.length());
    }
}
