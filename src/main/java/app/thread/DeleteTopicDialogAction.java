/*
 * Rx emitter action that asks how a topic should be deleted. It builds a dialog from the
 * deletetopic layout with a reason field and a delete-type radio group. Submit goes to
 * DeleteSubmitClickListener and cancel to CancelDeleteClickListener. The dialog is not cancelable,
 * so the emitter is ended only through one of those two buttons.
 */
package app.thread;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.melvodex.trinitunercomv3forums.R;

import rx.Emitter;
import rx.functions.Action1;

public final class DeleteTopicDialogAction implements Action1 {
    public final ThreadFragment fragment;

    public DeleteTopicDialogAction(ThreadFragment f) {
        this.fragment = f;
    }

    @Override
    public void call(Object obj) {
        Emitter emitter = (Emitter) obj;
        ViewGroup inflating = (ViewGroup) fragment.getView();
        LinearLayout view = (LinearLayout) LayoutInflater.from(fragment.activity).inflate(R.layout.deletetopic, inflating, false);
        EditText reasonInput = (EditText) view.findViewById(R.id.delete_reason);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.delete_type);
        View checkBox = view.findViewById(R.id.delete_other_post);
        // The delete-other-posts checkbox in this layout is hidden because it does not apply to
        // deleting a topic.
        checkBox.setVisibility(View.GONE);
        new AlertDialog.Builder(fragment.activity).setTitle(fragment.activity.getString(R.string.delete_topic)).setCancelable(false).setView(view).setPositiveButton(R.string.submit, new DeleteSubmitClickListener(this, reasonInput, emitter, radioGroup)).setNegativeButton(R.string.cancel, new CancelDeleteClickListener(emitter)).show();
    }
}
