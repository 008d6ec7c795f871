package app.util;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.melvodex.base.model.MelvodexForum;

import app.ui.ForumActivity;

/** A screen showing one forum: its activity, the forum, its toolbar and its content view. */
public interface ForumHost {
    ForumActivity getActivity();

    MelvodexForum getForum();

    Toolbar getToolbar();

    /** The screen's content view, where its own views are found by id. */
    default View getRootView() {
        return getActivity().findViewById(android.R.id.content);
    }
}
