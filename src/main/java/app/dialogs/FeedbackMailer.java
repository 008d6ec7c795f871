/*
 * Opens an email chooser prefilled with a feedback message. Its body lists device, app and account
 * details, followed by the URL of each followed forum. The body starts with blank lines, which
 * leave room for the user's own text above the diagnostics.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.trinitunercomv3forums.R;

import app.account2.FollowManager;
import app.session.UserSession;
import app.util.DeviceUtils;
import app.util.StringUtils;
import app.util.ThemeUtils;

import java.util.ArrayList;

public final class FeedbackMailer {

  public static void sendFeedbackEmail(Activity activity) {
    UserSession userSession = UserSession.getInstance();
    Intent email = new Intent(Intent.ACTION_SEND);
    email.setType("plain/text");
    email.putExtra(Intent.EXTRA_EMAIL, new String[]{ "support@feedback.example" });
    email.putExtra(Intent.EXTRA_SUBJECT, "BYO Feedback");
    String content = "\n\n" + "\n" + "------Device------";
    // The device ID is passed through md5Hex before it is added to the body.
    content = content + "\n" + "Device ID : " + app.forum.order.AppUtils.md5Hex(DeviceUtils.getDeviceId(activity));
    content = content + "\n" + "Build.MODEL : " + Build.MODEL;
    content = content + "\n" + "Android Version : " + Build.VERSION.RELEASE;
    content = content + "\n" + "App Version : " + ThemeUtils.getAppVersion(activity);
    content = content + "\n" + "Build version : 600205";
    content = content + "\n" + "Code base : 2023072501";
    content = content + "\n" + "TT ID : " + userSession.getUserId();
    content = content + "\n" + "TT Username : " + userSession.getUsername();
    // Each label is picked from one of two session flags: the silent-user flag here, the
    // email-confirmed flag on the next line.
    content = content + "\n" + "TT LoginType : " + (userSession.isSilentUser() ? "silent" : "normal");
    content = content + "\n" + "TT Status : " + (userSession.isEmailConfirmed() ? "confirmed" : "unconfirmed");
    String operator = null;
    if (!StringUtils.isEmpty(operator)) {
      content = content + "\n" + "Mobile Operator : " + operator;
    }

    int googlePlayServiceVersion = 0;
    // Any failure of the package lookup, such as Play services not being installed, leaves the
    // version at 0 and the email is still built.
    try {
      googlePlayServiceVersion = activity.getPackageManager().
              getPackageInfo("com.google.android.gms", 0).versionCode;
    } catch (Exception e) {}
    content = content + "\n" + "Google Play services Version : " + googlePlayServiceVersion;
    content = content + "\n \n \n ";
    content = content + "\n " + "------Forum URLs------";
    // Each followed forum adds one indented line with its URL; if none are followed, the section
    // ends at its heading.
    ArrayList<MelvodexForum> melvodexForums = FollowManager.Holder.INSTANCE.getFollowedForums(activity);
    for(int i = 0; i < melvodexForums.size(); i++) {
      content = content + "\n  " + melvodexForums.get(i).getUrl();
    }

    email.putExtra(Intent.EXTRA_TEXT, content);
    // Wrapping the intent in a chooser lets the user pick the mail app each time.
    activity.startActivity(Intent.createChooser(email, activity.getString(R.string.choose_email_client)));
  }
}
