package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.dialog.ConsentManager;
import com.syledor.tapatalkpro.settings.SettingsActivityTest;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.session.UserSession;
import app.test.AppTestRunner;
import config.AppConfig;

/**
 * The account home asks for the ads consent, and the settings list's personalized-ads row asks for
 * it again; the consent given is stored with the service, kept on the device and passed to the ad SDK.
 */
@RunWith(AppTestRunner.class)
public class AdsConsentTest extends ForumServerTest {

    /** As a new process: no consent applied yet (ConsentManager applies only the first answer of a process). */
    @Before
    public void newProcess() throws Exception {
        Field requested = ConsentManager.class.getDeclaredField("consentRequested");
        requested.setAccessible(true);
        ((AtomicBoolean) requested.get(null)).set(false);
    }

    @Test
    public void theConsentGivenInTheSettingsIsKeptAndPassedToTheAdSdk() throws Exception {
        signInToService(7);
        tapPersonalizedAds();
        idleUntil(() -> "1".equals(forum.settings(7).get("gdpr")));
        assertTrue(AppLovinPrivacySettings.hasUserConsent(app));
        assertEquals(1, UserSession.getInstance().preferences.getInt(UserSession.KEY_GDPR, -1));
    }

    /** A new install opened as a guest is not asked; signed in, the next start asks, the service stores the answer and the settings list the row. */
    @Test
    public void aGuestIsNotAskedAndOnceSignedInTheNextStartStoresTheConsent() throws Exception {
        EngineUrls.setServiceBaseUrl(server.url());
        AppConfig.context = app;
        Robolectric.buildActivity(AccountEntryActivity.class).setup();
        signInToService(7);
        // the guest's start showed no error and stored no refusal
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(UserSession.getInstance().needsConsent());

        Robolectric.buildActivity(AccountEntryActivity.class).setup();
        idleUntil(() -> UserSession.getInstance().preferences.getInt(UserSession.KEY_GDPR, -1) == 1);
        assertEquals("1", forum.settings(7).get("gdpr"));
        SettingsActivityTest.tapSettingsRow(forumAccount(), forum.serviceId(), R.string.personalized_ads);
    }

    /** Opens the settings list of a member who gave the ads consent before and taps its personalized-ads row. */
    private void tapPersonalizedAds() throws Exception {
        UserSession.getInstance().preferences.edit().putInt(UserSession.KEY_GDPR, 1).commit();
        AppLovinPrivacySettings.setHasUserConsent(false, app);
        SettingsActivityTest.tapSettingsRow(forumAccount(), forum.serviceId(), R.string.personalized_ads);
    }
}
