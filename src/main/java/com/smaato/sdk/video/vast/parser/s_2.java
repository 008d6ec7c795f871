/*
 * A NonNullConsumer that passes two lists and each consumed ParseResult to InLineParser.b when its
 * kind is 0, and to VideoClicksParser.a for any other kind.
 */
package com.smaato.sdk.video.vast.parser;

import com.smaato.sdk.video.fi.NonNullConsumer;

import java.util.List;

public final class s_2 implements NonNullConsumer {

    public final int b;
    public final List c;
    public final List d;

    public s_2(List list, List otherList, int kind) {
        b = kind;
        c = list;
        d = otherList;
    }

    @Override
    public final void accept(Object value) {
        switch (b) {
            case 0:
                InLineParser.b(c, d, (ParseResult) value);
                return;
            default:
                VideoClicksParser.a(c, d, (ParseResult) value);
                return;
        }
    }
}
