/*
 * Stand-in for okhttp-utils' GetRequest (com.zhy:okhttputils): a GET of the url with its parameters
 * added to the query.
 */
package com.zhy.http.okhttp.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends OkHttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
    }

    @Override
    protected Request generateRequest() {
        HttpUrl.Builder target = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> p : params.entrySet()) target.addQueryParameter(p.getKey(), p.getValue());
        }
        return new Request.Builder().url(target.build()).headers(headers()).tag(tag).get().build();
    }
}
