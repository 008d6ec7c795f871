package app.util;

import android.widget.EditText;

/** Posted once a screen is up: puts the cursor in the field and opens the keyboard for it. */
public final class ItemActionListener implements Runnable {
    public final EditText editText;

    public ItemActionListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void run() {
        editText.setSelection(editText.getText().length());
        ActivityUtils.showKeyboard(editText.getContext(), editText);
    }
}
