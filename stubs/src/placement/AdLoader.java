/*
 * Stand-in for a placement of Display.io's ad SDK (which no registry here serves): it never holds
 * an ad.
 */
package placement;

public class AdLoader {
    /** The loaded ad of the request with this id; null, since no ad is ever loaded. */
    public Object getAdElement(String requestId) {
        return null;
    }
}
