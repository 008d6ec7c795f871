/*
 * Serves a fixed list of search-result fragments as the pages of a fragment pager, with a title
 * list read at the same positions.
 */
package app.cards;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public final class CardPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    public final List<BaseSearchResultsFragment> fragments;
    public final List<String> titles;

    /**
     * Both lists are kept by reference, and titles needs at least as many entries as fragments for
     * every page to get a title.
     */
    public CardPagerAdapter(FragmentManager fragmentManager, List<BaseSearchResultsFragment> fragments1, ArrayList<String> titles1) {
        super(fragmentManager);
        this.fragments = fragments1;
        this.titles = titles1;
    }

    @Override
    public final Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * With null, this adapter hands back no saved page state for restoring.
     */
    @Override
    public final Parcelable saveState() {
        return null;
    }
}
