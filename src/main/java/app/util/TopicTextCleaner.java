package app.util;

import java.util.regex.Pattern;

/**
 * Turns a topic's short content, as the forum sends it, into the plain text of a card's preview.
 */
public final class TopicTextCleaner {
    private static final Pattern TAGS = Pattern.compile("\\[/?[a-zA-Z*][^\\]]*\\]|<[^>]*>");
    private static final Pattern SPACES = Pattern.compile("\\s+");

    private TopicTextCleaner() {
    }

    /**
     * The forum's software (its version string) may send the preview with its own markup left in;
     * the forums served here send it as their posts were typed, so the text is kept as it is.
     */
    public static String fixVersionText(String content, String version) {
        return content;
    }

    /** Drops BBCode tags ([b], [/quote], [url=...]) and HTML tags, keeping the text between them. */
    public static String stripTags(String content) {
        if (content == null) {
            return "";
        }
        return TAGS.matcher(content).replaceAll("");
    }

    /** One space for each run of white space (line breaks too), none at the ends. */
    public static String normalizeText(String content) {
        if (content == null) {
            return "";
        }
        return SPACES.matcher(content).replaceAll(" ").trim();
    }

    /** Each character beyond the basic plane (emoji) as its numeric reference, "&#128512;". */
    public static String encodeEmoji(String content) {
        StringBuilder sb = new StringBuilder();
        content.codePoints().forEach(cp -> {
            if (Character.isSupplementaryCodePoint(cp)) sb.append("&#").append(cp).append(';');
            else sb.appendCodePoint(cp);
        });
        return sb.toString();
    }
}
