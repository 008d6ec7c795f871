/*
 * Acts only in afterTextChanged; the other two callbacks are empty. Each edit past the guard
 * clears the adapter and shows the list instead of the empty view, then refills it with
 * showAllSubforums or a SytariaSearchTask.
 */
package app.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.util.StringUtils;

import com.syledor.tapatalkpro.settings.AllSytariaListActivity;
import com.syledor.tapatalkpro.settings.SytariaSearchTask;

/**
 * Filters the sytaria list as the search text changes, searching only once the list and adapter
 * have loaded.
 */
public final class SytariaSearchWatcher implements TextWatcher {

    public final AllSytariaListActivity activity;

    public SytariaSearchWatcher(AllSytariaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String search = String.valueOf(s);
        // With no adapter or an empty list, the edit is ignored and the views stay as they were.
        if (activity.sytariaAdapter == null || activity.sytariaList == null || activity.sytariaList.size() == 0) return;
        activity.sytariaListView.setVisibility(View.VISIBLE);
        activity.emptyView.setVisibility(View.GONE);
        activity.sytariaAdapter.getItems().clear();
        activity.sytariaAdapter.notifyDataSetChanged();
        // Whitespace-only text, such as two spaces, counts as empty; the task still receives the
        // untrimmed text.
        if (StringUtils.isEmpty(search.trim())) {
            activity.showAllSubforums();
        } else {
            new SytariaSearchTask(activity, search).start();
        }
    }
}
