package app.util;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

/**
 * Runs on the subscribing thread and emits exactly one list, the one SytariaParser filled from
 * the cached path data for this forum id and path, then completes.
 */
public final class SytariaLoader implements Observable.OnSubscribe {
    
    public final String path;
    public final int forumId;
    
    public SytariaLoader(final int forumId, final String path) {
        this.forumId = forumId;
        this.path = path;

    }
    
    @Override
    public void call(final Object o) {
        Subscriber subscriber = (Subscriber) o;
        ArrayList<Sytaria> parsedSubforums = new ArrayList<>();
        SytariaParser.parse(
                TkForumDaoCore.getSytariaDao().fetchPathData(String.valueOf(this.forumId),
                        this.path), this.path, parsedSubforums);
        subscriber.onNext(parsedSubforums);
        subscriber.onCompleted();
    }
    
}
