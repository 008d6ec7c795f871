/*
 * A Consumer that applies each consumed value to the target given at construction, with the kind
 * choosing among six actions. These are setting a VastBeacon id, passing a Tracking and a
 * LinkedList to VastEventTrackerCreator.a, and passing a presenter and a view to
 * VastVideoPlayerPresenter.b. The others report a VideoPlayer's duration and volume, announce a
 * SurfaceHolder's surface, or forward an error to a VastElementPresenterImpl.
 */
package com.smaato.sdk.video.vast.parser;

import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.model.Tracking;
import com.smaato.sdk.video.vast.model.VastBeacon;
import com.smaato.sdk.video.vast.tracking.VastEventTrackerCreator;
import com.smaato.sdk.video.vast.vastplayer.VastVideoPlayerPresenter;
import com.smaato.sdk.video.vast.vastplayer.VideoPlayer;
import com.smaato.sdk.video.vast.widget.VastSurfaceHolder;
import com.smaato.sdk.video.vast.widget.VastVideoAdPlayerView;
import com.smaato.sdk.video.vast.widget.element.VastElementException;
import com.smaato.sdk.video.vast.widget.element.VastElementPresenterImpl;

import java.util.LinkedList;

public final class z_2 implements Consumer {

    public final int a;
    public final Object b;

    public z_2(Object target, int kind) {
        a = kind;
        b = target;
    }

    @Override
    public final void accept(Object value) {
        switch (a) {
            case 0:
                ((VastBeacon.Builder) b).setId((String) value);
                return;
            case 1:
                VastEventTrackerCreator.a((Tracking) b, (LinkedList) value);
                return;
            case 2:
                VastVideoPlayerPresenter.b((VastVideoPlayerPresenter) b, (VastVideoAdPlayerView) value);
                return;
            case 3: {
                // The player's duration and current volume are read at the moment of the call and
                // passed to e of the consumed value.
                VideoPlayer player = (VideoPlayer) b;
                // fully qualified: this package has its own q_2
                ((com.smaato.sdk.video.vast.vastplayer.q_2.a_2) value)
                        .e(player.getDuration(), player.getCurrentVolume());
                return;
            }
            case 4: {
                SurfaceHolder holder = (SurfaceHolder) b;
                VastSurfaceHolder.OnSurfaceAvailableListener listener = (VastSurfaceHolder.OnSurfaceAvailableListener) value;
                Surface surface = holder.getSurface();
                // A holder with no surface yet notifies nobody. Otherwise the listener gets the
                // surface with the frame's width and height, so a 1080 by 608 frame gives 1080 and
                // 608.
                if (surface != null) {
                    Rect surfaceFrame = holder.getSurfaceFrame();
                    listener.onSurfaceAvailable(surface, surfaceFrame.width(), surfaceFrame.height());
                }
                return;
            }
            default:
                ((VastElementPresenterImpl) b).onError((VastElementException) value);
                return;
        }
    }
}
