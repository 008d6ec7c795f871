/*
 * Adapter listener that only carries its ProfileFragment, so click listeners can cast
 * holder.adapterListener back to reach that fragment.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

public final class ProfileFragmentListener implements ProfileAdapter.ProfileAdapterListener {

    public final ProfileFragment fragment;

    public ProfileFragmentListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }
}
