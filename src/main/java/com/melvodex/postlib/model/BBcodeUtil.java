package com.melvodex.postlib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A post's content cut at its spoilers ([spoiler], [spoiler=name]), its post links ([post=id]text) and its images ([img]url). */
public final class BBcodeUtil {
    private static final Pattern BLOCK = Pattern.compile("\\[(spoiler|post|img)(?:=([^\\]]*))?\\](.*?)\\[/\\1\\]",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * A link in a post: [url=href]text[/url] (groups 1 and 2), or [url]href[/url] or a bare web
     * address (group 3).
     */
    public final Pattern linkPattern = Pattern.compile(
            "\\[url=([^\\]]*)\\](.*?)\\[/url\\]|(?:\\[url\\])?(https?://[^\\s\\[\\]<>\"]+)(?:\\[/url\\])?",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /** An address on the app's own site, which links into forums. */
    public final Pattern ucDomainPattern = Pattern.compile("^https?://([\\w-]+\\.)*forumapp\\.example/", Pattern.CASE_INSENSITIVE);

    /** The content's parts in order: plain text, spoilers, post links and images. */
    public static ArrayList<BBElement> parse(String content) {
        ArrayList<BBElement> elements = new ArrayList<>();
        Matcher matcher = BLOCK.matcher(content);
        int end = 0;
        while (matcher.find()) {
            if (matcher.start() > end) elements.add(new BBElement("text", null, content.substring(end, matcher.start())));
            elements.add(new BBElement(matcher.group(1).toLowerCase(), matcher.group(2), matcher.group(3)));
            end = matcher.end();
        }
        if (end < content.length()) elements.add(new BBElement("text", null, content.substring(end)));
        return elements;
    }

    private static final Pattern QUOTE_OPEN = Pattern.compile("\\[quote(?:=\"?([^\\]\"]*)\"?|\\s+name=\"([^\"]*)\"[^\\]]*)?\\]",
            Pattern.CASE_INSENSITIVE);

    /** The text with its quotes ([quote], [quote=name], [quote name="name" post=id]) as HTML block quotes, each under its author's name. */
    public static String quotesToHtml(String text) {
        Matcher matcher = QUOTE_OPEN.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
            matcher.appendReplacement(out, Matcher.quoteReplacement("<blockquote>" + (name == null || name.isEmpty() ? "" : "<b>" + name + "</b><br>")));
        }
        matcher.appendTail(out);
        return out.toString().replaceAll("(?i)\\[/quote\\]", "</blockquote>");
    }

    private static final Pattern QUOTE_TAG = Pattern.compile("\\[(/?)quote(?:[=\\s][^\\]]*)?\\]", Pattern.CASE_INSENSITIVE);

    public BBcodeUtil() {
    }

    public BBcodeUtil(android.content.Context context) {
    }

    /** A message's outermost quotes ([quote]...[/quote], quotes inside them included), in order. */
    public List<BBcodeSegment> parsePMContent(String content) {
        ArrayList<BBcodeSegment> segments = new ArrayList<>();
        if (content == null) return segments;
        Matcher matcher = QUOTE_TAG.matcher(content);
        int depth = 0;
        BBcodeSegment open = null;
        while (matcher.find()) {
            if (matcher.group(1).isEmpty()) {
                if (depth++ == 0) {
                    open = new BBcodeSegment();
                    open.openStart = matcher.start();
                    open.contentStart = matcher.end();
                }
            } else if (depth > 0 && --depth == 0) {
                open.closeStart = matcher.start();
                open.closeLength = matcher.end() - matcher.start();
                segments.add(open);
            }
        }
        return segments;
    }

    /** Where a quote's opening tag, its text and its closing tag lie in the content. */
    public static class BBcodeSegment {
        public int openStart;
        public int contentStart;
        public int closeStart;
        public int closeLength;
    }

    public static class BBElement {
        /** "text", "spoiler", "post" or "img". */
        public final String type;
        /** A spoiler's title, a post link's post id. */
        public final String name;
        public final String content;
        /** What a tap on an image offers to follow; a plain [img] has none. */
        public String description = "";
        /** The preview image of a video link (IMAGELINK). */
        public String youtubeThumbnail = "";

        public BBElement(String type, String name, String content) {
            this.type = type;
            this.name = name;
            this.content = content;
        }

        public String getName() {
            return name;
        }

        /** An image's url. */
        public String getValue() {
            return content;
        }
    }
}
