/*
 * Applies a GDPR choice to AppLovin consent at once (1 grants, 0 withdraws, other values leave it
 * unchanged) and sends it as the gdpr parameter to the server as a decimal string, such as "1".
 * GdprConsentListener handles the server's reply.
 */
package ads.loader;

import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.melvodex.base.network.action.GdprSettingAction;

import java.util.HashMap;

public final class GdprConsentUpdater {
   public static void updateConsent(int gdprValue, Context context) {
      if (1 == gdprValue) {
         AppLovinPrivacySettings.setHasUserConsent(true, context);
      } else if (gdprValue == 0) {
         AppLovinPrivacySettings.setHasUserConsent(false, context);
      }

      HashMap params = new HashMap();
      StringBuilder builder = new StringBuilder();
      builder.append("");
      builder.append(gdprValue);
      params.put("gdpr", builder.toString());
      new GdprSettingAction(context).updateSettings(params, new GdprConsentListener(gdprValue, context));
   }
}
