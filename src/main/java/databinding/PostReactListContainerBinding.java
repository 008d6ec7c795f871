/*
 * Inflates the container layout with no parent and looks up the tab row, the four tab labels and
 * the pager once, in the constructor. Callers reach the views through the public fields and add
 * getRoot() to their own hierarchy.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.melvodex.trinitunercomv3forums.R;

/** View binding of layout post_react_list_container: its root and one field per view id. */
public final class PostReactListContainerBinding {
    private final LinearLayout rootView;
    public final LinearLayout tabContainer;
    public final TextView likeTab;
    public final TextView dislikeTab;
    public final TextView thankTab;
    public final TextView tkAwardTab;
    public final ViewPager2 viewPager;

    private PostReactListContainerBinding(View root) {
        // The cast requires the layout's root element to be a LinearLayout; any other root throws
        // ClassCastException here.
        this.rootView = (LinearLayout) root;
        this.tabContainer = root.findViewById(R.id.tab_container);
        this.likeTab = root.findViewById(R.id.like_tab);
        this.dislikeTab = root.findViewById(R.id.dislike_tab);
        this.thankTab = root.findViewById(R.id.thank_tab);
        this.tkAwardTab = root.findViewById(R.id.tk_award_tab);
        this.viewPager = root.findViewById(R.id.view_pager);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PostReactListContainerBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes from the XML are dropped, so the
        // parent the caller adds it to sets them.
        return new PostReactListContainerBinding(inflater.inflate(R.layout.post_react_list_container, null, false));
    }
}
