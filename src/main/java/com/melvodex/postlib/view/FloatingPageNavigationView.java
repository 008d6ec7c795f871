/*
 * A floating bar for moving through a thread: it shows "current/total", has first, previous, next
 * and last buttons, and offers a jump-to-range dialog. updatePageState stores the 1-based current
 * number and the total, which onClick converts to page indexes of ten. Until it is called,
 * totalPages is 0 and clicks are ignored. Clicks go to the listener, which must be a
 * ThreadFragment, since it is cast to one and its fields, adapter and loaders are driven directly.
 */
package com.melvodex.postlib.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.thread.ThreadFragment;
import app.thread.TopicDialogClickListener;
import app.util.ThemeUtils;
import app.util.ThemeUtils2;

import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.melvodex.trinitunercomv3forums.R;

import res.AnimIds;
import res.ColorIds;
import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import listener.PositionListener;

public class FloatingPageNavigationView extends FrameLayout implements View.OnClickListener {
    public final Animation scaleUpAnimation;
    public final Animation scaleDownAnimation;
    public final View previousPageButton;
    public final View nextPageButton;
    public final ImageView firstPostIcon;
    public final ImageView lastPostIcon;
    public final ImageView previousPageIcon;
    public final ImageView nextPageIcon;
    public final TextView postNumText;

    public final View divider1;
    public final View divider4;
    /**
     * Both are 0 until updatePageState runs. currentPage is 1-based.
     */
    public int currentPage;
    public int totalPages;

    /**
     * Cast to ThreadFragment in onClick, so any other PositionListener causes a ClassCastException
     * on the first handled click.
     */
    public PositionListener listener;

    public FloatingPageNavigationView(Context context,AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingPageNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this view as parent but not attached, and then added
        // explicitly, so its layout params come from this FrameLayout.
        View view = inflater.inflate(LayoutIds.layout_floating_page_nav, this, false);
        this.addView(view);
        view.setBackground(ThemeUtils2.getThemedDrawable(context, DrawableIds.floating_page_nav, DrawableIds.floating_page__nav_dark));
        View firstPostBtn = view.findViewById(ViewIds.view_first_post_btn);
        firstPostIcon = view.findViewById(ViewIds.view_first_post_icon);
        View lastPostBtn = view.findViewById(ViewIds.view_last_post_btn) ;
        lastPostIcon = view.findViewById(ViewIds.view_last_post_icon);
        postNumText = view.findViewById(ViewIds.post_num_text);
        postNumText.setTextColor(ThemeUtils2.getThemedColor(getContext(), ColorIds.text_gray_6e, ColorIds.all_white));

        previousPageButton = view.findViewById(ViewIds.view_previous_page);
        previousPageIcon = view.findViewById(ViewIds.view_previous_page_icon);
        nextPageButton = view.findViewById(ViewIds.view_next_page);
        nextPageIcon = view.findViewById(ViewIds.view_next_page_icon);

        divider1 = view.findViewById(ViewIds.divider1);
        divider1.setBackgroundColor(ThemeUtils2.getThemedColor(getContext(), ColorIds.divider6_l, ColorIds.text_gray_a8));
        view.findViewById(ViewIds.divider2).setBackgroundColor(ThemeUtils2.getThemedColor(getContext(), ColorIds.divider6_l, ColorIds.text_gray_a8));
        view.findViewById(ViewIds.divider3).setBackgroundColor(ThemeUtils2.getThemedColor(getContext(), ColorIds.divider6_l, ColorIds.text_gray_a8));
        divider4 = view.findViewById(ViewIds.divider4);
        divider4.setBackgroundColor(ThemeUtils2.getThemedColor(getContext(), ColorIds.divider6_l, ColorIds.text_gray_a8));

        scaleUpAnimation = AnimationUtils.loadAnimation(getContext(), AnimIds.fab_scale_up);
        scaleDownAnimation = AnimationUtils.loadAnimation(getContext(), AnimIds.fab_scale_down);

        // All five views share onClick, which dispatches by view id.
        firstPostBtn.setOnClickListener(this);
        lastPostBtn.setOnClickListener(this);
        previousPageButton.setOnClickListener(this);
        nextPageButton.setOnClickListener(this);
        postNumText.setOnClickListener(this);
    }

