/*
 * Builds a VideoView in code with playback controls and makes it the whole content. The video then
 * starts as soon as the activity is created.
 */
package app.post;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/** Plays the video at the extra "url" (a Uri) full screen. */
public class VideoPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        video.setMediaController(new MediaController(this));
        setContentView(video);
        // The extra is cast to Uri, so the caller must have put it as a Uri parcelable.
        video.setVideoURI((Uri) getIntent().getParcelableExtra("url"));
        video.start();
    }
}
