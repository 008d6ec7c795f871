package app.post.ui;

/**
 * Lets the host activity intercept a link click before the default handling.
 */
public interface MentionHandler {

    /**
     * @return true - intercept, false - not intercept
     */
    boolean handleMention(String userName);

}
