/*
 * Empties the search field of AllSytariaListActivity when the attached view is clicked. The field
 * is read from the activity on each click.
 */
package app.settings;

import android.view.View;

import com.syledor.tapatalkpro.settings.AllSytariaListActivity;

public final class SearchClearClickListener implements View.OnClickListener {

    public final AllSytariaListActivity activity;

    public SearchClearClickListener(AllSytariaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.searchEditText.setText((CharSequence) "");
    }
}
