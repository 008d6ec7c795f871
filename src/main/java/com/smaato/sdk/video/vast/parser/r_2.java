/*
 * A Consumer whose constructor kind decides what happens to each consumed value. It sets an InLine
 * description, a StaticResource creative type or a UniversalAdId value on the target builder, or
 * hands the target presenter and the value to VastElementPresenterImpl.d.
 */
package com.smaato.sdk.video.vast.parser;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.model.InLine;
import com.smaato.sdk.video.vast.model.StaticResource;
import com.smaato.sdk.video.vast.model.UniversalAdId;
import com.smaato.sdk.video.vast.widget.element.VastElementPresenterImpl;
import com.smaato.sdk.video.vast.widget.element.VastElementView;

public final class r_2 implements Consumer {

    public final int a;
    public final Object b;

    public r_2(Object target, int kind) {
        a = kind;
        b = target;
    }

    @Override
    public final void accept(Object value) {
        // The target and the value are cast per kind, so a mismatched pair throws
        // ClassCastException. Every kind other than 0 to 2 takes the default.
        switch (a) {
            case 0:
                ((InLine.Builder) b).setDescription((String) value);
                return;
            case 1:
                ((StaticResource.Builder) b).setCreativeType((StaticResource.CreativeType) value);
                return;
            case 2:
                ((UniversalAdId.Builder) b).setValue((String) value);
                return;
            default:
                VastElementPresenterImpl.d((VastElementPresenterImpl) b, (VastElementView) value);
                return;
        }
    }
}
