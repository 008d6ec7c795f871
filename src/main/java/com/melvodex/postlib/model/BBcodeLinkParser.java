/*
 * Scans the text with the shared link pattern and pushes each link target it finds to an RxJava
 * subscriber, filling the caller's imageList and linkMap along the way. A match with a non-empty
 * group 1 is treated as a target with group 2 as its label. Otherwise group 3 is used as a bare
 * target. The subscriber is completed after the last match, and any exception thrown during the
 * scan propagates without onError being called.
 */
package com.melvodex.postlib.model;

import app.post.content.LinkHolder;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;

import rx.Observable;
import rx.Subscriber;

public final class BBcodeLinkParser implements Observable.OnSubscribe {
    public final String text;
    public final ArrayList imageList;
    public final HashMap linkMap;
    public final BBcodeUtil bbcodeUtil;

    public BBcodeLinkParser(BBcodeUtil instance, String _text, ArrayList _imageList, HashMap _linkMap) {
        this.bbcodeUtil = instance;
        this.text = _text;
        this.imageList = _imageList;
        this.linkMap = _linkMap;
    }

    @Override
    public final void call(Object o) {
        Subscriber subscriber = (Subscriber)o;
        HashMap hashMap;
        String imageContent;
        Matcher matcher = bbcodeUtil.linkPattern.matcher(this.text);
        // Targets are emitted in match order, and nothing removes duplicates. A repeated group 1
        // replaces the earlier label in linkMap but is still emitted again.
        while (matcher.find()) {
            if (StringUtils.isNotEmpty(matcher.group(1))) {
                // The comparison ignores case on the label side, so "[IMG]..." is skipped too. A
                // skipped match is neither mapped nor emitted.
                if (StringUtils.isNotEmpty(matcher.group(2)) && matcher.group(2).toLowerCase().startsWith("[img".toLowerCase())) continue;
                // For example, a 61-character label is wrapped in a LinkHolder and added to
                // imageList, and it still goes into linkMap and is emitted below.
                if (StringUtils.isNotEmpty(matcher.group(2)) && matcher.group(2).length() > 60) {
                    imageContent = matcher.group(2);
                    LinkHolder linkHolder = new LinkHolder(imageContent);
                    this.imageList.add(linkHolder);
                }
                hashMap = this.linkMap;
                String string = matcher.group(1);
                String string2 = matcher.group(2);
                hashMap.put(string, string2);
                subscriber.onNext(matcher.group(1));
                continue;
            }
            // A match where both group 1 and group 3 are empty produces nothing.
            if (!StringUtils.isNotEmpty(matcher.group(3))) continue;
            subscriber.onNext(matcher.group(3));
        }
        subscriber.onCompleted();
    }
}
