/*
 * Inflates the preview layout with no parent, finds five views in it and hands them with the root
 * to the constructor, which only stores them. Because the lookups happen in inflate, the public
 * constructor can also take views found elsewhere.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.melvodex.trinitunercomv3forums.R;
import com.theartofdev.edmodo.cropper.CropImageView;

/** View binding of layout activity_preview_image: its root and one field per view id. */
public final class PreviewImageBinding {
    private final FrameLayout rootView;
    public final FrameLayout bottomBar;
    public final CropImageView cropImageView;
    public final TextView edit;
    public final PhotoView imageView;
    public final ImageView videoIcon;

    public PreviewImageBinding(FrameLayout rootView, FrameLayout bottomBar, CropImageView cropImageView,
            TextView edit, PhotoView imageView, ImageView videoIcon) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.cropImageView = cropImageView;
        this.edit = edit;
        this.imageView = imageView;
        this.videoIcon = videoIcon;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static PreviewImageBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_preview_image, null, false);
        // The arguments follow the constructor's order: bottom bar, crop view, edit label, photo
        // view, video icon. An id missing from the layout makes findViewById return null, leaving
        // that field null; a root that is not a FrameLayout throws ClassCastException.
        return new PreviewImageBinding((FrameLayout) root,
                root.findViewById(R.id.bottomBar),
                root.findViewById(R.id.cropImageView),
                root.findViewById(R.id.edit),
                root.findViewById(R.id.imageView),
                root.findViewById(R.id.videoIcon));
    }
}
