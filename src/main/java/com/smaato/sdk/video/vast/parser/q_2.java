/*
 * A NonNullConsumer that passes an InLine.Builder, a list and each consumed ParseResult to one of
 * two static InLineParser methods. The method is chosen by the kind given at construction.
 */
package com.smaato.sdk.video.vast.parser;

import com.smaato.sdk.video.fi.NonNullConsumer;
import com.smaato.sdk.video.vast.model.InLine;

import java.util.List;

public final class q_2 implements NonNullConsumer {

    public final int b;
    public final InLine.Builder c;
    public final List d;

    public q_2(InLine.Builder builder, List list, int kind) {
        b = kind;
        c = builder;
        d = list;
    }

    @Override
    public final void accept(Object value) {
        // Kind 0 picks l; any other kind picks i.
        switch (b) {
            case 0:
                InLineParser.l(c, d, (ParseResult) value);
                return;
            default:
                InLineParser.i(c, d, (ParseResult) value);
                return;
        }
    }
}
