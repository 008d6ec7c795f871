package app.thread;

import java.util.Comparator;

import ads.loader.AdLoader;

public final class TopicStatusComparator implements Comparator<AdLoader> {
    public TopicStatusComparator() {
    }

    @Override
    public int compare(AdLoader o1, AdLoader o2) {
        boolean loaded = o1.getHasLoadedSuccess();
        // Loaded against unloaded gives 1 and unloaded against loaded gives -1. Every other pair
        // compares equal.
        return loaded && !o2.getHasLoadedSuccess() ? 1 : !loaded && o2.getHasLoadedSuccess() ? -1 : 0;
    }
}
