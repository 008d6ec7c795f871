/*
 * Builds the GET URL for requesting forum ads and sends the native-ad request. buildAdUrl starts
 * from the ad endpoint with the forum id, the URL-encoded fid and fixed network capability flags.
 * It then adds type-specific flags, excluded and member user groups, the account id, a device
 * identifier, common engine parameters, locale and build stamps, and finally turns spaces into
 * %20. The context kept is the activity's application context.
 */
package ads.loader;

import android.content.Context;
import android.support.v4.media.a_2;
import android.support.v4.media.b_2;

import app.forum.order.AppUtils;
import app.forum.AdvertisingIdHolder;
import app.session.UserSession;
import app.ui.BaseActivity;
import app.util.DeviceUtils;
import app.util.StringUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.EngineUrls;

import app.common.Strings;

import java.util.ArrayList;

public final class AdUrlBuilder {
   public final Context context;

   public AdUrlBuilder(BaseActivity activity) {
      this.context = activity.getApplicationContext();
   }

   public final String buildAdUrl(ForumStatus forumStatus, String fid, String from, int postsInPage, String adType) {
      String url = Strings.concat(Strings.concat(Strings.concat(a_2.k("https://pt.forum-ads.example/pt_get_ad.php?tfid=" + forumStatus.getId(), "&fid=").append(StringUtils.urlEncode(fid)).toString(), "&can_gemini=1"), "&can_dfp=1"), "&can_admob=1");
      // Banner requests also list the two supported sizes, the optional from value and
      // posts_in_page; native requests only add can_native; any other adType adds nothing.
      if (adType.equals("ad_type_banner")) {
         StringBuilder builder = b_2.i(url);
         String sizeParams;
         if (!StringUtils.isEmpty(from)) {
            sizeParams = Strings.concat("&can_300x250=1&can_300x100=1&from=", from);
         } else {
            sizeParams = "&can_300x250=1&can_300x100=1";
         }

         builder.append(sizeParams + "&posts_in_page=" + postsInPage);
         url = builder.toString();
      } else if (adType.equals("ad_type_native")) {
         url = Strings.concat(url, "&can_native=1");
      }

      if (!StringUtils.isEmpty(forumStatus.getAdsDisabledGroup())) {
         url = a_2.k(url, "&no_ad_usergroup=").append(forumStatus.getAdsDisabledGroup()).toString();
      }

      ArrayList userGroupIds;
      // The user group list is cloned before joining; a null list or any exception while reading
      // it leaves it null.
      try {
         if (forumStatus.getUserGroupId() != null) {
            userGroupIds = (ArrayList)forumStatus.getUserGroupId().clone();
         } else {
            userGroupIds = null;
         }
      } catch (Exception e) {
         userGroupIds = null;
      }

      String userGroups;
      // Logged-in users send their joined group ids and guests send the forum's guest group id; an
      // empty result leaves out in_usergroup.
      if (forumStatus.isLogin()) {
         userGroups = StringUtils.join(userGroupIds);
      } else {
         userGroups = forumStatus.getGuestGroupId();
      }

      if (!StringUtils.isEmpty(userGroups)) {
         url = b_2.e(url, "&in_usergroup=", userGroups);
      }

      int auId = UserSession.getInstance().getAuId();
      // An au_id of -1 is left out of the URL.
      if (auId != -1) {
         url = url + "&au_id=" + auId;
      }

      String advertisingId = AdvertisingIdHolder.advertisingId;
      Context context = this.context;
      String deviceUrl;
      // Prefers the stored advertising id; without one it sends an MD5 hex of the device id from
      // DeviceUtils.
      if (advertisingId != null) {
         deviceUrl = a_2.k(url, "&device_id=").append(AdvertisingIdHolder.advertisingId).toString();
      } else {
         deviceUrl = a_2.k(url, "&device_id=").append(AppUtils.md5Hex(DeviceUtils.getDeviceId(context))).toString();
      }

      String localeUrl = a_2.k(a_2.k(deviceUrl, "&").append(EngineUrls.commonParams()).toString(), "&locale=").append(DeviceUtils.getLocale(context)).toString();
      // replaceAll runs over the whole URL, so a space in any parameter becomes %20.
      return (Strings.concat(localeUrl, "&build=2023072501") + "&build_time=1724176830").replaceAll(" ", "%20");
   }

   /**
    * Does nothing for a null forum status; otherwise it sends the native-type URL with a null
    * second argument to get.
    */
   public final void requestNativeAd(ForumStatus forumStatus, String fid) {
      if (forumStatus != null) {
         String url = this.buildAdUrl(forumStatus, fid, (String)null, 0, "ad_type_native");
         (new OkTkAjaxAction(this.context)).get(url, null);
      }
   }
}
