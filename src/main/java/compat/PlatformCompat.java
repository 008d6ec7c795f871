/*
 * Static one-call wrappers around newer Android platform methods, plus checks for
 * credential-provider slice hints. Each method forwards its arguments to a single platform call.
 */
package compat;

import android.app.Notification;
import android.app.job.JobInfo;
import android.app.slice.SliceItem;
import android.net.NetworkRequest;
import android.view.DisplayCutout;
import android.view.View;

public final class PlatformCompat
{
    public static View requireViewById(int id, View view)
    {
        // The platform call throws IllegalArgumentException when no view in this subtree has the
        // id, instead of returning null.
        return view.requireViewById(id);
    }

    public static void setSemanticAction(Notification.Action.Builder builder, int semanticAction)
    {
        // The int is expected to be one of the Notification.Action SEMANTIC_ACTION constants.
        builder.setSemanticAction(semanticAction);
    }

    public static void setRequiredNetwork(JobInfo.Builder builder, NetworkRequest request)
    {
        builder.setRequiredNetwork(request);
    }

    public static void readSafeInsetBottom(DisplayCutout cutout)
    {
        // The inset value is read and discarded, so only the call itself happens.
        cutout.getSafeInsetBottom();
    }

    /**
     * Each hint check compares the exact string and returns false when the item lacks that hint.
     */
    public static boolean hasAuthenticationActionTitleHint(SliceItem item)
    {
        return item.hasHint("androidx.credentials.provider.authenticationAction.SLICE_HINT_TITLE");
    }

    public static boolean hasAutoSelectAllowedHint(SliceItem item)
    {
        return item.hasHint("androidx.credentials.provider.createEntry.SLICE_HINT_AUTO_SELECT_ALLOWED");
    }

    public static boolean hasCredentialCountInformationHint(SliceItem item)
    {
        return item.hasHint("androidx.credentials.provider.createEntry.SLICE_HINT_CREDENTIAL_COUNT_INFORMATION");
    }

    public static boolean hasLastUsedTimeMillisHint(SliceItem item)
    {
        return item.hasHint("androidx.credentials.provider.credentialEntry.SLICE_HINT_LAST_USED_TIME_MILLIS");
    }

    public static boolean hasUserNameHint(SliceItem item)
    {
        return item.hasHint("androidx.credentials.provider.credentialEntry.SLICE_HINT_USER_NAME");
    }
}
