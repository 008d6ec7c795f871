/*
 * Looks an extension up in a fixed table by a linear scan after normalising it to the table's form
 * (trimmed, lower case, with a leading dot), and gives the wildcard type when no row matches.
 */
package app.util;

/** File extensions (with their dot, lower case) and the MIME types apps open them by. */
public final class MimeTypeMapper {
    /**
     * Each row is {extension, type}; lookups match the first element exactly, so a new row must
     * keep the leading dot and lower case, and with duplicate keys the earlier row wins.
     */
    public static final String[][] MIME_TYPES = {
            {".3gp", "video/3gpp"},
            {".apk", "application/vnd.android.package-archive"},
            {".avi", "video/x-msvideo"},
            {".bmp", "image/bmp"},
            {".csv", "text/csv"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".gif", "image/gif"},
            {".gz", "application/gzip"},
            {".htm", "text/html"},
            {".html", "text/html"},
            {".jpeg", "image/jpeg"},
            {".jpg", "image/jpeg"},
            {".json", "application/json"},
            {".m4a", "audio/mp4"},
            {".mov", "video/quicktime"},
            {".mp3", "audio/mpeg"},
            {".mp4", "video/mp4"},
            {".ogg", "audio/ogg"},
            {".pdf", "application/pdf"},
            {".png", "image/png"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".rar", "application/vnd.rar"},
            {".rtf", "application/rtf"},
            {".svg", "image/svg+xml"},
            {".tar", "application/x-tar"},
            {".txt", "text/plain"},
            {".wav", "audio/wav"},
            {".webm", "video/webm"},
            {".webp", "image/webp"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".xml", "text/xml"},
            {".zip", "application/zip"},
    };

    private MimeTypeMapper() {
    }

    /** The MIME type of an extension (with or without its dot, any case); any type when unknown. */
    public static String getMimeType(String extension) {
        // The extension must not be null.
        String ext = extension.trim().toLowerCase();
        // " PDF " becomes ".pdf" and gives "application/pdf"; an empty string becomes "." and
        // matches nothing.
        if (!ext.startsWith(".")) ext = "." + ext;
        for (String[] pair : MIME_TYPES) {
            if (pair[0].equals(ext)) return pair[1];
        }
        return "*/*";
    }
}
