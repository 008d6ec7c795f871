package com.melvodex.base.network.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * One reply of the forum: the raw value as XML-RPC decodes it (HashMap for a struct, Object[] for
 * an array, byte[] for base64 text), the reply's HTTP headers, and what
 * EngineRequestBase.processResponse read from it.
 */
public class EngineResponse {
    public Object response;
    public Object parsedResponse;
    public Map<String, String> headers = new HashMap<>();
    public String method;
    public boolean success;
    public String errorMessage = "";
    public String resultUrl = "";
    public int resultReason = -1;
    public MelvodexEngine.PluginType pluginType = MelvodexEngine.PluginType.XMLRPC;

    public Object getResponse() {
        return response;
    }

    /** With parsed true, the parser's result where the engine had a parser, else the raw value. */
    public Object getResponse(boolean parsed) {
        return parsed && parsedResponse != null ? parsedResponse : response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public int getResultReason() {
        return resultReason;
    }

    public void setResultReason(int resultReason) {
        this.resultReason = resultReason;
    }

    public MelvodexEngine.PluginType getPluginType() {
        return pluginType;
    }
}
