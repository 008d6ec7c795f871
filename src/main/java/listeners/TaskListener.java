package listeners;

import com.google.android.gms.tasks.OnCanceledListener;

import app.util.ErrorLogger;

/** Logs that a Play services task was cancelled; requestId says which request it was. */
public final class TaskListener implements OnCanceledListener {
    public final int requestId;

    public TaskListener(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public void onCanceled() {
        ErrorLogger.log(5, "task", "request " + requestId + " cancelled");
    }
}
