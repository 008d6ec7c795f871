package com.syledor.tapatalkpro.forum.poll;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.melvodex.trinitunercomv3forums.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.poll.ui.AddPollOptionClickListener;
import app.poll.ui.ExpirationTimeDialogClickListener;
import app.poll.ui.PollClearClickListener;
import app.poll.ui.PollStartClickListener;
import app.poll.ui.PollTextLengthWatcher;
import app.poll.ui.RemovePollOptionClickListener;
import app.ui.ForumActivity;
import app.util.StringUtils;
import app.util.ToastUtils;

/**
 * A poll for a new topic: its question, its options (added and removed up to the forum's maximum)
 * and how long it runs. Started, it goes back to the composer as the extra "poll" (poll_title,
 * poll_options, poll_expire: seconds from now, "" for never), which sends it with the topic.
 */
public class CreatePollActivity extends ForumActivity {
    public static int STATIC_FLAG;

    public AppCompatActivity hostActivity;
    public EditText pollTextInput;
    public LinearLayout optionsLayout;
    /** The option inputs, in the order of optionsLayout's rows. */
    public final ArrayList<EditText> pollOptions = new ArrayList<>();
    public TextView dateView;
    public String[] dateOptions;
    /** The expiry picked in the dialog, and the one it opens with. */
    public int selectedIndex;
    public int expirationIndex;
    /** The picked expiry as the forum takes it; "" never ends. */
    public String selectedDate = "";
    public final PollEditor pollEditor = new PollEditor();

    public static void start(Activity activity, int forumId, int requestCode) {
        Intent intent = new Intent(activity, CreatePollActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_poll);
        initToolbar(findViewById(R.id.toolbar));
        setTitle(R.string.new_poll);
        hostActivity = this;
        dateOptions = getResources().getStringArray(R.array.expiration_time);
        pollTextInput = findViewById(R.id.poll_title);
        optionsLayout = findViewById(R.id.poll_options);
        dateView = findViewById(R.id.poll_expiration);
        pollTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                new PollTextLengthWatcher(CreatePollActivity.this).call(s);
            }
        });
        findViewById(R.id.poll_add_option).setOnClickListener(new AddPollOptionClickListener(this));
        findViewById(R.id.poll_run_for).setOnClickListener(new ExpirationTimeDialogClickListener(this));
        addPollOption("");
        addPollOption("");
    }

    /** A row for one more option, with its remove button (asks first). */
    public void addPollOption(String text) {
        final View row = getLayoutInflater().inflate(R.layout.poll_option_item, optionsLayout, false);
        final EditText input = row.findViewById(R.id.poll_option_text);
        input.setText(text);
        row.findViewById(R.id.poll_option_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(hostActivity).setMessage(input.getText())
                        .setPositiveButton(R.string.poll_remove_option, new RemovePollOptionClickListener(CreatePollActivity.this, row))
                        .setNegativeButton(R.string.cancel, null).show();
            }
        });
        optionsLayout.addView(row);
        pollOptions.add(input);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.dlg_positive_button).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.poll_clear);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            // A question and two filled options at least, else nothing starts.
            if (StringUtils.isEmpty(pollTextInput.getText().toString().trim()) || optionTexts().size() < 2) {
                ToastUtils.showToast(this, getString(R.string.poll_fill_in));
                return true;
            }
            new AlertDialog.Builder(this).setMessage(R.string.poll_start)
                    .setPositiveButton(R.string.dlg_positive_button, new PollStartClickListener(this))
                    .setNegativeButton(R.string.cancel, null).show();
            return true;
        }
        if (item.getItemId() == 1) {
            new AlertDialog.Builder(this).setMessage(R.string.poll_clear)
                    .setPositiveButton(R.string.dlg_positive_button, new PollClearClickListener(this))
                    .setNegativeButton(R.string.cancel, null).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The filled options; empty rows are left out. */
    public ArrayList<String> optionTexts() {
        ArrayList<String> texts = new ArrayList<>();
        for (EditText option : pollOptions) {
            String text = option.getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        return texts;
    }

    /** Hands the poll back to the composer. */
    public void startPoll() {
        HashMap<String, Object> poll = new HashMap<>();
        poll.put("poll_title", pollTextInput.getText().toString().trim());
        poll.put("poll_options", optionTexts().toArray());
        poll.put("poll_expire", selectedDate);
        setResult(RESULT_OK, new Intent().putExtra("poll", poll));
        finish();
    }

    /** Empties the form: the question, the options (two empty rows again) and the expiry. */
    public final class PollEditor {
        public void clear() {
            pollTextInput.setText("");
            optionsLayout.removeAllViews();
            pollOptions.clear();
            addPollOption("");
            addPollOption("");
            selectedIndex = 0;
            selectedDate = "";
            dateView.setVisibility(View.GONE);
        }
    }
}
