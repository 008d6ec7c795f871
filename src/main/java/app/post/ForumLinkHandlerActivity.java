package app.post;

import android.app.Activity;
import android.os.Bundle;

import kotlin.jvm.internal.r_2;

/** Opens a link of a post (extra "forum_link") in the app that handles it, then closes. */
public class ForumLinkHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        r_2.n0(this, getIntent().getStringExtra("forum_link"));
        finish();
    }
}
