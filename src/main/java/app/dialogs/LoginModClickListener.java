/*
 * Submits the text typed into the login-mod dialog. On click it builds a LoginEngineHandler for
 * the forum and attaches a TopicHostHolder that points back at this listener as its callback. It
 * then sends a login_mod call with the forum user name and the typed text, and hides the keyboard.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.melvodex.base.forum.ForumStatus;

import forum.actions.LoginEngineHandler;

import app.callback.ActionCallback;
import app.util.ActivityUtils;

import java.util.ArrayList;

public final class LoginModClickListener implements DialogInterface.OnClickListener {

  public final ForumStatus forumStatus;
  public final Activity activity;
  public final EditText editText;

  /**
   * May be null, as createLoginModDialog allows.
   */
  @Nullable
  public final ActionCallback listener;

  public LoginModClickListener(ForumStatus forumStatus, Activity activity, EditText editText,
      @Nullable ActionCallback listener) {
    this.forumStatus = forumStatus;
    this.activity = activity;
    this.editText = editText;

    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String mod = editText.getText().toString();
    final LoginEngineHandler handler = new LoginEngineHandler(activity, forumStatus);
    // The callback is attached before engine.call runs, so the handler already has it when the
    // request is sent.
    handler.callback = new TopicHostHolder(this);
    // the request takes the forum user name and the entered text as raw bytes
    ArrayList list = new ArrayList<>();
    // getBytes encodes both the user name and the typed text with the platform default charset.
    list.add(handler.forum.melvodexForum.getUserName().getBytes());
    list.add(mod.getBytes());
    handler.engine.call("login_mod", list);

    // The keyboard is hidden only after engine.call returns.
    ActivityUtils.hideKeyboard(activity, editText);
  }

  /** Carries the clicked listener to the login's reply, which tells its callback on success. */
  public static final class TopicHostHolder implements LoginEngineHandler.LoginCallback {
    public final LoginModClickListener owner;

    public TopicHostHolder(LoginModClickListener owner) {
      this.owner = owner;
    }
  }
}
