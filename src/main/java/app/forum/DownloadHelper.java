/*
 * Downloads a file through the system DownloadManager and reports the outcome to an attachment
 * presenter. startDownload stores the URL, name and forum id in fields, builds a request with
 * headers taken from the forum status when one is given, and enqueues it into a public directory
 * chosen by a preference. It then registers a DownloadObserver. On each change to the downloads,
 * the observer queries the row for downloadId. Success, failure or pause unregisters the observer
 * and updates the callback. The first failure calls startDownload again with the stored fields.
 */
package app.forum;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;

import app.attachment.AttachmentPresenter;
import app.attachment.AttachmentView;
import app.attachment.PresenterHolder;
import app.settings.GeneralSettingsFragment;
import app.util.DeviceUtils;
import app.util.ErrorLogger;
import app.util.AppSession;
import app.util.ThemeUtils;
import app.util.UserAgentUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.trinitunercomv3forums.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Enqueues file downloads with the system download manager and watches their status.
 * A failed download is retried once.
 **/
public final class DownloadHelper {

    // Instance fields
    public final Context context;
    /**
     * Set only when a ForumStatus is passed. A retry uses it to fetch the status again from
     * AppSession.
     */
    public int forumId;
    public String url;
    public String fileName;
    public String localPath;
    /**
     * Stays 0 until enqueue returns an id. A retry replaces it, so the observer follows the newest
     * download.
     */
    public long downloadId = 0;
    public final DownloadManager downloadManager;
    /**
     * Replaced on every startDownload. Each unregister call uses this field, so it removes the
     * latest observer.
     */
    public DownloadHelper.DownloadObserver downloadObserver;
    /**
     * Nothing in this class resets it, so one helper retries a failed download at most once.
     */
    public int retryCount = 0;
    /**
     * When non-null it must be a PresenterHolder, because the observer casts it.
     */
    public DownloadHelper.DownloadCallback callback = null;

    public interface DownloadCallback {
    }

    // Ctor
    public DownloadHelper(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    // Constants
    public static final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");

    /**
     * Adds the file to the download manager and registers downloadObserver to follow the
     * status of the download.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void startDownload(String remoteFileUrl, String fileName, String filePath, ForumStatus forumStatus, DownloadCallback downloadCallback) {
        // Stored before the request is built, so a retry can call startDownload again with the
        // same values.
        callback = downloadCallback;
        if (forumStatus != null) {
            this.forumId = forumStatus.getId();
        }
        DownloadManager.Request dmRequest = null;
        this.url = remoteFileUrl;
        this.fileName = fileName;
        // Overwritten below with a path in the download folder once the request is built.
        this.localPath = filePath;
        ArrayList downloadingItems = new ArrayList();
        ArrayList downloadedItems = new ArrayList();
        ArrayList pendingItems = new ArrayList();
        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = -1;
        ArrayList enqueuedItem = new ArrayList();

        // A URI that DownloadManager.Request rejects, such as one with a scheme other than http or
        // https, is logged. The method then returns without enqueueing or observing anything.
        try {
            Uri uri = Uri.parse(remoteFileUrl);
            dmRequest = new DownloadManager.Request(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dmRequest == null) return;
        dmRequest.setTitle(fileName); // set the title of the notification text

        if (forumStatus != null) {
            String requestUrl = AppUtils.getHostWithoutWww(forumStatus.getUrl());
            String fileUrl = AppUtils.getHostWithoutWww(remoteFileUrl);
            // The forum cookie is added only when AppUtils reduces both the forum URL and the file
            // URL to the same host, ignoring case. Every other header is sent either way.
            if (requestUrl.equalsIgnoreCase(fileUrl)) {
                dmRequest.addRequestHeader("Cookie", forumStatus.getCookie());
            }
            dmRequest.addRequestHeader("Referer", AppUtils.getHostWithScheme(forumStatus.getUrl()));
            dmRequest.addRequestHeader("Connection", "keep-alive");
            dmRequest.addRequestHeader("Accept", "*/*");
            dmRequest.addRequestHeader("User-Agent", UserAgentUtils.getUserAgent(context, forumStatus));
            dmRequest.addRequestHeader("Accept-Language", DeviceUtils.getLanguage(context));

            if (forumStatus.getUseZip()) {
                dmRequest.addRequestHeader("Accept-Encoding", "gizp");
            }
        }

        // The notification shows while the file downloads and stays after it completes.
        dmRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        dmRequest.setDescription(context.getString(R.string.download));//set the description text
        File appLocalDir = new File(ThemeUtils.getDownloadDir(context));
        // mkdir creates only the last folder, not any missing parents.
        if (!appLocalDir.exists())
            appLocalDir.mkdir();