    public final void updatePageState(int pageNum, int pageCount) {
        currentPage = pageNum;
        totalPages = pageCount;
        String pageNumStr = String.format("%s/%s", pageNum, pageCount);
        postNumText.setText(pageNumStr);
        // The first and previous icons are only redrawn as disabled. Clicks still arrive, and
        // onClick returns early when currentPage is 1. With a total of 1, both this branch and the
        // next disable all four icons.
        if (pageNum == 1) {
            firstPostIcon.setImageResource(ThemeUtils.isLightTheme(getContext()) ? DrawableIds.floating_page_arrow_disable : DrawableIds.floating_page_arrow_disable_dark);
            previousPageIcon.setImageResource(ThemeUtils.isLightTheme(getContext()) ? DrawableIds.previous_page_disable : DrawableIds.previous_page_disable_dark);
        } else {
            firstPostIcon.setImageResource(ThemeUtils.isLightTheme(getContext()) ? DrawableIds.floating_page_arrow : DrawableIds.floating_page_arrow_dark);
            previousPageIcon.setImageResource(ThemeUtils.isLightTheme(getContext()) ? DrawableIds.previous_page : DrawableIds.previous_page_dark);
        }
        if (pageNum == pageCount) {
            lastPostIcon.setImageResource(ThemeUtils.isLightTheme(getContext()) ? DrawableIds.floating_page_arrow_disable : DrawableIds.floating_page_arrow_disable_dark);
            nextPageIcon.setImageResource(ThemeUtils.isLightTheme(getContext()) ? DrawableIds.previous_page_disable : DrawableIds.previous_page_disable_dark);
        } else {
            lastPostIcon.setImageResource(ThemeUtils.isLightTheme(getContext()) ? DrawableIds.floating_page_arrow : DrawableIds.floating_page_arrow_dark);
            nextPageIcon.setImageResource(ThemeUtils.isLightTheme(getContext()) ? DrawableIds.previous_page : DrawableIds.previous_page_dark);
        }

        // Previous, next and their outer dividers appear only above 30. For example, 31 shows them
        // and 30 hides them, leaving just the first and last jumps.
        if (pageCount > 30) {
            previousPageButton.setVisibility(VISIBLE);
            nextPageButton.setVisibility(VISIBLE);
            divider1.setVisibility(VISIBLE);
            divider4.setVisibility(VISIBLE);
        } else {
            previousPageButton.setVisibility(GONE);
            nextPageButton.setVisibility(GONE);
            divider1.setVisibility(GONE);
            divider4.setVisibility(GONE);
        }
    }

