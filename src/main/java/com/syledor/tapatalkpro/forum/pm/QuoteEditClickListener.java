package com.syledor.tapatalkpro.forum.pm;

import android.view.View;

/** The quote's edit button: the quoted text moves into the field above the message, to be edited there. */
public final class QuoteEditClickListener implements View.OnClickListener {
    public final CreateMessageActivity activity;
    public final CreateMessageActivity.DraftData draft;

    public QuoteEditClickListener(CreateMessageActivity activity, CreateMessageActivity.DraftData draft) {
        this.activity = activity;
        this.draft = draft;
    }

    @Override
    public void onClick(View v) {
        activity.quoteHeaderField.setText(draft.getQuoteText());
        draft.setQuoteText("");
        activity.quoteContainer.setVisibility(View.GONE);
        activity.quoteHeaderField.requestFocus();
    }
}
