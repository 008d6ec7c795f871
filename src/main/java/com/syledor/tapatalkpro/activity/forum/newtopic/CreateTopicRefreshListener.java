/*
 * Both callbacks, j and l, run the activity's state refresh, reaching the activity through the
 * owning upload listener, so either event leads to the same refresh.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

public final class CreateTopicRefreshListener extends androidx.datastore.preferences.protobuf.m_2 {

    private final CreateTopicActivity.UploadListener owner;

    public CreateTopicRefreshListener(CreateTopicActivity.UploadListener owner) {
        this.owner = owner;
    }

    @Override
    public void j() {
        CreateTopicActivity.refreshState(owner.activity);
    }

    @Override
    public void l() {
        CreateTopicActivity.refreshState(owner.activity);
    }
}
