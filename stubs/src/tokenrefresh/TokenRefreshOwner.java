/*
 * Stand-in for Firebase App Check's token refresh (which no registry here serves under this name):
 * what holds a refresher.
 */
package tokenrefresh;

public interface TokenRefreshOwner {
    TokenRefresher getRefresher();
}
