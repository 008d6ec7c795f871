/*
 * A Consumer that writes each consumed value into one MediaFile.Builder field picked at
 * construction: kind 0 sets the maintain-aspect-ratio flag, 1 the file size, and any other kind
 * the width, as a Float.
 */
package com.smaato.sdk.video.vast.parser;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.model.MediaFile;

public final class y_2 implements Consumer {

    public final int a;
    public final MediaFile.Builder b;

    public y_2(MediaFile.Builder builder, int kind) {
        a = kind;
        b = builder;
    }

    @Override
    public final void accept(Object value) {
        switch (a) {
            case 0:
                b.setMaintainAspectRatio((Boolean) value);
                return;
            case 1:
                b.setFileSize((Integer) value);
                return;
            default:
                b.setWidth((Float) value);
                return;
        }
    }
}
