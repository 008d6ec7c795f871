package app.thread;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.PostData;
import com.melvodex.trinitunercomv3forums.R;

import app.links.ForwardingResponseHandlerG;

import java.util.ArrayList;

/**
 * Moves the given posts to a new topic of the typed title once the title field is not empty.
 */
public final class MovePostsListener implements DialogInterface.OnClickListener {

    private final ThreadFragment target;
    private final ArrayList<PostData> posts;
    private final EditText textInput;

    public MovePostsListener(ThreadFragment target, EditText newTopic,
                             ArrayList<PostData> posts) {
        this.target = target;
        this.textInput = newTopic;
        this.posts = posts;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // An empty title shows a toast and sends nothing. The action mode ends in both cases.
        if (!textInput.getText().toString().equals("")) {
            target.showLoading();
            // One m_move_post call carries the posts' ids, no topic (a new one), the typed title
            // and the topic's sub-forum.
            StringBuilder postIds = new StringBuilder();
            for (PostData post : posts) {
                if (postIds.length() > 0) postIds.append(",");
                postIds.append(post.getPostId());
            }
            MelvodexEngine engine = new MelvodexEngine(new ForwardingResponseHandlerG(),
                    target.forumStatus, target.activity.getApplicationContext(), null);
            ArrayList params = new ArrayList<>();
            params.add(postIds.toString());
            params.add("");
            params.add(textInput.getText().toString().getBytes());
            params.add(target.topic.getForumId());
            engine.call("m_move_post", params);
            // Loading is hidden as soon as the call is sent.
            ThreadFragment.hideLoading(target);
        } else {
            AppCompatActivity activity = target.activity;
            Toast.makeText(activity, activity.getResources()
                    .getString(R.string.move_post_new_title_toast), Toast.LENGTH_LONG).show();
        }
        if (target.actionMode != null) target.actionMode.finish();
    }
}
