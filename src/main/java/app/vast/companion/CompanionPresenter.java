/*
 * Prepares a VAST companion ad view. It converts the companion's declared width and height to
 * pixels and fits that size to the screen. It then asks the converter for a resource URI at that
 * size, loads the URI into the view and gives the view the same size. If no URI comes back, the
 * error consumer gets a loading exception and the view is not touched. The logger is only
 * null-checked and is not kept.
 */
package app.vast.companion;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.Size;
import com.smaato.sdk.core.util.TextUtils;
import com.smaato.sdk.core.util.UIUtils;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.model.VastCompanionScenario;
import com.smaato.sdk.video.vast.model.VastScenarioResourceData;
import com.smaato.sdk.video.vast.utils.VastScenarioResourceDataConverter;
import com.smaato.sdk.video.vast.widget.element.VastElementException;
import com.smaato.sdk.video.vast.widget.element.VastElementLoadingException;
import com.smaato.sdk.video.vast.widget.element.VastElementPresentationManager;
import com.smaato.sdk.video.vast.widget.element.VastElementView;

public final class CompanionPresenter implements VastElementPresentationManager {

    public final VastCompanionScenario companion;
    public final VastScenarioResourceDataConverter converter;

    public CompanionPresenter(Logger logger, VastCompanionScenario companion,
                              VastScenarioResourceDataConverter converter) {
        Objects.requireNonNull(logger);
        this.companion = Objects.requireNonNull(companion);
        this.converter = Objects.requireNonNull(converter);
    }

    @Override
    public void prepare(VastElementView vastElementView,
                        Consumer<VastElementException> onError) {
        // System resources give the metrics of the whole display, not of the window that holds the
        // view.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        final float density = displayMetrics.density;
        float width = UIUtils.dpToPx(UIUtils.getNormalizedSize(companion.width), density);
        float height = UIUtils.dpToPx(UIUtils.getNormalizedSize(companion.height), density);

        // A size of zero or less in either axis falls back to the full screen size in that axis.
        if (width <= 0) {
            width = screenWidth;
        }
        if (height <= 0) {
            height = screenHeight;
        }

        // Scale down to fit the screen while keeping the aspect ratio
        if (width > screenWidth) {
            // Example on a 1080x1920 screen: 1440x720 px becomes 1080x540. The height check then
            // leaves it alone, because 540 fits. Width is fitted before height, and the height
            // step can only shrink the width further, so the result fits in both axes.
            float heightPerW = height / width;
            width = screenWidth;
            height = width * heightPerW;
        }
        if (height > screenHeight) {
            float widthPerH = width / height;
            height = screenHeight;
            width = height * widthPerH;
        }

        // The casts truncate, so 540.7 becomes 540. The converter and the view both get these
        // whole-pixel values.
        final Size size = new Size((int) width, (int) height);

        final VastScenarioResourceData resourceData = companion.resourceData;
        final String uriString = converter.getUriFromResources(
                resourceData, size.width, size.height);

        // A null or empty URI means the resource could not be converted for this size, so the
        // method reports the error and returns before loading anything.
        if (TextUtils.isEmpty(uriString)) {
            onError.accept(
                    new VastElementLoadingException(
                            String.format("Error while preparing Companion. Unable to convert Companion resource: %s",
                                    resourceData)));
            return;
        }

        vastElementView.load(uriString);
        vastElementView.setSize(size.width, size.height);
    }

}
