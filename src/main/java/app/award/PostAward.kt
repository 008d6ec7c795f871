package app.award

/**
 * One award row of a post's award tab: its icon, its message and when it was given (shown as text,
 * and in milliseconds for ordering).
 */
interface PostAward {
    val iconRes: Int
    val description: CharSequence
    val time: String
    val timestamp: Long
}
