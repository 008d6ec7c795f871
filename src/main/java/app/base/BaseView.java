package app.base;

/**
 * A view that a presenter drives: the presenter it is given, and the context it is shown in.
 */
public interface BaseView<P, C> {
    C getHostContext();

    void setPresenter(P presenter);
}
