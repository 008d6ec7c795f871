/*
 * Submit handler of the delete-topic dialog. It hides the keyboard, turns the reason text and the
 * chosen delete type into a DeleteTopicRequest, and emits that request as the only value of the Rx
 * flow.
 */
package app.thread;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.melvodex.trinitunercomv3forums.R;

import rx.Emitter;

import model.DeleteTopicRequest;
import app.util.ActivityUtils;

public final class DeleteSubmitClickListener implements DialogInterface.OnClickListener {
    public final DeleteTopicDialogAction owner;
    public final EditText reasonInput;
    public final Emitter emitter;
    public final RadioGroup typeGroup;

    public DeleteSubmitClickListener(DeleteTopicDialogAction av, EditText editText, Emitter obs, RadioGroup group) {
        this.owner = av;
        this.reasonInput = editText;
        this.emitter = obs;
        this.typeGroup = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        ActivityUtils.hideKeyboard(owner.fragment.activity, reasonInput);
        // The soft_delete button gives 1. Any other checked button, or no selection (id -1), gives
        // 2.
        int code = typeGroup.getCheckedRadioButtonId() == R.id.soft_delete ? 1 : 2;
        DeleteTopicRequest request = new DeleteTopicRequest(code, reasonInput.getText().toString());
        // onNext comes before onCompleted, so the request is delivered before the stream closes.
        emitter.onNext(request);
        emitter.onCompleted();
    }
}
