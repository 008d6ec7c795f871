package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.Preference;
import android.widget.ListView;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.settings.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.account2.FollowManager;
import app.session.UserSession;
import app.test.AppTestRunner;
import app.util.AppSession;
import rx.observers.TestSubscriber;

/**
 * The settings list's personalized-ads row asks for the ads consent again; the consent given is
 * stored with the service, kept on the device and passed to the ad SDK.
 */
@RunWith(AppTestRunner.class)
public class AdsConsentTest extends ForumServerTest {

    @After
    public void forgetConsent() {
        UserSession.getInstance().preferences.edit().remove(UserSession.KEY_GDPR).commit();
    }

    @Test
    public void theConsentGivenInTheSettingsIsKeptAndPassedToTheAdSdk() throws Exception {
        signInToService(7);
        tapPersonalizedAds();
        idleUntil(() -> "1".equals(forum.settings(7).get("gdpr")));
        assertTrue(AppLovinPrivacySettings.hasUserConsent(app));
        assertEquals(1, UserSession.getInstance().preferences.getInt(UserSession.KEY_GDPR, -1));
    }

    /** Opens the settings list of a member who gave the ads consent before and taps its personalized-ads row. */
    private void tapPersonalizedAds() throws Exception {
        UserSession.getInstance().preferences.edit().putInt(UserSession.KEY_GDPR, 1).commit();
        AppLovinPrivacySettings.setHasUserConsent(false, app);
        FollowManager.Holder.INSTANCE.updateForum(forumAccount());
        TestSubscriber<ForumStatus> loaded = new TestSubscriber<>();
        AppSession.AppSessionHolder.instance.loginForum(app, forumAccount()).subscribe(loaded);
        await(loaded);

        Intent intent = new Intent(app, SettingsActivity.class)
                .putExtra("channel", "settings")
                .putExtra("melvodex_forum_id", forum.serviceId());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 100000);
        int row = rowTitled(list, activity.getString(R.string.personalized_ads));
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    }

    private static int rowTitled(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Preference && title.contentEquals(((Preference) item).getTitle())) return i;
        }
        throw new AssertionError("no row " + title);
    }
}
