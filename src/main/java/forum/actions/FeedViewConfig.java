/*
 * Captures the application context, a forum, and gallery item widths that are computed once from
 * the activity when this object is built.
 */
package forum.actions;

import android.content.Context;

import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.model.MelvodexForum;

public final class FeedViewConfig {
   public final Context appContext;
   public final MelvodexForum forum;
   public final int landscapeWidth;
   public final int portraitWidth;

   public FeedViewConfig(SlidingMenuActivity activity, MelvodexForum forum) {
      super();
      Context context = activity.getApplicationContext();
      this.appContext = context;
      // The helper returns two values: index 0 is stored as the portrait width and index 1 as the
      // landscape width.
      int[] widths = FeedGalleryVM.getGalleryItemViewPortraitAndLandscapeWidths(activity);
      int width = widths[0];
      this.portraitWidth = width;
      width = widths[1];
      this.landscapeWidth = width;
      this.forum = forum;
   }
}
