package listener;

/** Hears the taps on a thread's rows. */
public interface PostClickListener {
}
