package com.syledor.tools.uploadservice;

import java.util.HashMap;

/**
 * One file upload to a service path: the form params, the request headers, the form field the
 * file goes in (parameterName), its name, and the comma-separated keys of the reply's data under
 * which the file's URL comes back (key, e.g. "forum_logo_s3_result,s3_src_90").
 */
public final class UploadTask {
    public final String url;
    public final HashMap<String, String> params;
    public final HashMap<String, String> headers;
    public final String parameterName;
    public String fileName;
    /** Whether the file goes as a multipart part; the app sends false: PrepareEmitter puts it in base64 in its form field. */
    public final boolean multipart;
    public final String key;

    public UploadTask(String url, HashMap<String, String> params, HashMap<String, String> headers, String parameterName,
                      String fileName, boolean multipart, String key) {
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.parameterName = parameterName;
        this.fileName = fileName;
        this.multipart = multipart;
        this.key = key;
    }
}
