package app.blog

/** A comment under a blog post: its author, when it was written (seconds, as text) and its text. */
class BlogComment {
    var avatarUrl: String? = null
    var username: String? = null
    var time: String = "0"
    var content: String? = null
}
