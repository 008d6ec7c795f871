/*
 * Reports a post with the typed reason. It sends report_post through MelvodexEngine with
 * ForwardingResponseHandlerD, then shows the success toast, hides the keyboard and dismisses the
 * dialog. The toast follows the call directly, without waiting for the server's response.
 */
package app.thread;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.PostData;
import com.melvodex.trinitunercomv3forums.R;

import app.links.ForwardingResponseHandlerD;
import app.util.ActivityUtils;

import java.util.ArrayList;

public final class ReportPostListener implements DialogInterface.OnClickListener {

    private final ThreadFragment target;
    private final EditText textInput;
    private final PostData data;

    public ReportPostListener(ThreadFragment target, EditText reason, PostData data) {
        this.target = target;
        this.textInput = reason;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ThreadFragment fragment = target;
        String reason = textInput.getText().toString();
        MelvodexEngine engine = new MelvodexEngine(new ForwardingResponseHandlerD(),
                fragment.forumStatus, fragment.activity.getApplicationContext(), null);
        // The reason is appended after whatever entries this call returns.
        ArrayList params = android.support.v4.media.b_2.k(data.getPostId());
        if (reason != null) {
            // The reason is sent as bytes in the platform default charset.
            params.add(reason.getBytes());
        } else {
            params.add(null);
        }
        engine.call("report_post", params);
        // This toast does not depend on the outcome of the request.
        Toast.makeText(target.activity, target
                .activity.getString(R.string.report_successful), Toast.LENGTH_LONG).show();
        // The keyboard is hidden before the dialog is dismissed, while the field still exists.
        ActivityUtils.hideKeyboard(target.activity, textInput);
        dialog.dismiss();
    }
}
