/*
 * A Consumer that writes each consumed value into one MediaFile.Builder field picked at
 * construction: kind 0 sets the bitrate, 1 the media type, and any other kind the height, as a
 * Float.
 */
package com.smaato.sdk.video.vast.parser;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.model.MediaFile;

public final class v_2 implements Consumer {

    public final int a;
    public final MediaFile.Builder b;

    public v_2(MediaFile.Builder builder, int kind) {
        a = kind;
        b = builder;
    }

    @Override
    public final void accept(Object value) {
        switch (a) {
            case 0:
                b.setBitrate((Integer) value);
                return;
            case 1:
                b.setMediaType((String) value);
                return;
            default:
                b.setHeight((Float) value);
                return;
        }
    }
}
