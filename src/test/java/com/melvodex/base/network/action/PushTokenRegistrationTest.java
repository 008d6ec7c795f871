/*
 * Checks that a token handed to PushRegistrar.registerToken reaches the service along with the
 * device id, and how the reply is recorded in the default shared preferences. Before each test,
 * the service URL is pointed at the forum server. The register helper then waits until the
 * is_connecte_service key exists, which happens for both an accepted and a refused token. Each
 * test's asserts therefore run only after the reply has been handled.
 */
package com.melvodex.base.network.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvodex.base.network.engine.EngineUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.test.AppTestRunner;
import app.util.DeviceUtils;
import stub.forum.Forum;

/**
 * Registering the device's push token with the push service through PushRegistrar.registerToken
 * (what the Firebase token request hands its token to): the reply goes through
 * RegisterTokenResponseHandler to TokenRegistCallback.
 */
@RunWith(AppTestRunner.class)
public class PushTokenRegistrationTest extends ForumServerTest {
    /**
     * The default preferences, where both outcomes of a registration are read back.
     */
    private SharedPreferences prefs;

    @Before
    public void pointAtService() {
        EngineUrls.setServiceBaseUrl(server.url());
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private void register(String pushToken) throws Exception {
        PushRegistrar.registerToken(app, pushToken);
        // The wait tests for the key's presence, not its value. An accepted token stores true and
        // a refused one stores false, so both cases end the wait.
        idleUntil(() -> prefs.contains("is_connecte_service"));
    }

    @Test
    public void aRegisteredTokenIsKeptAndTheServiceMarkedConnected() throws Exception {
        register("token-1");

        Forum.PushRegistration registration = forum.pushRegistrations().get(0);
        assertEquals("token-1", registration.token);
        assertEquals(DeviceUtils.getDeviceId(app), registration.deviceId);
        assertTrue(prefs.getBoolean("is_connecte_service", false));
        // old_regId holds the last token the service accepted.
        assertEquals("token-1", prefs.getString("old_regId", ""));
    }

    @Test
    public void aRefusedTokenMarksTheServiceUnconnected() throws Exception {
        signInToService(42);
        // The account is signed in and then removed on the server, so the service refuses the
        // token. The asserts show that nothing is recorded and that old_regId is never written.
        forum.removeAppAccount(42);

        register("token-1");

        assertTrue(forum.pushRegistrations().isEmpty());
        assertFalse(prefs.getBoolean("is_connecte_service", true));
        assertFalse(prefs.contains("old_regId"));
    }
}
