package app.message;

import com.autocompleteview.TokenCompleteTextView;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

/**
 * Holds the activity only and declares no token callbacks of its own.
 */
public final class RecipientTokenListener implements TokenCompleteTextView.TokenListener {
    public final CreateMessageActivity activity;

    public RecipientTokenListener(CreateMessageActivity activity) {
        this.activity = activity;
    }
}