        // Keeps only the last segment of the name, so the file lands directly in the chosen
        // folder.
        String localFileName = toLocalFileName(fileName);
        localPath = ThemeUtils.getDownloadDir(context) + File.separator + localFileName;
        MimeTypeMap webMimeLookup = MimeTypeMap.getSingleton();
        // The MIME type comes from the extension of the local name.
        String mimeType = webMimeLookup.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(localFileName));
        dmRequest.setMimeType(mimeType);

        dmRequest.allowScanningByMediaScanner();
        int settingsDefault = GeneralSettingsFragment.DEFAULT_STATE;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultDownloadPath = ThemeUtils.DEFAULT_DOWNLOAD_PATH;
        // The folder is read from preferences and falls back to the default path. The request
        // places the file in this public external folder under localFileName.
        String downloadPath = preferences.getString("prefernece.download", defaultDownloadPath);
        dmRequest.setDestinationInExternalPublicDir(downloadPath, localFileName);
        downloadId = downloadManager.enqueue(dmRequest);
        downloadObserver = new DownloadHelper.DownloadObserver();
        // The observer has no Handler, so onChange runs off the main thread.
        context.getContentResolver().registerContentObserver(DOWNLOADS_URI, true, (ContentObserver) downloadObserver);
    }

    /**
     * Reduces a file name to its last path segment so that it names a file directly inside
     * the download folder.
     */
    private static String toLocalFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        // Backslashes become slashes before File splits the path. For example, "..\\img\\a.png"
        // becomes "../img/a.png", whose name is "a.png".
        String name = new File(fileName.replace('\\', '/')).getName();
        // A bare "." or ".." would name a directory, so it becomes "_" or "__".
        if (name.equals(".") || name.equals("..")) {
            return name.replace('.', '_');
        }
        return name;
    }

    /**
     * Called whenever the downloads change; checks the status of this download.
     */
    public final class DownloadObserver extends ContentObserver {
        public DownloadObserver() {
            super(null);
        }

        @Override
        public final void onChange(boolean selfChanged) {
            // Read on each change, so after a retry the query follows the new download.
            long myDownloadId = downloadId;
            DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
            myDownloadQuery.setFilterById(myDownloadId);
            Cursor cursor = downloadManager.query(myDownloadQuery);
            // If there is no row, or the status is pending or running, the observer stays
            // registered and waits for the next change.
            if (cursor != null && cursor.moveToFirst()) {
                // "status" and "reason" are DownloadManager's column names for the state and the
                // cause of a failure.
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                int reason = cursor.getInt(cursor.getColumnIndex("reason"));
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        ErrorLogger.log(2, DownloadHelper.class.getSimpleName(), "STATUS_SUCCESSFUL");
                        try {
                            // Errors while unregistering are ignored, so the callback update still
                            // runs.
                            context.getContentResolver().unregisterContentObserver(downloadObserver);
                        } catch (Exception localException0) {
                        }
                        if (callback != null) {
                            PresenterHolder holder = (PresenterHolder) callback;
                            AttachmentPresenter presenter = holder.presenter;
                            presenter.downloadStarted = false;
                            AttachmentView attachmentView = (AttachmentView) presenter.getView();
                            // The view or its host may be gone by now. Because onChange runs off
                            // the main thread, the description is updated through runOnUiThread.
                            if (attachmentView != null && attachmentView.getHostContext() != null) {
                                Activity context = (Activity) attachmentView.getHostContext();
                                context.runOnUiThread(() -> presenter.updateDescription(true));
                            }
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        ErrorLogger.log(2, DownloadHelper.class.getSimpleName(), "FAILED");
                        ErrorLogger.log(2, DownloadHelper.class.getSimpleName(), "Reason: " + reason);
                        try {
                            context.getContentResolver().unregisterContentObserver(downloadObserver);
                        } catch (Exception localException1) {
                        }

                        // Only the first failure retries. startDownload enqueues a new request,
                        // replaces downloadId and registers a fresh observer. Later failures just
                        // clear the presenter's downloadStarted flag.
                        if (retryCount == 0) {
                            retryCount++;
                            startDownload(url, fileName, localPath, AppSession.AppSessionHolder.instance.getForumStatus(forumId), callback);
                        } else if (callback != null) {
                            PresenterHolder holder = (PresenterHolder) callback;
                            AttachmentPresenter presenter = holder.presenter;
                            presenter.downloadStarted = false;
                        }
                        break;
                    // A pause also ends observation, so this helper does not see a later resume or
                    // completion.
                    case DownloadManager.STATUS_PAUSED:
                        try {
                            context.getContentResolver().unregisterContentObserver(downloadObserver);
                        } catch (Exception localException2) {
                        }
                        if (callback != null) {
                            PresenterHolder holder = (PresenterHolder) callback;
                            AttachmentPresenter presenter = holder.presenter;
                            presenter.downloadStarted = false;
                        }
                        break;
                }
            }
            // Closed whatever the status, including when the cursor has no rows.
            if (cursor != null) {
                cursor.close();
            }

        }
    }
}
