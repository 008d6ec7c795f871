/*
 * Wraps a content Uri that has no file path in a Source, whose load reads the whole content into
 * memory through the context's content resolver.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** A file to upload that has no path: its source reads its content through the content resolver. */
public final class UploadFile {
    public final Source source;

    public UploadFile(Uri uri) {
        this.source = new Source(uri);
    }

    public static final class Source {
        public final Uri uri;

        public Source(Uri uri) {
            this.uri = uri;
        }

        /** The file's bytes. */
        public byte[] load(Context context) throws IOException {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                // openInputStream can return null, for example when the provider has crashed; that
                // becomes an IOException, so callers handle a single kind of failure.
                if (in == null) throw new IOException("can't open " + uri);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toByteArray();
            }
        }
    }
}
