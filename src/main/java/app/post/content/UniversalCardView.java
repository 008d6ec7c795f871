package app.post.content;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A link's card in a post: the linked page's title and text, shown once its card is known. */
public class UniversalCardView extends LinearLayout implements UniversalCard {
    public final String link;
    public final TextView titleView;
    public final TextView contentView;

    public UniversalCardView(Context context, String link) {
        super(context);
        this.link = link;
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        contentView = new TextView(context);
        addView(titleView);
        addView(contentView);
        setVisibility(GONE);
    }

    @Override
    public String getLink() {
        return link;
    }

    /**
     * Shows the card; null (no card known yet) leaves it as it is, and so does the fallback that a
     * link the service has no card for gets (keyed "tk-self-analyse": the link shows in the text).
     */
    @Override
    public void attachCard(UniversalCardInfo info) {
        if (info == null || "tk-self-analyse".equals(info.getKeyOrDefault())) return;
        titleView.setText(info.title);
        contentView.setText(info.content);
        setVisibility(VISIBLE);
    }
}
