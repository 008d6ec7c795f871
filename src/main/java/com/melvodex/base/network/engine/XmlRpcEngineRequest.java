/*
 * Sends one engine call as XML-RPC over HTTP on the calling thread. buildUrl gives the forum's
 * endpoint. execute sets up an Apache XML-RPC client with the timeouts and a transport that adds
 * the engine's headers and copies the reply's headers back, then hands the result to
 * processResponse and the callback. Building the headers and storing the cookies both hold
 * MelvodexEngine.LOCK.
 */
package com.melvodex.base.network.engine;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.zhy.http.okhttp.request.RequestCall;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.XmlRpcClientException;
import org.apache.xmlrpc.client.XmlRpcSunHttpTransport;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * The engine's request: the method and its parameters as XML-RPC to the forum's mobiquo endpoint,
 * with EngineRequestBase's headers; the reply's headers are kept, its Set-Cookie values go into the
 * forum's cookies, and EngineRequestBase.processResponse reads the outcome.
 */
public class XmlRpcEngineRequest extends EngineRequestBase {
    /**
     * Copied into each EngineResponse this request builds.
     */
    public MelvodexEngine.PluginType pluginType = MelvodexEngine.PluginType.XMLRPC;
    /** Seconds, as EngineRequestBase.setTimeouts takes them; 0 for its defaults. */
    public int connTimeout;
    public int readTimeout;

    public XmlRpcEngineRequest(Context context, ForumStatus forumStatus, RequestParams params, RequestData data, String method) {
        super(context, forumStatus, params, data, method, null);
    }

    /**
     * The endpoint is the forum's URL, then its folder, then mobiquo.php. A null or empty folder
     * falls back to mobiquo, giving the forum URL followed by /mobiquo/mobiquo.php.
     */
    @Override
    public String buildUrl() {
        ForumStatus status = getForumStatus();
        String folder = status.getMelvodexForum().getFolder();
        if (folder == null || folder.isEmpty()) {
            folder = "mobiquo";
        }
        return status.getUrl() + "/" + folder + "/mobiquo.php";
    }

    /**
     * Runs the call synchronously, because client.execute blocks until the reply arrives or fails.
     * Any exception, including one thrown by onSuccess, goes to trackError and then onError.
     */
    @Override
    public void execute(MelvodexEngine.CallMethod callMethod) {
        setCallMethod(callMethod);
        setRequestCall(new RequestCall());
        // The request call is set before setTimeouts, and the config below reads its timeouts back
        // from that request call.
        setTimeouts(connTimeout, readTimeout);
        try {
            XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
            config.setServerURL(new URL(getUrl()));
            config.setConnectionTimeout((int) getRequestCall().connTimeOut);
            config.setReplyTimeout((int) getRequestCall().readTimeOut);
            XmlRpcClient client = new XmlRpcClient();
            client.setConfig(config);
            Map<String, String> sendHeaders;
            // The headers are built under the same lock that guards storing the reply's cookies,
            // and the map is captured for the transport.
            synchronized (MelvodexEngine.LOCK) {
                sendHeaders = buildHeaders();
            }
            EngineResponse response = new EngineResponse();
            response.pluginType = pluginType;
            client.setTransportFactory(() -> new XmlRpcSunHttpTransport(client) {
                @Override
                protected void initHttpHeaders(XmlRpcRequest request) throws XmlRpcClientException {
                    // The engine's headers are added after the transport's own default headers.
                    super.initHttpHeaders(request);
                    for (Map.Entry<String, String> header : sendHeaders.entrySet()) {
                        setRequestHeader(header.getKey(), header.getValue());
                    }
                }

                @Override
                protected InputStream getInputStream() throws XmlRpcException {
                    // The headers are read once the reply stream is open. HttpURLConnection lists
                    // the status line under a null key, which is skipped, and a header's repeated
                    // values are joined with commas.
                    InputStream in = super.getInputStream();
                    for (Map.Entry<String, List<String>> header : getURLConnection().getHeaderFields().entrySet()) {
                        if (header.getKey() == null) continue;
                        response.headers.put(header.getKey(), String.join(", ", header.getValue()));
                        if (header.getKey().equalsIgnoreCase("Set-Cookie")) {
                            synchronized (MelvodexEngine.LOCK) {
                                // Each Set-Cookie value is added to the forum on its own.
                                for (String cookie : header.getValue()) {
                                    getForumStatus().addCookie(cookie);
                                }
                            }
                        }
                    }
                    return in;
                }
            });
            response.response = client.execute(getMethod(), getRequestParams().args);
            processResponse(false, response);
            if (getCallback() != null) getCallback().onSuccess(response);
        } catch (Exception e) {
            trackError(e);
            if (getCallback() != null) getCallback().onError(e);
        }
    }
}
