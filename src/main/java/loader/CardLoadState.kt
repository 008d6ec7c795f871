package loader

/** A discussion search's state: cancelled drops its replies; loadMore marks a search for further cards. */
class CardLoadState {
    @JvmField
    var cancelled = false

    @JvmField
    var loadMore = false
}
