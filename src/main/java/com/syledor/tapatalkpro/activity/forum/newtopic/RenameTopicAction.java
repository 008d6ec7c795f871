/*
 * Sends the rename-topic server call for the title editing screen. The engine's reply goes to the
 * Emitter through EmitterResponseCallback, and RenameTopicSubscriber can then handle it.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public final class RenameTopicAction implements Action1 {
    public final EditTitlePrefixActivity activity;
    public final String topicId;
    public final String newTitle;
    public final Object prefix;
    public RenameTopicAction(EditTitlePrefixActivity activity, String topicId, String newTitle, Object prefix){
        this.activity = activity;
        this.topicId = topicId;
        this.newTitle = newTitle;
        this.prefix = prefix;
    }
    @Override
    public void call(Object o) {
        // The input must be an Emitter, and any other type throws ClassCastException.
        Emitter emitter = (Emitter) o;
        MelvodexEngine engine = new MelvodexEngine(new EmitterResponseCallback(emitter),
                activity.forumStatus, activity.activity, null);
        ArrayList<Object> mangeParmas = new ArrayList<Object>();
        mangeParmas.add(topicId);
        // The parameters go in this order: topic id, then the new title as bytes in the platform
        // default charset, then the prefix if there is one.
        mangeParmas.add(newTitle.getBytes());
        // The prefix is sent only when the forum allows prefix editing. Under that rule any
        // non-null prefix is appended, including an empty byte array.
        if (activity.forumStatus.getCanEditPrefix()) {
            if (prefix instanceof byte[] && ((byte[]) prefix).length > 0) {
                mangeParmas.add(prefix);
            } else if (prefix != null) {
                mangeParmas.add(prefix);
            }
        }
        engine.call("m_rename_topic", mangeParmas);

    }
}
