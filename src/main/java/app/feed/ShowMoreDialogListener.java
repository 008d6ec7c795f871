/*
 * Offers to dismiss a recommendation card, naming its forum when the model has one. A
 * hand-inflated title view is set as the dialog's custom title; the positive button removes the
 * card through FeedCardBinder.dismissRecommendCard, while cancel only closes the dialog.
 */
package app.feed;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.feed.card.RecommendHandler;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.melvodex.trinitunercomv3forums.R;
import app.util.StringUtils;

public final class ShowMoreDialogListener implements View.OnClickListener {
    public final FeedCardBinder owner;
    public final FeedRecommendDataModel model;
    public final RecommendHandler handler;

    public ShowMoreDialogListener(FeedCardBinder owner, FeedRecommendDataModel model, RecommendHandler recommendHandler) {
        this.owner = owner;
        this.model = model;
        this.handler = recommendHandler;
    }

    @Override
    public final void onClick(View view) {
        // Create a custom title for the dialog
        View titleView = LayoutInflater.from(owner.activity).inflate(R.layout.feedcard_dialog_title_textview, null);
        TextView titleTextView = titleView.findViewById(R.id.feedcard_dialog_title);

        // Retrieve the forum name from the model
        String forumName = model.getForumName();
        // Both the title and the positive label hang on this one check, so they always change
        // together.
        boolean hasForumName = !StringUtils.isEmpty(forumName);
        // Example: forum name Engines gives a dismiss button and the title string formatted with
        // "Engines" in quotes; an empty or missing name gives a yes button under the showless
        // title.
        int positiveButtonText = hasForumName ? R.string.dismiss : R.string.yes;

        // Set the title text based on the availability of the forum name
        titleTextView.setText(hasForumName
                ? owner.activity.getString(R.string.leftright_card_moredialog_title, "\"" + forumName + "\"")
                : owner.activity.getString(R.string.showless));

        // Create an AlertDialog with the custom title view and buttons
        AlertDialog.Builder dialog = new AlertDialog.Builder(owner.activity);
        // The custom title replaces setTitle, so the text takes the styling of the inflated
        // layout's TextView.
        dialog.setCustomTitle(titleView);
        dialog.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                FeedCardBinder.dismissRecommendCard(owner, model, handler);
            }
        });
        dialog.setNegativeButton(R.string.cancel, new ShowMoreCancelListener());
        dialog.create().show();
    }
}
