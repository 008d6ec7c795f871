/*
 * Shows the server's result_text as a long toast when an engine response carries one. Any other
 * response shape is ignored without a message.
 */
package app.thread;

import android.widget.Toast;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.BaseEngineCallback;

import java.util.HashMap;

public final class ResultToastCallback extends BaseEngineCallback {

    private final ThreadFragment target;

    public ResultToastCallback(ThreadFragment target) {
        this.target = target;
    }

    @Override
    public final void onResponse(EngineResponse result) {
        String resultText = null;
        // Both checks must hold: the response must be a HashMap, and its result_text entry must be
        // non-null.
        if (result.getResponse() instanceof HashMap
                && ((HashMap<String, Object>) result.getResponse()).get("result_text") != null) {
            // The value is cast to a byte array and decoded with the platform default charset.
            resultText = new String
                    ((byte[]) ((HashMap<String, Object>) result.getResponse()).get("result_text"));
        }
        if (resultText != null) Toast.makeText(target.activity, resultText, Toast.LENGTH_LONG).show();
    }
}
