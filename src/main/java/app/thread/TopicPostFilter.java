/*
 * Rx function that keeps only the posts whose key is absent from the fragment's postMap and
 * re-emits the same Topic object.
 */
package app.thread;

import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

/**
 * Drops the posts of a topic that the fragment already holds.
 */
public final class TopicPostFilter implements Func1<Object, Observable<Topic>> {
    public final ThreadFragment fragment;

    public TopicPostFilter(ThreadFragment f) {
        this.fragment = f;
    }

    @Override
    public Observable<Topic> call(Object obj) {
        Topic topic = (Topic) obj;
        // Kept posts go into a new list first, because removing from the topic's list while
        // iterating over it would throw ConcurrentModificationException.
        ArrayList<PostData> list = new ArrayList();
        for (PostData postData : topic.getPostDatas()) {
            if (this.fragment.postMap.get(postData.getPostKey()) == null) {
                list.add(postData);
            }
        }
        // The list is replaced in place, so all holders of this Topic see the filtered posts. A
        // topic whose posts are all known ends up with an empty list.
        topic.getPostDatas().clear();
        topic.getPostDatas().addAll(list);
        return Observable.just(topic);
    }
}
