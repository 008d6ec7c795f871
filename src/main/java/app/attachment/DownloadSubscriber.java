/*
 * Receives integer progress values from an Rx stream and applies each one to the presenter's
 * notification builder, reposting it under the presenter's download id so one notification is
 * updated in place. Completion swaps the bar for a success text plus a content intent from
 * createOpenIntent, and errors swap it for a failure text. After its notification work, each
 * callback sets the presenter's downloadStarted flag, true on progress and false at the end, and
 * does so only while the view exists and still has a host context.
 */
package app.attachment;

import android.app.PendingIntent;
import android.content.Context;

import com.melvodex.trinitunercomv3forums.R;

import app.base.BaseView;
import config.AppConfig;
import app.util.ErrorLogger;
import androidx.core.app.NotificationCompat;
import rx.Subscriber;

/**
 * Mirrors the attachment download progress into the download notification.
 */
public final class DownloadSubscriber extends Subscriber {

    public final AttachmentPresenter presenter;
    public final Context context;

    public DownloadSubscriber(AttachmentPresenter attachmentPresenter, Context context) {

        this.presenter = attachmentPresenter;
        this.context = context;
    }

    @Override
    public final void onCompleted() {
        AttachmentPresenter presenter = this.presenter;
        // Notification failures are logged and swallowed so the downloadStarted update below still
        // runs.
        try {
            presenter.updateDescription(true);
            NotificationCompat.Builder builder = presenter.notificationBuilder;
            // Zero max and zero progress with indeterminate false removes the progress bar before
            // the text changes.
            builder.setProgress(0, 0, false);
            builder.setContentText(AppConfig.context.getApplicationContext().getString(R.string.download_successful));
            presenter.notificationBuilder.setContentIntent(PendingIntent.getActivity(AppConfig.context.getApplicationContext(), 0,
                    presenter.createOpenIntent(AppConfig.context.getApplicationContext()), 0));
            presenter.notificationManager.notify(presenter.downloadId(), presenter.notificationBuilder.build());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // downloadStarted is cleared only while the view exists and still has a host context.
        BaseView view = (AttachmentView) presenter.getView();
        if (view != null && view.getHostContext() != null) {
            presenter.downloadStarted = false;
        }
    }

    /**
     * Logs the stream error, then reuses the notification with a failure text; unlike completion,
     * it sets no content intent.
     */
    @Override
    public final void onError(Throwable e) {
        ErrorLogger.log(e);
        Context context = this.context;
        AttachmentPresenter presenter = this.presenter;
        // A failure while posting is logged separately so it does not hide the original error
        // already logged.
        try {
            NotificationCompat.Builder builder = presenter.notificationBuilder;
            builder.setProgress(0, 0, false);
            builder.setContentText(context.getString(R.string.download_failed));
            presenter.notificationManager.notify(presenter.downloadId(), presenter.notificationBuilder.build());
        } catch (Exception notifyError) {
            ErrorLogger.log(notifyError);
        }
        BaseView view = (AttachmentView) presenter.getView();
        if (view != null && view.getHostContext() != null) {
            presenter.downloadStarted = false;
        }
    }

    @Override
    public final void onNext(Object value) {
        // The stream must emit Integer values; another type throws ClassCastException and null
        // fails on unboxing.
        int progress = (Integer) value;
        AttachmentPresenter presenter = this.presenter;
        // Only values up to 100 redraw the bar against a max of 100, so 40 shows as 40 percent,
        // while 120 skips the notification but still sets the flag below.
        if (progress <= 100) {
            try {
                // Clears any sub text so only the bar shows while progress runs.
                presenter.notificationBuilder.setSubText(null);
                NotificationCompat.Builder builder = presenter.notificationBuilder;
                builder.setProgress(100, progress, false);
                presenter.notificationManager.notify(presenter.downloadId(), presenter.notificationBuilder.build());
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        // Same view check as the other callbacks, but here the flag becomes true.
        BaseView view = (AttachmentView) presenter.getView();
        if (view != null && view.getHostContext() != null) {
            presenter.downloadStarted = true;
        }
    }
}
