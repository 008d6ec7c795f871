/*
 * DiffUtil callback for subscription lists that logs both lists on creation and each item
 * comparison. Item identity is equals combined with the detectMoves flag, and contents are judged
 * by the same test, so any matched pair is treated as unchanged.
 */
package app.feed;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

import app.util.ErrorLogger;

public final class SubscriptionDiffCallback<K> extends DiffUtil.Callback {
    public final List<K> oldList;
    public final List<K> newList;
    public final boolean detectMoves;

    /**
     * Both lists must be non-null, since toString is called on them before they are stored.
     */
    public SubscriptionDiffCallback(ArrayList<K> oldList, List<K> newList, boolean detectMoves) {
        ErrorLogger.log("-----------------bind subscribe sytaria data diff old  " + oldList.toString() + " new  " + newList.toString());
        this.oldList = oldList;
        this.newList = newList;
        this.detectMoves = detectMoves;
    }

    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ErrorLogger.log("-----------------bind subscribe sytaria data diff old size " + oldItemPosition + " new size " + newItemPosition);
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition)) && !detectMoves;
    }

    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }

    @Override
    public final int getNewListSize() {
        // Sizes come straight from the lists, so neither list should change while DiffUtil is
        // running.
        return newList.size();
    }

    @Override
    public final int getOldListSize() {
        return oldList.size();
    }
}
