package picker;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.util.ArrayList;

/** Asks the device for images to attach. */
public final class PhotoPicker {
    private static final PhotoPicker INSTANCE = new PhotoPicker();

    /** The images picked so far for the message being written. */
    public final ArrayList<Image> selected = new ArrayList<>();

    public static PhotoPicker getInstance() {
        return INSTANCE;
    }

    /** Forgets the images picked before, so a new pick starts empty. */
    public void clear() {
        selected.clear();
    }

    /** Up to max images (or videos too), answered under requestCode. */
    public void launchPicker(int requestCode, int max, Activity activity, boolean withVideo) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(withVideo ? "*/*" : "image/*");
        if (withVideo) intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
