/*
 * Builds the pages of a four-page welcome card pager and the adapter that shows them.
 * createPageView inflates one page for an index and fills in its title and image.
 * WelcomePagerAdapter serves whatever views are held in firstPage through forthPage, and attaches
 * and detaches those same views as the ViewPager scrolls. The adapter never builds pages itself,
 * so those fields must hold views before the pager asks for an item.
 */
package com.syledor.tapatalkpro.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.melvodex.trinitunercomv3forums.R;

import me.relex.circleindicator.CircleIndicator;

public final class WelcomeCardHelper {

    public final Activity activity;

    public WelcomePagerAdapter adapter;
    public final ViewPager viewPager;
    public View firstPage;
    public View secondPage;
    public View thirdPage;
    public View forthPage;

    public final class WelcomePagerAdapter extends PagerAdapter {
        public WelcomePagerAdapter() {
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each item object is the page view itself, so matching is by identity.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching leaves the field set, so the same view can be added again later; a view
            // must have no parent before addView.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions 0 to 2 map to the first three fields; every other position, including 3,
            // falls through to forthPage, and getCount limits positions to 0 to 3.
            if (position == 0) {
                container.addView(firstPage);
                return firstPage;
            } else if (position == 1) {
                container.addView(secondPage);
                return secondPage;
            } else if (position == 2) {
                container.addView(thirdPage);
                return thirdPage;
            } else {
                container.addView(forthPage);
                return forthPage;
            }
        }
    }

    public WelcomeCardHelper(AccountEntryActivity activity, ViewPager viewPager, CircleIndicator circleIndicator) {
        this.activity = activity;
        this.viewPager = viewPager;
    }

    public View createPageView(int i) {
        int resourceId;
        String text;
        // The page is inflated against viewPager for its layout params but not attached, so the
        // adapter can attach it later.
        View inflate =
                LayoutInflater.from(activity).inflate(R.layout.welcomcard_itemview, viewPager, false);
        ImageView imageView = inflate.findViewById(R.id.welcomecard_itemview_iamgeview);
        TextView textView = inflate.findViewById(R.id.welcomecard_itemview_titletext);
        // Indexes 0 to 3 pick a message and a drawable; e.g. 2 gives welcome_msg_3 with welcome_3,
        // while any index outside 0 to 3 gets empty text and resource id 0.
        if (i == 0) {
            text = activity.getString(R.string.welcome_msg_1);
            resourceId = R.drawable.welcome_1;
        } else if (i == 1) {
            text = activity.getString(R.string.welcome_msg_2);
            resourceId = R.drawable.welcome_2;
        } else if (i == 2) {
            text = activity.getString(R.string.welcome_msg_3);
            resourceId = R.drawable.welcome_3;
        } else if (i != 3) {
            text = "";
            resourceId = 0;
        } else {
            text = activity.getString(R.string.welcome_msg_4);
            resourceId = R.drawable.welcome_4;
        }
        textView.setText(text);
        imageView.setImageResource(resourceId);
        return inflate;
    }
}
