/*
 * Asks for confirmation before hiding a recommendation card. Yes removes the card through
 * FeedCardBinder.dismissRecommendCard with the owner, model and handler held here; cancel closes
 * the dialog through ShowLessCancelListener and leaves the card in place.
 */
package app.feed;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.feed.card.RecommendHandler;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.melvodex.trinitunercomv3forums.R;

public final class ShowLessDialogListener implements View.OnClickListener {
    /**
     * Provides the activity the dialog is built on, and is passed through to dismissRecommendCard.
     */
    public final FeedCardBinder owner;
    public final FeedRecommendDataModel model;
    public final RecommendHandler handler;

    public ShowLessDialogListener(FeedCardBinder owner, FeedRecommendDataModel model, RecommendHandler handler) {
        this.owner = owner;
        this.model = model;
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        // Create a new AlertDialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(owner.activity);
        dialog.setTitle(R.string.showless);

        // Set the positive button click listener.
        dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                // Unlike RecommendDataClickListener, this path follows nobody; it only dismisses
                // the card.
                FeedCardBinder.dismissRecommendCard(owner, model, handler);
            }
        });

        // Set the negative button click listener.
        dialog.setNegativeButton(R.string.cancel, new ShowLessCancelListener());

        // Show the dialog.
        dialog.create().show();
    }
}
