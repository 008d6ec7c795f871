package category

import rx.Subscriber

/** The end of a follow from a category list: its answer is already shown by the follow button and toast. */
class FollowSubscriber : Subscriber<Boolean>() {
    override fun onCompleted() {}

    override fun onError(e: Throwable) {}

    override fun onNext(followed: Boolean) {}
}
