/*
 * Subclass of AdHandler.Callback that adds no members of its own.
 */
package ads;

import placement.AdHandler;

public final class NoOpAdCallback extends AdHandler.Callback
{

    public NoOpAdCallback()
    {
    }
}
