/*
 * Registers nothing extra; all GCM receiving behavior comes from gcm.BaseGcmReceiver.
 */
package com.syledor.tapatalkpro.push;

public class TkGCMBroadcastReceiver extends gcm.BaseGcmReceiver {
}
