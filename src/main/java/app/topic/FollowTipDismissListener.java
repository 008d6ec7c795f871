/*
 * Dismisses the follow tip in the fragment: it hides the card and the shadow, tells the banner
 * behavior the tip is gone, and saves a value under a key unique to the forum.
 */
package app.topic;

import android.view.View;

import com.syledor.tapatalkpro.view.FollowGroupOrKinMultiTipBannerBehavior;

import font.FontUtils;

public final class FollowTipDismissListener
implements View.OnClickListener {

    public final SytariaFragment fragment;

    public FollowTipDismissListener(SytariaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SytariaFragment f = fragment;
        // The tip and its shadow are taken out of the layout.
        f.followCard.setVisibility(View.GONE);
        FollowGroupOrKinMultiTipBannerBehavior behavior = f.getFollowBehavior();
        // The behavior may be absent, so its flag is only cleared when one is attached.
        if (behavior != null) {
            behavior.tipVisible = false;
        }
        f.topShadow.setVisibility(View.GONE);
        // The key is the fixed prefix plus the forum id; for example, id 42 gives the prefix
        // followed by 42, so each forum keeps its own entry.
        StringBuilder key = new StringBuilder("last_dismiss_forum_follow_tip_time_mills_");
        key.append(f.getForumStatus().getId());
        FontUtils.saveValue(f.mActivity, key.toString());
    }
}
