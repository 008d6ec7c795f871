/*
 * A Consumer that writes each consumed value into one MediaFile.Builder field picked at
 * construction: kind 0 sets the minimum bitrate, 1 the Delivery, and any other kind the codec.
 */
package com.smaato.sdk.video.vast.parser;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.model.Delivery;
import com.smaato.sdk.video.vast.model.MediaFile;

public final class w_2 implements Consumer {

    public final int a;
    public final MediaFile.Builder b;

    public w_2(MediaFile.Builder builder, int kind) {
        a = kind;
        b = builder;
    }

    @Override
    public final void accept(Object value) {
        // A value of the wrong type for the chosen kind throws ClassCastException.
        switch (a) {
            case 0:
                b.setMinBitrate((Integer) value);
                return;
            case 1:
                b.setDelivery((Delivery) value);
                return;
            default:
                b.setCodec((String) value);
                return;
        }
    }
}
