/*
 * Engine callback that discards every response, for calls made through its engine whose results
 * are not needed.
 */
package app.topic;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

public final class SilentEngineHolder implements EngineCallback {
    public final MelvodexEngine engine;
    public final ForumStatus forumStatus;
    public boolean finished;

    public SilentEngineHolder(Context context, ForumStatus forumStatus) {
        // The engine reports to this holder, and no response adapter is passed.
        this.engine = new MelvodexEngine(this, forumStatus, context, null);
        this.forumStatus = forumStatus;
    }

    @Override
    public final void setFinished(boolean isSuccess) {
        // Set on every completion, whether it succeeded or failed; isSuccess is ignored.
        this.finished = true;
    }

    @Override
    public final void onResponse(EngineResponse response) {
        // Responses are dropped, so callers can learn only completion, through isFinished.
        return;
    }

    @Override
    public final boolean isFinished() {
        return this.finished;
    }
}