    @Override
    public final void onClick(View v) {
        // Checked first, so a click before updatePageState, or with a total of 0, does nothing
        // even if a listener is set.
        if (totalPages == 0) {
            return;
        }
        if (listener == null)
            return;
        if (v.getId() == ViewIds.view_first_post_btn) {
            if (currentPage == 1)
                return;
            ThreadFragment fragment = (ThreadFragment) listener;
            int firstLoadedPosition = fragment.firstLoadedPosition;
            // Position 0 is already loaded, so scrolling is enough.
            if (firstLoadedPosition == 0) {
                fragment.layoutManager.scrollToPosition(0);
            } else if (firstLoadedPosition / 10 == 1) {
                // only the first page is missing above the loaded posts: load it on top
                if (!fragment.loadingTop) {
                    fragment.postAdapter.addThreadHeaderLoading();
                    fragment.threadParams.loadMode = 1;
                    fragment.loadPosts(0, 9, false, true, false);
                }
                fragment.layoutManager.scrollToPosition(0);
            } else {
                // Neither end is near the loaded range, so the old items are cleared and the
                // adapter notified before page 0 is loaded. This keeps stale posts from showing
                // under the new load.
                fragment.postAdapter.getItems().clear();
                fragment.postAdapter.notifyDataSetChanged();
                OpenThreadBuilder$ThreadParams params = fragment.threadParams;
                params.loadMode = 1;
                params.firstPage = 0;
                params.pageSize = 10;
                fragment.loadPage(0, true, false, false);
            }
        } else if (v.getId() == ViewIds.view_previous_page) {
            if (currentPage == 1)
                return;
            // For example, currentPage 25 gives index 2 and jumps to page 1. currentPage 5 gives
            // index 0, which stays on page 0 instead of going to -1.
            int targetPageIndex = (currentPage - 1) / 10;
            ThreadFragment fragment = (ThreadFragment) listener;
            fragment.jumpToPage(targetPageIndex != 0 ? targetPageIndex - 1 : 0);
        } else if (v.getId() == ViewIds.view_next_page) {
            if (currentPage == totalPages)
                return;
            int targetPageIndex = (currentPage - 1) / 10;
            ThreadFragment fragment = (ThreadFragment) listener;
            // For example, currentPage 25 with 4 pages gives index 2 and jumps to 3. On index 3 it
            // stays on 3.
            fragment.jumpToPage(targetPageIndex != fragment.getPageCount() - 1 ? targetPageIndex + 1 : targetPageIndex);
        } else if (v.getId() == ViewIds.view_last_post_btn) {
            if (currentPage == totalPages)
                return;
            ThreadFragment fragment = (ThreadFragment) listener;
            // Mirrors the first-post branch: if everything to the end is loaded, only a scroll to
            // the last adapter item is needed.
            if (fragment.isLastPageLoaded()) {
                LinearLayoutManager layoutManager = fragment.layoutManager;
                layoutManager.scrollToPosition(layoutManager.getItemCount() - 1);
            } else if ((fragment.lastLoadedPosition + 1) / 10 == fragment.getPageCount() - 1) {
                // only the last page is missing below the loaded posts: load it at the bottom
                if (!fragment.loadingBottom) {
                    fragment.postAdapter.addMelvodexLoading();
                    fragment.threadParams.loadMode = 7;
                    // For example, with 4 pages and lastLoadedPosition 29, the check above gives
                    // 30 / 10 = 3, and this loads positions 30 to 39 at the bottom. The
                    // loadingBottom check prevents a duplicate request.
                    int lastLoadedPosition = fragment.lastLoadedPosition;
                    fragment.loadPosts(lastLoadedPosition + 1, lastLoadedPosition + 10, false, false, true);
                }
                LinearLayoutManager layoutManager = fragment.layoutManager;
                layoutManager.scrollToPosition(layoutManager.getItemCount() - 1);
            } else {
                fragment.postAdapter.getItems().clear();
                fragment.postAdapter.notifyDataSetChanged();
                OpenThreadBuilder$ThreadParams params = fragment.threadParams;
                params.loadMode = 7;
                // For example, with 4 pages, the reload starts from page index 3.
                params.firstPage = fragment.getPageCount() - 1;
                fragment.threadParams.pageSize = 10;
                fragment.loadPage(fragment.getPageCount() - 1, true, false, false);
            }
        } else if (v.getId() == ViewIds.post_num_text) {
            // This index is preselected in the dialog. For example, currentPage 25 preselects the
            // range at index 2.
            int targetPageIndex = (currentPage - 1) / 10;
            ThreadFragment fragment = (ThreadFragment) listener;
            // With one or two pages, tapping the text does nothing.
            if (fragment.getPageCount() > 2) {
                String[] pageRanges = new String[fragment.getPageCount()];
                for (int index = 0; index < fragment.getPageCount(); index++) {
                    if (index == fragment.getPageCount() - 1) {
                        // The arithmetic runs before the string concatenation, left to right. The
                        // last entry ends at the last post (totalPages counts the posts), e.g. 4
                        // pages and 37 posts give "31-37".
                        pageRanges[index] = index * 10 + 1 + "-" + totalPages;
                    } else {
                        // For example, index 1 gives "11-20".
                        pageRanges[index] = index * 10 + 1 + "-" + (index + 1) * 10;
                    }
                }
                Dialog dialog = new AlertDialog.Builder(fragment.activity)
                        .setTitle(fragment.activity.getString(R.string.ThreadActivity_jumpto))
                        .setSingleChoiceItems(pageRanges, targetPageIndex, new TopicDialogClickListener(fragment)).create();
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * The listener must be a ThreadFragment, as described for the field above.
     */
    public void setOnFloatingPageNavigationListener(PositionListener listener) {
        this.listener = listener;
    }
}
