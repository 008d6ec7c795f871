/*
 * Handles the server reply to a GDPR setting update. On success it stores the requested value
 * under the gdpr preference and sets AppLovin consent to true for 1 or false for 0. On failure or
 * a null reply it stores 0, withdraws AppLovin consent, and shows the reply's message when there
 * is a reply.
 */
package ads.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.melvodex.base.network.action.GdprSettingAction;
import com.melvodex.base.network.engine.ApiResponse;

import app.session.UserSession;
import app.util.ToastUtils;

import java.util.HashMap;

public final class GdprConsentListener implements GdprSettingAction.Callback {
   public final Context context;
   public final int gdprValue;
   public final boolean showSettings;

   public GdprConsentListener(int gdprValue, Context context) {
      this.gdprValue = gdprValue;
      this.context = context;
      this.showSettings = false;
   }

   @Override
   public final void onResult(ApiResponse response) {
      Context context = this.context;
      if (response != null && response.success) {
         SharedPreferences.Editor editor = UserSession.getInstance().prefs.edit();
         int gdprValue = this.gdprValue;
         editor.putInt("gdpr", gdprValue);
         // commit writes synchronously, so the stored value is in place before consent is changed.
         editor.commit();
         HashMap consentMap = new HashMap();
         consentMap.put("IAB", "");
         // Values other than 0 and 1 are stored but leave AppLovin consent unchanged.
         if (gdprValue == 1) {
            AppLovinPrivacySettings.setHasUserConsent(true, context);
         } else if (gdprValue == 0) {
            AppLovinPrivacySettings.setHasUserConsent(false, context);
         }

         if (this.showSettings) {
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("channel", "settings");
            intent.putExtra("from_manage_settings", true);
            ((Activity)context).startActivityForResult(intent, 10);
         }
      } else {
         // A failure falls back to no consent, whatever value was requested.
         SharedPreferences.Editor editor = UserSession.getInstance().prefs.edit();
         editor.putInt("gdpr", 0);
         editor.commit();
         HashMap consentMap = new HashMap();
         consentMap.put("IAB", "");
         AppLovinPrivacySettings.setHasUserConsent(false, context);
         if (response != null) {
            ToastUtils.showToast(context, response.message);
         }
      }

   }
}
