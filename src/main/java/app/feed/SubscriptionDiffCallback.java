package app.feed;

import androidx.recyclerview.widget.k_2;

import java.util.ArrayList;
import java.util.List;

import app.util.ErrorLogger;

/**
 * Compares old and new list items by equals(). Builds the full string of both lists up front in
 * order to log them.
 */
public final class SubscriptionDiffCallback<K> extends k_2.b_2 {
    public final List<K> oldList;
    public final List<K> newList;
    public final boolean detectMoves;

    public SubscriptionDiffCallback(ArrayList<K> oldList, List<K> newList, boolean detectMoves) {
        // Calls toString on every element of both lists, so the cost grows with list size.
        ErrorLogger.log("-----------------bind subscribe sytaria data diff old  " + oldList.toString() + " new  " + newList.toString());
        this.oldList = oldList;
        this.newList = newList;
        this.detectMoves = detectMoves;
    }

    @Override
    public final boolean a(int oldItemPosition, int newItemPosition) {
        ErrorLogger.log("-----------------bind subscribe sytaria data diff old size " + oldItemPosition + " new size " + newItemPosition);
        // With detectMoves true this always returns false, whatever the items are.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition)) && !detectMoves;
    }

    public final int b() {
        // Size of the new list.
        return newList.size();
    }

    public final int c() {
        // Size of the old list.
        return oldList.size();
    }
}
