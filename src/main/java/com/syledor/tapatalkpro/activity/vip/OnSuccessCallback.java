/*
 * Single no-argument callback interface; implementers supply what runs on onSuccess.
 */
package com.syledor.tapatalkpro.activity.vip;

public interface OnSuccessCallback {
    void onSuccess();
}
