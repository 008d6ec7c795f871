package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Searches GIFs for the GIF screen a page at a time (an empty query shows the tip) and hands the
 * picked one back, saved as a file, as the screen's result "image".
 */
public class GifSearchPresenter implements BasePresenter {
    private final CreateTopicView view;
    private String query = "";
    /** The GIFs listed so far for the query; the next page starts there. */
    private int offset;
    private boolean loading;
    private boolean hasMore;
    private Subscription subscription;
    private Subscription gifSubscription;

    public GifSearchPresenter(CreateTopicView view) {
        this.view = view;
    }

    /** No query yet: the screen's first (empty) text shows the tip. */
    @Override
    public void init() {
        query = "";
        offset = 0;
        loading = false;
        hasMore = false;
    }

    @Override
    public void search(String query, boolean loadMore) {
        if (loadMore && (!hasMore || loading || !query.trim().equals(this.query))) {
            return;
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (!loadMore) {
            this.query = query == null ? "" : query.trim();
            offset = 0;
            if (this.query.isEmpty()) {
                loading = false;
                view.showContent();
                return;
            }
            view.showLoading();
        }
        loading = true;
        subscription = Observable.create(new GifLoader(this.query, offset), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    loading = false;
                    hasMore = !items.isEmpty();
                    ArrayList<SelectableItem> page = new ArrayList<>(items);
                    if (offset == 0) {
                        view.showPollOptions(page);
                    } else {
                        view.showPrefixes(page);
                    }
                    offset += items.size();
                }, e -> {
                    loading = false;
                    view.showError();
                });
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /** The GIF's original is saved in the cache; the screen ends with it as its result's "image". */
    @Override
    public void onGifSelected(SelectableItem item) {
        Activity activity = view.getHostContext();
        File file = new File(activity.getCacheDir(), "gif_" + item.getId() + ".gif");
        if (gifSubscription != null) {
            gifSubscription.unsubscribe();
        }
        gifSubscription = Observable.fromCallable(() -> {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(GifLoader.read(item.getValue()));
            }
            Image image = new Image();
            image.path = file.getPath();
            image.mimeType = "image/gif";
            return image;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(image -> {
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("image", image));
                    activity.finish();
                }, e -> view.showError());
    }

    @Override
    public void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (gifSubscription != null) {
            gifSubscription.unsubscribe();
        }
    }
}
