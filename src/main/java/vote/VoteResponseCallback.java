package vote;

import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.forum.thread.ThreadPollActivity;

import java.util.List;
import java.util.Map;

import app.util.ResponseMap;
import app.util.ToastUtils;

/**
 * The forum's answer to a vote: once it is taken, the poll screen says so and loads the poll again
 * with the new counts; a refusal goes to the error callback.
 */
public class VoteResponseCallback implements EngineCallback {
    public final VoteRequest request;
    public final List<String> optionIds;
    public final VoteRequest.ErrorCallback errorCallback;

    public VoteResponseCallback(VoteRequest request, List<String> optionIds, VoteRequest.ErrorCallback errorCallback) {
        this.request = request;
        this.optionIds = optionIds;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onResponse(EngineResponse response) {
        if (!response.isSuccess() || !(response.getResponse() instanceof Map)) {
            errorCallback.onVoteError(response.getErrorMessage());
            return;
        }
        ResponseMap reply = new ResponseMap((Map<?, ?>) response.getResponse());
        if (!reply.getBoolean("result")) {
            errorCallback.onVoteError(reply.getString("result_text"));
            return;
        }
        ToastUtils.showToast(request.target, R.string.poll_success);
        if (request.target instanceof ThreadPollActivity) {
            ((ThreadPollActivity) request.target).loadPollTopic();
        }
    }
}
