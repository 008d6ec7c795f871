package com.syledor.tapatalkpro.forum.search;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.trinitunercomv3forums.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.forum.search.BaseListFragment;
import app.forum.search.SearchHistoryFragment;
import app.forum.search.SearchResultFragment;
import app.ui.ForumActivity;
import app.util.StringUtils;

/**
 * The forum's search screen. Callers open it with the forum ("melvodex_forum_id"), the sub-forum
 * to search in ("sytaria_id"), the hint ("extra_hint"), whether to show recommendations
 * ("extra_recommend") and where it was opened from ("extra_channel").
 * <p>
 * While the user types, the history fragment lists the search history (empty text) or the
 * sub-forums whose names hold the text; a submitted keyword goes into the history and the results
 * fragment lists the topics that the forum's search finds.
 */
public class ForumSearchActivity extends ForumActivity {

    /** Set when the search on screen was started from a history row. */
    public static boolean searchFromHistory;

    public String sytariaId;
    public EditText searchInput;
    public SearchHistoryFragment historyFragment;
    public SearchResultFragment resultFragment;
    /** Set while the screen itself writes the search text, so that the change starts nothing. */
    private boolean settingText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_search);
        sytariaId = getIntent().getStringExtra("sytaria_id");
        searchInput = findViewById(R.id.search);
        searchInput.setHint(getIntent().getStringExtra("extra_hint"));
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !StringUtils.isEmpty(v.getText().toString())) {
                    searchFromHistory = false;
                    searchByKeyword(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!settingText) {
                    showHistoryFragment();
                    historyFragment.performSearch(s.toString(), false);
                }
            }
        });
        if (savedInstanceState != null) {
            historyFragment = (SearchHistoryFragment) getSupportFragmentManager().findFragmentByTag("history");
            resultFragment = (SearchResultFragment) getSupportFragmentManager().findFragmentByTag("result");
        }
        if (historyFragment == null) {
            historyFragment = new SearchHistoryFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.forum_search_content, historyFragment, "history")
                    .commitNow();
        }
    }

    public ForumStatus getCurrentForumStatus() {
        return forumStatus;
    }

    /** Searches the forum's topics for the keyword: it goes into the history and the results show. */
    public void searchByKeyword(String keyword) {
        settingText = true;
        searchInput.setText(keyword);
        searchInput.setSelection(keyword.length());
        settingText = false;
        addSearchHistory(keyword);
        showHistoryFragment();
        resultFragment = SearchResultFragment.newInstance(SearchResultFragment.DEFAULT_FLAG, keyword,
                String.valueOf(forumId));
        getSupportFragmentManager().beginTransaction()
                .hide(historyFragment)
                .add(R.id.forum_search_content, resultFragment, "result")
                .commitNow();
    }

    /** Back from the results to the history fragment, which takes the typed text. */
    private void showHistoryFragment() {
        if (resultFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(resultFragment)
                    .show(historyFragment)
                    .commitNow();
            resultFragment = null;
        }
    }

    private BaseListFragment currentFragment() {
        return resultFragment != null ? resultFragment : historyFragment;
    }

    /** The forum's search keywords, the latest first. */
    public ArrayList<String> getSearchHistory() {
        String stored = prefs().getString(historyKey(), "");
        ArrayList<String> history = new ArrayList<>();
        if (!StringUtils.isEmpty(stored)) {
            history.addAll(Arrays.asList(stored.split("\n")));
        }
        return history;
    }

    public void addSearchHistory(String keyword) {
        ArrayList<String> history = getSearchHistory();
        history.remove(keyword);
        history.add(0, keyword);
        saveSearchHistory(history);
    }

    /** Drops the history row at the position (the history rows lead the list) and its keyword. */
    public void removeSearchHistory(int position) {
        ArrayList<String> history = getSearchHistory();
        if (position >= 0 && position < history.size()) {
            history.remove(position);
            saveSearchHistory(history);
        }
        currentFragment().removeHistoryItem(position);
    }

    public void clearSearchHistory() {
        saveSearchHistory(new ArrayList<String>());
    }

    private void saveSearchHistory(ArrayList<String> history) {
        prefs().edit().putString(historyKey(), TextUtils.join("\n", history)).apply();
    }

    private String historyKey() {
        return "forum_search_history_" + forumId;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }
}
