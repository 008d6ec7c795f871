/*
 * Google API client callbacks with empty bodies, so connection, suspension and failure events are
 * accepted and ignored.
 */
package signin;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.util.Objects;

public final class PlusScopeConstants implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

  public static final int defaultFlag;
  static {
    defaultFlag = 0;
    Objects.toString(Plus.SCOPE_PLUS_PROFILE);
  }

  @Override
  public void onConnected(Bundle bundle) {
  }

  @Override
  public void onConnectionSuspended(int cause) {
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
  }
}
