/*
 * Posts a prepared file to its UploadTask's endpoint, then emits one PrepareState and completes.
 * The bytes come from a File or a byte array and go base64-encoded under task.parameterName,
 * alongside task.params, with task.headers on the request. The reply's data holds the served URL
 * under the two comma-separated names in task.key.
 */
package com.syledor.tools.uploadservice;

import android.net.Uri;
import android.util.Base64;

import com.melvodex.base.network.engine.ApiResponse;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.trinitunercomv3forums.R;

import model.UploadRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;
import rx.Emitter;
import rx.functions.Action1;

/**
 * Sends a prepared file (bytes or a File) to its task's URL, in base64 in the task's form field
 * with its params and headers, and emits one started state: finished with the URL found under the
 * task's keys in the reply's data, or not finished with the error message.
 */
public final class PrepareEmitter implements Action1<Emitter<FileUploadPreparer.PrepareState>> {
    /**
     * One client is shared by every emitter, so all calls reuse its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public final FileUploadPreparer preparer;
    public final Uri uri;
    public final UploadRequest request;
    public final Object file;
    public final UploadTask task;

    public PrepareEmitter(FileUploadPreparer preparer, Uri uri, UploadRequest request, Object file, UploadTask task) {
        this.preparer = preparer;
        this.uri = uri;
        this.request = request;
        this.file = file;
        this.task = task;
    }

    @Override
    public void call(Emitter<FileUploadPreparer.PrepareState> emitter) {
        FileUploadPreparer.PrepareState state = new FileUploadPreparer.PrepareState();
        state.isStarted = true;
        // Starts as the generic failure text, so any path that ends before success emits that text
        // unchanged.
        state.errorMessage = preparer.context.getString(R.string.upload_failed);
        try {
            byte[] bytes = file instanceof File ? Files.readAllBytes(((File) file).toPath()) : (byte[]) file;
            if (bytes != null) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : task.params.entrySet()) form.add(param.getKey(), param.getValue());
                form.add(task.parameterName, Base64.encodeToString(bytes, Base64.NO_WRAP));
                Request.Builder builder = new Request.Builder().url(EngineUrls.resolve(task.url)).post(form.build());
                for (Map.Entry<String, String> header : task.headers.entrySet()) builder.header(header.getKey(), header.getValue());
                // execute blocks the calling thread until the reply arrives, and
                // try-with-resources closes the reply afterwards.
                try (Response reply = CLIENT.newCall(builder.build()).execute()) {
                    ApiResponse response = ApiResponse.parse(reply.body() == null ? "" : reply.body().string());
                    if (response != null && response.success && response.data != null) {
                        // A key of "image,url" reads data.image.url; a missing image object gives
                        // an empty URL but still counts as finished.
                        String[] keys = task.key.split(",");
                        JSONObject result = response.data.optJSONObject(keys[0]);
                        state.url = result == null ? "" : result.optString(keys[1]);
                        state.isFinished = true;
                    } else if (response != null) {
                        // The service's own message replaces the generic one, and a reply that
                        // cannot be parsed keeps the generic text.
                        state.errorMessage = response.message;
                    }
                }
            }
        } catch (IOException e) {
            // the state says the upload failed
        }
        // Reached after a success or a caught IOException, so both cases emit one state and
        // complete.
        emitter.onNext(state);
        emitter.onCompleted();
    }
}
