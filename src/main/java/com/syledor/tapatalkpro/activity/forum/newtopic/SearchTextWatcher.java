/*
 * Search-box watcher for the topic screen. Each edit clears the old results, cancels pending
 * searches, shows the result list from the top and queues one search task per forum. Only the
 * final text after the change is used, which is why the first two callbacks are empty.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import sytaria.SytariaAdapter;
import com.melvodex.base.model.MelvodexForum;
import search.SearchHandler;

public final class SearchTextWatcher implements TextWatcher {
    public final CreateTopicActivity activity;
    public SearchTextWatcher(CreateTopicActivity createTopicActivity ){
        activity = createTopicActivity;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Old results and searches still in flight are cleared only when search is enabled. When
        // the handler is missing, the cancel step is skipped.
        if(activity.searchEnabled){
            ((SytariaAdapter)activity.searchResultView.adapter).clearItems();
            SearchHandler searchHandler = activity.searchHelper.handler;
            if (searchHandler != null) {
                searchHandler.cancelAll();
            }
        }

        // The list is shown and scrolled to the top whether or not search is enabled.
        activity.resultListView.setVisibility(View.VISIBLE);
        activity.resultListView.smoothScrollToPosition(0);
        String text = s.toString();
        if (activity.searchEnabled) {
            ForumSearchHelper searchHelper = activity.searchHelper;
            SearchHandler handler = searchHelper.handler;
            // execute runs after each task is added. A failure for one forum is printed and the
            // loop moves on to the next forum.
            for (MelvodexForum forum : searchHelper.forums) {
                try {
                    handler.addTask(new ForumSearchHelper.SearchTask(text, forum));
                    handler.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
