/*
 * A Consumer that writes each consumed value into one MediaFile.Builder field picked at
 * construction: kind 0 sets the id, 1 the maximum bitrate, and any other kind the URL.
 */
package com.smaato.sdk.video.vast.parser;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.model.MediaFile;

public final class u_2 implements Consumer {

    public final int a;
    public final MediaFile.Builder b;

    public u_2(MediaFile.Builder builder, int kind) {
        a = kind;
        b = builder;
    }

    @Override
    public final void accept(Object value) {
        // The value is cast to the type of the chosen setter.
        switch (a) {
            case 0:
                b.setId((String) value);
                return;
            case 1:
                b.setMaxBitrate((Integer) value);
                return;
            default:
                b.setUrl((String) value);
                return;
        }
    }
}
