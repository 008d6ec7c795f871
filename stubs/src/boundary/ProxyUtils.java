/*
 * Stand-in for the WebView support library's internals (androidx.webkit:webkit, which no registry
 * here serves): a boundary interface over an invocation handler.
 */
package boundary;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public final class ProxyUtils {
    public static <T> T wrap(Class<T> type, InvocationHandler handler) {
        if (handler == null) return null;
        return type.cast(Proxy.newProxyInstance(ProxyUtils.class.getClassLoader(), new Class<?>[]{type}, handler));
    }
}
