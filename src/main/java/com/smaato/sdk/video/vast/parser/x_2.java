/*
 * A Consumer that writes each consumed value into one MediaFile.Builder field picked at
 * construction: kind 0 sets the scalable flag, 1 the API framework, and any other kind the type.
 */
package com.smaato.sdk.video.vast.parser;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.model.MediaFile;

public final class x_2 implements Consumer {

    public final int a;
    public final MediaFile.Builder b;

    public x_2(MediaFile.Builder builder, int kind) {
        a = kind;
        b = builder;
    }

    @Override
    public final void accept(Object value) {
        switch (a) {
            case 0:
                b.setScalable((Boolean) value);
                return;
            case 1:
                b.setApiFramework((String) value);
                return;
            default:
                b.setType((String) value);
                return;
        }
    }
}
