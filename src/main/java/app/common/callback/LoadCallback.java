/*
 * Callback that receives one untyped result, then a separate completion signal.
 */
package app.common.callback;

public interface LoadCallback {

    void onResult(Object result);

    void onComplete();
}
