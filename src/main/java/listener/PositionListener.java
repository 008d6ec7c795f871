package listener;

/** The screen that a thread's page control moves through its posts. */
public interface PositionListener {
}
