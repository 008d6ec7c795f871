package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.applovin.sdk.AppLovinPrivacySettings;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.settings.SettingsActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.session.UserSession;
import app.test.AppTestRunner;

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
        SettingsActivityTest.tapSettingsRow(forumAccount(), forum.serviceId(), R.string.personalized_ads);
    }
}
