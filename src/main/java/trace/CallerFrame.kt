package trace

/** A frame in a chain of callers, with the stack trace element it stands for. */
interface CallerFrame {
    /** Frame of the caller. */
    val callerFrame: CallerFrame?

    /** Stack trace element of this frame. */
    val stackTraceElement: StackTraceElement?
}
