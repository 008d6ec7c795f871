/*
 * Interface for a token provider with a synchronous getter, a refresh that can throw IOException,
 * a reset, and a Task-based asynchronous request.
 */
package app.sdk;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.io.IOException;

@KeepForSdk
public interface TokenSource {
    @KeepForSdk
    String getToken();

    @KeepForSdk
    void refresh() throws IOException;

    @KeepForSdk
    public void reset();

    @KeepForSdk
    com.google.android.gms.tasks.Task<String> requestTokenAsync();
}
