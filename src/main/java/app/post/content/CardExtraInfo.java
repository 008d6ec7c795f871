package app.post.content;

/** What the thread keeps about a post's link card beside the post, by post id. */
public class CardExtraInfo {
}
