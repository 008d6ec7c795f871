package listener;

/** The screen that hosts a thread's list of posts. */
public interface ThreadHost {
}
